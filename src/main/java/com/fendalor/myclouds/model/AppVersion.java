/*
 * Plain holder pairing a name and path with an integer version code.
 */
package com.fendalor.myclouds.model;

public class AppVersion {
    public String name;
    public String path;
    public int versionCode;
}
