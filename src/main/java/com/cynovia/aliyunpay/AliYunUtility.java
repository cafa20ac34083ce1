package com.cynovia.aliyunpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;

/**
 * Pays one order through the Ali TV pay SDK and reports the outcome to a Handler.
 */
public class AliYunUtility {

	private final Context mContext;
	private final int mWhat;
	private final Handler mHandler;

	public AliYunUtility(Context context, int what, Handler handler) {
		mContext = context;
		mWhat = what;
		mHandler = handler;
	}

	/**
	 * The Message has what and a Bundle whose "response" is "success 付款成功 <orderId>" when paid
	 * (the words CommonActivity and ProgramDetailActivity look for), else "error <code> <orderId>"
	 * with an AliTvSdk error code.
	 */
	public void doAliyunSinglePay(String name, String price, String orderId) {
		AliTvSdk.init(mContext, AliyunConfig.getAppKey(mContext), AliyunConfig.getAppSecret(mContext));
		AliTvSdk.Pay.pay(name, price, orderId, new Listeners.IPayListener() {
			public void onSuccess(String id) {
				sendResponse("success 付款成功 " + id);
			}

			public void onError(String id, int errorCode) {
				sendResponse("error " + errorCode + " " + id);
			}
		});
	}

	private void sendResponse(String response) {
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage(mWhat);
		Bundle data = new Bundle();
		data.putString("response", response);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
