/*
 * Integer message codes, kept as interface fields. These are implicitly public static final
 * compile-time constants, so they can serve as switch case labels. Values from 1001 to 1030 name
 * successes and events, values from 4001 to 4013 name errors, and no value appears twice.
 */
package com.ralsadex.usercenter.sdk;

public interface Const {

	/**
	 * In the 1000 range, 1010, 1011 and 1019 are unassigned.
	 */
	int getVerifyCode = 1001;
	int getInfoSuccess = 1002;
	int userLogInSuccess = 1003;
	int displayQRCode = 1004;
	int autoLogInSuccess = 1005;
	int startUserLogin = 1006;
	int userRegisterSuccess = 1007;
	int initialWeChatView = 1008;
	int initialAlipayView = 1009;
	int paySuccess = 1012;
	int initInfoSuccess = 1016;
	int creditPaySuccess = 1017;
	int dismissQRCode = 1021;
	
	
	int resetPasswordSuccess = 1022;
	int searchRecordSuccess = 1023;
	int allRecordSuccess = 1024;
	
	int allCreditRecordSuccess = 1025;
	int checkCreditAccessSuccess = 1026;
	int getCreditStatusSuccess = 1027;
	
	/**check TCloud user if logIn success*/
	int checkSigSuccess = 1030;
	
	int recentCostSuccess = 1028;
	int loginGetUserInfoSuccess = 1029;
	
	
	/*error*/
	int verifyCodeError = 4001;
	/**
	 * Error codes fill 4001 to 4013 without gaps but are declared out of numeric order, so check
	 * for reuse before adding one.
	 */
	int userLogInError = 4003;
	int userRegisterError = 4002;
	int updateTCloudUserFailed = 4006;
	int loginTCloudFailed = 4007;
	
	int autoLogInError = 4004;
	int phoneIsNotRegistError = 4011;
	int phoneIsRegistError = 4012;
	
	/*get user person info error*/
	int getUserPersonInfoError = 4005;
	int resetPasswordError = 4009;
	int creditPayFailed = 4008;
	
	int payFaild = 4010;
	int logOutFinish = 1020;
	int wechatQRCodeGet = 1018;
	int updateCreditInfo = 1015;
	int updateTCloudUserSuccess = 1013;
	int loginTCloudSuccess = 1014;
	
	int checkSigFailed = 4013;
}
