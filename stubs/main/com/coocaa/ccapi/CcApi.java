// Stand-in for the Coocaa TV payment SDK's CcApi (com.coocaa.ccapi), which is not served on a public
// repository. Billing answers unpaid: every purchase calls back with status 1 (failed) unless a test
// has called setPaidForTest(true). Nothing else makes it pay.
package com.coocaa.ccapi;

import android.os.Handler;
import android.os.Looper;

public class CcApi {

	/** pBack status: 0 paid, 1 not paid, anything else an error in the order. */
	public static final int STATUS_PAID = 0;
	public static final int STATUS_UNPAID = 1;
	public static final int STATUS_BAD_ORDER = 2;

	private static volatile boolean paidForTest = false;

	public interface PurchaseCallBack {
		void pBack(int resultStatus, String tradeId, String userLevel, String resultMsg, double balance,
				String purchWay, String orderAddress);
	}

	/** What the purchase screen shows and charges. */
	public static class OrderData {
		public String appcode;
		public String tradeId;
		public String productName;
		public String productsDesc;
		public String productType;
		public String specialType;
		public double amount;
	}

	/** Only tests call this; it is off at start. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Calls back once, on the main thread, after this call returns.
	 */
	public void purchase(final OrderData order, final PurchaseCallBack callBack) {
		final String tradeId = order == null ? null : order.tradeId;
		final int status;
		if (order == null || isEmpty(order.appcode) || isEmpty(tradeId) || order.amount <= 0)
			status = STATUS_BAD_ORDER;
		else if (paidForTest)
			status = STATUS_PAID;
		else
			status = STATUS_UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callBack == null)
					return;
				if (status == STATUS_PAID)
					callBack.pBack(status, tradeId, null, "paid", 0, "standin", null);
				else
					callBack.pBack(status, tradeId, null, status == STATUS_UNPAID ? "not paid" : "bad order", 0, null, null);
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
