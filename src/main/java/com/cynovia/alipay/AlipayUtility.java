/*
 * Builds a payment request from a SignInfo, posts it as a UTF-8 form on a background AsyncTask,
 * and hands the server's text reply to a caller's Handler. getAliQRCImage stores the price and
 * index in fields, has AlipaySubmit.buildRequest assemble the URL and parameters, then starts
 * AliTask, which calls doHttpPost and then sendResponse. sendResponse reads those fields only when
 * the reply arrives, so a second call before the first task reports changes the values the first
 * reply carries.
 */
package com.cynovia.alipay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.entity.SignInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AlipayUtility {

	private final static String TAG = "ATV_AliUtility";
	/**
	 * One client per instance, created in the constructor and reused by every post this object
	 * makes.
	 */
	private HttpClient sHttpClient = null;
	private int responseIdx = 0;
	private String UAID = null;
	private double price;

	public AlipayUtility() {

		if (sHttpClient == null)
			sHttpClient = new DefaultHttpClient();
	}

	/**
	 * Returns the body decoded as UTF-8, or null when there is no client or when building, sending
	 * or reading the request throws; errors are only logged, so callers see every failure as null.
	 */
	private String doHttpPost(String url, List<NameValuePair> params) {

		HttpPost httpPost = null;
		String results = null;
		if (sHttpClient == null) {
			return null;
		} else {
			httpPost = new HttpPost(url);
		}

		try {
			if (params != null)
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = sHttpClient.execute(httpPost);
			results = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return results;

	}

	/**
	 * A null response becomes an empty message carrying only what, so the receiver must expect no
	 * data; otherwise the bundle holds PRICE as text, RESPONSE, and idx taken from the fields.
	 */
	private void sendResponse(Handler handler, int what, String response) {
		if (handler == null) {
			return;
		}

		if (response == null) {
			handler.sendEmptyMessage(what);
			return;
		}

		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("PRICE", price+"");
		data.putString("RESPONSE", response);
		data.putInt("idx", responseIdx);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}

	public void getAliQRCImage(Handler handler, int what, int deviceID,
			SignInfo signInfo, int idx) {
		responseIdx = idx;
		price = signInfo.getAliPrice();
		// Negative prices are clamped, so -3.5 becomes 0 and is written as 0.0 both in biz_data
		// and in the PRICE extra.
		if(price < 0)
			price = 0;
		String biz_data = "{'trade_type':'1','need_address':'F','goods_info':{'id':'"
				+ signInfo.getAliId()
				+ "','name': '"
				+ signInfo.getAliName()
				+ "','price': '"
				+ price
				+ "','desc':'"
				+ signInfo.getAliDesc()
				+ "'},'notify_url':'"
				+ signInfo.getAliNotifyUrl()
				+ "'}";

		Map<String, String> sParaTemp = new HashMap<String, String>();
		sParaTemp.put("service", signInfo.getAliService());
		sParaTemp.put("partner", signInfo.getAliPartner());
		sParaTemp.put("_input_charset", signInfo.getAliInputCharset());
		sParaTemp.put("timestamp", signInfo.getAliTimestamp());
		sParaTemp.put("method", signInfo.getAliMethod());
		sParaTemp.put("biz_type", signInfo.getAliBizType());
		sParaTemp.put("biz_data", biz_data);

		HttpRequest req = null;
		try {
			req = AlipaySubmit.buildRequest("", "", sParaTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AliTask task = new AliTask(handler, req.getUrl(), what);
		BasicNameValuePair[] parms = req.getParameters();
		// Seven pairs are passed one by one; any other count passes the array itself as the
		// varargs, so the task receives the same pairs either way.
		if (parms.length == 7)
			task.execute(parms[0], parms[1], parms[2], parms[3], parms[4],
					parms[5], parms[6]);
		else
			task.execute(parms);
	}

	private class AliTask extends
			AsyncTask<BasicNameValuePair, Integer, String> {

		private String mUrl = null;
		private int mWhat = 0;
		private Handler mHandler = null;

		public AliTask() {
		}

		public AliTask(Handler mHandler, String url, int what) {
			this.mHandler = mHandler;
			this.mUrl = url;
			this.mWhat = what;
		}

		@Override
		protected String doInBackground(BasicNameValuePair... params) {
			List<NameValuePair> aNameValuePairs = new ArrayList<NameValuePair>();

			if (params == null)
				return null;

			for (BasicNameValuePair item : params) {
				aNameValuePairs.add(item);
			}

			String result;
			try {
				result = doHttpPost(mUrl, aNameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}

			sendResponse(mHandler, mWhat, result);
			return "qq";
		}
	}
}
