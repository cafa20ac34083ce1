/*
 * Turns a JSON response text into a FreshExpressData. The return code and message are always read;
 * only when the code is 0 is the "fresh_list" array walked into FreshExpressItemData entries.
 * While walking, each item's content is also joined into one ";"-separated string stored as
 * videoUrls. Any exception is printed and the object is returned with whatever was set before it.
 * A failure mid-list therefore leaves freshList at its initial empty list and videoUrls null.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FreshExpressData extends CommonEntity {
  private String freshContent;
  private ArrayList<FreshExpressItemData> freshList =
      new ArrayList<FreshExpressItemData>();
  private String videoUrls;

  /**
   * Same parse as paserjson_2, typed as CommonEntity for callers that work with the base type.
   */
  public static CommonEntity paserjson(String jsonDataResult) {
    return paserjson_2(jsonDataResult);
  }

  public static FreshExpressData paserjson_2(String jsonDataResult) {
    FreshExpressData freshData = new FreshExpressData();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonDataResult);

      JSONObject object = (JSONObject) jsonParser.nextValue();
      int rtnCode = JsonData.getInt(object, "return_code", -1000);
      freshData.setReturnCode(rtnCode);

      String rtnMsg = JsonData.getString(object, "return_msg",
          "数据返回错误\n请稍后重试或联系客服人员");
      freshData.setReturnMsg(rtnMsg);

      // Starts as an empty array, so a nonzero return code yields an empty list and an empty
      // videoUrls.
      JSONArray jsonList = new JSONArray();
      if (freshData.getReturnCode() == 0) {
        jsonList = JsonData.getJSONArray(object, "fresh_list");
      }

      ArrayList<FreshExpressItemData> list = new ArrayList<FreshExpressItemData>();
      String url = "";
      if (jsonList != null) {
        for (int i = 0; i < jsonList.length(); i++) {
          // Every element must be a JSON object; any other element makes the cast throw and ends
          // the parse before the list is stored.
          JSONObject obj = (JSONObject) jsonList.get(i);

          FreshExpressItemData itemData = new FreshExpressItemData();
          itemData.setContent(JsonData.getString(obj, "content", null));
          itemData.setId(JsonData.getString(obj, "id", null));
          itemData.setImage(JsonData.getString(obj, "image", null));
          // Each item's content is added with a ";" after it. For example, contents a and b give
          // "a;b;", and the trailing ";" is cut below to leave "a;b". An item without content adds
          // nothing.
          if (itemData.getContent() != null) {
            url += itemData.getContent() + ";";
          }

          // Items are kept even when their content is null, so the list can hold more entries than
          // videoUrls has parts.
          list.add(itemData);
        }

      }
      // drop the trailing ";" separator, if any
      freshData.setVideoUrls(url.isEmpty() ? url : url.substring(0, url.length() - 1));
      freshData.setFreshList(list);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return freshData;
  }

  public String getFreshContent() {
    return freshContent;
  }

  public void setFreshContent(String freshContent) {
    this.freshContent = freshContent;
  }

  public ArrayList<FreshExpressItemData> getFreshList() {
    return freshList;
  }

  public void setFreshList(ArrayList<FreshExpressItemData> freshList) {
    this.freshList = freshList;
  }

  public String getVideoUrls() {
    return videoUrls;
  }

  public void setVideoUrls(String videoUrls) {
    this.videoUrls = videoUrls;
  }
}
