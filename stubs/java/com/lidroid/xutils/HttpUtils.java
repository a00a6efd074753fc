// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: real HTTP through HttpURLConnection.
// When the JVM's http.proxyHost / http.proxyPort are set, every request, http or https, goes as plain
// HTTP through that proxy (the stand-in server); the URL the caller passed stays as written.
// send() works on a background thread and calls the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xUtils-http");
			t.setDaemon(true);
			return t;
		}
	});

	/** 缓存时长：本替身不缓存，每个请求都发出 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod(method.name());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (params != null) {
				for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				HttpEntity entity = params.getEntity();
				if (entity != null) {
					conn.setDoOutput(true);
					Header type = entity.getContentType();
					conn.setRequestProperty("Content-Type", type != null ? type.getValue() : "application/octet-stream");
					if (entity.getContentLength() >= 0) {
						conn.setFixedLengthStreamingMode(entity.getContentLength());
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				String message = conn.getResponseMessage();
				InputStream err = conn.getErrorStream();
				if (err != null) {
					err.close();
				}
				conn.disconnect();
				throw new HttpException(status + " " + message);
			}
			return new ResponseStream(conn, conn.getInputStream());
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			// No retry here: one I/O error fails the request at once, whereas xUtils 2 retries a
			// failed request by default.
			throw new HttpException(e);
		}
	}

	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					ResponseStream stream = sendSync(method, url, params);
					final String result;
					try {
						result = stream.readString();
					} finally {
						stream.close();
					}
					final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
					main.post(new Runnable() {
						@Override
						public void run() {
							// This is called once, after the whole body is read, with the string's
							// char count as both total and current; xUtils calls it while the
							// bytes arrive.
							callBack.onLoading(result.length(), result.length(), false);
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		URL target = new URL(url);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost == null || proxyHost.length() == 0) {
			return (HttpURLConnection) target.openConnection();
		}
		int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		URL plain = new URL("http", target.getHost(), target.getPort(), target.getFile());
		return (HttpURLConnection) plain.openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
	}
}
