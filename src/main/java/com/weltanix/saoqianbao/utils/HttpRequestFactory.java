package com.weltanix.saoqianbao.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 和后台交互的请求：GET参数在查询串中，POST/PUT为表单
 */
public class HttpRequestFactory {
	private static final int TIME_OUT = 15000;
	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private final String messageDigest;
	private final CloseableHttpClient httpClient;

	public HttpRequestFactory(Map<String, Object> params, String messageDigest) {
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
				}
			}
		}
		this.messageDigest = messageDigest;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build();
		httpClient = HttpClients.custom().setDefaultRequestConfig(config).build();
	}

	public String httpGetRequest(String url) throws ClientProtocolException, IOException {
		String query = URLEncodedUtils.format(pairs, "UTF-8");
		return execute(new HttpGet(query.length() == 0 ? url : url + "?" + query));
	}

	public String httpPostRequest(String url) throws ClientProtocolException, IOException {
		return withForm(new HttpPost(url));
	}

	public String httpPutRequest(String url) throws ClientProtocolException, IOException {
		return withForm(new HttpPut(url));
	}

	private String withForm(HttpEntityEnclosingRequestBase request) throws IOException {
		request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return execute(request);
	}

	private String execute(HttpUriRequest request) throws IOException {
		if (!StringUtil.isNullOrEmpty(messageDigest)) {
			request.setHeader("Message-Digest", messageDigest);
		}
		HttpResponse response = httpClient.execute(request);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public void shutDownConnection() {
		try {
			httpClient.close();
		} catch (IOException e) {
			Logs.e(e.toString());
		}
	}
}
