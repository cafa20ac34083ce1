/*
 * Static helpers that read manifest meta-data and read and write small SharedPreferences files.
 * Account data lives in the "account_data" file, the topic list under key "topic_ids" in
 * "topic_info", and each hotspot type in its own file. Every writer uses commit(), which writes
 * synchronously. A reader finds data only when it uses the same file name and key as its writer.
 * Most methods do nothing, or return null, when the context is null.
 */
package com.selrito.androidtv.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.selrito.androidtv.entity.AccountData;

import java.util.List;

public class ConfigUtility {
	
	private static final String CONFIG_HOTSPOT = "hotspot_info_";
	private static final String CONFIG_BG_IMAGE = "bg_image";
	private static final String CONFIG_TOPIC = "topic_info";
	private static final String CONFIG_ACCOUNT_NAME = "account_data";
	private static final String CONFIG_USERNAME = "username";
	private static final String CONFIG_PASSWAORD = "password";
	private static final String CONFIG_AUTO_LOGIN = "auto_login";
	private static final String CONFIG_HOTSPOT_CONTENT = "hotspot_content_";
	private static final String CONFIG_TOPIC_IDS= "topic_ids";
	
	/**
	 * Returns defaultValue when the key is missing or its value is empty. Any exception is logged
	 * and also gives the default, including the case where metaData is null and the get call
	 * throws.
	 */
	public static String getStringMetaData(Context context,String key,String defaultValue){
		String value = defaultValue;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);

			if (applicationInfo != null) {
				Object objValue = applicationInfo.metaData.get(key);
				if (objValue != null) {
					String strTemp = String.valueOf(objValue);
					if (!TextUtils.isEmpty(strTemp)) {
						value = strTemp.toString();
					}
				}
			}
		} catch (Exception e) {
			Log.e("getMetaDataValue", "Could not read " + key + " meta-data from AndroidManifest.xml.");
		}
		return value;
	}
	
	/**
	 * Boolean.valueOf is true only for "true", ignoring case. A present value such as "yes"
	 * therefore yields false, not defaultValue, and the default applies only when the key is
	 * missing or reading fails.
	 */
	public static boolean getBooleanMetaData(Context context,String key,boolean defaultValue){
		boolean value = defaultValue;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (applicationInfo != null) {
				Object objValue = applicationInfo.metaData.get(key);
				if (objValue != null) {
					String strTemp = String.valueOf(objValue);
					 value = Boolean.valueOf(strTemp);
				}
			}
		} catch (Exception e) {
			Log.e("getMetaDataValue", "Could not read " + key + " meta-data from AndroidManifest.xml.");
		}
		return value;
	}
	
	/**
	 * Writes the user name, password and auto-login flag together in one commit.
	 */
	public static void saveCurrentUserAccount(Context context, AccountData currentUserAccount) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_ACCOUNT_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString(CONFIG_USERNAME, currentUserAccount.getUserName());
			et.putString(CONFIG_PASSWAORD, currentUserAccount.getPassword());
			et.putBoolean(CONFIG_AUTO_LOGIN, currentUserAccount.isAutoLogin());
			et.commit();
		}
	}

	/**
	 * Returns null only for a null context. Otherwise it returns a new AccountData, with null name
	 * and password and autoLogin false if nothing was saved.
	 */
	public static AccountData readCurrentUserAccount(Context context) {
		AccountData aData = null;
		if (context != null) {
			aData = new AccountData();
			SharedPreferences sp = context.getSharedPreferences(CONFIG_ACCOUNT_NAME, Context.MODE_PRIVATE);
			aData.setUserName(sp.getString(CONFIG_USERNAME, null));
			aData.setPassword(sp.getString(CONFIG_PASSWAORD, null));
			aData.setAutoLogin(sp.getBoolean(CONFIG_AUTO_LOGIN, false));
		}
		return aData;
	}
	
	/**
	 * Stores the whole topic list string under the topic_ids key. TopicPlazaFragment parses it
	 * with TopicListData.paserjson when a fetch fails.
	 */
	public static void saveTopicList(Context context,String topicList){
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_TOPIC, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString(CONFIG_TOPIC_IDS, topicList);
			et.commit();
		}
	}
	
	/**
	 * Returns null when nothing was saved or the context is null.
	 */
	public static String readTopicList(Context context){
		String valueString = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_TOPIC, Context.MODE_PRIVATE);
			valueString=sp.getString(CONFIG_TOPIC_IDS, null);
		}
		return valueString;
	}
	
	/**
	 * Both the file name and the key include hotspotType. For example, type 2 uses file
	 * "hotspot_info_2" and key "hotspot_content_2", so the types never overwrite each other.
	 */
	public static void saveHotspotList(Context context, int hotspotType, String value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_HOTSPOT + hotspotType, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString(CONFIG_HOTSPOT_CONTENT + hotspotType, value);
			et.commit();
		}
	}
	
	/**
	 * Returns "" when nothing is saved for the type, but null when the context is null, so callers
	 * may need to check for both.
	 */
	public static String readHotspotList(Context context, int hotspotType){
		String value = null;
		if (context == null) {
			value = null;
		} else {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_HOTSPOT + hotspotType, Context.MODE_PRIVATE);
			value = sp.getString(CONFIG_HOTSPOT_CONTENT + hotspotType, "");
		}
		return value;
	}

	
	/**
	 * Checks only the single top running task and compares its package with this app's package. An
	 * empty or null task list counts as not in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
		if(info !=null&&!info.isEmpty()){
			ComponentName topActivity = info.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
}
