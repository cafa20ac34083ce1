package com.cynovia.coocaa;

import com.coocaa.ccapi.CcApi;

/**
 * Coocaa pay settings and the start of a Coocaa purchase.
 */
public class CoocaaConfig {

	public static final String PRODUCT_TYPE = "virtual";

	/** Address Coocaa notifies of paid orders. AppContext sets it from manifest meta-data at start. */
	public static String COOCAA_SERVER_URL = null;
	/** The app's Coocaa app code. AppContext sets it from manifest meta-data at start. */
	public static String COOCAA_APP_CODE = null;

	private static CoocaaConfig instance;
	private final CcApi mApi = new CcApi();

	public static synchronized CoocaaConfig getInstance() {
		if (instance == null)
			instance = new CoocaaConfig();
		return instance;
	}

	public static String getAppCode() {
		return COOCAA_APP_CODE;
	}

	/**
	 * Starts the purchase of tradeId; callBack hears the outcome once, on the main thread.
	 */
	public void setPatamasDate(String appcode, String tradeId, String productName, String description,
			String productType, String specialType, double price, CcApi.PurchaseCallBack callBack) {
		CcApi.OrderData order = new CcApi.OrderData();
		order.appcode = appcode;
		order.tradeId = tradeId;
		order.productName = productName;
		order.productsDesc = description;
		order.productType = productType;
		order.specialType = specialType;
		order.amount = price;
		mApi.purchase(order, callBack);
	}
}
