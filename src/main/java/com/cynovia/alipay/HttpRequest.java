package com.cynovia.alipay;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request ready to post: the address and the form parameters, sign included.
 */
public class HttpRequest {

	private final String url;
	private final BasicNameValuePair[] parameters;

	public HttpRequest(String url, BasicNameValuePair[] parameters) {
		this.url = url;
		this.parameters = parameters;
	}

	public String getUrl() {
		return url;
	}

	public BasicNameValuePair[] getParameters() {
		return parameters;
	}
}
