// Stand-in for the Alipay gateway: takes a form-encoded, MD5-signed QR order at POST /gateway.do and
// answers in the gateway's XML: <is_success>T</is_success> with a qrcode (the order's address) and a
// qrcode_img_url (a PNG of it) for a new UNPAID order, or <is_success>F</is_success> with an <error>
// when the sign does not match the key.
package com.selrito.androidtv.stub;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class AlipayGatewayServer extends GatewayServer {

	private final String key;

	/** key: the merchant MD5 key the app signs with. */
	public AlipayGatewayServer(String key) {
		this.key = key;
	}

	protected String orderPath() {
		return "/gateway.do";
	}

	protected String answerOrder(String body) throws IOException {
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		if (!"MD5".equals(params.get("sign_type")) || !md5Sign(params).equals(params.get("sign")))
			return fail("ILLEGAL_SIGN");
		if (params.get("service") == null || params.get("partner") == null)
			return fail("ILLEGAL_ARGUMENT");
		String id = newOrder("ali");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>T</is_success><response><alipay>"
				+ "<qrcode>" + orderAddress(id) + "</qrcode>"
				+ "<qrcode_img_url>" + qrImageAddress(id) + "</qrcode_img_url>"
				+ "<result_code>SUCCESS</result_code></alipay></response></alipay>";
	}

	private String md5Sign(Map<String, String> sorted) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			String name = e.getKey();
			if (name.equals("sign") || name.equals("sign_type") || e.getValue().length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(name).append('=').append(e.getValue());
		}
		sb.append(key);
		try {
			String charset = sorted.containsKey("_input_charset") ? sorted.get("_input_charset") : "UTF-8";
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : d)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String fail(String error) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>F</is_success><error>" + error
				+ "</error></alipay>";
	}
}
