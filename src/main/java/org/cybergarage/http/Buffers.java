package org.cybergarage.http;

public class Buffers {
	/**
	 * Read and write packet size for response bodies and temp-file recording: 64 KiB.
	 */
	public static int getChunkSize() {
		return 65536;
	}
}
