package org.cybergarage.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * One connection's current request (request line and header fields) and the way to answer it.
 * ClientHandler reuses one exchange for every request on its connection.
 */
public class HttpExchange {
	private ResponseWriter writer = null;
	private InputStream in = null;
	private String method = "";
	private String uri = "";
	private String version = "";
	private final HashMap<String, String> headers = new HashMap<String, String>();

	public HttpExchange() {
	}

	public void setResponseWriter(ResponseWriter writer) {
		this.writer = writer;
		this.in = new BufferedInputStream(writer.getInputStream());
	}

	/**
	 * Reads the next request line and header fields. False at end of stream, on a read error, and
	 * after a malformed request line has been answered with 400.
	 */
	public boolean readRequest() {
		headers.clear();
		try {
			String line = readLine();
			while (line != null && line.length() == 0)
				line = readLine();
			if (line == null)
				return false;
			String[] parts = line.split(" ");
			method = parts[0];
			if (parts.length != 3) {
				returnBadRequest();
				return false;
			}
			uri = parts[1];
			version = parts[2];
			while ((line = readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
			return line != null;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A line without its CR LF; null at end of stream before any byte.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				return line.size() == 0 ? null : line.toString("ISO-8859-1");
			line.write(c);
		}
		String s = line.toString("ISO-8859-1");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * HTTP/1.1 without "Connection: close".
	 */
	public boolean isKeepAlive() {
		return "HTTP/1.1".equals(version) && !"close".equalsIgnoreCase(headers.get("connection"));
	}

	public String getURI() {
		return uri;
	}

	/**
	 * Sends an empty 400 response.
	 */
	public boolean returnBadRequest() {
		RequestContext res = new RequestContext();
		res.setStatusCode(400);
		return writer.respond(res, 0, 0, "HEAD".equals(method));
	}

	/**
	 * Sends res, whose content length is the whole body. A Range header makes it a 206 with
	 * Content-Range for that range, or an empty 416 when no byte of it exists. A HEAD request gets
	 * the header fields only.
	 */
	public boolean post(RequestContext res) {
		boolean headOnly = "HEAD".equals(method);
		long total = res.getContentLength();
		long[] r = parseRange(headers.get("range"), total);
		if (r == null)
			return writer.respond(res, 0, total, headOnly);
		if (r[0] >= total || r[1] < r[0]) {
			RequestContext invalid = new RequestContext();
			invalid.setStatusCode(416);
			invalid.setContentRange(-1, -1, total);
			return writer.respond(invalid, 0, 0, headOnly);
		}
		res.setContentRange(r[0], r[1], total);
		res.setStatusCode(206);
		return writer.respond(res, r[0], r[1] - r[0] + 1, headOnly);
	}

	/**
	 * "bytes=a-b" or "bytes=a-" as {a, b}, b cut to the last byte; null when the header is absent
	 * or malformed, so that it is ignored.
	 */
	private static long[] parseRange(String range, long total) {
		if (range == null || !range.startsWith("bytes="))
			return null;
		String[] ab = range.substring(6).split("-", -1);
		try {
			if (ab.length != 2)
				return null;
			long last = ab[1].trim().isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(ab[1].trim()));
			return new long[] { Long.parseLong(ab[0].trim()), last };
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
