/*
 * Background Runnable that learns an IP address through a UDP exchange with the address from
 * NetworkAddress, then hands it to GlobalConsts and tells SmbFileView's UI handler to build its
 * items. It sends the discovery token from local port 9999 to port 9083 and waits for a single
 * reply of the form token&ip. GlobalConsts.init and message 10 happen only when the first part of
 * the reply equals the token and the second part passes AppUtils.isValidIp. A timeout or error
 * leaves the view untouched.
 */
package com.fendalor.myclouds.activity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.wifi.NetworkAddress;

class SmbFindServerTask implements Runnable {
    final SmbFileView view;

    SmbFindServerTask(SmbFileView smbFileView) {
        super();
        view = smbFileView;
    }

    public void run() {
        DatagramSocket socket = null;
        String sourceIP = null;
        String targetIP = NetworkAddress.getNetworkAddress(view.activity);
        LogUtil.info("SmbFileView", "targetIP: ".concat(String.valueOf(targetIP)));
        try {
            // Send the discovery token; the device answers "<token>&<ip>"
            socket = new DatagramSocket(9999);
            // receive blocks for at most 5000 ms; on timeout it throws, the catch below handles
            // it, and sourceIP stays null.
            socket.setSoTimeout(5000);
            String sendText = "www.devicehub.example";
            DatagramPacket sendPacket = new DatagramPacket(sendText.getBytes(), sendText.length(), InetAddress.getByName(targetIP), 9083);
            socket.send(sendPacket);
            byte data[] = new byte[1024];
            DatagramPacket receivePacket = new DatagramPacket(data, data.length);
            socket.receive(receivePacket);
            String reply = new String(data, 0, receivePacket.getLength());
            LogUtil.info("SmbFileView", reply);
            if (reply != null) {
                String parts[] = reply.split("&");
                // For example, "token&A" splits into [token, A] and A becomes sourceIP. A reply
                // without '&' or with another first part is ignored.
                if (parts.length >= 2 && parts[0].equals(sendText))
                    sourceIP = parts[1];
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The socket is closed before the result is acted on, so port 9999 is free again for
            // the next search.
            if (socket != null)
                socket.close();
            if (sourceIP != null && AppUtils.isValidIp(sourceIP)) {
                LogUtil.info("SmbFileView", (new StringBuilder()).append("sourceIP: ").append(sourceIP).toString());
                GlobalConsts.init(sourceIP);
                view.uiHandler.sendEmptyMessage(10);
            }
        }
    }
}
