/*
 * Fixed local paths: the sdcard root and the platform file separator.
 */
package com.fendalor.myclouds.activity;

import java.io.File;

public class PathConsts {
    public static final String sdcardPath = (File.separator + "sdcard");
    public static final String separator = File.separator;
}
