/*
 * Parses a member account response into a MemberUserInfo. Profile fields come from the nested
 * "user_info" object, read only when the return code is 0. The wallet total and "user_wallet_list"
 * entries are read from the top level whatever the code. A missing "user_info" on a 0 code throws,
 * and since the wallet is read after it, both wallet fields then stay at their initial values:
 * amount 0.0 and an empty list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MemberUserInfo extends CommonEntity {

  private String nikeName;// 昵称
  private int gender;// 性别
  private String address;// 家庭地址
  private String birthday;
  private String email;
  private int availableScore;// 会员积分
  private String deviceID;// 设备ID
  /**
   * Total wallet amount from the top-level "user_wallet_amount" key, 0.0 when absent.
   */
  private double userWalletAmount;
  private ArrayList<WalletItemData> walletItemDatas = new ArrayList<WalletItemData>();
  private String headImage;

  /**
   * Same parse as paserjson_2, typed as CommonEntity for callers that work with the base type.
   */
  public static CommonEntity paserjson(String jsonDataResult) {
    return paserjson_2(jsonDataResult);
  }

  public static MemberUserInfo paserjson_2(String jsonDataResult) {
    MemberUserInfo userInfo = new MemberUserInfo();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonDataResult);
      JSONObject object = (JSONObject) jsonParser.nextValue();
      int rtnCode = JsonData.getInt(object, "return_code", -1000);
      userInfo.setReturnCode(rtnCode);

      String rtnMsg = JsonData.getString(object, "return_msg",
          "数据返回错误\n请稍后重试或联系客服人员");
      userInfo.setReturnMsg(rtnMsg);

      // For a nonzero code the profile fields are skipped and stay null or 0.
      if (userInfo.getReturnCode() == 0) {
        // user_info is required here; if it is absent, getJSONObject throws.
        JSONObject infoObj = object.getJSONObject("user_info");
        userInfo.setNikeName(JsonData.getString(infoObj, "nike_name", null));
        userInfo.setAddress(JsonData.getString(infoObj, "address", null));
        userInfo.setBirthday(JsonData.getString(infoObj, "birthday", null));
        userInfo.setDeviceID(JsonData.getString(infoObj, "device_id", null));
        userInfo.setEmail(JsonData.getString(infoObj, "email", null));
        userInfo.setGender(JsonData.getInt(infoObj, "gender", 0));
        // The score field is filled from the "available_points" key.
        userInfo.setAvailableScore(JsonData.getInt(infoObj, "available_points", 0));
        userInfo.setHeadImage(JsonData.getString(infoObj, "head_portrait", null));
      }
      // Read at the top level and regardless of the return code, so an error response may still
      // carry a wallet amount.
      userInfo.setUserWalletAmount(JsonData.getDouble(object, "user_wallet_amount", 0.0));
      // If the key is absent, the null check below leaves an empty wallet list.
      JSONArray jsonList = JsonData.getJSONArray(object, "user_wallet_list");

      ArrayList<WalletItemData> tempList = new ArrayList<WalletItemData>();
      if (jsonList != null) {
        for (int i = 0; i < jsonList.length(); i++) {
          // Each wallet entry must be a JSON object; otherwise the cast throws and the wallet list
          // is not stored.
          JSONObject obj = (JSONObject) jsonList.get(i);
          WalletItemData walletItemData = new WalletItemData();
          walletItemData.setAmount(JsonData.getDouble(obj, "amount", 0.0));
          // amount_left defaults to -1.0 rather than 0.0, so an entry without it can be told apart
          // from one with nothing left.
          walletItemData.setAmountLeft(JsonData.getDouble(obj, "amount_left", -1.0));
          walletItemData.setName(JsonData.getString(obj, "name", null));
          walletItemData.setTime(JsonData.getString(obj, "time", null));
          walletItemData.setTimeStr(JsonData.getString(obj, "time_str", null));
          // is_used is kept as a string and passed to setUsed as read.
          walletItemData.setUsed(JsonData.getString(obj, "is_used", null));
          walletItemData.setImage(JsonData.getString(obj, "image", null));
          tempList.add(walletItemData);
        }
      }

      // The list is stored only after every entry parses; a failure part way leaves the field's
      // initial empty list.
      userInfo.setWalletItemDatas(tempList);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return userInfo;
  }

  public String getNikeName() {
    return nikeName;
  }

  public void setNikeName(String nikeName) {
    this.nikeName = nikeName;
  }

  public int getGender() {
    return gender;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public int getAvailableScore() {
    return availableScore;
  }

  public void setAvailableScore(int availableScore) {
    this.availableScore = availableScore;
  }

  public String getDeviceID() {
    return deviceID;
  }

  public void setDeviceID(String deviceID) {
    this.deviceID = deviceID;
  }

  public double getUserWalletAmount() {
    return userWalletAmount;
  }

  public void setUserWalletAmount(double userWalletAmount) {
    this.userWalletAmount = userWalletAmount;
  }

  public ArrayList<WalletItemData> getWalletItemDatas() {
    return walletItemDatas;
  }

  public void setWalletItemDatas(
      ArrayList<WalletItemData> walletItemDatas) {
    this.walletItemDatas = walletItemDatas;
  }

  public String getHeadImage() {
	return headImage;
  }

  public void setHeadImage(String headImage) {
	this.headImage = headImage;
}

}
