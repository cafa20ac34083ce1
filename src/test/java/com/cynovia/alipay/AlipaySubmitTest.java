package com.cynovia.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.stub.AlipayGatewayServer;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipaySubmitTest {

	private AlipayGatewayServer gateway;

	@After
	public void tearDown() {
		if (gateway != null)
			gateway.stop();
		AlipaySubmit.ALIPAY_GATEWAY = null;
		AlipaySubmit.ALIPAY_KEY = null;
	}

	@Test
	public void signChangesWhenAParameterOrTheKeyChanges() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "qr_order");
		params.put("partner", "2088");
		params.put("biz_data", "{'price':'12.5'}");
		String sign = sign(AlipaySubmit.buildRequest("", "key", params));
		assertEquals(32, sign.length());
		assertEquals(sign, sign(AlipaySubmit.buildRequest("", "key", params)));
		assertNotEquals(sign, sign(AlipaySubmit.buildRequest("", "other", params)));
		params.put("biz_data", "{'price':'0.1'}");
		assertNotEquals(sign, sign(AlipaySubmit.buildRequest("", "key", params)));
	}

	@Test
	public void anOrderPostedToTheGatewayGetsTheQrCodeOfAnUnpaidOrder() throws Exception {
		gateway = new AlipayGatewayServer("merchant-key");
		gateway.start();
		AlipaySubmit.ALIPAY_GATEWAY = gateway.getOrderUrl();
		AlipaySubmit.ALIPAY_KEY = "merchant-key";

		HandlerThread thread = new HandlerThread("replies");
		thread.start();
		final BlockingQueue<Bundle> replies = new LinkedBlockingQueue<Bundle>();
		Handler handler = new Handler(thread.getLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 9008)
					replies.add(msg.getData());
			}
		};
		new AlipayUtility().getAliQRCImage(handler, 9008, 0, signInfo(), 1);
		Bundle reply = replies.poll(20, TimeUnit.SECONDS);
		thread.quit();

		assertNotNull(reply);
		assertEquals(1, reply.getInt("idx"));
		String response = reply.getString("RESPONSE");
		assertTrue(response, response.contains("<is_success>T</is_success>"));
		assertEquals("UNPAID", new String(get(tag(response, "qrcode")), "UTF-8"));
		byte[] png = get(tag(response, "qrcode_img_url"));
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	private static String sign(HttpRequest req) {
		for (BasicNameValuePair p : req.getParameters()) {
			if (p.getName().equals("sign"))
				return p.getValue();
		}
		return null;
	}

	private static SignInfo signInfo() {
		SignInfo s = new SignInfo();
		s.setAliService("alipay.acquire.precreate");
		s.setAliPartner("2088000000000000");
		s.setAliInputCharset("utf-8");
		s.setAliTimestamp("2016-01-01 12:00:00");
		s.setAliMethod("add");
		s.setAliBizType("10");
		s.setAliId("p1");
		s.setAliName("Monthly");
		s.setAliPrice(12.5);
		s.setAliDesc("30 days");
		s.setAliNotifyUrl("http://backend.invalid/notify");
		return s;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
