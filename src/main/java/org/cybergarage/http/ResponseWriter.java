/*
 * Writes HTTP responses on one socket: respond picks the body source in a fixed order (temp-file
 * mode, then an SMB file, then a byte array, then an input stream), and each writer sends the
 * context's header followed by the body. When the chunked argument is true only the header is sent
 * and flushed; otherwise the body follows, framed as hex-length chunks closed by a zero chunk when
 * the context reports chunked encoding. Large SMB bodies go through temp files: a TempFileRecorder
 * thread copies the file to disk while writeTempFiles sends and deletes each finished piece.
 */
package org.cybergarage.http;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbRandomAccessFile;

import org.cybergarage.util.Debug;

public class ResponseWriter {

	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * With the 500 ms sleep in writeTempFiles, 200 misses amount to about 100 seconds of waiting.
	 */
	private int maxRetries = 200; // retry times when fail to find temporary
									// file for media playing
	static int maxTempFileSize = 20 * 1024 * 1024;
	/**
	 * Bodies larger than this (5 MiB, 5242880 bytes) take the temp-file path in postTempFile when
	 * external storage is mounted.
	 */
	private static int largeFileThreshold = 5 * 1024 * 1024;

	public ResponseWriter(Socket socket) {
		this.setSocket(socket);
		// Streams are opened here, so a later openStreams call only fetches them from the socket
		// again.
		openStreams();
	}

	/**
	 * Reads up to packetSize bytes at the reader's position. On a read failure it closes the
	 * reader, has the context reopen the SMB file, seeks the new reader to pos and retries
	 * recursively, so pos must be the absolute file offset of the wanted data; if no file can be
	 * reopened the original exception is rethrown. TempFileRecorder reads through this method too.
	 */
	int readChunk(RequestContext httpReq, SmbRandomAccessFile reader,
			byte chunk[], long packetSize, long pos) throws SmbException {
		int numBytesRead;
		try {
			numBytesRead = reader.read(chunk, 0, (int) packetSize);
		} catch (Exception e) {
			Debug.error("file read error :" + e.getMessage());
			if (reader != null) {
				reader.close();
			}
			httpReq.resetSmbFile();
			// restart download file after file broken
			SmbRandomAccessFile reopenReader = httpReq.getSmbFile();
			if (reopenReader != null) {
				try {
					reopenReader.seek(pos);
				} catch (SmbException ee) {
					Debug.error("file seek erro: " + ee.getMessage());
					throw ee;
				}
				Debug.debug("httpRes read again: " + reopenReader);
				Debug.debug("httpRes reset seek: " + pos);
				numBytesRead = readChunk(httpReq, reopenReader, chunk,
						packetSize, pos);
			} else {
				throw e;
			}
		}
		return numBytesRead;
	}

	/**
	 * Sends bytes bytes from the reader's current position, each read capped by the chunk size and
	 * by what remains. With a chunk size of 4096 and bytes 10000 it reads 4096, 4096 and 1808, and
	 * in chunked mode the headers are 1000, 1000 and 710 in hex. The closing zero chunk is left to
	 * the caller.
	 */
	private void writeChunked(OutputStream out, RequestContext httpReq,
			SmbRandomAccessFile reader, long pos, long bytes, boolean chunked)
			throws IOException {

		int packetSize = Buffers.getChunkSize();
		byte chunk[] = new byte[packetSize];
		long totalBytesRead = 0;

		// get file chunk
		int numBytesRead = reader.read(chunk, 0,
				(int) (packetSize < bytes ? packetSize : bytes));
		while (numBytesRead > 0 && totalBytesRead < bytes) {
			if (chunked) {
				// write chunk header
				out.write(Long.toHexString(numBytesRead).getBytes());
				out.write("\r\n".getBytes());
			}

			// write chunk data
			out.write(chunk, 0, numBytesRead);

			if (chunked) {
				// write delimiter
				out.write("\r\n".getBytes());
			}

			totalBytesRead += numBytesRead;
			// pos follows the absolute offset so readChunk can seek back there after a reopen.
			pos += numBytesRead;

			numBytesRead = readChunk(httpReq, reader, chunk,
					(int) (packetSize < bytes - totalBytesRead ? packetSize
							: (bytes - totalBytesRead)), pos);
		}
	}

