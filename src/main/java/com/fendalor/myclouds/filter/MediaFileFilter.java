/*
 * Filters an SMB listing down to one media category. Non-hidden directories always pass, so
 * browsing can go deeper. Non-hidden files pass when their name matches the extension pattern
 * chosen for the FileCategory at construction.
 */
package com.fendalor.myclouds.filter;

import com.fendalor.myclouds.activity.FileCategory;

import java.util.regex.Pattern;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

public class MediaFileFilter implements SmbFileFilter {
	private String imagePattern = "(?i).+?\\.(JPEG|jpeg|JPG|jpg|GIF|gif|BMP|bmp|PNG|png)$";
	private String documentPattern = "(?i).+?\\.(TXT|txt|RTF|rtf|EPUB|epub|" 
			+ "MOBI|mobi|PDF|pdf|" 
			+ "DOC|doc|DOCX|docx|DOT|dot|" 
			+ "XLS|xls|XLSX|xlsx|XLT|xlt|" 
			+ "PPT|ppt|PPTX|pptx|" 
			+ "POT|pot|PPS|pps" + ")$";
	private String musicPattern = "(?i).+?\\.(FLAC|flac|APE|ape|mp3|MP3|WAV|wav)$";
	private String videoPattern = "(?i).+?\\.(mp4|MP4|rmvb|RMVB|mkv|MKV|avi|AVI|mov|MOV|"
			+ "divx|DIVX|mpeg|MPEG|mov|MOV|flv|FLV|wmv|WMV"
			+ ")$";
	private String apkPattern = "(?i).+?\\.(apk|APK)$";
	
	private Pattern pattern;
	/**
	 * A category with no case here leaves pattern null, and matchesPattern then rejects every
	 * file, so only directories pass.
	 */
	public MediaFileFilter(FileCategory fileCategory) {
		switch (fileCategory) {
		case Picture:
			pattern = Pattern.compile(imagePattern);
			break;
		case Doc:
			pattern = Pattern.compile(documentPattern);
			break;
		case Music:
			pattern = Pattern.compile(musicPattern);
			break;
		case Video:
			pattern = Pattern.compile(videoPattern);
			break;
		case Apk:
			pattern = Pattern.compile(apkPattern);
			break;
		}
	}
	
	private boolean matchesPattern(String name){
        // The name is lowercased and every pattern also carries (?i), so case never matters. The
        // trailing $ means the extension must end the name: "Photo.JPG" matches, but "a.jpg.bak"
        // does not. The .+? part needs at least one character before the dot, so a bare ".jpg" is
        // rejected.
        return pattern != null && pattern.matcher(name.toLowerCase()).find();
    }
	
	@Override
	public boolean accept(SmbFile file) throws SmbException {
		return !file.isHidden() && (file.isDirectory() || matchesPattern(file.getName()));
	}

}
