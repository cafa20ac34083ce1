/*
 * Parses the user's favourites reply into a list of program entries, each holding a program ID,
 * image, name, source column ID and time. paserjson_2 reads the return code and message first, and
 * reads favorite_list only when the code is 0.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoriteData extends CommonEntity {

    /**
     * Set to an empty list in the constructor, so getFavoriteList returns an empty list rather
     * than null when parsing throws before the list is stored.
     */
    private ArrayList<FavoriteItemData> favoriteList;

    public FavoriteData() {
        super();
        favoriteList = new ArrayList<FavoriteItemData>();
    }

    public static CommonEntity paserjson(String s) {
        return paserjson_2(s);
    }

    public static FavoriteData paserjson_2(String jsonDataResult) {
        FavoriteData favoriteData = new FavoriteData();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonDataResult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
            favoriteData.setReturnCode(JsonData.getInt(jsonRoot, "return_code", -1000));

            favoriteData.setReturnMsg(JsonData.getString(jsonRoot, "return_msg",
                    "数据返回错误\n请稍后重试或联系客服人员"));

            // The empty default means a non-zero return code yields an empty list. A null from
            // JsonData.getJSONArray is handled by the check below.
            JSONArray favoriteListArray = new JSONArray();

            if (favoriteData.getReturnCode() == 0) {
                favoriteListArray = JsonData.getJSONArray(jsonRoot, "favorite_list");
            }

            ArrayList<FavoriteItemData> itemDatas;
            itemDatas = new ArrayList<FavoriteItemData>();
            if (favoriteListArray != null) {
                FavoriteItemData itemData;
                JSONObject cache;
                for (int i = 0; i < favoriteListArray.length(); i++) {
                    // A non-object element throws ClassCastException. The catch prints it and the
                    // constructor's empty list is kept, dropping any items already read.
                    cache = (JSONObject) favoriteListArray.get(i);
                    itemData = new FavoriteItemData();

                    itemData.setProgramID(JsonData.getString(cache, "program_id", null));

                    itemData.setProgramImage(JsonData.getString(cache, "program_image", null));

                    itemData.setProgramName(JsonData.getString(cache, "program_name", null));

                    itemData.setFromColumnId(JsonData.getString(cache, "from_column_id", null));

                    itemData.setTime(JsonData.getString(cache, "time", null));

                    itemDatas.add(itemData);
                }
            }

            favoriteData.setFavoriteList(itemDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoriteData;
    }

    public ArrayList<FavoriteItemData> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(ArrayList<FavoriteItemData> favoriteList) {
        this.favoriteList = favoriteList;
    }

}
