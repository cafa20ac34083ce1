/*
 * Builds the string parameter maps sent with each TCloud request, one builder per request kind,
 * each returning a fresh HashMap. Constructing an instance reads the device number, huan id and
 * device id through SqlCommon and a ContentResolver, and the MAC through EthernetDevInfo, into
 * static fields. Every builder, static or not, copies those four fields into its map, so until an
 * instance is constructed or the public fields are assigned, the maps carry null for them. Payment
 * and bill builders also read UserManagerActivity static fields at call time. Each builder adds
 * the same common keys, then its own keys, then logs the finished map.
 */
package com.ralsadex.usercenter.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.ralsadex.net.ethernet.EthernetDevInfo;
import com.ralsadex.usercenter.UserManagerActivity;
import com.ralsadex.usercenter.sdk.util.SqlCommon;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**商户与Tcloud交互提供的Data的封装类，只创建需要使用的Data，然后在Method中被调用*/
public class TCloudData {
	
	/**
	 * These four static fields are shared by every instance and every static builder, and the last
	 * writer wins. Because they are public, code outside this class can also change them. HashMap
	 * accepts the null they hold before the first lookup, so a null here goes into the maps
	 * unchanged.
	 */
	public static String mac = null;
	public static String dnum = null;
	public static String mHuanid = null;
	public static String deviceId = null;
	private static String TAG = "userCenterLog...TCloudData";
	
	/**构造方法，获取设备信息*/
	public TCloudData(Context context){
		Log.i(TAG, "bulid TCloudData ...");
		// The lookup runs on each construction and overwrites the static fields for all callers,
		// including code that only uses the static builders.
		getRealDeviceInfo(context);
	}
	
