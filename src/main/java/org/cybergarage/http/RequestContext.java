package org.cybergarage.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

import org.cybergarage.util.Debug;

/**
 * The response to one request: status and header fields, the SMB file whose bytes are the body,
 * and the playback state that ResponseWriter's temp-file streaming shares with TempFileRecorder.
 * No caller sets a byte or stream body, so a response without an SMB file has an empty body.
 */
public class RequestContext {
	/**
	 * Recording pauses while this many temp files wait to be sent.
	 */
	private static final int MAX_QUEUED_TEMP_FILES = 20;
	private static final byte[] NO_CONTENT = new byte[0];

	private int statusCode = 200;
	private String contentType = null;
	private long contentLength = 0;
	private long rangeFirst = -1;
	private long rangeLast = -1;
	private long rangeTotal = -1;
	private Calendar date = null;

	private volatile SmbRandomAccessFile smbFile = null;
	private NtlmPasswordAuthentication auth = null;
	private String path = null;

	private final BoundedQueue tempFiles = new BoundedQueue(MAX_QUEUED_TEMP_FILES);
	private volatile boolean stopped = false;
	private volatile boolean recordingFinished = false;
	private volatile boolean playbackStarted = false;

	public void setStatusCode(int code) {
		statusCode = code;
	}

	public void setContentType(String type) {
		contentType = type;
	}

	public void setContentLength(long length) {
		contentLength = length;
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * Sent as "Content-Range: bytes first-last/total"; a negative first sends the star form
	 * that a 416 response carries.
	 */
	public void setContentRange(long first, long last, long total) {
		rangeFirst = first;
		rangeLast = last;
		rangeTotal = total;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	/**
	 * The status line and header lines, each ending in CRLF; the blank line is not included.
	 */
	public String getHeader() {
		StringBuilder header = new StringBuilder("HTTP/1.1 ").append(statusCode).append(' ')
				.append(HttpStatusLine.reasonPhrase(statusCode)).append("\r\n");
		if (contentType != null)
			header.append("Content-Type: ").append(contentType).append("\r\n");
		header.append("Content-Length: ").append(contentLength).append("\r\n");
		if (rangeTotal >= 0)
			header.append("Content-Range: bytes ").append(rangeFirst < 0 ? "*" : rangeFirst + "-" + rangeLast)
					.append('/').append(rangeTotal).append("\r\n");
		header.append("Accept-Ranges: bytes\r\n");
		if (date != null) {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			header.append("Date: ").append(format.format(date.getTime())).append("\r\n");
		}
		return header.toString();
	}

	/**
	 * Transfer-Encoding: chunked is never set; every body goes with its Content-Length.
	 */
	public boolean isChunked() {
		return false;
	}

	public boolean hasContentBytes() {
		return false;
	}

	public byte[] getContentBytes() {
		return NO_CONTENT;
	}

	public InputStream getContentInputStream() {
		return new ByteArrayInputStream(NO_CONTENT);
	}

	/**
	 * path and auth are kept so resetSmbFile can reopen the file after a read error.
	 */
	public void setSmbFile(SmbRandomAccessFile file, NtlmPasswordAuthentication auth, String path) {
		this.smbFile = file;
		this.auth = auth;
		this.path = path;
	}

	public SmbRandomAccessFile getSmbFile() {
		return smbFile;
	}

	public boolean hasSmbFile() {
		return smbFile != null;
	}

	/**
	 * Opens the file again for reading; getSmbFile returns null afterwards when that fails.
	 */
	public void resetSmbFile() {
		smbFile = null;
		try {
			smbFile = new SmbRandomAccessFile(new SmbFile(path, auth), "r");
		} catch (Exception e) {
			Debug.error("reopen failed: " + path + " " + e.getMessage());
		}
	}

	/**
	 * An SMB body that runs to the end of the file goes through postTempFile, which spools ranges
	 * over 5 MiB to temp files; TempFileRecorder reads up to the end of the file, so a range that
	 * stops short of it is sent directly.
	 */
	public boolean isTempFileMode() {
		return smbFile != null && (rangeTotal < 0 || rangeLast + 1 == rangeTotal);
	}

	/**
	 * A temp file that arrives after stop, or finds the queue full, is deleted.
	 */
	public synchronized void addTempFile(File file) {
		if (stopped || !tempFiles.offer(file))
			file.delete();
	}

	public File pollTempFile() {
		File file = (File) tempFiles.poll();
		if (file != null)
			playbackStarted = true;
		return file;
	}

	public boolean isPaused() {
		return tempFiles.isFull();
	}

	/**
	 * Until stopped, or until recording has finished and every temp file has been taken.
	 */
	public boolean isPlaying() {
		return !stopped && !(recordingFinished && tempFiles.isEmpty());
	}

	public boolean isPlaybackStarted() {
		return playbackStarted;
	}

	public void setRecordingFinished() {
		recordingFinished = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Ends temp-file streaming and recording and deletes the temp files not yet sent. The SMB
	 * file is left to its owner.
	 */
	public synchronized void stop() {
		stopped = true;
		File file;
		while ((file = (File) tempFiles.poll()) != null)
			file.delete();
	}

	public void onClientDisconnected() {
		stop();
	}
}
