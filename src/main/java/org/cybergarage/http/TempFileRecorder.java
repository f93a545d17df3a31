/*
 * Copies an SMB file, from a start offset to its end or until the context is stopped, into temp
 * files on external storage named by the current time in milliseconds, handing each closed file to
 * the context for ResponseWriter.writeTempFiles to send. It runs on its own thread, waits in 5 s
 * steps while the context is paused, and calls setRecordingFinished once the last file is queued,
 * also after an error.
 */
package org.cybergarage.http;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import jcifs.smb.SmbRandomAccessFile;

import org.cybergarage.util.Debug;

class TempFileRecorder implements Runnable {
	private final long position;
	private final long totalLength;
	private final SmbRandomAccessFile file;
	private final RequestContext request;
	final ResponseWriter owner;

	TempFileRecorder(ResponseWriter owner, long position, long length,
			SmbRandomAccessFile file, RequestContext request) {
		this.owner = owner;
		this.position = position;
		this.totalLength = length;
		this.file = file;
		this.request = request;
	}

	public void run() {

		File sdCard = Environment.getExternalStorageDirectory();
		File tempDir = new File(sdCard, "SuperdiskAnysave/video/");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		FileOutputStream fileOS = null;
		int size = 0;
		long pos = position;
		File tempFile = null;
		int packetSize = Buffers.getChunkSize();
		long bytes = packetSize < totalLength ? packetSize : totalLength;
		// Five reads' worth: once playback has started, a file is handed over as soon as it grows
		// past this. With 64 KiB chunks the threshold is 320 KiB, so each file holds six chunks,
		// 384 KiB.
		long secondThreshold = (bytes * 5);
		byte[] chunk = new byte[packetSize];

		try {
			int numBytesRead = file.read(chunk, 0, (int) bytes);
			// Reads are never limited to the remaining length, so recording runs to end of file
			// rather than stopping after totalLength bytes.
			while ((numBytesRead != -1 && !request.isStopped())) {
				if (!request.isPaused()) {
					if (tempFile == null) {
						tempFile = new File(tempDir, Calendar.getInstance()
								.getTime().getTime() + ".temp");
						if (!tempFile.exists())
							tempFile.createNewFile();
					}
					if (fileOS == null)
						fileOS = new FileOutputStream(tempFile);
					fileOS.write(chunk, 0, numBytesRead);

					size += numBytesRead;
					pos += numBytesRead;
					// Before playback starts, or while the file is still within secondThreshold, a
					// file is rotated only once it passes maxTempFileSize (20 MiB); when
					// totalLength is at most secondThreshold and playback has begun, every chunk
					// becomes its own file.
					if ((totalLength > secondThreshold && size <= secondThreshold)
							|| !request.isPlaybackStarted()) {
						if (size > ResponseWriter.maxTempFileSize) {
							size = 0;
							if (fileOS != null) {
								fileOS.flush();
								fileOS.close();
							}
							fileOS = null;
							Debug.debug("add temp file: " + tempFile + "  size: "
									+ tempFile.length());
							request.addTempFile(tempFile);
							tempFile = null;
						}
					} else {
						size = 0;
						if (fileOS != null) {
							fileOS.flush();
							fileOS.close();
						}
						fileOS = null;
						Debug.debug("add temp file: " + tempFile + "  size: "
								+ tempFile.length());
						request.addTempFile(tempFile);
						tempFile = null;
					}

					numBytesRead = owner.readChunk(request,
							file, chunk, (packetSize < totalLength ? packetSize
									: totalLength), pos);
				} else {
					Thread.sleep(5000);
				}
			}
			if (fileOS != null) {
				fileOS.flush();
				fileOS.close();
			}

			if (tempFile != null)
				request.addTempFile(tempFile);
			// Only now, so the writer cannot see the queue empty and finish before the last file.
			request.setRecordingFinished();

			Debug.debug("play end");

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fileOS != null)
					fileOS.close();
			} catch (IOException ioe) {
			}
			// As at the end of file: what was recorded goes to the writer, then recording ends.
			if (tempFile != null)
				request.addTempFile(tempFile);
			request.setRecordingFinished();
		}
	}
}
