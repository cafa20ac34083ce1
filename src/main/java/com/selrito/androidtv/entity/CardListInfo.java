/*
 * Parses a user's card list reply and keeps the parsed cards and the count of usable ones in
 * static fields shared by all callers. paserjson_2 resets that shared state, then passes each card
 * through paserCardInfo, which appends it to the list and updates the count. getExchangedCardInfo
 * uses the same helper without resetting anything, so a newly exchanged card joins the current
 * list. The returned CardListInfo instance carries only the return code and message.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CardListInfo extends CommonEntity {
    /**
     * Because this is static, it reflects the last paserjson_2 call plus any cards added since by
     * getExchangedCardInfo. getCardInfos returns this same list, not a copy.
     */
    private static ArrayList<CardInfo> cardInfos = null;
    private static int availableCardCount = 0;

    public CardListInfo() {
        super();
    }

    public static CommonEntity paserjson(String s) {
        return paserjson_2(s);
    }

    public static CardListInfo paserjson_2(String jsonDataResult) {
        // clearInfo empties the previous list before dropping it, so a caller still holding a list
        // from getCardInfos sees that list become empty.
        clearInfo();
        // 初始化部分属性
        cardInfos = new ArrayList<CardInfo>();

        CardListInfo cardListInfo = new CardListInfo();
        // Today's value is computed once per parse and compared as a string against each card's
        // time_finish.
        String jornal = CommonUtility.getToday();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonDataResult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();

            cardListInfo.setReturnCode(JsonData.getInt(jsonRoot, "return_code", -1000));

            cardListInfo
                    .setReturnMsg(JsonData.getString(jsonRoot, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));

            JSONArray cardArray = JsonData.getJSONArray(jsonRoot, "user_card_list");

            if (cardArray != null) {
                for (int i = 0; i < cardArray.length(); i++) {
                    JSONObject cache = (JSONObject) cardArray.get(i);
                    paserCardInfo(cache, jornal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardListInfo;
    }

    /**
     * 后去兑换成功后的礼包信息
     */
    public static CardInfo getExchangedCardInfo(JSONObject jsonRoot) {
        // Stays null when card_detail is missing or not an object, because the JSONException is
        // caught. Otherwise the card is also appended to the shared list and may raise the shared
        // count.
        CardInfo itemData = null;
        JSONObject cache;
        try {
            cache = jsonRoot.getJSONObject("card_detail");
            itemData = paserCardInfo(cache, CommonUtility.getToday());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemData;
    }

    private static CardInfo paserCardInfo(JSONObject cache, String jornal) {
        CardInfo itemData = new CardInfo();

        itemData.setGiftName(JsonData.getString(cache, "gift_name", null));

        itemData.setTimeFinish(JsonData.getString(cache, "time_finish", null));

        boolean isUsed = JsonData.getInt(cache, "is_used", 0) == 1;
        itemData.setUsed(isUsed);

        itemData.setVerifyCode(JsonData.getString(cache, "verify_code", null));

        itemData.setImage(JsonData.getString(cache, "image", null));

        // A card expires only when time_finish is earlier than today; one that ends today, or has
        // no time_finish, is still valid. Only unexpired, unused cards are counted.
        if (itemData.getTimeFinish() != null && itemData.getTimeFinish().compareTo(jornal) < 0) {
            itemData.setOverTime(true);
        } else {
            itemData.setOverTime(false);
            if (!isUsed) {
                availableCardCount++;
            }
        }

        // The list is null only before the first paserjson_2 call, for example when
        // getExchangedCardInfo runs first.
        if (cardInfos == null) {
            cardInfos = new ArrayList<CardInfo>();
        }
        cardInfos.add(itemData);
        return itemData;
    }

    public static ArrayList<CardInfo> getCardInfos() {
        return cardInfos;
    }

    public static int getAvailableCardCount() {
        return availableCardCount;
    }

    /**
     * Resets both static fields together, so the count and the list always start from the same
     * empty state.
     */
    private static void clearInfo() {
        if (cardInfos != null) {
            cardInfos.clear();
            cardInfos = null;
        }
        availableCardCount = 0;
    }
}
