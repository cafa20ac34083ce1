/*
 * Parses a JSON response into a HotSearchListData: return code and message first, then, only for
 * code 0, each object in the "row" array becomes a HotSearchItem with a name and a count.
 * Exceptions are printed and the partly filled object is returned, so a failure leaves itemList at
 * its initial empty list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HotSearchListData extends CommonEntity {
  private ArrayList<HotSearchItem> itemList = new ArrayList<HotSearchItem>();

  public static CommonEntity paserjson(String jsonDataResult) {
    return paserjson_2(jsonDataResult);
  }

  public static HotSearchListData paserjson_2(String jsonDataResult) {
    HotSearchListData hotSearchListData = new HotSearchListData();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonDataResult);
      JSONObject object = (JSONObject) jsonParser.nextValue();
      int rtnCode = JsonData.getInt(object, "return_code", -1000);
      hotSearchListData.setReturnCode(rtnCode);
      String rtnMsg = JsonData.getString(object, "return_msg",
          "数据返回错误\n请稍后重试或联系客服人员");
      hotSearchListData.setReturnMsg(rtnMsg);
      // Stays empty for a nonzero return code, which gives an empty item list rather than null.
      JSONArray jsonList = new JSONArray();
      if (hotSearchListData.getReturnCode() == 0) {
        jsonList = JsonData.getJSONArray(object, "row");
      }

      ArrayList<HotSearchItem> list = new ArrayList<HotSearchItem>();
      if (jsonList != null) {
        for (int i = 0; i < jsonList.length(); i++) {
          JSONObject obj = (JSONObject) jsonList.get(i);
          HotSearchItem item = new HotSearchItem();
          item.setName(JsonData.getString(obj, "name", null));
          // The count is kept as text, with "0" passed as its default rather than null.
          item.setCount(JsonData.getString(obj, "count", "0"));
          list.add(item);
        }
      }
      hotSearchListData.setItemList(list);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return hotSearchListData;
  }

  public ArrayList<HotSearchItem> getItemList() {
    return itemList;
  }

  public void setItemList(ArrayList<HotSearchItem> itemList) {
    this.itemList = itemList;
  }
}
