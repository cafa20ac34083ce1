// Stand-in for the Ali TV pay SDK's entry class (com.de.aligame.api.AliTvSdk), which is not served on
// a public repository. Billing answers unpaid: every payment ends in onError(ERROR_UNPAID) unless a
// test has called setPaidForTest(true). Nothing else makes it pay.
package com.de.aligame.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {

	public static final int ERROR_NOT_INIT = 1;
	public static final int ERROR_BAD_ORDER = 2;
	public static final int ERROR_UNPAID = 3;

	/** The TV's signed-in Ali account in this stand-in. */
	public static final String STANDIN_USER_ID = "standin-tv-user";

	private static volatile boolean paidForTest = false;
	private static String appKey;
	private static String appSecret;

	/** Only tests call this; it is off at start. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static synchronized void init(Context context, String key, String secret) {
		appKey = key;
		appSecret = secret;
	}

	private static synchronized boolean isInit() {
		return appKey != null && appKey.length() > 0 && appSecret != null && appSecret.length() > 0;
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class Account {

		/** Calls back once, on the main thread, after this call returns. */
		public static void getUserInfo(final Listeners.IGetUserinfoListener listener) {
			onMain(new Runnable() {
				public void run() {
					if (listener == null)
						return;
					if (isInit())
						listener.onSuccess(new Listeners.UserInfo(STANDIN_USER_ID));
					else
						listener.onError(ERROR_NOT_INIT);
				}
			});
		}
	}

	public static class Pay {

		/**
		 * Pays price (yuan, as text) for orderId. Calls back once, on the main thread, after this call
		 * returns.
		 */
		public static void pay(String title, String price, final String orderId,
				final Listeners.IPayListener listener) {
			double amount = -1;
			try {
				amount = Double.parseDouble(price);
			} catch (Exception e) {
			}
			final int error;
			if (!isInit())
				error = ERROR_NOT_INIT;
			else if (amount <= 0 || orderId == null || orderId.length() == 0)
				error = ERROR_BAD_ORDER;
			else if (!paidForTest)
				error = ERROR_UNPAID;
			else
				error = 0;
			onMain(new Runnable() {
				public void run() {
					if (listener == null)
						return;
					if (error == 0)
						listener.onSuccess(orderId);
					else
						listener.onError(orderId, error);
				}
			});
		}
	}
}
