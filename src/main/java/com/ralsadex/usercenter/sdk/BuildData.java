/*
 * Turns an OrderData's string map into flat key-value parameter maps for payment, order-status,
 * bill-upload, order-query, clock and credit-access requests. Each map mixes fixed ServerConstants
 * and URLConfig values with fields copied from the order. Maps keyed by HytParamKeys use the GBK
 * charset constant, while maps keyed by TCloudParamKeys use the UTF-8 one. Device identifiers live
 * in shared static fields that getRealDeviceInfo fills from a ContentResolver and the Ethernet
 * MAC; the credit-pay and bill-upload builders read them, so getRealDeviceInfo must run first or
 * those entries are null. Empty or null product names and descriptions are replaced by defaults
 * through the two null-mod helpers.
 */
package com.ralsadex.usercenter.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.ralsadex.net.ethernet.EthernetDevInfo;
import com.ralsadex.usercenter.sdk.util.SqlCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state apart from the four device fields; every build method returns a fresh HashMap
 * that belongs to the caller.
 */
public class BuildData {
	private  static String TAG = "userCenterLog..sdk..BuildData";
	/**
	 * Device identifiers shared across the process. Only getRealDeviceInfo writes them, and
	 * buildCreditPayMap and buildUploadBillMap read them, so each later getRealDeviceInfo call
	 * changes what all following maps carry.
	 */
	public  static String mac = null;
	public  static String dnum = null;
	public  static String mHuanid = null;
	public  static String deviceId = null;
	
	/***
	 * 从order中提取数据到新map，
	 * 组织数据，返回以发给服务端
	 */
	public static Map<String, String> buildWechatOrderDataMap(OrderData order) {
		Map<String,String> map=new HashMap<String,String>();
		// Keys missing from the order's map come back as null and are stored as null values, which
		// HashMap accepts, so the output still holds every key put below.
		Map<String,String> map1=order.getOrderData();
		Map<String,String> orderDataMap = new HashMap<String,String>();
		
		// Fixed protocol fields and blank placeholders come first. Only the channel code differs
		// from buildAlipayOrderDataMap, which otherwise builds the same map.
		orderDataMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
		orderDataMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
		orderDataMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		orderDataMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
		orderDataMap.put(HytParamKeys.APP_NO, "");
		orderDataMap.put(HytParamKeys.MERCHANT_NAME, "");
		orderDataMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_PAYMENT_SERVICE);
		orderDataMap.put(HytParamKeys.CHANNEL_CODE, ServerConstants.HYT_WXPAY_CHANNEL);
		orderDataMap.put(HytParamKeys.CHANNEL_PRODUCT_CODE, "");
		orderDataMap.put(HytParamKeys.SHOW_URL, "");
		orderDataMap.put(HytParamKeys.ATTACH, ServerConstants.ATTACH);
		orderDataMap.put(HytParamKeys.RETURN_URL, URLConfig.HYT_RETURN_URL);
		orderDataMap.put(HytParamKeys.SPBILL_CREATE_IP, "");
		orderDataMap.put(HytParamKeys.BUYER_ID, ServerConstants.MERCHANT_CODE_HYT);
		orderDataMap.put(HytParamKeys.CURRENCY, ServerConstants.CNY);
		orderDataMap.put(HytParamKeys.TIME_EXPIRE, ServerConstants.TIME_EXPIRE);
		orderDataMap.put(HytParamKeys.OUT_MSG_TYPE, ServerConstants.XML_OUT_MSG_TYPE);
		
		Log.i(TAG,"isThirdPartIssue in WechatPay order = ..."+map1.get(Consts.IS_THIRD_PART));
		orderDataMap.put(HytParamKeys.ORDER_TIME, map1.get(Consts.ORDER_TIME));
		orderDataMap.put(HytParamKeys.PRODUCT_ID, "");
		orderDataMap.put(HytParamKeys.REQUEST_ID, "");
		orderDataMap.put(HytParamKeys.OUT_TRADE_NO, map1.get(Consts.OUT_TRADE_NO));
	
