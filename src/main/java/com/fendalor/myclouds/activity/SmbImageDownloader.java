package com.fendalor.myclouds.activity;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbFileInputStream;

/**
 * The image grid's and pager's downloader: device images come as smb:// URLs with the credentials
 * in them (SmbUtils.withCredentials), which the base downloader does not read.
 */
class SmbImageDownloader extends BaseImageDownloader {

    SmbImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        return new SmbFileInputStream(imageUri);
    }
}
