/*
 * Routes a file path to the screen or external app that should show it. openFileConditionally
 * sends remote (SMB) paths to openFile and other paths to openLocalPath. openFile dispatches by
 * file-type checks and MIME type to dedicated openers, an in-app image grid, an audio playlist
 * intent or an HTTP URL on ServerEndpoint's host and port, while openLocalPath uses a file URI.
 * Both fall back to a four-item type dialog whose listeners call back into openLocalFile or
 * openMediaWithSubtitle. Intents built here pass an availability check first, so a missing handler
 * shows a toast instead of failing.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.callback.FileLister;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.stream.ServerEndpoint;
import com.fendalor.myclouds.transfer.FileDownloader;
import com.fendalor.myclouds.transfer.GenericMimeFileOpener;
import com.fendalor.myclouds.transfer.MimeFileOpener;
import com.fendalor.myclouds.transfer.PdfFileOpener;
import com.fendalor.myclouds.transfer.PlainFileOpener;
import com.fendalor.myclouds.transfer.VCardFileOpener;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FileTypes;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.MimeTypes;

import java.io.File;
import java.util.ArrayList;

public class ActivityNavigator {
	
	
	/**
	 * Cuts off the last extension and asks the lister for a file at that bare path, e.g.
	 * /a/movie.mkv looks up /a/movie; if found, it is downloaded and the download result is
	 * returned. Returns null when the path has no dot, nothing matches or any step throws.
	 */
	private static String findSubtitlePath(Context context, FileLister fileLister, String path){
		String subtitle = null;
		
		int index = path.lastIndexOf('.');
		String subTitlePath = null;
		if(index != -1){
			try {
				subTitlePath = path.substring(0, index);
				FileInfo fileInfo = fileLister.getFileInfo(subTitlePath);
				if(fileInfo != null){
					FileDownloader downloader = new FileDownloader(context);
					subtitle = downloader.startDownload(fileInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subtitle;
	}

	/**
	 * Starts the intent only when AppUtils reports a handler for it, otherwise toasts
	 * intent_error_message; any exception is printed and swallowed, so callers never see a
	 * failure.
	 */
	private static void startIntentSafely(Context context, Intent intent) {
		try {
			if (AppUtils.isIntentAvailable(context, intent)) {
				context.startActivity(intent);
			} else {
				AppUtils.showToast(context, R.string.intent_error_message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NEW_TASK lets this start from a non-Activity context; a null type leaves the type unset so
	 * the resolver matches on the URI alone.
	 */
	public static void openUri(Context context, Uri uri, String type) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		if (type == null) {
			intent.setData(uri);
		} else {
			intent.setDataAndType(uri, type);
		}
		startIntentSafely(context, intent);
	}

	/**
	 * dest must be a Class object or the cast throws ClassCastException; no NEW_TASK flag and no
	 * availability check are applied here, unlike the other starters.
	 */
	public static void startActivityClass(Context context, Object dest) {
		final Intent intent = new Intent();
		intent.setClass(context, (Class<?>)dest);
		context.startActivity(intent);
	}

	/**
	 * FileTypes checks run before any MIME lookup, so APK, vCard, PDF and Office files always get
	 * their own openers even if their MIME type would match a later branch.
	 */
	public static void openFile(Context context, String path, FileLister fileLister) {
		if (FileTypes.isApk(path)) {
			new PlainFileOpener(context).open(path);
		} else if (FileTypes.isVcard(path)) {
			new VCardFileOpener(context).open(path);
		} else if (FileTypes.isPdf(path)) {
			new PdfFileOpener(context).open(path);
		} else if (FileTypes.isOffice(path)) {
			new MimeFileOpener(context).open(path);
		} else {
			final String mime = MimeTypes.getMimeType(path);
			// Image and audio open a collection only when the lister returns one; an empty list
			// falls through to the HTTP route below, while text always returns after the generic
			// opener.
			if (mime.startsWith("image")) {
				ArrayList<String> imageList = fileLister.listImages(path);
				if (!imageList.isEmpty()) {
					openImageGallery(context, imageList, mime, true);
					return;
				}
			} else if (mime.startsWith("audio") || FileTypes.isAudio(path)) {
				ArrayList<String> audioList = fileLister.listAudio(path);
				if (!audioList.isEmpty()) {
					openAudioPlaylist(context, audioList, mime);
					return;
				}
			} else if (mime.startsWith("text") || FileTypes.isText(path)) {
				new GenericMimeFileOpener(context).open(path);
				return;
			}

			String subtitle = null;
			// Only video files look for a subtitle; for every other type subtitle stays null.
			if (mime.startsWith("video")) {
				subtitle = findSubtitlePath(context, fileLister, path);
			}
			final String fileUrl = FormatUtils.urlEncode(SmbUtils.stripBasePath(path));
			StringBuffer httpUrl = new StringBuffer();
			httpUrl.append("http://");
			httpUrl.append(ServerEndpoint.hostAddress);
			httpUrl.append(":");
			httpUrl.append(ServerEndpoint.port);
			httpUrl.append("/url=");
			httpUrl.append(fileUrl);
			// Audio and video get the stream URL directly; any other type asks the user to pick
			// one, and FileTypeChoiceListener receives both the URL and the original path.
			if (mime != null
					&& (mime.startsWith("audio") || mime.startsWith("video"))) {
				openMediaWithSubtitle(context, httpUrl.toString(), mime, subtitle);
			} else {
				String text = httpUrl.toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.dialog_select_type);
				builder.setItems(new CharSequence[] {
						context.getString(R.string.dialog_type_text),
						context.getString(R.string.dialog_type_audio),
						context.getString(R.string.dialog_type_video),
						context.getString(R.string.dialog_type_image) },
						new FileTypeChoiceListener(context, text, path));
				builder.show();
			}
		}
	}

	public static void openLocalFile(Context context, String path, String type) {
		openUri(context, Uri.fromFile(new File(path)), type);
	}

	public static void openFileConditionally(Context context, String path, boolean isSmb, FileLister lister) {
		if (isSmb) {
			openFile(context, path, lister);
		} else {
			openLocalPath(context, path, lister);
		}
	}

	/**
	 * The first entry becomes the intent data and the whole list travels as a string-list extra;
	 * the list must be non-empty because get(0) is read unconditionally.
	 */
	private static void openAudioPlaylist(Context context, ArrayList<String> audioList, String mime) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(audioList.get(0)), mime);
		intent.putStringArrayListExtra("zsun_audio_list", audioList);
		startIntentSafely(context, intent);
	}

	/**
	 * Remote images go to ImageGridActivity, local ones to any ACTION_VIEW handler; both carry the
	 * isSmb flag, start position 0 and the full list, which must be non-empty.
	 */
	private static void openImageGallery(Context context, ArrayList<String> imageList, String mime, boolean isSmb) {
		Intent intent;
		if (isSmb) {
			intent = new Intent(context, ImageGridActivity.class);
		} else {
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
		}
		intent.putExtra("isSmb", isSmb);
		intent.putExtra("posistion", 0);
		intent.setDataAndType(Uri.parse(imageList.get(0)), mime);
		intent.putStringArrayListExtra("zsun_image_list", imageList);
		startIntentSafely(context, intent);
	}

	/**
	 * Unlike openFile, an image needs more than one entry in the list before the gallery is used;
	 * a lone image goes straight to openLocalFile with its own MIME type.
	 */
	public static void openLocalPath(Context context, String path, FileLister lister) {
		final String mime = MimeTypes.getMimeType(path);
		if (mime.startsWith("image")) {
			ArrayList<String> imageList = lister.listImages(path);
			if (imageList.size() > 1) {
				openImageGallery(context, imageList, mime, false);
				return;
			}
		} else if (mime.startsWith("audio")) {
			ArrayList<String> audioList = lister.listAudio(path);
			if (!audioList.isEmpty()) {
				openAudioPlaylist(context, audioList, mime);
				return;
			}
		}
		// An empty or wildcard MIME type means the type is unknown, so the user picks one and
		// OpenWithTypeChoiceListener reopens the path with it.
		if (TextUtils.isEmpty(mime) || TextUtils.equals(mime, "*/*")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.dialog_select_type);
			builder.setItems(new CharSequence[] {
					context.getString(R.string.dialog_type_text),
					context.getString(R.string.dialog_type_audio),
					context.getString(R.string.dialog_type_video),
					context.getString(R.string.dialog_type_image) },
					new OpenWithTypeChoiceListener(context, path));
			builder.show();
		} else {
			openLocalFile(context, path, mime);
		}
	}

	/**
	 * Same checked start as startIntentSafely, plus the subtitle path as an extra when one was
	 * found; package-private so FileTypeChoiceListener can call it with a null subtitle.
	 */
	static void openMediaWithSubtitle(Context context, String text, String type, String subtitle) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(text), type);
			if(null != subtitle){
				intent.putExtra("zsun_subtitle_file", subtitle);
			}
			if (AppUtils.isIntentAvailable(context, intent)) {
				context.startActivity(intent);
			} else {
				AppUtils.showToast(context, R.string.intent_error_message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