		// Blank product fields fall back to defaults, so the request never carries an empty or
		// null name or description.
		orderDataMap.put(HytParamKeys.PRODUCT_NAME, nullProductNameMod(map1.get(Consts.PRODUCT_NAME)));
		orderDataMap.put(HytParamKeys.PRODUCT_DESC, nullProductDestMod(map1.get(Consts.PRODUCT_DESC)));
		orderDataMap.put(HytParamKeys.TOTAL_AMOUNT, map1.get(Consts.TOTAL_AMOUNT));
		// URLConfig.checkIsTest() picks the notify address: the test callback URL in test mode and
		// the formal one otherwise. The rest of the map is the same in both modes.
		if(URLConfig.checkIsTest()){
			Log.d(TAG, "buildWechatOrderDataMap  is test...");
			orderDataMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL_TEST);	
		}else{
			Log.d(TAG, "buildWechatOrderDataMap  is formal...");
			orderDataMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL);	
		}
		// This put replaces the ServerConstants.ATTACH default set earlier, so the sent value is
		// the order's own ATTACH, or null when the order has none.
		orderDataMap.put(HytParamKeys.ATTACH,map1.get(Consts.ATTACH));
		
		Log.i(TAG, "Wechat orderDataMap = ..." + orderDataMap);
		return orderDataMap;
	}
	
	/**
	 * Builds the same map as buildWechatOrderDataMap except for CHANNEL_CODE, which takes the
	 * alipay channel constant. A change to any shared field must be made in both builders to keep
	 * them alike.
	 */
	public static Map<String, String> buildAlipayOrderDataMap(OrderData order) {
		Map<String,String> map=new HashMap<String,String>();
		Map<String,String> map1=order.getOrderData();
		Map<String,String> orderDataMap = new HashMap<String,String>();
		
		orderDataMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
		orderDataMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
		orderDataMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		orderDataMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
		orderDataMap.put(HytParamKeys.APP_NO, "");
		orderDataMap.put(HytParamKeys.MERCHANT_NAME, "");
		orderDataMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_PAYMENT_SERVICE);
		orderDataMap.put(HytParamKeys.CHANNEL_CODE, ServerConstants.HYT_ALIPAY_CHANNEL);
		orderDataMap.put(HytParamKeys.CHANNEL_PRODUCT_CODE, "");
		orderDataMap.put(HytParamKeys.SHOW_URL, "");
		orderDataMap.put(HytParamKeys.ATTACH, ServerConstants.ATTACH);
		orderDataMap.put(HytParamKeys.RETURN_URL, URLConfig.HYT_RETURN_URL);
		orderDataMap.put(HytParamKeys.SPBILL_CREATE_IP, "");
		orderDataMap.put(HytParamKeys.BUYER_ID, ServerConstants.MERCHANT_CODE_HYT);
		orderDataMap.put(HytParamKeys.CURRENCY, ServerConstants.CNY);
		orderDataMap.put(HytParamKeys.TIME_EXPIRE, ServerConstants.TIME_EXPIRE);
		orderDataMap.put(HytParamKeys.OUT_MSG_TYPE, ServerConstants.XML_OUT_MSG_TYPE);
		
		Log.i(TAG,"isThirdPartIssue in Alipay order = ..."+map1.get(Consts.IS_THIRD_PART));
		orderDataMap.put(HytParamKeys.ORDER_TIME, map1.get(Consts.ORDER_TIME));
		orderDataMap.put(HytParamKeys.PRODUCT_ID, "");
		orderDataMap.put(HytParamKeys.REQUEST_ID, "");
		orderDataMap.put(HytParamKeys.OUT_TRADE_NO, map1.get(Consts.OUT_TRADE_NO));
	
		orderDataMap.put(HytParamKeys.PRODUCT_NAME, nullProductNameMod(map1.get(Consts.PRODUCT_NAME)));
		orderDataMap.put(HytParamKeys.PRODUCT_DESC, nullProductDestMod(map1.get(Consts.PRODUCT_DESC)));
		orderDataMap.put(HytParamKeys.TOTAL_AMOUNT, map1.get(Consts.TOTAL_AMOUNT));
		if(URLConfig.checkIsTest()){
			Log.d(TAG, "buildAlipayOrderDataMap  is test...");
			orderDataMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL_TEST);	
		}else{
			Log.d(TAG, "buildAlipayOrderDataMap  is formal...");
			orderDataMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL);	
		}
		orderDataMap.put(HytParamKeys.ATTACH,map1.get(Consts.ATTACH));
		Log.i(TAG, "alipay orderDataMap = ..." + orderDataMap);
		return orderDataMap;
	}
	
	/**
	 * Builds the credit-payment request with TCloudParamKeys. Merchant code, trade number, notify
	 * URL and amount come from the order, while app id, buyer id and service type are fixed
	 * constants.
	 */
	public static Map<String, String> buildCreditPayMap(OrderData order) {
		Log.i(TAG, "buildCreditPayMap in ...");
		Map<String,String> map=new HashMap<String,String>();
		Map<String,String> map1=order.getOrderData();
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET,ServerConstants.CHARSET_UTF8_TYPE);
        userDataMap.put(TCloudParamKeys.VERSION,ServerConstants.VERSION);
        userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
        userDataMap.put(TCloudParamKeys.MERCHANT_CODE,map1.get(Consts.MERCHANT_CODE));
 
        userDataMap.put(TCloudParamKeys.OUT_TRADE_NO,map1.get(Consts.OUT_TRADE_NO));
        userDataMap.put(TCloudParamKeys.SERVICE_TYPE,ServerConstants.CREDIT_PAYMENT_SERVICE_TYPE);
        userDataMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);
        // This notify URL is whatever the order supplies under Consts.NOTIFY, not the URLConfig
        // callback used by the payment-channel builders.
        userDataMap.put(TCloudParamKeys.NOTIFY_URL, map1.get(Consts.NOTIFY));
         
         
        userDataMap.put(TCloudParamKeys.ORDER_TIME, map1.get(Consts.ORDER_TIME));
        userDataMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(map1.get(Consts.PRODUCT_NAME)));
        userDataMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(map1.get(Consts.PRODUCT_DESC)));
        userDataMap.put(TCloudParamKeys.TOTAL_AMOUNT,  map1.get(Consts.TOTAL_AMOUNT));
       
        userDataMap.put(TCloudParamKeys.ATTACH, map1.get(Consts.ATTACH));
         
         
        // The client type comes from Methods.getClientTpye. The four device entries after it read
        // the static fields as they stand at call time, so they are null unless getRealDeviceInfo
        // ran earlier.
        userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
	    userDataMap.put(TCloudParamKeys.DNUM, dnum);
	    userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
	    userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
	    userDataMap.put(TCloudParamKeys.MAC,mac);
	    Log.i(TAG, "buildCreditPayMap = ..." + userDataMap);	
		return userDataMap;
	}
	
	/**
	 * Reads dnum, huan id and device id through SqlCommon queries on the context's ContentResolver
	 * and the MAC from a new EthernetDevInfo, overwriting all four static fields. Call it before
	 * building credit-pay or bill-upload maps.
	 */
	public static void getRealDeviceInfo(Context context){
		Log.i(TAG,"getRealDeviceInfo = ...");
		SqlCommon sqlCommon=new SqlCommon();
		ContentResolver cr = context.getContentResolver();
		dnum = sqlCommon.getDum(cr);
		mHuanid = sqlCommon.getHuanid(cr);
		deviceId = sqlCommon.getDeviceid(cr);		
		EthernetDevInfo info = new EthernetDevInfo();
		mac = info.getMacAddress();
		 Log.i(TAG,"getRealDeviceInfo ...dnum = " + dnum + " mHuanid = " + mHuanid + " deviceId = " + deviceId +" mac = " + mac);
	}
	
	/**
	 * Builds the order-search request. Only charset, version, sign type, search service and
	 * merchant code are fixed; ORDER_TIME and OUT_TRADE_NO from the order together identify the
	 * order to look up.
	 */
	public static Map<String, String> buildOrderStatusDataMap(OrderData order) {
		Map<String,String> map=new HashMap<String,String>();
		Map<String,String> map1=order.getOrderData();
		Map<String,String> orderStatusDataMap = new HashMap<String,String>();
		
		orderStatusDataMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
		orderStatusDataMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
		orderStatusDataMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);		
		orderStatusDataMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_ORDER_SEARCH_SERVICE);
		
		orderStatusDataMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
		orderStatusDataMap.put(HytParamKeys.ORDER_TIME, map1.get(Consts.ORDER_TIME));
		orderStatusDataMap.put(HytParamKeys.OUT_TRADE_NO, map1.get(Consts.OUT_TRADE_NO));
		Log.i(TAG, "orderStatusDataMap = ..." + orderStatusDataMap);
		return orderStatusDataMap;
	}
	
	/**
	 * Builds the bill report sent after a payment. appPayStatus goes straight into PAY_STATUS,
	 * while CONFIRM_STATUS always takes Consts.tcloud_and_merchant_pay_status whatever the caller
	 * passes.
	 */
	public static Map<String, String> buildUploadBillMap(OrderData order,String appPayStatus) {
		Log.i(TAG, "buildUploadBillMap in ...status:" +appPayStatus);
		Map<String,String> map=new HashMap<String,String>();
		Map<String,String> map1=order.getOrderData();
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET,ServerConstants.CHARSET_UTF8_TYPE);
        userDataMap.put(TCloudParamKeys.VERSION,ServerConstants.VERSION);
        userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
        userDataMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);
        userDataMap.put(TCloudParamKeys.APP_PKGNAME, map1.get(Consts.APP_PKGNAME));
        userDataMap.put(TCloudParamKeys.MERCHANT_CODE,map1.get(Consts.MERCHANT_CODE));
        
        userDataMap.put(TCloudParamKeys.OUT_TRADE_NO,map1.get(Consts.OUT_TRADE_NO));
        userDataMap.put(TCloudParamKeys.ORDER_TIME, map1.get(Consts.ORDER_TIME));
        userDataMap.put(TCloudParamKeys.PAY_TIME,map1.get(Consts.PAY_TIME));
        userDataMap.put(TCloudParamKeys.SPEND_TYPE, map1.get(Consts.SPEND_TYPE));
        // Other cost and discount are fixed to "0", so nothing is subtracted and the amounts below
        // are all equal.
        userDataMap.put(TCloudParamKeys.OTHER_COST, "0");
        
        userDataMap.put(TCloudParamKeys.DISCOUNT_AMOUNT, "0");
        userDataMap.put(TCloudParamKeys.CURRENCY, ServerConstants.CNY);
        
        userDataMap.put(TCloudParamKeys.PAY_CHANNEL, map1.get(Consts.PAY_CHANNEL));
        userDataMap.put(TCloudParamKeys.PAY_STATUS, appPayStatus);
        userDataMap.put(TCloudParamKeys.CONFIRM_STATUS, Consts.tcloud_and_merchant_pay_status);
        // TOTAL_AMOUNT feeds pay amount, order amount and product price alike: an order with
        // TOTAL_AMOUNT "100" reports "100" in all three.
        userDataMap.put(TCloudParamKeys.PAY_AMOUNT,  map1.get(Consts.TOTAL_AMOUNT));
        
        userDataMap.put(TCloudParamKeys.ORDER_AMOUNT, map1.get(Consts.TOTAL_AMOUNT));
        userDataMap.put(TCloudParamKeys.PRODUCT_PRICE, map1.get(Consts.TOTAL_AMOUNT));
        userDataMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(map1.get(Consts.PRODUCT_NAME)));
        userDataMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(map1.get(Consts.PRODUCT_DESC)));
         
         
        userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
	    userDataMap.put(TCloudParamKeys.DNUM, dnum);
	    userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
	    userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
	    userDataMap.put(TCloudParamKeys.MAC,mac);
	    Log.i(TAG, "buildUploadBillMap = ..." + userDataMap);	
		return userDataMap;
	}
	
	/**
	 * Builds the order query. The order's OUT_TRADE_NO goes out under the TRADE_NO key, and the
	 * merchant code comes from the order rather than from a constant.
	 */
	public static Map<String, String> buildQueryOrderMap(OrderData order){
		Log.i(TAG, "buildQueryOrderMap in ...");
		Map<String,String> map=new HashMap<String,String>();
		Map<String,String> map1=order.getOrderData();
		Map<String, String> userDataMap = new HashMap<String, String>();
		
		userDataMap.put(TCloudParamKeys.CHARSET,ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION,ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SERVICE_TYPE, ServerConstants.TCLOUD_QUERY_ORDER_SERVICE);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.MERCHANT_CODE,map1.get(Consts.MERCHANT_CODE));
		userDataMap.put(TCloudParamKeys.TRADE_NO, map1.get(Consts.OUT_TRADE_NO));
		Log.i(TAG, "buildQueryOrderMap end ...DataMap = " + userDataMap);
		
		return userDataMap;
	}
	
	/**
	 * Needs no order: the map holds only fixed protocol fields and the "SystemClock" service type,
	 * so two calls give equal maps.
	 */
	public static Map<String, String> buildGetClockDataMap(){
		Map<String, String> getClockDataMap = new HashMap<String, String>();
		getClockDataMap.put(TCloudParamKeys.CHARSET,ServerConstants.CHARSET_UTF8_TYPE);
		getClockDataMap.put(TCloudParamKeys.VERSION,ServerConstants.VERSION);
		getClockDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		getClockDataMap.put(TCloudParamKeys.SERVICE_TYPE, "SystemClock");
		getClockDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		
		Log.i(TAG, "buildGetClockDataMap getClockDataMap = ..." + getClockDataMap);
		return getClockDataMap;
	}
	
	/**
	 * Works like buildGetClockDataMap but uses the "CreditAccess" service type and adds the
	 * caller's merchantCode, which is stored as given, even when null.
	 */
	public static Map<String, String> buildCheckCreditAccessDataMap(String merchantCode){
		Map<String, String> checkCreditAccessDataMap = new HashMap<String, String>();
		checkCreditAccessDataMap.put(TCloudParamKeys.CHARSET,ServerConstants.CHARSET_UTF8_TYPE);
		checkCreditAccessDataMap.put(TCloudParamKeys.VERSION,ServerConstants.VERSION);
		checkCreditAccessDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		checkCreditAccessDataMap.put(TCloudParamKeys.SERVICE_TYPE, "CreditAccess");
		checkCreditAccessDataMap.put(TCloudParamKeys.MERCHANT_CODE, merchantCode);
		checkCreditAccessDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		
		Log.i(TAG, "buildCheckCreditAccessDataMap checkCreditAccessDataMap = ..." + checkCreditAccessDataMap);
		return checkCreditAccessDataMap;
	}
	
	/**
	 * Returns the default product-name constant when product_name is null or empty, and the input
	 * otherwise. "".equals(null) is false, so a null input reaches the second test and also gets
	 * the default. Whitespace is not trimmed, so " " is returned unchanged.
	 */
	public static String nullProductNameMod(String product_name){
		String modString ;
		if("".equals(product_name) || product_name == null){
			modString = ServerConstants.TCL_PRODUCT_NAME;
		}else{
			modString = product_name;
		}
		return modString;
	}
	
	/**
	 * Applies the same rule to descriptions, with the default description constant as the fallback
	 * for null or empty input.
	 */
	public static String nullProductDestMod(String product_desc){
		String modString ;
		if("".equals(product_desc) || product_desc == null){
			modString = ServerConstants.TCL_PRODUCT_DEST;
		} else {
			modString = product_desc;
		}
		return modString;
	}
	
}
