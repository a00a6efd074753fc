// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseStream: the body of an answer of HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Unlike xUtils' ResponseStream, an InputStream itself, this stub only offers readString and
 * close.
 */
public class ResponseStream {
	private final HttpURLConnection connection;
	private final InputStream in;

	public ResponseStream(HttpURLConnection connection, InputStream in) {
		this.connection = connection;
		this.in = in;
	}

	/** 整个应答体，按 UTF-8 */
	public String readString() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	public void close() throws IOException {
		try {
			in.close();
		} finally {
			connection.disconnect();
		}
	}
}
