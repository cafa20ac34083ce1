package com.cynovia.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a signed WeChat order (the XML the backend made) to the WeChat pay address and reports the
 * reply to a Handler.
 */
public class WechatUtility {

	private final static String TAG = "ATV_WechatUtility";

	/** WeChat pay order address. AppContext sets it from manifest meta-data at start. */
	public static String WECHAT_PAY_URL = null;

	public static final int ERROR_NONE = 0;
	public static final int ERROR_NETWORK = 1;

	/**
	 * Posts on a thread of its own. The Message has what and a Bundle with RESPONSE (the reply body,
	 * "" when there is no address or the gateway answered with an HTTP error), error_code
	 * (ERROR_NETWORK when the post failed, so the caller may retry, else ERROR_NONE) and idx.
	 */
	public void getWeChatQrc(final Handler handler, final int what, final String content, final int idx) {
		new Thread() {
			public void run() {
				String response = "";
				int errorCode = ERROR_NONE;
				String url = WECHAT_PAY_URL;
				if (url != null && url.length() > 0) {
					try {
						response = post(url, content == null ? "" : content);
					} catch (IOException e) {
						Log.e(TAG, e.toString());
						errorCode = ERROR_NETWORK;
					}
				}
				if (handler == null)
					return;
				Message msg = handler.obtainMessage(what);
				Bundle data = new Bundle();
				data.putString("RESPONSE", response);
				data.putInt("error_code", errorCode);
				data.putInt("idx", idx);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() / 100 != 2) {
				Log.e(TAG, "HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
