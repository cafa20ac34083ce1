/*
 * Parses a recommendation response into one of three HotspotListData lists, picked by the caller's
 * type. When the code is 0 and the text came from the server, the raw text is handed to
 * ConfigUtility.saveHotspotList before the "rec_program_list" array is read. addItemList then
 * builds HotspotItemData entries and stores them by type. The same type value keys both the save
 * and the choice of list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HotspotListData extends CommonEntity {
  private ArrayList<HotspotItemData> hotItemList =
      new ArrayList<HotspotItemData>();
  private ArrayList<HotspotItemData> personItemList =
      new ArrayList<HotspotItemData>();
  private ArrayList<HotspotItemData> discoverItemList =
      new ArrayList<HotspotItemData>();

  /**
   * isFetchFromServer only decides whether the raw text is saved; passing false parses without
   * saving anything.
   */
  public static HotspotListData paserjson(String jsonDataResult,
      boolean isFetchFromServer, int type) {
    HotspotListData hotspotData = new HotspotListData();
    try {
      JSONTokener jsonParser = new JSONTokener(jsonDataResult);
      JSONObject object = (JSONObject) jsonParser.nextValue();

      int rtnCode = JsonData.getInt(object, "return_code", -1000);
      hotspotData.setReturnCode(rtnCode);
      String rtnMsg = JsonData.getString(object, "return_msg",
          "数据返回错误\n请稍后重试或联系客服人员");
      hotspotData.setReturnMsg(rtnMsg);

      JSONArray hotJsonList = new JSONArray();
      if (hotspotData.getReturnCode() == 0) {
        if (isFetchFromServer) {
          // Saving happens only after a 0 return code, so an error response is never saved for
          // this type.
          ConfigUtility.saveHotspotList(
              AppContext.getInstance(), type, jsonDataResult);
        }
        hotJsonList = JsonData.getJSONArray(object, "rec_program_list");
      }
      // Called even for a nonzero code, with the empty array, so the list for this type is set to
      // a new empty list.
      addItemList(hotspotData, hotJsonList, type);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return hotspotData;
  }

  private static void addItemList(HotspotListData hotspotListData,
      JSONArray list, int type) {
    try {
      ArrayList<HotspotItemData> itemList = new ArrayList<HotspotItemData>();
      if (list != null) {
        for (int i = 0; i < list.length(); i++) {
          JSONObject obj = (JSONObject) list.get(i);
          HotspotItemData hotspotItemData = new HotspotItemData();
          hotspotItemData.setHotspotID(JsonData.getString(obj, "item_id", null));
          hotspotItemData.setHotspotType(
              JsonData.getInt(obj, "item_type", 0));
          String image = JsonData.getString(obj, "image", null);
          hotspotItemData.setImageURL(image);
          // Items whose image fails CommonUtility.checkIsImage are flagged as video; the others
          // keep the item's default flag.
          if (!CommonUtility.checkIsImage(image)) {
            hotspotItemData.setVideo(true);
          }
          hotspotItemData.setImageVertURL(JsonData.getString(obj, "image_vert", null));
          hotspotItemData.setExtName(JsonData.getString(obj, "ext_name", null));
          hotspotItemData.setRecommandUrl(JsonData.getString(obj, "recommend_link", null));
          // next_focus_ids and coordinate_position default to "" rather than null, unlike the
          // other string keys.
          hotspotItemData.setNextFocusIds(JsonData.getString(obj, "next_focus_ids", ""));
          hotspotItemData.setCoordinatePosition(JsonData.getString(obj, "coordinate_position", ""));
          hotspotItemData.setPriority(JsonData.getInt(obj, "priority", 0));
          hotspotItemData.setExt2(JsonData.getString(obj, "ext2", null));
          itemList.add(hotspotItemData);
        }
      }
      // Only types 0, 3 and 4 store the list, into the hot, person and discover lists; any other
      // type drops it and all three lists stay empty.
      switch (type) {
        case 0:
          hotspotListData.setHotItemList(itemList);
          break;

        case 3:
          hotspotListData.setPersonItemList(itemList);
          break;

        case 4:
          hotspotListData.setDiscoverItemList(itemList);
          break;
      }
    } catch (Exception ex) {
      // A failure inside the loop skips the switch, so no list is stored for this type and its
      // initial empty list remains.
      ex.printStackTrace();
    }
  }

  public ArrayList<HotspotItemData> getHotItemList() {
    return hotItemList;
  }

  public void setHotItemList(ArrayList<HotspotItemData> hotItemList) {
    this.hotItemList = hotItemList;
  }

  public ArrayList<HotspotItemData> getDiscoverItemList() {
    return discoverItemList;
  }

  public void setDiscoverItemList(
      ArrayList<HotspotItemData> discoverItemList) {
    this.discoverItemList = discoverItemList;
  }

  public ArrayList<HotspotItemData> getPersonItemList() {
    return personItemList;
  }

  public void setPersonItemList(
      ArrayList<HotspotItemData> personItemList) {
    this.personItemList = personItemList;
  }
}
