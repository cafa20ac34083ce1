/*
 * Holds the server address and the action names that requests are sent to. SERVER_URL has no
 * initial value and so starts as null. Every field is a non-final static, so any code can reassign
 * it.
 */
package com.selrito.androidtv.util;

public class HttpURL {
	public static String SERVER_URL;
	/**
	 * Several names share one action: TOPIC_LIST_URL and CAT_LIST_URL, HOTSPOT_LIST_URL and
	 * RECOMMEND_LIST_URL, FAVORITE_STATUS_URL and PROGRAM_FAVORITE_URL, USER_INFO_URL and
	 * CARD_URL, RECENT_HISTORY_URL and SAVE_PLAY_LOG, and ORDER_URL and CREATE_ORDER.
	 */
	public static String ENTER_DATA_URL = "gatewayAction";
	
	public static String LOGIN_URL="userLogin";
	public static String REGISTER_URL="userRegister";
	
	public static String SYSTEM_URL = "getSystemById";
	
	public static String APP_VERSION_URL="getLastAppVersion";
	
	public static String CAT_LIST_URL="getColumnList";
	public static String RECOMMEND_LIST_URL="getRecommendProgramList";
	public static String FAVORITE_LIST_URL="getFavoriteList";
	public static String FAVORITE_STATUS_URL="setFavoriteStatus";
	public static String ORDER_LIST_URL="getOrderList";
	public static String HOTSPOT_LIST_URL="getRecommendProgramList";
	public static String TOPIC_LIST_URL="getColumnList";
	public static String PROGRAM_LIST_URL="getProgramListByColumnId";
	public static String PROGRAM_DETAIL_URL="getProgramById";
	public static String PROGRAM_FAVORITE_URL="setFavoriteStatus";
	public static String FRESH_EXPRESS_URL="getFreshExpressList";
	public static String USER_INFO_URL="userInfoServlet";
	public static String RECENT_HISTORY_URL="userPlayServlet";
	public static String ORDER_URL="orderServlet";
	public static String SAVE_PLAY_LOG = "userPlayServlet";
	public static String VALIDATION_CODE = "userValidation";
	public static String RESET_PASSWORD = "userResetPassword";
	public static String CREATE_ORDER = "orderServlet";
	public static String CARD_URL="userInfoServlet";
	
}
