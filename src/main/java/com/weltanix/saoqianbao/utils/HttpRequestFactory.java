/*
 * Builds a URL-encoded form from a parameter map once, in the constructor, and reuses it for each
 * request. GET appends it to the URL as a query string, while POST and PUT send it as the request
 * body. `execute` opens an HttpURLConnection and adds a Message-Digest header when one was given.
 * It returns the reply as UTF-8 text, including the error body when the status is 400 or higher.
 * The last connection is kept in a field so that `shutDownConnection` can disconnect it.
 */
package com.weltanix.saoqianbao.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 和后台交互的请求：GET参数在查询串中，POST/PUT为表单
 */
public class HttpRequestFactory {
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 15000;
	private final String form;
	private final String messageDigest;
	private HttpURLConnection connection;

	/**
	 * A null map gives an empty form, and entries with null values are skipped. Pairs follow the
	 * map's iteration order, so {a=1, b="x y"} gives "a=1&b=x+y" because URLEncoder turns a space
	 * into '+'. If encoding fails, the error is logged and the form keeps whatever was appended
	 * before the failure.
	 */
	public HttpRequestFactory(Map<String, Object> params, String messageDigest) {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (e.getValue() != null) {
						sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					}
				}
			}
		} catch (IOException e) {
			Logs.e(e.toString());
		}
		this.form = sb.toString();
		this.messageDigest = messageDigest;
	}

	public String httpGetRequest(String url) throws ClientProtocolException, IOException {
		// With an empty form the URL is used unchanged, so no bare '?' is added.
		return execute("GET", form.length() == 0 ? url : url + "?" + form, null);
	}

	public String httpPostRequest(String url) throws ClientProtocolException, IOException {
		return execute("POST", url, form);
	}

	public String httpPutRequest(String url) throws ClientProtocolException, IOException {
		return execute("PUT", url, form);
	}

	private String execute(String method, String url, String body) throws IOException {
		// Each call overwrites the field, so only the most recent connection can be disconnected.
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		if (!StringUtil.isNullOrEmpty(messageDigest)) {
			connection.setRequestProperty("Message-Digest", messageDigest);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		// For status 400 or higher this reads the error stream, so the server's error body is
		// returned instead of getInputStream throwing. That stream can be null, which is handled
		// below.
		InputStream is = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			// Stops when read returns -1 at end of stream.
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
		}
		// A missing or empty body gives "".
		return out.toString("UTF-8");
	}

	public void shutDownConnection() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
