/*
 * Checks that the sign parameter from AlipaySubmit.buildRequest is 32 characters long, is the same
 * for repeated input, and changes when the key or one parameter value changes.
 */
package com.cynovia.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class AlipaySubmitTest {

	@Test
	public void signChangesWhenAParameterOrTheKeyChanges() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "qr_order");
		params.put("partner", "2088");
		params.put("biz_data", "{'price':'12.5'}");
		// The helper returns null when no sign parameter exists, so a request without one fails
		// here on length() with a NullPointerException.
		String sign = sign(AlipaySubmit.buildRequest("", "key", params));
		assertEquals(32, sign.length());
		assertEquals(sign, sign(AlipaySubmit.buildRequest("", "key", params)));
		assertNotEquals(sign, sign(AlipaySubmit.buildRequest("", "other", params)));
		// Replacing the value under an existing key keeps the same parameter names, so only this
		// value differs.
		params.put("biz_data", "{'price':'0.1'}");
		assertNotEquals(sign, sign(AlipaySubmit.buildRequest("", "key", params)));
	}

	private static String sign(HttpRequest req) {
		for (BasicNameValuePair p : req.getParameters()) {
			if (p.getName().equals("sign"))
				return p.getValue();
		}
		return null;
	}
}
