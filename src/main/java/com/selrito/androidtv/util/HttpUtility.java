package com.selrito.androidtv.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpUtility {

	public static final String DATA_ERROR = "数据返回错误\n请稍后重试或联系客服人员";
	private static final int TIMEOUT = 10000;

	/**
	 * Posts the key/value pairs form-encoded (a pair whose value is null is left out) and returns
	 * the reply body. Any failure, an HTTP status other than 200 included, throws IOException.
	 */
	public static String post(String url, String... keyValues) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				body.append(body.length() > 0 ? "&" : "").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The reply as a JSON object when its return_code is 0. Otherwise its return_msg is shown in
	 * tipView (or as a toast when there is none) and null is returned.
	 */
	public static JSONObject getJSONResultForRequest(Context context, TextView tipView, String result) {
		String message = DATA_ERROR;
		try {
			JSONObject json = new JSONObject(result);
			if (JsonData.getInt(json, "return_code", -1000) == 0) {
				return json;
			}
			message = JsonData.getString(json, "return_msg", DATA_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tipView != null) {
			tipView.setText(message);
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
}
