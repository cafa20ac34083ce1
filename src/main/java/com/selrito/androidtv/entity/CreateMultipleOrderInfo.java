/*
 * Parses an order-creation reply that may hold several orders, each with a price, a time and
 * payment-signing data. paserjson_2 stores the return code, message and order_type, then reads
 * order_list only when the code is 0. order_type decides how each order's sign_content is read:
 * type 0 reads a nested object of signing fields plus biz_data and goods_info, and any other type
 * reads only url and content. The result is always returned, with exceptions printed instead of
 * thrown.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateMultipleOrderInfo extends CommonEntity {
    /**
     * Holds one SignInfo per order_list element, in array order. It is null if parsing throws
     * before the list is stored.
     */
    private ArrayList<SignInfo> mList;

    /**
     * order_type from the reply, with 0 passed as the default. 0 selects the nested signing
     * layout, and any other value selects the url and content layout.
     */
    private int type;

    public CreateMultipleOrderInfo() {
        super();
    }

    public static CommonEntity paserjson(String s) {
        return paserjson_2(s);
    }

    public static CreateMultipleOrderInfo paserjson_2(String jsonDataResult) {
        CreateMultipleOrderInfo createMultipleOrderInfo = new CreateMultipleOrderInfo();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonDataResult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
            createMultipleOrderInfo.setReturnCode(JsonData.getInt(jsonRoot, "return_code", -1000));

            createMultipleOrderInfo.setReturnMsg(JsonData.getString(jsonRoot, "return_msg",
                    "数据返回错误\n请稍后重试或联系客服人员"));

            createMultipleOrderInfo.setType(JsonData.getInt(jsonRoot, "order_type", 0));

            // Starts as an empty array, so a non-zero return code skips the loop and still stores
            // an empty list.
            JSONArray orderArray = new JSONArray();

            if (createMultipleOrderInfo.getReturnCode() == 0) {
                // Both branches check this for null, and in that case they store an empty list.
                orderArray = JsonData.getJSONArray(jsonRoot, "order_list");
            }

            ArrayList<SignInfo> itemDatas;

            if (createMultipleOrderInfo.getType() == 0) {
                itemDatas = new ArrayList<SignInfo>();

                if (orderArray != null) {
                    SignInfo itemData;
                    JSONObject cache;
                    for (int i = 0; i < orderArray.length(); i++) {
                        cache = (JSONObject) orderArray.get(i);

                        itemData = new SignInfo();
                        itemData.setPrice(JsonData.getDouble(cache, "price", 0));
                        itemData.setTime(JsonData.getString(cache, "time", null));

                        // sign_content is fetched as a string only to test that the key has a
                        // value. The object itself is then read with getJSONObject, which throws
                        // JSONException if the value is not an object, ending the parse with mList
                        // unset.
                        String singObject = JsonData.getString(cache, "sign_content", null);
                        if (singObject != null) {
                            JSONObject signConObj = cache.getJSONObject("sign_content");

                            itemData.setAliSign(JsonData.getString(signConObj, "sign", null));
                            itemData
                                    .setAliTimestamp(JsonData.getString(signConObj, "timestamp", null));
                            itemData
                                    .setAliInputCharset(JsonData.getString(signConObj, "_input_charset", null));
                            itemData
                                    .setAliBizType(JsonData.getString(signConObj, "biz_type", null));
                            itemData
                                    .setAliSignType(JsonData.getString(signConObj, "sign_type", null));
                            itemData.setAliService(JsonData.getString(signConObj, "service", null));
                            itemData.setAliPartner(JsonData.getString(signConObj, "partner", null));
                            itemData.setAliMethod(JsonData.getString(signConObj, "method", null));
                            itemData.setAliCharset(JsonData.getString(signConObj, "charset", null));
                            itemData.setAliUrl(JsonData.getString(signConObj, "url", null));

                            JSONObject bizDataObj;
                            // biz_data and goods_info are required once sign_content is present.
                            // getJSONObject throws JSONException when either is missing, so one
                            // incomplete order stops the whole parse and leaves mList null, while
                            // the return code, message and type stay set.
                            bizDataObj = signConObj.getJSONObject("biz_data");

                            itemData
                                    .setAliTradeType(JsonData.getString(bizDataObj, "trade_type", null));
                            itemData.setAliNeedAddress(JsonData.getString(bizDataObj,"need_address",null));
                            itemData.setAliNotifyUrl(JsonData.getString(bizDataObj,"notify_url",null));

                            JSONObject goodsInfoObj;
                            goodsInfoObj = bizDataObj.getJSONObject("goods_info");

                            itemData.setAliId(JsonData.getString(goodsInfoObj, "id",null));

                            itemData.setAliName(JsonData.getString(goodsInfoObj, "name",null));
                            // The goods price is read separately from the order-level price, which
                            // comes from the order element itself; both pass 0 as the default.
                            itemData.setAliPrice(JsonData.getDouble(goodsInfoObj, "price",0));
                            itemData.setAliDesc(JsonData.getString(goodsInfoObj, "desc",null));
                        }

                        itemDatas.add(itemData);
                    }
                }

                createMultipleOrderInfo.setmList(itemDatas);
            } else {
                // Any non-zero order_type takes this branch, not only one particular value.
                itemDatas = new ArrayList<SignInfo>();

                if (orderArray != null) {
                    SignInfo itemData;
                    JSONObject cache;
                    for (int i = 0; i < orderArray.length(); i++) {
                        cache = (JSONObject) orderArray.get(i);

                        itemData = new SignInfo();
                        itemData.setPrice(JsonData.getDouble(cache, "price", 0));
                        itemData.setTime(JsonData.getString(cache, "time", null));

                        String singObject = JsonData.getString(cache, "sign_content", null);
                        if (singObject != null) {
                            JSONObject signConObj = cache.getJSONObject("sign_content");

                            // Only url and content are read here, stored through setWCUrl and
                            // setContent; all the nested signing fields stay unset.
                            itemData.setWCUrl(JsonData.getString(signConObj, "url", null));
                            itemData.setContent(JsonData.getString(signConObj, "content", null));
                        }

                        itemDatas.add(itemData);
                    }
                }

                createMultipleOrderInfo.setmList(itemDatas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return createMultipleOrderInfo;
    }

    public ArrayList<SignInfo> getmList() {
        return mList;
    }

    public void setmList(ArrayList<SignInfo> mList) {
        this.mList = mList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
