/*
 * The eight file categories that FileCategoryHelper maps paths and queries onto.
 */
package com.fendalor.myclouds.activity;

public enum FileCategory {
	All, Music, Video, Picture, Doc, Apk, Custom, Other
}
