package org.jalvovia.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Locale;

/**
 * One connection's current request (request line and header fields) and the way to answer it.
 * ClientHandler reuses one exchange for every request on its connection.
 */
public class HttpExchange {
	private static final int MAX_LINE = 8192;
	private static final int MAX_HEADERS = 100;

	private ResponseWriter writer = null;
	private InputStream in = null;
	private String method = "";
	private String uri = "";
	private String version = "";
	private final HashMap<String, String> headers = new HashMap<String, String>();
	private boolean keepAlive = false;

	public HttpExchange() {
	}

	public void setResponseWriter(ResponseWriter writer) {
		this.writer = writer;
		this.in = new BufferedInputStream(writer.getInputStream());
	}

	/**
	 * Reads the next request line and header fields. False at end of stream, on a read error or
	 * timeout, and after a malformed request has been answered with 400.
	 */
	public boolean readRequest() {
		method = uri = version = "";
		headers.clear();
		keepAlive = false;
		try {
			String line = readLine();
			while (line != null && line.length() == 0)
				line = readLine();
			if (line == null)
				return false;
			String[] parts = line.split(" ");
			if (parts.length != 3 || !parts[2].startsWith("HTTP/"))
				throw new ProtocolException(line);
			method = parts[0];
			uri = parts[1];
			version = parts[2];
			while ((line = readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon <= 0 || headers.size() >= MAX_HEADERS)
					throw new ProtocolException(line);
				String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
				if (!headers.containsKey(name))
					headers.put(name, line.substring(colon + 1).trim());
			}
			if (line == null)
				return false;
		} catch (ProtocolException e) {
			returnBadRequest();
			return false;
		} catch (IOException e) {
			return false;
		}
		// A request body is never read, so a request that has one ends the connection.
		String length = headers.get("content-length");
		boolean hasBody = headers.containsKey("transfer-encoding") || (length != null && !length.equals("0"));
		keepAlive = "HTTP/1.1".equals(version) && !"close".equalsIgnoreCase(headers.get("connection")) && !hasBody;
		return true;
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
			if (line.size() >= MAX_LINE)
				throw new ProtocolException("line too long");
			line.write(c);
		}
		String s = line.toString("ISO-8859-1");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * HTTP/1.1 without "Connection: close" and without a request body.
	 */
	public boolean isKeepAlive() {
		return keepAlive;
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
	 * Sends res, whose content length is the whole body. A satisfiable Range header makes it a
	 * 206 with Content-Range for that range; an unsatisfiable one is answered with an empty 416
	 * instead. A HEAD request gets the header fields only.
	 */
	public boolean post(RequestContext res) {
		boolean headOnly = "HEAD".equals(method);
		long total = res.getContentLength();
		long offset = 0;
		long length = total;
		String range = headers.get("range");
		long[] r = range == null ? null : parseRange(range, total);
		if (r != null && r.length == 0) {
			RequestContext invalid = new RequestContext();
			invalid.setStatusCode(416);
			invalid.setContentRange(-1, -1, total);
			return writer.respond(invalid, 0, 0, headOnly);
		}
		if (r != null) {
			res.setContentRange(r[0], r[1], total);
			res.setStatusCode(206);
			offset = r[0];
			length = r[1] - r[0] + 1;
		}
		return writer.respond(res, offset, length, headOnly);
	}

	/**
	 * "bytes=a-b", "bytes=a-" or "bytes=-n" against a body of total bytes gives {first, last},
	 * with last cut to the final byte. It is empty when no byte of the range exists (416), and
	 * null when the header is malformed or asks for several ranges, so that it is ignored.
	 */
	private static long[] parseRange(String range, long total) {
		range = range.trim();
		int dash = range.indexOf('-');
		if (!range.regionMatches(true, 0, "bytes=", 0, 6) || range.indexOf(',') >= 0 || dash < 0)
			return null;
		try {
			String a = range.substring(6, dash).trim();
			String b = range.substring(dash + 1).trim();
			long first;
			long last = total - 1;
			if (a.length() == 0) {
				long suffix = Long.parseLong(b);
				if (suffix < 0)
					return null;
				if (suffix == 0)
					return new long[0];
				first = Math.max(0, total - suffix);
			} else {
				first = Long.parseLong(a);
				if (b.length() > 0) {
					long end = Long.parseLong(b);
					if (end < first)
						return null;
					last = Math.min(last, end);
				}
			}
			return first < total ? new long[] { first, last } : new long[0];
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