	/**
	 * Takes temp files from the context while playback continues, sending each one whole and
	 * deleting it afterwards whether or not sending succeeded. When no file is ready it sleeps 500
	 * ms; more than maxRetries misses in a row end the method, and any file that arrives resets
	 * the count.
	 */
	private void writeTempFiles(OutputStream out, RequestContext httpReq,
			SmbRandomAccessFile reader, long bytes, boolean chunked) {
		Debug.debug("===== readTemp =====");
		File playFile = null;
		int packetSize = Buffers.getChunkSize();
		byte chunk[] = new byte[packetSize];
		FileInputStream in = null;
		// Each read is also capped by the whole body length, so a body shorter than one chunk uses
		// smaller reads.
		packetSize = packetSize < bytes ? packetSize : (int) bytes;
		int count = 0;
		int numBytesRead = 0;
		while (httpReq.isPlaying()) {
			playFile = httpReq.pollTempFile();
			Debug.debug("playFile : " + playFile);
			if (playFile != null && playFile.exists()) {
				try {
					in = new FileInputStream(playFile);
					// get file chunk
					numBytesRead = in.read(chunk, 0, packetSize);
					while (numBytesRead != -1) {
						if (chunked) {
							// write chunk header
							out.write(Long.toHexString(numBytesRead).getBytes());
							out.write("\r\n".getBytes());
						}

						// write chunk data
						out.write(chunk, 0, numBytesRead);
						if (chunked) {
							// write delimiter
							out.write("\r\n".getBytes());
						}
						numBytesRead = in.read(chunk, 0, packetSize);
					}
				} catch (SocketException se) {
					// The context is told through onClientDisconnected, and the outer loop goes on
					// checking isPlaying.
					httpReq.onClientDisconnected();
					se.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (playFile != null && playFile.exists()) {
						Debug.debug("file delete status " + playFile.delete());
					}
				}
				count = 0;
			} else {
				count++;
				if (count > maxRetries)
					return;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setSocket(Socket socket) {
		this.socket = socket;
	}

	private void startRecording(RequestContext httpReq,
			SmbRandomAccessFile fileReader, long startPos, long endPos) {
		Thread recordThread = new Thread(new TempFileRecorder(this, startPos,
				endPos, fileReader, httpReq));
		recordThread.start();
	}

	/**
	 * Here bytes is the number of leading stream bytes to skip and endPos the number of body bytes
	 * to send, which also becomes the Content-Length. The result is true in every case, including
	 * when an IOException stops the write.
	 */
	private boolean writeStream(RequestContext httpRes, InputStream is,
			long bytes, long endPos, boolean chunked) {
		httpRes.setDate(java.util.Calendar.getInstance());
		OutputStream out = getOutputStream();
		try {
			httpRes.setContentLength(endPos);
			out.write(httpRes.getHeader().getBytes());
			out.write("\r\n".getBytes());

			if (chunked) {
				// we're lazy and flush the headers
				out.flush();
			} else {
				boolean useChunked = httpRes.isChunked();

				if (0 < bytes) {
					is.skip(bytes);
				}

				int packetSize = Buffers.getChunkSize();

				byte chunk[] = new byte[packetSize];
				long totalBytesRead = 0;

				// get file chunk
				int numBytesRead = is.read(chunk, 0,
						(int) (packetSize < endPos ? packetSize : endPos));

				while (numBytesRead > 0 && totalBytesRead < endPos) {
					if (useChunked) {
						// write chunk header
						out.write(Long.toHexString(numBytesRead).getBytes());
						out.write("\r\n".getBytes());
					}

					// write chunk data
					out.write(chunk, 0, numBytesRead);

					if (useChunked) {
						// write delimiter
						out.write("\r\n".getBytes());
					}

					totalBytesRead += numBytesRead;

					// get file chunk
					numBytesRead = is.read(chunk, 0,
							(int) (packetSize < (endPos - totalBytesRead) ? packetSize
									: (endPos - totalBytesRead)));
				}

				if (useChunked) {
					// write last chunk delimiter
					out.write("0".getBytes());
					out.write("\r\n\r\n".getBytes());
				}
				out.flush();
			}

		} catch (IOException e) {

		}

		return true;
	}

	/**
	 * Sends length bytes of the array from offset as one body, or as a single chunk plus the zero
	 * chunk when chunked encoding is on. Returns false only when writing throws, for example when
	 * offset plus length runs past the array.
	 */
	private boolean writeBytes(RequestContext httpRes, byte bytes[],
			long offset, long length, boolean chunked) {
		boolean r = true;

		httpRes.setDate(java.util.Calendar.getInstance());
		OutputStream out = getOutputStream();
		try {
			httpRes.setContentLength(length);
			out.write(httpRes.getHeader().getBytes());
			out.write("\r\n".getBytes());

			if (chunked) {
				// we're lazy and flush the headers
				out.flush();
			} else {
				boolean useChunked = httpRes.isChunked();

				if (useChunked) {
					// write chunk header
					out.write(Long.toHexString(length).getBytes());
					out.write("\r\n".getBytes());
				}

				// write chunk data
				out.write(bytes, (int) offset, (int) length);

				if (useChunked) {
					// write delimiter
					out.write("\r\n".getBytes());

					// write last chunk delimiter
					out.write("0".getBytes());
					out.write("\r\n\r\n".getBytes());
				}
				out.flush();
			}

		} catch (Exception e) {
			r = false;
		}

		return r;
	}

	/**
	 * Sends bytes bytes of the context's SMB file starting at offset pos, seeking only when pos is
	 * positive. The reader is closed in finally on every path, and the result is true even when
	 * sending fails.
	 */
	private boolean writeFile(RequestContext httpRes, long pos, long bytes,
			boolean chunked) {
		SmbRandomAccessFile reader = httpRes.getSmbFile();
		try {
			httpRes.setDate(java.util.Calendar.getInstance());
			OutputStream out = getOutputStream();
			httpRes.setContentLength(bytes);
			out.write(httpRes.getHeader().getBytes());
			out.write("\r\n".getBytes());

			if (chunked) {
				// flush the headers
				out.flush();
			} else {
				boolean useChunked = httpRes.isChunked();
				if (0 < pos) {
					reader.seek(pos);
				}
				writeChunked(out, httpRes, reader, pos, bytes, useChunked);
				if (useChunked) {
					// write last chunk delimiter
					out.write("0".getBytes());
					out.write("\r\n\r\n".getBytes());
				}
				out.flush();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (SmbException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	private boolean postTempFile(RequestContext httpRes, long pos, long bytes,
			boolean chunked) {
		Debug.debug("===========post TempFile================");
		SmbRandomAccessFile reader = httpRes.getSmbFile();
		try {
			httpRes.setDate(java.util.Calendar.getInstance());
			OutputStream out = getOutputStream();
			httpRes.setContentLength(bytes);
			out.write(httpRes.getHeader().getBytes());
			out.write("\r\n".getBytes());

			if (chunked) {
				// flush the headers
				out.flush();
			} else {
				boolean useChunked = httpRes.isChunked();
				if (0 < pos) {
					reader.seek(pos);
				}

				// A 6 MiB body with mounted storage takes the temp-file path; a 5 MiB body, or any
				// body while storage is unmounted, is sent directly.
				if ((bytes > largeFileThreshold)
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					// The recorder thread starts before writeTempFiles so files begin to appear
					// while the writer polls; both use the same reader and context.
					startRecording(httpRes, reader, pos, bytes);
					writeTempFiles(out, httpRes, reader, bytes, useChunked);
				} else {
					writeChunked(out, httpRes, reader, pos, bytes, useChunked);
				}

				if (useChunked) {
					// write last chunk delimiter
					out.write("0".getBytes());
					out.write("\r\n\r\n".getBytes());
				}
				out.flush();

			}

		} catch (Exception e) {
			Debug.error(e.getMessage());
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				Debug.error(e.getMessage());
			}
			Debug.debug("===========On Finish================");
		}

		return true;
	}

	private OutputStream getOutputStream() {
		return outputStream;
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * pos is the start offset (the skip count for streams) and length the number of bytes to send.
	 */
	public boolean respond(RequestContext httpRes, long pos, long length,
			boolean chunked) {
		boolean r = true;
		if (httpRes.isTempFileMode()) {
			r = postTempFile(httpRes, pos, length, chunked);
		} else if (httpRes.hasSmbFile()) {
			r = writeFile(httpRes, pos, length, chunked);
		} else if (httpRes.hasContentBytes()) {
			r = writeBytes(httpRes, httpRes.getContentBytes(), pos, length, chunked);
		} else {
			r = writeStream(httpRes, httpRes.getContentInputStream(), pos, length, chunked);
		}
		return r;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * Returns false when the socket cannot supply its streams, for example after it has been
	 * closed.
	 */
	public boolean openStreams() {
		boolean r = true;
		Socket socket = getSocket();
		try {
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		} catch (Exception e) {
			r = false;
		}
		return r;
	}

	/**
	 * Closes input, then output, then the socket; the first failure skips the rest and makes the
	 * result false.
	 */
	public boolean close() {
		boolean r = true;
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			getSocket().close();
		} catch (Exception e) {
			r = false;
		}
		return r;
	}

	/**
	 * Runs close if the collector finalizes the writer, so an abandoned writer still releases its
	 * socket.
	 */
	public void finalize() {
		close();
	}
}
