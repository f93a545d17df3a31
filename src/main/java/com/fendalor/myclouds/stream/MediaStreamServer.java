/*
 * Serves files from an SMB share over HTTP on a worker thread. run() binds a listener group to a
 * port, moving to the next port when a bind fails, registers this object for dispatch, starts the
 * listeners and publishes the bound address and port in ServerEndpoint. Each request goes to
 * onRequest, which checks the /url prefix, URL-decodes the URI, maps it to an SMB path and MIME
 * type, stops the previous currentResponse and calls serveFile. serveFile opens the SMB file
 * read-only, builds a 200 RequestContext holding length, type and the file handle, stores it as
 * currentResponse and posts it to the exchange.
 */
package com.fendalor.myclouds.stream;

import com.fendalor.worker.WorkerThread;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.MimeTypes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

import org.cybergarage.http.HttpExchange;
import org.cybergarage.http.ListenerGroup;
import org.cybergarage.http.RequestContext;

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
    public void onRequest(HttpExchange exchange) {
        String url = exchange.getURI();

        // Only URIs whose raw, undecoded form begins with /url are served; every other request
        // gets a bad-request reply.
        if (!url.startsWith("/url")) {
            exchange.returnBadRequest();
            return;
        }
        String decodedUrl;
        String localPath;
        String localMimeType;

        try {
            // The whole URI is decoded before slicing, so escapes in the share path become literal
            // characters, for example %20 becomes a space.
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.error("HTTPServer", e.getMessage());
            exchange.returnBadRequest();
            return;
        }
        LogUtil.info("HTTPServer", "httpRequestRecieved url>> " + decodedUrl);
        // Drops the four-character /url prefix plus the one character after it; /url/music/a.mp3
        // yields music/a.mp3.
        String sharePath = decodedUrl.substring(5);
        int ending = sharePath.indexOf("&");
        if (ending != -1) {
            sharePath.substring(0, ending);
        }
        localPath = SmbUtils.buildPath(sharePath);
        localMimeType = MimeTypes.getMimeType(localPath);
        try {
            // One response is tracked at a time: a new request first stops the previously posted
            // one, and an exception from stopping is printed and ignored so the new request is
            // still served.
            if (this.currentResponse != null) {
                currentResponse.stop();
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
    void serveFile(HttpExchange exchange, String localPath, String localMimeType) {
        SmbRandomAccessFile accessFile = null;
        RequestContext httpRes = null;
        try {

            LogUtil.info("HTTPServer", "httpRequestRecievedAccessFile >> " + localPath);
            SmbFile smbFile = SmbUtils.getSmbFile(localPath);
            long length = smbFile.length();
            accessFile = new SmbRandomAccessFile(smbFile, "r");
            // A zero or negative length or an empty MIME type is answered with bad request instead
            // of a 200 response.
            if (length <= 0 || localMimeType.length() <= 0 || accessFile == null) {
                exchange.returnBadRequest();
                return;
            }

            httpRes = new RequestContext();
            httpRes.setContentType(localMimeType);
            httpRes.setStatusCode(200);
            httpRes.setContentLength(length);
            httpRes.setSmbFile(accessFile, SmbUtils.getAuth(), localPath);
            // Recorded so the next onRequest can stop this response before serving another file.
            currentResponse = httpRes;
            exchange.post(httpRes);

        } catch (Exception e) {
            // Any failure while opening the SMB file or posting the response, such as an SMB
            // error, becomes a bad-request reply.
            LogUtil.error("HTTPServer", "play file error >> " + e.getMessage());
            exchange.returnBadRequest();
        } finally {

            // Runs on every path, including the early bad-request return, so the SMB handle is
            // closed and the response stopped once serveFile finishes, whether or not posting
            // succeeded.
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpRes != null) {
                httpRes.stop();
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
        ListenerGroup listenerGroup = getListenerGroup();
        int retries = 0;
        // Try the following ports until one can be opened
        while (!listenerGroup.setPort(port)) {
            // retries is incremented before the test, so the loop gives up on the 51st failed
            // bind, the starting port plus 50 more attempts, and run then returns without
            // dispatching or starting any listener.
            if (50 < (++retries))
                return;
            port++;
            // The incremented port goes through setPort and is read back with getPort, so the next
            // bind attempt uses whatever getPort returns.
            setPort(port);
            port = getPort();
        }
        listenerGroup.dispatch(this);

        listenerGroup.startAll();
        // Address and port are read from the first listener after startAll, so other code sees the
        // endpoint that was actually bound.
        ServerEndpoint.hostAddress = listenerGroup.getListener(0).getBindAddress();
        ServerEndpoint.port = listenerGroup.getListener(0).getBindPort();
    }

}
