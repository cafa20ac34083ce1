/*
 * Parses a recent-play JSON response into a RecentRecordData whose RecentItemData list is read
 * from play_list only when return_code is 0. Each entry keeps the program image, name, program ID,
 * video index and source column ID. Exceptions are printed and not rethrown, so the list stays
 * empty if any entry fails to parse.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecentRecordData  extends CommonEntity{
	
	private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();
	
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}

	public static RecentRecordData paserjson_2(String jsonDataResult) {
		
		RecentRecordData ret = new RecentRecordData();
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObjs = (JSONObject)jsonParser.nextValue();
			
			ret.setReturnCode(JsonData.getInt(jsonObjs, "return_code", -1000));
			ret.setReturnMsg(JsonData.getString(jsonObjs, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));
			
            // Empty default: for any non-zero return code the loop is skipped and an empty list is
            // set.
            JSONArray jsonArrayList = new JSONArray();
            if(ret.getReturnCode() == 0){
            	jsonArrayList = JsonData.getJSONArray(jsonObjs, "play_list");
        	}

            ArrayList<RecentItemData> list_itemData = new ArrayList<RecentItemData>();

            if(jsonArrayList != null){
            	for(int i=0; i<jsonArrayList.length(); i++){
                    // A non-object element throws here and abandons the whole list.
                    JSONObject jsonObj2 = (JSONObject) jsonArrayList.get(i);
                    RecentItemData itemData = new RecentItemData();
                    itemData.setProgramImage(JsonData.getString(jsonObj2, "image", null));
                    itemData.setName(JsonData.getString(jsonObj2, "name", null));
                    itemData.setProgramID(JsonData.getInt(jsonObj2, "program_id", 0));
                    // video_index falls back to 1, and an explicit 0 is also rewritten to 1, so a
                    // parsed index is never 0; negative values pass through unchanged.
                    itemData.setVideoIndex(JsonData.getInt(jsonObj2, "video_index", 1));
                    if(itemData.getVideoIndex() == 0){
                    	itemData.setVideoIndex(1);
                    }
                    itemData.setFromColumnId(JsonData.getString(jsonObj2, "from_column_id", null));
                    list_itemData.add(itemData);
        		}
            }
            ret.setRecentList(list_itemData);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public ArrayList<RecentItemData> getRecentList() {
		return recentList;
	}

	public void setRecentList(ArrayList<RecentItemData> recentList) {
		this.recentList = recentList;
	}	
}
