/*
 * Parses an order history response into an OrderRecordData, turning each object in "order_list"
 * into an OrderItemData when the return code is 0. Add and finish times go through
 * CommonUtility.dateTimeFormat. The formatted finish time also feeds CommonUtility.isOutOfDate to
 * set the item's expiry flag. Exceptions are printed and the partly filled object is returned.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderRecordData extends CommonEntity {
  private ArrayList<OrderItemData> orderList =
      new ArrayList<OrderItemData>();

  public static CommonEntity paserjson(String jsonDataResult) {
    return paserjson_2(jsonDataResult);
  }

  public static OrderRecordData paserjson_2(String jsonDataResult) {
    OrderRecordData orderRecordData = new OrderRecordData();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonDataResult);
      JSONObject object = (JSONObject) jsonParser.nextValue();
      int rtnCode = JsonData.getInt(object, "return_code", -1000);
      orderRecordData.setReturnCode(rtnCode);
      String rtnMsg = JsonData.getString(object, "return_msg",
          "数据返回错误\n请稍后重试或联系客服人员");

      orderRecordData.setReturnMsg(rtnMsg);
      // Empty for a nonzero return code, so orderList becomes a new empty list.
      JSONArray jsonList = new JSONArray();
      if (orderRecordData.getReturnCode() == 0) {
        jsonList = JsonData.getJSONArray(object, "order_list");
      }

      ArrayList<OrderItemData> list = new ArrayList<OrderItemData>();
      if (jsonList != null) {
        for (int i = 0; i < jsonList.length(); i++) {
          JSONObject obj = (JSONObject) jsonList.get(i);
          OrderItemData item = new OrderItemData();
          item.setComment(JsonData.getString(obj, "comment", null));
          item.setContent(JsonData.getString(obj, "content", null));
          item.setId(JsonData.getString(obj, "id", null));
          item.setImage(JsonData.getString(obj, "image", null));
          item.setItemID(JsonData.getString(obj, "item_id", null));
          // item_time, item_type, order_type and status are read as ints defaulting to 0, while
          // price stays a string.
          item.setItemTime(JsonData.getInt(obj, "item_time", 0));
          item.setItemType(JsonData.getInt(obj, "item_type", 0));
          item.setOrderType(JsonData.getInt(obj, "order_type", 0));
          item.setPrice(JsonData.getString(obj, "price", null));
          item.setStatus(JsonData.getInt(obj, "status", 0));
          String dateTime = CommonUtility
              .dateTimeFormat(JsonData.getString(obj, "time_add", null));
          item.setTimeAdded(dateTime);
          String dateTime2 = CommonUtility
              .dateTimeFormat(JsonData.getString(obj, "time_finish", null));
          item.setTimeFinish(dateTime2);
          // Uses the formatted finish time, not the raw value, so this must follow the
          // dateTimeFormat call above.
          item.setOutofDate(CommonUtility.isOutOfDate(dateTime2));

          // Missing channel fields take the defaults "1999" and 1 passed here, rather than null or
          // 0.
          item.setChannelID(JsonData.getString(obj, "channel_id", "1999"));
          item.setChannelType(JsonData.getInt(obj, "channel_type", 1));
          item.setSalesDesc(JsonData.getString(obj, "sale_description", null));
          list.add(item);
        }
      }
      // Stored only when every entry parses; any failure in the loop leaves orderList at its
      // initial empty list.
      orderRecordData.setOrderList(list);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return orderRecordData;
  }

  public ArrayList<OrderItemData> getOrderList() {
    return orderList;
  }

  public void setOrderList(ArrayList<OrderItemData> orderList) {
    this.orderList = orderList;
  }
}
