package com.fendalor.myclouds.stream;

import com.fendalor.worker.WorkerThread;
import com.fendalor.myclouds.activity.SmbConnection;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.MimeTypes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

import org.jalvovia.server.f;
import org.jalvovia.server.h;
import org.jalvovia.server.j;

/**
 * Handles all HTTP communication.
 */
public class MediaStreamServer extends WorkerThread {
    /**
     * This method is called if a new HTTP request has been
     * received.
     *
     * @param exchange The incoming HTTP request.
     */
    @Override
    public void a(f exchange) {
        String url = exchange.M();

        if (!url.startsWith("/url")) {
            exchange.T();
            return;
        }
        String decodedUrl;
        String localPath;
        String localMimeType;

        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.error("HTTPServer", e.getMessage());
            exchange.T();
            return;
        }
        LogUtil.info("HTTPServer", "httpRequestRecieved url>> " + decodedUrl);
        String url1 = decodedUrl.substring(5);
        int ending = url1.indexOf("&");
        if (ending != -1) {
            url1.substring(0, ending);
        }
        localPath = SmbConnection.buildPath(url1);
        localMimeType = MimeTypes.getMimeType(localPath);
        try {
            if (this.listener != null) {
                listener.u();
                LogUtil.info("HTTPServer", "currentHttpRes >>>> stop ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        serveFile(exchange, localPath, localMimeType);
    }

    /**
     * Do the actual work of file serving.
     *
     * @param exchange      contains the connection properties
     * @param localPath     is the path of the file on the SMB share
     * @param localMimeType is the content type sent with the file
     */
    void serveFile(f exchange, String localPath, String localMimeType) {
        SmbRandomAccessFile accessFile = null;
        h httpRes = null;
        try {

            LogUtil.info("HTTPServer", "httpRequestRecievedAccessFile >> " + localPath);
            SmbFile smbFile = SmbConnection.getSmbFile(localPath);
            long length = smbFile.length();
            accessFile = new SmbRandomAccessFile(smbFile, "r");
            if (length <= 0 || localMimeType.length() <= 0 || accessFile == null) {
                exchange.T();
                return;
            }

            httpRes = new h();
            httpRes.g(localMimeType);
            httpRes.c(200);
            httpRes.a(length);
            httpRes.a(accessFile, SmbConnection.getAuth(), localPath);
            listener = httpRes;
            exchange.a(httpRes);

        } catch (Exception e) {
            LogUtil.error("HTTPServer", "play file error >> " + e.getMessage());
            exchange.T();
        } finally {

            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpRes != null) {
                httpRes.u();
            }
            System.gc();
            LogUtil.info("HTTPServer", "play finally >> ");
        }

    }

    @Override
    public void run() {
        super.run();
        int port = getPort();
        LogUtil.info("HTTPServer", "HTTPServer bindPort = " + port + " || retryCnt = 0");
        j listenerGroup = getMessageQueue();
        int retries = 0;
        // Try the following ports until one can be opened
        while (!listenerGroup.b(port)) {
            if (50 < (++retries))
                return;
            port++;
            setPort(port);
            port = getPort();
        }
        listenerGroup.a(this);

        listenerGroup.c();
        ServerEndpoint.hostAddress = listenerGroup.a(0).b();
        ServerEndpoint.port = listenerGroup.a(0).c();
    }

}
