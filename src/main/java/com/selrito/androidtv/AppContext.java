/*
 * Holds the app-wide state that every screen reads through static members and the single
 * AppContext instance, and talks to the backend. onCreate runs first: it copies the manifest
 * meta-data into HttpURL, AlipaySubmit, WechatUtility and CoocaaConfig, creates or reloads the
 * device id, sets up the image loader and starts fetching the start-up data. Every request method
 * goes through request, which appends the token, user id, device id and channel id held in static
 * fields, so setsToken and setsUserID must be called after login for later calls to carry the
 * session. The request methods return only once the reply is in, so the activities call them from
 * worker threads and pass the result back through a Handler.
 */
package com.selrito.androidtv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.cynovia.alipay.AlipaySubmit;
import com.cynovia.coocaa.CoocaaConfig;
import com.cynovia.wechatpay.WechatUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.entity.WatchGetPoint;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.syvivel.arts.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: the session, the settings from the manifest's meta-data, and one request
 * method per backend call. Each request posts its parameters, with the session's token and user
 * id, to HttpURL.SERVER_URL plus the endpoint and returns what the entity's parser makes of the
 * reply; a network failure gives the entity with return code -1, never null.
 */
public class AppContext extends Application {

	/**
	 * Name of the private preferences file that holds the device id and the saved topic order, and
	 * its two keys.
	 */
	private static final String CONFIG_APP = "app_config";
	private static final String CONFIG_DEVICE_ID = "device_id";
	private static final String CONFIG_TOPIC_IDS = "topic_ids";
	/**
	 * Shaped like a server reply so every entity parser can read it: return_code -1, an empty
	 * user_info object for the parsers that look for one, and a message asking the user to check
	 * the network and retry.
	 */
	private static final String NETWORK_ERROR = "{\"return_code\":-1,\"user_info\":{},"
			+ "\"return_msg\":\"网络连接失败\\n请检查网络后重试\"}";

	/**
	 * Session and device state shared by all screens. sToken and sUserID stay null until their
	 * setters run, and request sends them as they are.
	 */
	private static AppContext instance;
	private static String sToken;
	private static String sUserID;
	private static String city;
	private static String availablePoints;
	private static int lastPayType;
	private static String deviceID;
	private static String channelID;
	private static String categoryID;
	private static boolean yunOSTV;
	private static boolean needOTTLogin;

