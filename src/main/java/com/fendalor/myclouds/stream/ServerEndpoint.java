/*
 * Holds the HTTP server's bound address and port, set once MediaStreamServer starts listening.
 */
package com.fendalor.myclouds.stream;

public class ServerEndpoint {
    // 服务器的地址
    public static String hostAddress = "127.0.0.1";
    // 服务器的端口
    public static int port = 0;
}
