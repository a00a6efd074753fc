/*
 * Posts one JSON string to the configured server over HTTPS and returns the response body as a
 * string, or null. Host, port and path are read from the application's AppConfigManager on every
 * call, so a config change applies at the next request. Each call builds and shuts down its own
 * client. Failures during the request are logged and become a null result instead of being thrown.
 */
package com.altalix.goodlawyer.net;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.util.LOG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class HttpClientUtil {

	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	private static final String APPLICATION_JSON = "application/json";
	
	public static String sendToHttpServer(final String inputJsonStr){
		String result = null;
		
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		AppConfigManager cfgMgr = app.getConfigManager();
		final String hostString = cfgMgr.getmServerHost(); 
		final int port = cfgMgr.getmServerPort();
		final String urlString = cfgMgr.getmServerUrl();
		// Only host and path are checked here. An empty or null value for either stops the call
		// before any network work and yields null.
		if (hostString == null || hostString.length()==0 || urlString==null || urlString.length()== 0){
			LOG.iNet("ERROR!:server address is null or server url is null or server port is null!");
			return null;
		}
		
		String mServerUrl = "https://" + hostString + ":" + port + urlString;
		InputStream net_input_stream = null;
		DefaultHttpClient httpClient = null;
		try {
			// The JSON is URL-encoded before it becomes the body, so the server receives
			// percent-encoded text; for example, a space arrives as +.
			String encoderJson = URLEncoder.encode(inputJsonStr, HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(
					mServerUrl);

			// 设置请求的header
			httpPost.addHeader("Content-Type",
					"application/json");
			
			StringEntity se = new StringEntity(encoderJson);
			se.setContentType(CONTENT_TYPE_TEXT_JSON);
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					APPLICATION_JSON));
			se.setContentEncoding(HTTP.UTF_8);
			// 设置请求的参数
			httpPost.setEntity(se);
			httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(httpPost);
			int stateCode = resp.getStatusLine().getStatusCode();
			// Any status other than 200 leaves result null and only logs the code.
			if (stateCode ==  HttpStatus.SC_OK) {
				net_input_stream = resp.getEntity().getContent();
				
				BufferedReader bfr = new BufferedReader(new InputStreamReader(
						net_input_stream, Charset.forName("utf8")));
				StringBuilder sb = new StringBuilder();
				String s = null;
				// readLine strips line breaks, so a multi-line body comes back joined into one
				// line.
				while ((s = bfr.readLine()) != null) {
					sb.append(s);
				}
				result = sb.toString();
			}
			else{
				LOG.eNet("HTTP RESP Statues CODE:" + stateCode);
			}

		} catch (UnsupportedEncodingException e) {
			LOG.iNet("exception:" + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException ex) {
			LOG.iNet("exception:" + ex.getMessage());
			ex.printStackTrace();
		}
		catch (Exception ex) {
			LOG.eNet("exception:" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// This runs on every path, so the response stream is closed and the client's
			// connections are released even after an exception.
			if (net_input_stream != null){
				try {
					net_input_stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}

		}
		return result;
	}

}