	/**
	 * State shared between screens, which the activities read and write directly.
	 */
	public static boolean isAnon;
	public static boolean clickable = true;
	public static double orderBalance;
	public static boolean isOrderThemeChecked;
	public static boolean isOrderFamilyChecked;
	public static boolean hasNotifyToShow;
	public static Drawable bgDrawable;
	public static AppEnterData appEnterData;
	public static ArrayList<TopicItemData> topicList = new ArrayList<TopicItemData>();
	public static String[] topicNames;
	/** The product package of topic i + 1 at index i; "2" is the family package. */
	public static final String[] productPackageIDs = { "1", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17" };
	/** The place taken as the user's, for the nearby search. */
	public static LatLng bkxyPosPT;
	/**
	 * Built in onCreate, so they are null until the application has started.
	 */
	public static DisplayImageOptions simpleOption;
	public static DisplayImageOptions roundedLoadingOption;

	/**
	 * Cache for getAccountData. Null means the next read loads the saved account.
	 */
	private AccountData accountData;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that getInstance works for the code onCreate starts,
		// including the start-up thread.
		instance = this;
		HttpURL.SERVER_URL = ConfigUtility.getStringMetaData(this, "server_url", null);
		// If the meta-data is missing, the channel falls back to 1001, the category to 1, and both
		// flags to false.
		channelID = ConfigUtility.getStringMetaData(this, "channel_id", "1001");
		categoryID = ConfigUtility.getStringMetaData(this, "category_id", "1");
		yunOSTV = ConfigUtility.getBooleanMetaData(this, "is_yunos_tv", false);
		needOTTLogin = ConfigUtility.getBooleanMetaData(this, "need_ott_login", false);
		topicNames = getResources().getStringArray(R.array.topicnames);
		// Expects "latitude,longitude". The default "0,0" gives LatLng(0, 0), while a value with
		// no comma or a part that is not a number throws here and stops the start.
		String[] position = ConfigUtility.getStringMetaData(this, "user_position", "0,0").split(",");
		bkxyPosPT = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
		// The pay settings go into the pay classes' static fields. A missing entry leaves null,
		// which AlipaySubmit and WechatUtility treat as no gateway or address.
		AlipaySubmit.ALIPAY_GATEWAY = ConfigUtility.getStringMetaData(this, "alipay_gateway", null);
		AlipaySubmit.ALIPAY_KEY = ConfigUtility.getStringMetaData(this, "alipay_key", null);
		WechatUtility.WECHAT_PAY_URL = ConfigUtility.getStringMetaData(this, "wechat_pay_url", null);
		CoocaaConfig.COOCAA_SERVER_URL = ConfigUtility.getStringMetaData(this, "coocaa_server_url", null);
		CoocaaConfig.COOCAA_APP_CODE = ConfigUtility.getStringMetaData(this, "coocaa_app_code", null);
		SharedPreferences sp = getSharedPreferences(CONFIG_APP, Context.MODE_PRIVATE);
		// The device id is made once per install: a random UUID with its four dashes removed,
		// giving 32 hex characters. It is committed at once so that the next start reads the same
		// value.
		deviceID = sp.getString(CONFIG_DEVICE_ID, null);
		if (deviceID == null) {
			deviceID = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(CONFIG_DEVICE_ID, deviceID).commit();
		}
		// ImageLoader must be initialised before any screen displays an image. Both option sets
		// cache in memory and on disk; the rounded one shows the default loading image while
		// loading, for an empty uri and on failure, and draws corners of radius 8.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		simpleOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		roundedLoadingOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_loading_image).showImageForEmptyUri(R.drawable.default_loading_image)
				.showImageOnFail(R.drawable.default_loading_image).displayer(new RoundedBitmapDisplayer(8)).build();
		// The start-up data (main background and the like) loads in the background; without it
		// the screens use their default background.
		new Thread() {
			public void run() {
				// Token and user id go out as the static fields hold them when this thread runs,
				// which may be before any login.
				AppEnterData data = AppEnterData.paserjson_2(request(HttpURL.ENTER_DATA_URL));
				// Only a reply with return code 0 replaces appEnterData, so after a failure it
				// stays null and readers must allow for that.
				if (data.getReturnCode() == 0) {
					appEnterData = data;
				}
			}
		}.start();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static String getsToken() {
		return sToken;
	}

	public static void setsToken(String token) {
		sToken = token;
	}

	public static void setsUserID(String userID) {
		sUserID = userID;
	}

	public static boolean isAnon() {
		return isAnon;
	}

	public static void setAnon(boolean anon) {
		isAnon = anon;
	}

	public static void setCity(String city) {
		AppContext.city = city;
	}

	public static void setAvailablePoints(String points) {
		availablePoints = points;
	}

	public static int getLastPayType() {
		return lastPayType;
	}

	public static void setLastPayType(int payType) {
		lastPayType = payType;
	}

	public static String getDeviceID() {
		return deviceID;
	}

	public static String getChannelID() {
		return channelID;
	}

	public static String getCategoryID() {
		return categoryID;
	}

	public static boolean isYunOSTV() {
		return yunOSTV;
	}

	public static boolean isNeedOTTLogin() {
		return needOTTLogin;
	}

	public boolean isWifi() {
		// True only when there is an active network and it is Wi-Fi. With no connection at all the
		// result is false.
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The topic ids in display order, ':'-joined. */
	public String getTopicIDs() {
		// A saved order takes precedence. Otherwise the resource array is joined, so ids {"3",
		// "5", "8"} give "3:5:8".
		String ids = getSharedPreferences(CONFIG_APP, Context.MODE_PRIVATE).getString(CONFIG_TOPIC_IDS, null);
		return ids != null ? ids : TextUtils.join(":", getResources().getStringArray(R.array.topicidarray));
	}

	public void setTopicIDs(String topicIDs) {
		// commit writes synchronously, so the new order is stored by the time this returns.
		getSharedPreferences(CONFIG_APP, Context.MODE_PRIVATE).edit().putString(CONFIG_TOPIC_IDS, topicIDs).commit();
	}

	/** The account in use; the saved one until setAccountData is called. Saving is the caller's. */
	public AccountData getAccountData() {
		// Loaded from storage only on the first read after start, or after setAccountData(null).
		if (accountData == null) {
			accountData = ConfigUtility.readCurrentUserAccount(this);
		}
		return accountData;
	}

	public void setAccountData(AccountData accountData) {
		this.accountData = accountData;
	}

	private String request(String url, String... params) {
		// params are name and value in turn. Eight slots are added for the four session pairs, so
		// the two params ("column_id", "7") become ten entries, with the session pairs last.
		String[] all = new String[params.length + 8];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(new String[] { "token", sToken, "user_id", sUserID, "device_id", deviceID, "channel_id", channelID },
				0, all, params.length, 8);
		// Only an IOException becomes NETWORK_ERROR; any other exception from the post reaches the
		// caller. The endpoint is logged so the failing call can be told apart.
		try {
			return HttpUtility.post(HttpURL.SERVER_URL + url, all);
		} catch (IOException e) {
			Log.w("AppContext", url + ": " + e);
			return NETWORK_ERROR;
		}
	}

	/** For replies that carry only return_code and return_msg. */
	private static CommonEntity common(String reply) {
		// A reply without return_code gives -1000, and one without return_msg gives DATA_ERROR. A
		// reply that is not JSON gives both, while NETWORK_ERROR parses to -1 with its own
		// message.
		CommonEntity entity = new CommonEntity();
		try {
			JSONObject json = new JSONObject(reply);
			entity.setReturnCode(JsonData.getInt(json, "return_code", -1000));
			entity.setReturnMsg(JsonData.getString(json, "return_msg", HttpUtility.DATA_ERROR));
		} catch (JSONException e) {
			entity.setReturnCode(-1000);
			entity.setReturnMsg(HttpUtility.DATA_ERROR);
		}
		return entity;
	}

	public UserLoginResult userLogin(String userName, String password) {
		// The result is only returned; nothing here stores its token or user id. setsToken and
		// setsUserID must follow a successful login for later requests to carry the session.
		return UserLoginResult.paserjson_2(request(HttpURL.LOGIN_URL, "user_name", userName, "password", password));
	}

	public UserLoginResult userDirRegister(String userName, String password) {
		return UserLoginResult.paserjson_2(request(HttpURL.REGISTER_URL, "user_name", userName, "password", password));
	}

	public CommonEntity validationCodeRequest(String userName) {
		return common(request(HttpURL.VALIDATION_CODE, "user_name", userName));
	}

	public PasswordResetResult passwordReset(String userName, String validCode, String password) {
		return PasswordResetResult.paserjson(request(HttpURL.RESET_PASSWORD, "user_name", userName, "valid_code", validCode,
				"password", password));
	}

	public MemberUserInfo getMemberUserInfo() {
		return MemberUserInfo.paserjson_2(request(HttpURL.USER_INFO_URL, "action", "user_info"));
	}

	public CommonEntity recordAliUserAccout(String aliUserID) {
		return common(request(HttpURL.USER_INFO_URL, "action", "record_ali_account", "ali_user_id", aliUserID));
	}

	/** The raw reply: CardListActivity reads it with HttpUtility.getJSONResultForRequest. */
	public String exchangeCard(String verifyCode) {
		return request(HttpURL.CARD_URL, "action", "exchange_card", "verify_code", verifyCode);
	}

	public TopicListData getTopicList() {
		return TopicListData.paserjson(request(HttpURL.TOPIC_LIST_URL), true);
	}

	/** A topic's recommend list and program list. */
	public TopicInfoData getTopicInfo(String columnID) {
		return TopicInfoData.paserjson_2(request(HttpURL.RECOMMEND_LIST_URL, "column_id", columnID));
	}

	/** A topic's program list (the recommend list stays empty). */
	public TopicInfoData getProgramListByColumnId(String columnID) {
		return TopicInfoData.paserjson_2(request(HttpURL.PROGRAM_LIST_URL, "column_id", columnID));
	}

	public ProgramDetailData getProgramDetailData(String programID) {
		// Both detail calls post the same endpoint with the same parameters and differ only in
		// which parser reads the reply, so loading both costs two round trips.
		return ProgramDetailData.paserjson_2(request(HttpURL.PROGRAM_DETAIL_URL, "program_id", programID));
	}

	public ProgramRelatedData getProgramRelatedData(String programID) {
		return ProgramRelatedData.paserjson_2(request(HttpURL.PROGRAM_DETAIL_URL, "program_id", programID));
	}

	/** status "0" adds the program to the favourites, "-1" removes it. */
	public CommonEntity updateFavoriteStatus(String programID, String columnID, String status) {
		return common(request(HttpURL.FAVORITE_STATUS_URL, "program_id", programID, "column_id", columnID, "status", status));
	}

	public FavoriteData getFavoriteList() {
		return FavoriteData.paserjson_2(request(HttpURL.FAVORITE_LIST_URL));
	}

	public CommonEntity savePlayHistoryLog(String columnID, String programID, String videoID, int videoIndex, long playTime) {
		return common(request(HttpURL.SAVE_PLAY_LOG, "action", "save_log", "column_id", columnID, "program_id", programID,
				"video_id", videoID, "video_index", videoIndex + "", "play_time", playTime + ""));
	}

	public RecentRecordData getRecentHistory() {
		return RecentRecordData.paserjson_2(request(HttpURL.RECENT_HISTORY_URL, "action", "recent_list"));
	}

	public WatchGetPoint getWatchPoint(String programID) {
		return WatchGetPoint.paserjson_2(request(HttpURL.SAVE_PLAY_LOG, "action", "watch_point", "program_id", programID));
	}

	public FreshExpressData getFreshExpressData() {
		return FreshExpressData.paserjson_2(request(HttpURL.FRESH_EXPRESS_URL));
	}

	/** The packages of productID, or else those covering the program's topic. */
	public ProductListData getProductPackageData(String programID, String columnID, String productID, boolean isRenew) {
		// is_renew is sent as "true" or "false".
		return ProductListData.paserjson_2(request(HttpURL.ORDER_URL, "action", "product_list", "program_id", programID,
				"column_id", columnID, "product_id", productID, "is_renew", isRenew + ""));
	}

	/** One unpaid order per price of the package; orderType 0 is Alipay, 1 WeChat. */
	public CreateMultipleOrderInfo getCreateOrderInfo(String productID, int orderType, double balance) {
		// balance is sent in Double's string form, so 10 goes as "10.0" and 12.5 as "12.5".
		return CreateMultipleOrderInfo.paserjson_2(request(HttpURL.CREATE_ORDER, "action", "create_multiple_order",
				"product_id", productID, "order_type", orderType + "", "balance", balance + ""));
	}

	public AliOrderData createOrder(String productID, String itemPeriod, double balance) {
		// createOrder and createCoocaaOrder differ only in pay_channel, "aliyun" or "coocaa", and
		// both parse the reply with AliOrderData.
		return AliOrderData.paserjson(request(HttpURL.CREATE_ORDER, "action", "create_order", "pay_channel", "aliyun",
				"product_id", productID, "item_period", itemPeriod, "balance", balance + ""));
	}

	public AliOrderData createCoocaaOrder(String productID, String itemPeriod, double balance) {
		return AliOrderData.paserjson(request(HttpURL.CREATE_ORDER, "action", "create_order", "pay_channel", "coocaa",
				"product_id", productID, "item_period", itemPeriod, "balance", balance + ""));
	}

	public CommonEntity payByScore(String productID, int itemPeriod) {
		// Score and wallet payments post to ORDER_URL with an integer item_period, unlike the
		// string period of createOrder, and return only a code and message.
		return common(request(HttpURL.ORDER_URL, "action", "pay_by_score", "product_id", productID, "item_period", itemPeriod + ""));
	}

	public CommonEntity payByWallet(String productID, int itemPeriod) {
		return common(request(HttpURL.ORDER_URL, "action", "pay_by_wallet", "product_id", productID, "item_period", itemPeriod + ""));
	}

	/** Asks the server to confirm an order the pay SDK reported paid. */
	public CommonEntity updateOrder(String orderID) {
		return common(request(HttpURL.ORDER_URL, "action", "update_order", "order_id", orderID));
	}

	public CommonEntity updateCooCaaOrder(String orderID) {
		// Same update_order action as updateOrder, with pay_channel "coocaa" added to match
		// createCoocaaOrder.
		return common(request(HttpURL.ORDER_URL, "action", "update_order", "pay_channel", "coocaa", "order_id", orderID));
	}

	/** Marks the paid orders that getRecentOrders lists as seen. */
	public CommonEntity clearRecentOrders() {
		return common(request(HttpURL.ORDER_URL, "action", "clear_recent"));
	}

	public CardListInfo getCardListInfo() {
		return CardListInfo.paserjson_2(request(HttpURL.CARD_URL, "action", "card_list"));
	}

	/** The paid orders not yet cleared: the order poll looks for the one just bought. */
	public OrderRecordData getRecentOrders() {
		return OrderRecordData.paserjson_2(request(HttpURL.ORDER_URL, "action", "recent_orders"));
	}

	public OrderRecordData getOrderList() {
		// The full order history comes from its own endpoint but is parsed by the same
		// OrderRecordData as getRecentOrders.
		return OrderRecordData.paserjson_2(request(HttpURL.ORDER_LIST_URL));
	}
}