	/**生成map数据，目的传递给login的类*/
	public Map<String, String> buildLoginMap(String name){
		Log.i(TAG, "buildLoginMap in ...");
		// A new map per call means entries a caller adds or changes afterwards do not leak into
		// other requests.
		Map<String, String> userDataMap = new HashMap<String, String>();
		// Charset, version, sign type, app id and client type open every builder in this class.
		// Only the user-state key is specific to the login and online-status maps.
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_ON_LINE);//用户状态：在线
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildLoginMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给设备实时联网状态与用户状态的类*/
	public static Map<String, String> buildUserDataMapLogIn(String name){
		// The keys and values are identical to buildLoginMap's, but this builder is static and
		// needs no instance. It depends on the device fields having been filled earlier.
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_ON_LINE);//用户状态：在线
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildUserDataMapLogIn = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给设备实时联网状态与用户状态的类*/
	public static Map<String, String> buildUserDataMapLogOut(){
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		// This map differs from buildUserDataMapLogIn only by this TID key and the offline user
		// state. The TID is read from UserManagerActivity at call time and is null if that field
		// has not been set.
		userDataMap.put(TCloudParamKeys.TID, UserManagerActivity.tid);//TCloud提供
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_OFF_LINE);//用户状态：离线
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildUserDataMapLogOut = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询余额的类*/
	public static Map<String, String> buildGetBalanceMap(){
		// There is no user state or TID here, only the common keys and the device fields.
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetBalanceMap = ..."+userDataMap);
		//测试时间戳
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		Log.d(TAG, "tester-time 2222 ="+date.getMinutes()+":"+date.getSeconds()+"======"+now);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询消费记录类，调查分页及消费记录*/
	public Map<String, String> buildGetRecordsMap(String name){
		Log.i(TAG, "buildGetRecordsMap in ...");
		// Unlike the other record builders, this one adds no TIME_RANGE or PAGE_SIZE key, only
		// BILL_TYPE set to CREDIT_BILL.
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.CREDIT_BILL);//账单类型,信用付消费的字段
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetRecordsMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询消费记录内容类，查询所有账单，主要是查TCLpay交易过的项目*/
	public Map<String, String> buildGetAllRecordsMap(){
		Log.i(TAG, "buildGetAllRecordsMap in ...");
		//时间戳部分：从1970年到今天结束
		Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, so the value is the calendar month 1 to
        // 12.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Multiplying packs the date as yyyyMMdd: year*10000 moves the year four digits left and
        // month*100 moves the month two. For example, month 3 and day 7 add 307, so the number
        // ends in "0307".
        int today = year*10000+month*100+day;
        // Appending "240000" (hour 24, minute 0, second 0) makes the upper bound the end of today
        // in the device's local calendar. While the year has four digits, both sides of "|" are 14
        // digits long.
        String time_range = "19700000000000|"+today+"240000";
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);//账单类型,查询全部的字段
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);//查询时间戳
		// A single page of at most 1000 entries is requested. No PAGE_NUMBER is sent here, unlike
		// buildCreditAndTclpayRecordDataMap.
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1000");//分页条数
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetAllRecordsMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询消费记录内容类，查询最近一条账单，主要是查TCLpay交易过的项目*/
	public Map<String, String> buildGetRecentRecordsMap(){
		Log.i(TAG, "buildGetRecentRecordsMap in ...");
		//时间戳部分：从1970年到今天结束
		Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int today = year*10000+month*100+day;
        String time_range = "19700000000000|"+today+"240000";
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);//账单类型,查询全部的字段
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);//查询时间戳
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1");//分页条数
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetRecentRecordsMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询消费记录内容类，根据时间搜索查询的账单，主要是查TCLpay交易过的项目*/
	public static Map<String, String> buildGetSearchRecordsMap(String startTime, String endTime){
		Log.i(TAG, "buildGetSearchRecordsMap in ...startTime:"+startTime+" endTime:"+endTime);
		//时间戳部分
		String time_range = startTime + "|" + endTime;
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);//账单类型,查询全部的字段
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);//查询时间戳
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetAllRecordsMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询全部信用付消费条目列表，主要是查需要同步到tcloud的信用付项目*/
	public static Map<String, String> buildAllCreditRecordDataMap(){
		Log.i(TAG, "buildAllCreditRecordDataMap in ...");
		//时间戳部分：从1970年到今天结束
		Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int today = year*10000+month*100+day;
        String time_range = "19700000000000|"+today+"240000";
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);//账单类型,查询全部
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);//查询时间戳
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1000");//分页条数
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildAllCreditRecordDataMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给查询全部信用付与TCLpay交易消费条目列表，主要是查需要同步到tcloud的信用付与TCLpay项目*/
	public static Map<String, String> buildCreditAndTclpayRecordDataMap(Context context, int pageNum){
		Log.i(TAG, "buildCreditAndTclpayRecordDataMap in ...");
		//时间戳部分
		long current = Long.parseLong(Methods.getTcloudClock(context));//获取Tcloud的时间
        String time_range = "19700000000000|"+current;
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//私有参数
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.CREDIT_BILL + "," + ServerConstants.TCLPAY_BILL);//账单类型,查询两种交易
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);//查询时间戳
		// The caller chooses the page, and any int, including zero or a negative value, is written
		// as is. Each page holds up to 1000 entries.
		userDataMap.put(TCloudParamKeys.PAGE_NUMBER, Integer.toString(pageNum));//页码
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1000");//分页条数，一次查询一千条
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildCreditAndTclpayRecordDataMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给获取订单的类*/
	public static Map<String, String> buildGetOrderMap(){
		Log.i(TAG, "buildGetOrderMap in ...");
		// The map is the common keys plus the device fields, the same content as
		// buildGetBalanceMap without the timestamp logging.
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		//真实数据
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildGetOrderMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给商户与Tcloud交互所需的类*/
	public static Map<String, String> buildUploadBillMap(String name){
		Log.i(TAG, "buildUploadBillMap in ...");
		Map<String, String> userDataMap = new HashMap<String, String>();
		//公共参数
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		// Every order field below is read live from UserManagerActivity statics. If they were not
		// refreshed for the current purchase, the values left from the previous one are sent.
		userDataMap.put(TCloudParamKeys.TID, UserManagerActivity.tid);//TCloud提供
		userDataMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);//买家ID
		userDataMap.put(TCloudParamKeys.MERCHANT_CODE, UserManagerActivity.merchant_code_third);//商户编码
		userDataMap.put(TCloudParamKeys.OUT_TRADE_NO, UserManagerActivity.out_trade_no_third);//商户侧消费订单号
		//时间相关
		userDataMap.put(TCloudParamKeys.ORDER_TIME, UserManagerActivity.orderTime);//下单时间 ，使用支付时生成订单的时间戳
		userDataMap.put(TCloudParamKeys.PAY_TIME, UserManagerActivity.payTime);//交易时间 ，使用支付成功返回的时间戳
		//消费类型，目前有TCL信用付与其它渠道两种
		Log.i(TAG, "1222 UserManagerActivity.spend_Type=  ..."+UserManagerActivity.spend_Type);
		// The null test runs before equals, so a null spend type does not throw. Any value other
		// than CREDIT_BILL, including null, is reported as OTHER_BILL.
		if(UserManagerActivity.spend_Type != null && UserManagerActivity.spend_Type.equals(ServerConstants.CREDIT_BILL)){
			userDataMap.put(TCloudParamKeys.SPEND_TYPE, ServerConstants.CREDIT_BILL);//消费类型：TCL信用付
		} else {
			userDataMap.put(TCloudParamKeys.SPEND_TYPE, ServerConstants.OTHER_BILL);//消费类型：其它渠道
		}
		userDataMap.put(TCloudParamKeys.OTHER_COST, "0");//其他费用
		userDataMap.put(TCloudParamKeys.DISCOUNT_AMOUNT, "0");//折扣金额
		userDataMap.put(TCloudParamKeys.CURRENCY, ServerConstants.CNY);//币种，默认传CNY 
		//渠道
		Log.i(TAG, "1222 UserManagerActivity.pay_channel=  ..."+UserManagerActivity.pay_channel);
		// A null channel is reported as OTHER_PAY_CHANNEL. A non-null value that matches none of
		// the three constants adds no PAY_CHANNEL key at all.
		if(UserManagerActivity.pay_channel != null){
			if(UserManagerActivity.pay_channel.equals(ServerConstants.ALIPAY_PAY_CHANNEL)){
				userDataMap.put(TCloudParamKeys.PAY_CHANNEL, ServerConstants.ALIPAY_PAY_CHANNEL);//支付宝
			} else if(UserManagerActivity.pay_channel.equals(ServerConstants.WECHAT_PAY_CHANNEL)){
				userDataMap.put(TCloudParamKeys.PAY_CHANNEL, ServerConstants.WECHAT_PAY_CHANNEL);//微信
			} else if(UserManagerActivity.pay_channel.equals(ServerConstants.OTHER_PAY_CHANNEL)){
				userDataMap.put(TCloudParamKeys.PAY_CHANNEL, ServerConstants.OTHER_PAY_CHANNEL);//其他
			}
		} else {
			userDataMap.put(TCloudParamKeys.PAY_CHANNEL, ServerConstants.OTHER_PAY_CHANNEL);//其他
		}
		//交易成功
		userDataMap.put(TCloudParamKeys.PAY_STATUS, ServerConstants.PAY_STATUS_SUCCESS);
		userDataMap.put(TCloudParamKeys.CONFIRM_STATUS, UserManagerActivity.tcloud_and_merchant_pay_status);//自己和商户的状态
		//金额
		userDataMap.put(TCloudParamKeys.PAY_AMOUNT, String.valueOf(UserManagerActivity.total_amount_third));
		userDataMap.put(TCloudParamKeys.ORDER_AMOUNT, Integer.toString(UserManagerActivity.total_amount_third));
		userDataMap.put(TCloudParamKeys.PRODUCT_PRICE, String.valueOf(UserManagerActivity.total_amount_third));
		// Null or empty names and descriptions are replaced by the defaults from the helpers at
		// the end of the class.
		userDataMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(UserManagerActivity.product_name_third));//如果商户没设置非空的名称，则采用默认名称
		userDataMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(UserManagerActivity.product_desc_third));//如果商户没设置非空的描述信息，则采用默认描述信息
		//公共部分
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildUploadBillMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**生成Map数据，目的传递给信用付的类*/
	public static Map<String, String> buildCreditPayMap(String name){
		Log.i(TAG, "buildCreditPayMap in ...");
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);//统一使用UTF-8编码
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);//接口版本
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);//RSA签名
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);//商户id
		// Unlike buildUploadBillMap, this map has no PAY_TIME, SPEND_TYPE, PAY_CHANNEL or status
		// keys. It adds SERVICE_TYPE, NOTIFY_URL and ATTACH, and the amount goes to a single
		// TOTAL_AMOUNT key.
		userDataMap.put(TCloudParamKeys.TID, UserManagerActivity.tid);//tcloud提供的tid
		userDataMap.put(TCloudParamKeys.MERCHANT_CODE, UserManagerActivity.merchant_code_third);//商户编码
		userDataMap.put(TCloudParamKeys.OUT_TRADE_NO, UserManagerActivity.out_trade_no_third);//商户订单号
		userDataMap.put(TCloudParamKeys.SERVICE_TYPE, ServerConstants.CREDIT_PAYMENT_SERVICE_TYPE);//调用服务
		userDataMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);//买家ID
		userDataMap.put(TCloudParamKeys.NOTIFY_URL, UserManagerActivity.notify_url_third);//通知URL
		//时间相关
		userDataMap.put(TCloudParamKeys.ORDER_TIME, UserManagerActivity.orderTime);//下单时间 ，使用支付时生成订单的时间戳
		//商品
		userDataMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(UserManagerActivity.product_name_third));//如果商户没设置非空的名称，则采用默认名称
		userDataMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(UserManagerActivity.product_desc_third));//如果商户没设置非空的描述信息，则采用默认描述信息
		userDataMap.put(TCloudParamKeys.TOTAL_AMOUNT, String.valueOf(UserManagerActivity.total_amount_third));
		// The attach value gets no default, so a null or empty field is sent as it is.
		userDataMap.put(TCloudParamKeys.ATTACH, UserManagerActivity.attach_third);
		//公共部分
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());//客户端类型
		userDataMap.put(TCloudParamKeys.DNUM, dnum);//设备号
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);//用户id
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);//设备id
		userDataMap.put(TCloudParamKeys.MAC, mac);//MAC地址
		Log.i(TAG, "buildCreditPayMap = ..."+userDataMap);
		return userDataMap;
	}
	
	/**获取硬件设备基本信息*/
	public void getRealDeviceInfo(Context context){
		Log.i(TAG, "getRealDeviceInfo = ...");
		// A new SqlCommon is made on every call. The three lookups share one ContentResolver taken
		// from the given context.
		SqlCommon sqlcommon = new SqlCommon();
		ContentResolver resolver = context.getContentResolver();
		// Whatever each lookup returns replaces the previous static value. No earlier value is
		// kept if a lookup yields nothing.
		dnum = sqlcommon.getDum(resolver);
		mHuanid = sqlcommon.getHuanid(resolver);
		deviceId = sqlcommon.getDeviceid(resolver);
		EthernetDevInfo netDevInfo = new EthernetDevInfo();
		// The MAC comes from a fresh EthernetDevInfo rather than from the content provider used
		// for the other three values.
		mac = netDevInfo.getMacAddress();
		Log.i(TAG, "getRealDeviceInfo ...dnum = "+dnum+" mHuanid = "+mHuanid+" deviceId = "+deviceId+" mac = "+mac);
	}
	
	/**处理未收集到产品名的问题，如果未收集到产品名则给出默认TCL名称*/
	private static String nullProductNameMod(String product_name){
		String modString = null;
		// "".equals(null) is false, so a null name reaches the second test and gets the default
		// rather than throwing. A whitespace-only name such as " " is neither null nor empty and
		// passes through unchanged.
		if("".equals(product_name) || product_name == null){
			modString = ServerConstants.TCL_PRODUCT_NAME;
		} else {
			modString = product_name;
		}
		return modString;
	}
	
	/**处理未收集到产品信息的问题，如果未收集到产品描述则给出默认TCL描述*/
	private static String nullProductDestMod(String product_desc){
		String modString = null;
		// The description follows the same rule as the name: null or empty gives TCL_PRODUCT_DEST,
		// and anything else, including whitespace, is returned as given.
		if("".equals(product_desc) || product_desc == null){
			modString = ServerConstants.TCL_PRODUCT_DEST;
		} else {
			modString = product_desc;
		}
		return modString;
	}
	
}
