/*
 * Parses a related-programs JSON response into a ProgramRelatedData holding a list of
 * ProgramRelatedItemData. The list comes from the top-level related_list and is read only when
 * return_code is 0. Compared with the related items in ProgramDetailData, each item here also
 * carries fee type, new flag, horizontal image and two visit counts. Exceptions are printed, and
 * the object is returned with whatever was set before the failure.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProgramRelatedData extends CommonEntity{
	
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}

	public static ProgramRelatedData paserjson_2(String jsonDataResult) {
		ProgramRelatedData ret = new ProgramRelatedData();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObjs = (JSONObject)jsonParser.nextValue();
			
			ret.setReturnCode(JsonData.getInt(jsonObjs, "return_code", -1000));
			ret.setReturnMsg(JsonData.getString(jsonObjs, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));
			
            // Empty default: a non-zero return code, including the -1000 fallback, yields an empty
            // related list.
            JSONArray jsonRelateArrayList = new JSONArray();
            if(ret.getReturnCode() == 0){
            	jsonRelateArrayList = JsonData.getJSONArray(jsonObjs, "related_list");
        	}
            
            ArrayList<ProgramRelatedItemData> list_relatedItemData = new ArrayList<ProgramRelatedItemData>();
            if(jsonRelateArrayList != null){
            	for(int i=0; i<jsonRelateArrayList.length(); i++){
                    JSONObject jsonObj = (JSONObject) jsonRelateArrayList.get(i);
                    ProgramRelatedItemData itemData = new ProgramRelatedItemData();
                    itemData.setRelatedID(JsonData.getString(jsonObj, "id", null));
                    itemData.setRelatedName(JsonData.getString(jsonObj, "name", null));
                    itemData.setRelatedImageURL(JsonData.getString(jsonObj, "image", null));
                    itemData.setFeeType(JsonData.getInt(jsonObj, "type", 0));
                    // The flag is numeric: only 1 marks a related program as new.
                    itemData.setNew(JsonData.getInt(jsonObj, "is_new", 0) == 1);
                    itemData.setImageHorizontal(JsonData.getString(jsonObj, "detail_image", null));
                    // Visit counts arrive as strings and go through Integer.parseInt. "120"
                    // becomes 120, but an empty or non-numeric value throws, which ends the parse
                    // and leaves relatedList empty.
                    itemData.setVisitNum(Integer.parseInt(JsonData.getString(jsonObj, "total_visit", "0")));
                    itemData.setVisitNumBase(Integer.parseInt(JsonData.getString(jsonObj, "total_visit_add", "0")));
                    list_relatedItemData.add(itemData);
        		}
            }
            ret.setRelatedList(list_relatedItemData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public ArrayList<ProgramRelatedItemData> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
		this.relatedList = relatedList;
	}
}
