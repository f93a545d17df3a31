package com.fendalor.myclouds.model;

/**
 * kind starts at -4, while title and path start empty rather than null.
 */
public class FileMeta {
    public int kind = -4;
    public long size;
    public String title = "";
    public String path = "";
    public long modified;

    public FileMeta() {
    }
}
