/*
 * Maps a single JSON object of lottery activity settings onto a LotteryInfo, one setter per key,
 * passing 0, null or false as the defaults for absent keys. Unlike the other entities it carries
 * no return code or message and reads straight from the top-level object. Times, the percent, the
 * city and the device stay as strings, unparsed.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A plain holder whose getters and setters map one to one onto the fields filled by paserjson.
 */
public class LotteryInfo {

  private int id;
  private String name;
  private int status;
  private int type;
  private String startTime;
  private String endTime;
  private String giftLimitTime;
  private String activityTime;
  private String lotteryPercent;
  private int channelId;
  private String city;
  private String device;
  private int memberLevel;
  private String description;
  /**
   * Read with getIsCreateRule and written with setIsCreateRule, not the usual boolean accessor
   * named isCreateRule.
   */
  private boolean isCreateRule;
  private int lotteryNumber;

  /**
   * Only JSONException is caught; other exceptions reach the caller, such as a ClassCastException
   * when the text is not a JSON object. A caught exception returns the object with the fields set
   * before it and the rest at their Java defaults.
   */
  public static LotteryInfo paserjson(String jsonresult) {
    LotteryInfo lotteryInfo = new LotteryInfo();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonresult);
      JSONObject object = (JSONObject) jsonParser.nextValue();

      // The setters run one after another; if any read throws, every later field keeps its Java
      // default of 0, null or false.
      lotteryInfo.setId(JsonData.getInt(object, "id", 0));
      lotteryInfo.setName(JsonData.getString(object, "name", null));
      lotteryInfo.setStatus(JsonData.getInt(object, "status", 0));
      lotteryInfo.setType(JsonData.getInt(object, "type", 0));
      lotteryInfo.setStartTime(JsonData.getString(object, "start_time", null));
      lotteryInfo.setEndTime(JsonData.getString(object, "end_time", null));
      lotteryInfo.setGiftLimitTime(
          JsonData.getString(object, "gift_limit_time", null));
      lotteryInfo.setActivityTime(
          JsonData.getString(object, "activity_time", null));
      lotteryInfo.setLotteryPercent(
          JsonData.getString(object, "lottery_percent", null));
      // description is read before channel_id, city, device and member_level, not in field order;
      // each key is read on its own, so the order does not change the result.
      lotteryInfo.setDescription(
          JsonData.getString(object, "description", null));
      lotteryInfo.setChannelId(
          JsonData.getInt(object, "channel_id", 0));
      lotteryInfo.setCity(
          JsonData.getString(object, "city", null));
      lotteryInfo.setDevice(
          JsonData.getString(object, "device", null));
      lotteryInfo.setMemberLevel(
          JsonData.getInt(object, "member_level", 0));
      // The default false matches the field's Java default, so an absent key reads the same as a
      // parse that stopped before this line.
      lotteryInfo.setIsCreateRule(
          JsonData.getBoolean(object, "is_create_rule", false));
      lotteryInfo.setLotteryNumber(
          JsonData.getInt(object, "lottery_number", 0));

    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    return lotteryInfo;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getGiftLimitTime() {
    return giftLimitTime;
  }

  public void setGiftLimitTime(String giftLimitTime) {
    this.giftLimitTime = giftLimitTime;
  }

  public String getActivityTime() {
    return activityTime;
  }

  public void setActivityTime(String activityTime) {
    this.activityTime = activityTime;
  }

  public String getLotteryPercent() {
    return lotteryPercent;
  }

  public void setLotteryPercent(String lotteryPercent) {
    this.lotteryPercent = lotteryPercent;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public int getMemberLevel() {
    return memberLevel;
  }

  public void setMemberLevel(int memberLevel) {
    this.memberLevel = memberLevel;
  }

  public boolean getIsCreateRule() {
    return isCreateRule;
  }

  public void setIsCreateRule(boolean isCreateRule) {
    this.isCreateRule = isCreateRule;
  }

  public int getLotteryNumber() {
    return lotteryNumber;
  }

  public void setLotteryNumber(int lotteryNumber) {
    this.lotteryNumber = lotteryNumber;
  }
}
