/*
 * Turns the start-up JSON reply into one object holding screen images, the latest version details,
 * urgent notices, lottery activities and exit-screen recommendations. paserjson_2 first stores
 * return_code and return_msg, and reads the other sections from the root through JsonData only
 * when the code is 0. The sections are read in a fixed order inside one try block, so a failure in
 * one leaves every later field null while the earlier ones stay set. The object is returned in
 * every case, and exceptions are printed rather than thrown.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppEnterData extends CommonEntity {
    private String secondStartImage;

    private String mainBgImage;

    private String exitAppPoster;

    /**
     * Built from the nested info_version object. It holds the same fields that
     * AppVersionInfo.paserjson reads, plus the is_force_to_all flag, which that method does not
     * read.
     */
    private AppVersionInfo latestVersionInfo;

    private ArrayList<InfoNotifyItemData> urgentMessages;

    private ArrayList<LotteryInfo> lotteryInfos;

    private ArrayList<ExitRecItem> exitRecItems;
    /**
     * Exit-screen layout choice, read from intercept_type with 1 passed as the default.
     */
    private int exitLayoutType;

    public AppEnterData() {
        super();
    }

    /**
     * Delegates to paserjson_2 and returns the result typed as CommonEntity. Callers that need the
     * subclass getters call paserjson_2 directly.
     */
    public static CommonEntity paserjson(String s) {
        return paserjson_2(s);
    }

    /**
     * Never returns null. With a non-zero return_code, only the code and message are set, and
     * every image, version and list field stays null.
     */
    public static AppEnterData paserjson_2(String jsonDataResult) {
        AppEnterData enterData = new AppEnterData();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonDataResult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
            enterData.setReturnCode(JsonData.getInt(jsonRoot, "return_code", -1000));

            enterData
                    .setReturnMsg(JsonData.getString(jsonRoot, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));

            // Everything below, including the creation of the empty lists, runs only for return
            // code 0.
            if (enterData.getReturnCode() == 0) {
                enterData.setSecondStartImage(JsonData.getString(jsonRoot, "info_start_screen",
                        null));

                enterData.setMainBgImage(JsonData.getString(jsonRoot, "info_bg", null));

                enterData.setExitAppPoster(JsonData.getString(jsonRoot, "info_end_screen", null));

                // 最新的版本信息
                JSONObject versionJson = JsonData.getJSONObject(jsonRoot, "info_version");

                // Version info is built inline from the nested object. Unlike
                // AppVersionInfo.paserjson, this path also reads is_force_to_all into
                // updateToMain.
                AppVersionInfo appVersionInfo = new AppVersionInfo();
                appVersionInfo.setVersionNumber(JsonData.getInt(versionJson, "version_number", 0));
                appVersionInfo.setUrl(JsonData.getString(versionJson, "url", null));
                appVersionInfo.setForce(JsonData.getBoolean(versionJson, "is_force", false));
                appVersionInfo.setUpdateToMain(JsonData.getBoolean(versionJson, "is_force_to_all",
                        false));
                String versionDesc = JsonData.getString(versionJson, "comment", null);
                // HTML breaks become line breaks, so "a<br>b" is stored as "a\nb". A null or blank
                // comment is stored unchanged.
                if (versionDesc != null && versionDesc.trim().length() > 0) {
                    versionDesc = versionDesc.replace("<br>", "\n");
                }
                appVersionInfo.setComment(versionDesc);

                enterData.setLatestVersionInfo(appVersionInfo);

                // 紧急提示信息
                ArrayList<InfoNotifyItemData> itemDatas;

                JSONArray urgentMaybeArray = JsonData.getJSONArray(jsonRoot, "info_notice_urgent");

                // The list is created before the null check, so when info_notice_urgent is absent
                // the urgent list is empty rather than null.
                itemDatas = new ArrayList<InfoNotifyItemData>();
                if (urgentMaybeArray != null) {
                    InfoNotifyItemData itemData;
                    JSONObject cache;
                    for (int i = 0; i < urgentMaybeArray.length(); i++) {
                        // Each element is cast to JSONObject. A non-object element throws
                        // ClassCastException, which ends the parse and leaves the lottery and exit
                        // fields null.
                        cache = (JSONObject) urgentMaybeArray.get(i);
                        itemData = new InfoNotifyItemData();
                        itemData.setId(JsonData.getString(cache, "id", null));
                        itemData.setName(JsonData.getString(cache, "name", null));
                        itemData.setMessage(JsonData.getString(cache, "message", null));
                        // Passes 1 as the default, and any non-zero value marks the notice read,
                        // so only an explicit 0 leaves it unread.
                        itemData.setReaded(JsonData.getInt(cache, "is_read", 1) != 0);
                        itemDatas.add(itemData);
                    }
                }

                enterData.setUrgentMessages(itemDatas);

                // 幸运大抽奖有效活动列表
                ArrayList<LotteryInfo> lotteryInfos;
                JSONArray lotteryActivityArray = JsonData.getJSONArray(jsonRoot, "info_lottery_list");

                // As with the urgent notices, an absent info_lottery_list gives an empty list.
                // Each element is copied field by field into a LotteryInfo, with 0, null or false
                // passed as the defaults.
                lotteryInfos = new ArrayList<LotteryInfo>();
                if (lotteryActivityArray != null) {
                    LotteryInfo itemData;
                    JSONObject cache;
                    for (int i = 0; i < lotteryActivityArray.length(); i++) {
                        cache = (JSONObject) lotteryActivityArray.get(i);
                        itemData = new LotteryInfo();
                        itemData.setId(JsonData.getInt(cache, "id", 0));
                        itemData.setName(JsonData.getString(cache, "name", null));
                        itemData.setStatus(JsonData.getInt(cache, "status", 0));
                        itemData.setType(JsonData.getInt(cache, "type", 0));
                        itemData.setStartTime(JsonData.getString(cache, "start_time", null));
                        itemData.setEndTime(JsonData.getString(cache, "end_time", null));
                        itemData.setGiftLimitTime(JsonData.getString(cache, "gift_limit_time", null));
                        itemData.setActivityTime(JsonData.getString(cache, "activity_time", null));
                        itemData.setLotteryPercent(JsonData.getString(cache, "lottery_percent", null));
                        itemData.setDescription(JsonData.getString(cache, "description", null));
                        itemData.setChannelId(JsonData.getInt(cache, "channel_id", 0));
                        itemData.setCity(JsonData.getString(cache, "city", null));
                        itemData.setDevice(JsonData.getString(cache, "device", null));
                        itemData.setMemberLevel(JsonData.getInt(cache, "member_level", 0));
                        itemData.setIsCreateRule(JsonData.getBoolean(cache, "is_create_rule", false));
                        itemData.setLotteryNumber(JsonData.getInt(cache, "lottery_number", 0));

                        lotteryInfos.add(itemData);
                    }
                }

                enterData.setLotteryInfos(lotteryInfos);

                // 设置推荐内容的先关属性
                JSONObject exitRecommendJson = JsonData.getJSONObject(jsonRoot, "info_intercept_back");

                // Both the layout type and the recommendation array come from the nested
                // info_intercept_back object, not from the root.
                enterData.setExitLayoutType(JsonData.getInt(exitRecommendJson, "intercept_type", 1));

                // 推荐内容
                ArrayList<ExitRecItem> exitRecommends;
                JSONArray exitRecommendArray = JsonData.getJSONArray(exitRecommendJson, "intercept_data");

                exitRecommends = new ArrayList<ExitRecItem>();
                if (exitRecommendArray != null) {
                    ExitRecItem itemData;
                    JSONObject cache;
                    for (int i = 0; i < exitRecommendArray.length(); i++) {
                        cache = (JSONObject) exitRecommendArray.get(i);
                        itemData = new ExitRecItem();
                        itemData.setItemId(JsonData.getString(cache, "item_id", null));
                        // item_type passes 1 as its default, unlike the numeric lottery fields
                        // above, which pass 0.
                        itemData.setItemType(JsonData.getInt(cache, "item_type", 1));
                        itemData.setRecommendLink(JsonData.getString(cache, "recommend_link", null));
                        itemData
                                .setInterceptImage(JsonData.getString(cache, "intercept_image", null));

                        exitRecommends.add(itemData);
                    }
                }

                // This is the last field set, so any exception earlier in the block leaves
                // exitRecItems null even for return code 0.
                enterData.setExitRecItems(exitRecommends);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enterData;
    }

    public String getSecondStartImage() {
        return secondStartImage;
    }

    public void setSecondStartImage(String secondStartImage) {
        this.secondStartImage = secondStartImage;
    }

    public String getMainBgImage() {
        return mainBgImage;
    }

    public void setMainBgImage(String mainBgImage) {
        this.mainBgImage = mainBgImage;
    }

    public AppVersionInfo getLatestVersionInfo() {
        return latestVersionInfo;
    }

    public void setLatestVersionInfo(AppVersionInfo latestVersionInfo) {
        this.latestVersionInfo = latestVersionInfo;
    }

    public ArrayList<InfoNotifyItemData> getUrgentMessages() {
        return urgentMessages;
    }

    public void setUrgentMessages(ArrayList<InfoNotifyItemData> urgentMessages) {
        this.urgentMessages = urgentMessages;
    }

    public ArrayList<LotteryInfo> getLotteryInfos() {
        return lotteryInfos;
    }

    public void setLotteryInfos(ArrayList<LotteryInfo> lotteryInfos) {
        this.lotteryInfos = lotteryInfos;
    }

    public String getExitAppPoster() {
        return exitAppPoster;
    }

    public void setExitAppPoster(String exitAppPoster) {
        this.exitAppPoster = exitAppPoster;
    }

    public ArrayList<ExitRecItem> getExitRecItems() {
        return exitRecItems;
    }

    public void setExitRecItems(ArrayList<ExitRecItem> exitRecItems) {
        this.exitRecItems = exitRecItems;
    }

    public int getExitLayoutType() {
        return exitLayoutType;
    }

    public void setExitLayoutType(int exitLayoutType) {
        this.exitLayoutType = exitLayoutType;
    }

}
