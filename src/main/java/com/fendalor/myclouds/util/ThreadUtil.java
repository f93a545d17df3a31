package com.fendalor.myclouds.util;

/**
 * 线程简单封装
 * 
 */
public class ThreadUtil {

    /**
     * An interrupt ends the pause early; the exception is printed and the interrupt is restored
     * for the caller to see.
     */
    public static void pause(long t) {
        try {
            Thread.sleep(t);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

}
