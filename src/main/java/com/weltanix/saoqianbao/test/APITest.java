/*
 * Sends one test registration request from main, which sets the front base URL and calls toRegist.
 * toRegist builds the URL and form parameters, and sendRequest passes them with a digest to an
 * HttpRequestFactory and returns the response text.
 */
package com.weltanix.saoqianbao.test;

import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.utils.HttpRequestFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class APITest {

	private static void toRegist() {
		// Backslashes become forward slashes so the URL uses web-style separators.
		String requestURL = SQBConfig.getBaseServiceUrl(null, "users")
				.replace("\\", "/");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", "10000000000");
		params.put("nickname", "test001");
		params.put("password", "PASSWORD_PLACEHOLDER");
		sendRequest(requestURL, params);
	}

	public static void main(String[] args) {
		SQBConfig.BASE_URL_FRONT = "http://androidapi.app.example/v1.0";
		toRegist();
	}

	public static String sendRequest(String url, Map<String, Object> params) {
		// If any exception is thrown, its stack trace is printed and this empty string is
		// returned.
		String responseString = "";

		HttpRequestFactory httpRequestFactory = new HttpRequestFactory(params,
				getMessageDigest());
		try {
			if ("get".equals("get")) {
				responseString = httpRequestFactory.httpGetRequest(url);
			} else if ("post".equals("post")) {
				responseString = httpRequestFactory.httpPostRequest(url);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed in finally, so it is released on both success and failure.
			httpRequestFactory.shutDownConnection();
		}

		return responseString;
	}

	protected static String getMessageDigest() {
		return "";
	}
}
