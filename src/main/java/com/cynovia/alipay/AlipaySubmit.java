package com.cynovia.alipay;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * Signs the parameters of an Alipay gateway request with the merchant's MD5 key.
 */
public class AlipaySubmit {

	/** Gateway address. AppContext sets it from manifest meta-data at start; unset, requests go nowhere. */
	public static String ALIPAY_GATEWAY = null;
	/** The merchant's MD5 key. AppContext sets it from manifest meta-data at start. */
	public static String ALIPAY_KEY = null;

	public static final String SIGN_TYPE = "MD5";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Parameters with an empty value are left out, the others are sorted by name, and sign and
	 * sign_type are added at the end. An empty gateway or key means the ALIPAY_GATEWAY or ALIPAY_KEY
	 * setting; with no gateway at all the url is "", which fails at post time.
	 */
	public static HttpRequest buildRequest(String gateway, String key, Map<String, String> params) {
		String url = isEmpty(gateway) ? ALIPAY_GATEWAY : gateway;
		String signKey = isEmpty(key) ? ALIPAY_KEY : key;
		Map<String, String> sorted = filter(params);

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		pairs.add(new BasicNameValuePair("sign", buildSign(sorted, signKey)));
		pairs.add(new BasicNameValuePair("sign_type", SIGN_TYPE));
		return new HttpRequest(url == null ? "" : url, pairs.toArray(new BasicNameValuePair[pairs.size()]));
	}

	/**
	 * Lowercase hex MD5 of "k1=v1&k2=v2...&kn=vn" followed by the key, over the non-empty
	 * parameters but sign and sign_type, sorted by name, in the request's _input_charset.
	 */
	public static String buildSign(Map<String, String> params, String key) {
		Map<String, String> sorted = filter(params);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append(key == null ? "" : key);
		String charset = sorted.get("_input_charset");
		try {
			byte[] bytes;
			try {
				bytes = sb.toString().getBytes(isEmpty(charset) ? DEFAULT_CHARSET : charset);
			} catch (java.io.UnsupportedEncodingException e) {
				bytes = sb.toString().getBytes(DEFAULT_CHARSET);
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> filter(Map<String, String> params) {
		Map<String, String> sorted = new TreeMap<String, String>();
		if (params == null)
			return sorted;
		for (Map.Entry<String, String> e : params.entrySet()) {
			String name = e.getKey();
			if (isEmpty(name) || isEmpty(e.getValue()) || name.equals("sign") || name.equals("sign_type"))
				continue;
			sorted.put(name, e.getValue());
		}
		return sorted;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
