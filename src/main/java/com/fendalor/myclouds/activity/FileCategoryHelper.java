/*
 * Maps between files and categories for the MediaStore. queryCategory combines uriFor, which picks
 * a content URI, with selectionFor, which adds a WHERE clause only for Doc and Apk. It then
 * queries the ID, data path, size and modification-date columns. categoryOf goes the other way and
 * classifies a single path.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.fendalor.myclouds.log.LogUtil;

public class FileCategoryHelper {
	private static String APK_EXTENSION = "apk";

	// 查询数据库得到文件列表
	public static Cursor queryCategory(Context context, FileCategory category) {
		Cursor cursor = null;

		Uri uri = uriFor(category);
		String selection = selectionFor(category);

		// All, Custom and Other have no URI, so they log an error and the method returns null;
		// callers must check for it.
		if (uri == null) {
			LogUtil.error("FileCategoryHelper",
					"invalid uri, category:" + category.toString());
		} else {
			// 指定待查询的列
			String[] columns = { BaseColumns._ID, MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns.SIZE,
					MediaStore.Files.FileColumns.DATE_MODIFIED };
			// Selection arguments and sort order are null, so the clause is used exactly as built
			// and rows come back in the provider's default order.
			cursor = context.getContentResolver().query(uri, columns,
					selection, null, null);
		}
		return cursor;
	}

	// 根据文件路径，计算在此文件所属类型
	public static FileCategory categoryOf(String path) {
		// Media checks run before the extension fallback, in the order audio, video, image. A mime
		// type listed in docMimeTypeSet counts as Doc.
		com.fendalor.myclouds.file.FileTypeInfo ni = com.fendalor.myclouds.model.FileUtils.getFileType(path);
		if (ni != null) {
			if (com.fendalor.myclouds.model.FileUtils.isAudioFileType(ni.fileType))
				return FileCategory.Music;
			else if (com.fendalor.myclouds.model.FileUtils.isVideoFileType(ni.fileType))
				return FileCategory.Video;
			else if (com.fendalor.myclouds.model.FileUtils.isImageFileType(ni.fileType))
				return FileCategory.Picture;
			else if (com.fendalor.myclouds.util.FileFilter.docMimeTypeSet.contains(ni.mimeType))
				return FileCategory.Doc;
		}

		// Example: "/sd/app.APK" gives ext "APK" and so Apk, while "/sd/notes" has no dot and is
		// Other.
		int dotPosition = path.lastIndexOf('.');
		if (dotPosition < 0)
			return FileCategory.Other;
		String ext = path.substring(dotPosition + 1);
		return ext.equalsIgnoreCase(APK_EXTENSION) ? FileCategory.Apk : FileCategory.Other;
	}

	// 构造出查询文档的SQL语句
	private static String buildDocMimeSelection() {
		StringBuilder selection = new StringBuilder();
		for (String type : com.fendalor.myclouds.util.MimeTypes.docMimeTypes) {
			selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "=='" + type + "') OR ");
		}
		// Each type appends "(MIME_TYPE=='type') OR ". Cutting just after the last ')' drops the
		// trailing " OR ", so types a and b give "(…=='a') OR (…=='b')". With no types the result
		// is empty.
		int position = selection.lastIndexOf(")");
		return selection.substring(0, position + 1);
	}

	// 构造出查询文件的SQL语句
	private static String selectionFor(FileCategory category) {
		String selection = null;

		// Categories other than Doc and Apk leave the selection null, which matches every row of
		// their URI.
		switch (category) {
		case Doc:
			selection = buildDocMimeSelection();
			break;
		case Apk:
			selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
			break;
		}
		return selection;
	}

	// 根据文件类型选择要查询的内容URI
	private static Uri uriFor(FileCategory category) {
		Uri uri = null;
		switch (category) {
		case Music:
			uri = MediaStore.Audio.Media.getContentUri("external");
			break;
		case Video:
			uri = MediaStore.Video.Media.getContentUri("external");
			break;
		case Picture:
			uri = MediaStore.Images.Media.getContentUri("external");
			break;
		case Doc:
		case Apk:
			uri = MediaStore.Files.getContentUri("external");
			break;
		}
		return uri;
	}
}
