/*
 * Holds the version, numeric code and reason text of an HTTP status line, set either through
 * setters or by parse, which splits a line on spaces; reasonPhrase supplies text for the few codes
 * it lists.
 */
package org.cybergarage.http;

import java.util.StringTokenizer;

import org.cybergarage.util.Debug;

public class HttpStatusLine {
	private String version = "";
	private int statusCode = 0;
	private String statusText = "";

	public HttpStatusLine() {
		setVersion("");
		setStatusCode(0);
		setStatusText("");
	}

	public HttpStatusLine(String line) {
		parse(line);
	}

	/**
	 * Returns the empty string for any code not listed, such as 302.
	 */
	public static final String reasonPhrase(int code) {
		String reason = "";
		switch (code) {
		case 100:
			reason = "Continue";
			break;

		case 200:
			reason = "OK";
			break;

		case 206:
			reason = "Partial Content";
			break;

		case 400:
			reason = "Bad Request";
			break;

		case 404:
			reason = "Not Found";
			break;
		case 412:
			reason = "Precondition Failed";
			break;
		case 416:
			reason = "Invalid Range";
			break;

		case 500:
			reason = "Internal Server Error";
			break;
		}
		return reason;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public void setStatusCode(int value) {
		this.statusCode = value;
	}

	public void setStatusText(String value) {
		this.statusText = value;
	}

	/**
	 * A null line yields version 1.1, code 500 and its reason phrase. Otherwise the first token is
	 * the version, the second the code, and the rest are rejoined with single spaces: "HTTP/1.1
	 * 206 Partial Content" gives HTTP/1.1, 206 and Partial Content. Fields whose tokens are
	 * missing keep their earlier values.
	 */
	public void parse(String httpStatus) {
		if (httpStatus == null) {
			setVersion("1.1");
			setStatusCode(500);
			setStatusText(HttpStatusLine.reasonPhrase(500));
		} else {
			try {
				StringTokenizer st = new StringTokenizer(httpStatus, " ");
				if (st.hasMoreTokens()) {
					this.setVersion(st.nextToken().trim());
					if (st.hasMoreTokens()) {
						String code = st.nextToken();
						int statusCode = 0;
						try {
							// A non-numeric code such as "abc" leaves the code at 0 instead of
							// failing the parse.
							statusCode = Integer.parseInt(code);
						} catch (Exception e) {
						}
						this.setStatusCode(statusCode);

						String text = "";
						while (st.hasMoreTokens()) {
							if (text.length() >= 0)
								text += " ";
							text += st.nextToken();
						}
						// Trimming drops the space added before the first reason word.
						this.setStatusText(text.trim());
					}
				}
			} catch (Exception e) {
				Debug.printException(e);
			}
		}
	}

}
