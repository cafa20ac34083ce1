/*
 * Parses a program-detail JSON response into a ProgramDetailData. The return code and message come
 * from the top level. Every other field, along with the video and related lists, comes from the
 * nested "program" object. When "program" is absent, only the code and message are set and both
 * lists keep their empty initial values. The scalar program fields are read whatever the return
 * code is, but the two lists are read only when it is 0. paserjson_2 does the work and paserjson
 * returns the same object as a CommonEntity; exceptions are printed and not rethrown.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProgramDetailData extends CommonEntity{
	private String programID;
	private String programName;
	private String columnID;
	private String columnName;
	private String programDes;
	private String detailImageURL;
	private String qrcImageURL;
	/**
	 * Filled from the program's "type" key.
	 */
	private int feeType;
	private int popStar;
	/**
	 * Filled from is_favorite, defaulting to false.
	 */
	private boolean isFavorite;
	private boolean hasPermisson;
	/**
	 * Filled from is_buy, defaulting to false.
	 */
	private boolean ordered;
	private String price;
	private String priceReal;
	private String time;
	private String imageVideo;
	private String detailImageWeb;
	private String chooseUrl;
	/**
	 * Read as a single int from teacher_ids, defaulting to 0.
	 */
	private int teacherIds;
	private int totalVisit;
	private int totalVisitAdd;
	private int totalFavorite;
	private String smallDescription;
	/**
	 * Holds allow_time multiplied by 1000, not the raw value.
	 */
	private int timeForFree;
	/**
	 * Replaced by a freshly built list during parsing; stays this empty list if "program" is
	 * missing or an exception occurs before setVideoList runs.
	 */
	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	/**
	 * Same lifecycle as videoList; if a video entry throws, this list is never parsed and stays
	 * empty.
	 */
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();
	
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}

	public static ProgramDetailData paserjson_2(String jsonDataResult) {
		ProgramDetailData ret = new ProgramDetailData();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObjs = (JSONObject)jsonParser.nextValue();
			// A missing return_code becomes -1000, which is non-zero, so both lists below come out
			// empty.
			ret.setReturnCode(JsonData.getInt(jsonObjs, "return_code", -1000));
			ret.setReturnMsg(JsonData.getString(jsonObjs, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));
			JSONObject jsonObj_program = JsonData.getJSONObject(jsonObjs, "program");
			if(jsonObj_program != null){
				ret.setColumnName(JsonData.getString(jsonObj_program, "column_name", null));
				ret.setProgramName(JsonData.getString(jsonObj_program, "name", null));
				// Only the exact lowercase "<br>" becomes a newline: "Intro<br>Part 2" turns into
				// "Intro\nPart 2", while "<BR>" or "<br/>" stays unchanged.
				String description = JsonData.getString(jsonObj_program, "description", null);
				if(description != null){
					description = description.replace("<br>", "\n");
				}
				ret.setProgramDes(description);
				ret.setColumnID(JsonData.getString(jsonObj_program, "column_id", null));
				ret.setDetailImageURL(JsonData.getString(jsonObj_program, "detail_image", null));
				ret.setFavorite(JsonData.getBoolean(jsonObj_program, "is_favorite", false));
				ret.setFeeType(JsonData.getInt(jsonObj_program, "type", 0));
				// All three flags fall back to false, so a program without them is treated as not
				// permitted and not bought.
				ret.setHasPermisson(JsonData.getBoolean(jsonObj_program, "has_permission", false));	
				ret.setOrdered(JsonData.getBoolean(jsonObj_program, "is_buy", false));
				ret.setPopStar(JsonData.getInt(jsonObj_program, "star", 0));
				ret.setProgramID(JsonData.getString(jsonObj_program, "id", null));
				ret.setQrcImageURL(JsonData.getString(jsonObj_program, "qrc_image", null));
				ret.setPrice(JsonData.getString(jsonObj_program, "price", null));
				ret.setPriceReal(JsonData.getString(jsonObj_program, "price_real", null));
				ret.setTime(JsonData.getString(jsonObj_program, "time", null));
				ret.setImageVideo(JsonData.getString(jsonObj_program, "image_video_tv", null));
				ret.setDetailImageWeb(JsonData.getString(jsonObj_program, "detail_image_web", null));
				ret.setChooseUrl(JsonData.getString(jsonObj_program, "choose_url", null));
				ret.setTeacherIds(JsonData.getInt(jsonObj_program, "teacher_ids", 0));
	            ret.setTotalVisit(JsonData.getInt(jsonObj_program, "total_visit", 0));
	            ret.setTotalVisitAdd(JsonData.getInt(jsonObj_program, "total_visit_add", 0));
	            ret.setTotalFavorite(JsonData.getInt(jsonObj_program, "total_favorite", 0));
	            ret.setSmallDescription(JsonData.getString(jsonObj_program, "small_description", null));
	            // An allow_time of 30 is stored as 30000; any value above 2147483 overflows int
	            // once multiplied.
	            ret.setTimeForFree(1000 * JsonData.getInt(jsonObj_program, "allow_time", 0));
	            
	            // The empty default makes the loop run zero times for a non-zero return code, so
	            // an empty list is still set; the null check covers getJSONArray returning null.
	            JSONArray jsonVideoArrayList = new JSONArray();
	            if(ret.getReturnCode() == 0){
	            	jsonVideoArrayList = JsonData.getJSONArray(jsonObj_program, "video_list");
            	}
	            
	            ArrayList<ProgramVideoItemData> list_videoItemData = new ArrayList<ProgramVideoItemData>();
	            if(jsonVideoArrayList != null){
	            	for(int i=0; i<jsonVideoArrayList.length(); i++){
	                    // The cast expects object elements; anything else throws and ends the
	                    // parse, so the related list is never read.
	                    JSONObject jsonObj3 = (JSONObject) jsonVideoArrayList.get(i);
	                    ProgramVideoItemData itemData = new ProgramVideoItemData();
	                    itemData.setVideoID(JsonData.getString(jsonObj3, "id", null));
	                    itemData.setVideoName(JsonData.getString(jsonObj3, "name", null));
	                    itemData.setVideoURL(JsonData.getString(jsonObj3, "url", null));
	                    list_videoItemData.add(itemData);
	        		}
	            }
	            ret.setVideoList(list_videoItemData);
	            
	            
	            JSONArray jsonRelateArrayList = new JSONArray();
	            if(ret.getReturnCode() == 0){
	            	jsonRelateArrayList = JsonData.getJSONArray(jsonObj_program, "related_list");
            	}
	            
	            // Items built here get only ID, name and image. Their fee type, new flag,
	            // horizontal image and visit counts keep ProgramRelatedItemData's field defaults,
	            // unlike the items ProgramRelatedData builds.
	            ArrayList<ProgramRelatedItemData> list_relatedItemData = new ArrayList<ProgramRelatedItemData>();
	            if(jsonRelateArrayList != null){
	            	if(jsonRelateArrayList != null){
	            		for(int i=0; i<jsonRelateArrayList.length(); i++){
	                        JSONObject jsonObj3 = (JSONObject) jsonRelateArrayList.get(i);
	                        ProgramRelatedItemData itemData = new ProgramRelatedItemData();
	                        itemData.setRelatedID(JsonData.getString(jsonObj3, "id", null));
	                        itemData.setRelatedName(JsonData.getString(jsonObj3, "name", null));
	                        itemData.setRelatedImageURL(JsonData.getString(jsonObj3, "image", null));
	                        list_relatedItemData.add(itemData);
	            		}
                	}
	            }
	            ret.setRelatedList(list_relatedItemData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public String getDetailImageURL() {
		return detailImageURL;
	}

	public void setDetailImageURL(String detailImageURL) {
		this.detailImageURL = detailImageURL;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ArrayList<ProgramVideoItemData> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<ProgramVideoItemData> videoList) {
		this.videoList = videoList;
	}

	public ArrayList<ProgramRelatedItemData> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
		this.relatedList = relatedList;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getPopStar() {
		return popStar;
	}

	public void setPopStar(int popStar) {
		this.popStar = popStar;
	}

	public String getQrcImageURL() {
		return qrcImageURL;
	}

	public void setQrcImageURL(String qrcImageURL) {
		this.qrcImageURL = qrcImageURL;
	}

	public boolean isHasPermisson() {
		return hasPermisson;
	}

	public void setHasPermisson(boolean hasPermisson) {
		this.hasPermisson = hasPermisson;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public int getTimeForFree() {
		return timeForFree;
	}

	public void setTimeForFree(int timeForFree) {
		this.timeForFree = timeForFree;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceReal() {
		return priceReal;
	}

	public void setPriceReal(String priceReal) {
		this.priceReal = priceReal;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImageVideo() {
		return imageVideo;
	}

	public void setImageVideo(String imageVideo) {
		this.imageVideo = imageVideo;
	}

	public String getDetailImageWeb() {
		return detailImageWeb;
	}

	public void setDetailImageWeb(String detailImageWeb) {
		this.detailImageWeb = detailImageWeb;
	}

	public String getChooseUrl() {
		return chooseUrl;
	}

	public void setChooseUrl(String chooseUrl) {
		this.chooseUrl = chooseUrl;
	}

	public int getTeacherIds() {
		return teacherIds;
	}

	public void setTeacherIds(int teacherIds) {
		this.teacherIds = teacherIds;
	}

	public int getTotalVisit() {
		return totalVisit;
	}

	public void setTotalVisit(int totalVisit) {
		this.totalVisit = totalVisit;
	}

	public int getTotalVisitAdd() {
		return totalVisitAdd;
	}

	public void setTotalVisitAdd(int totalVisitAdd) {
		this.totalVisitAdd = totalVisitAdd;
	}

	public int getTotalFavorite() {
		return totalFavorite;
	}

	public void setTotalFavorite(int totalFavorite) {
		this.totalFavorite = totalFavorite;
	}

	public String getSmallDescription() {
		return smallDescription;
	}

	public void setSmallDescription(String smallDescription) {
		this.smallDescription = smallDescription;
	}
	
	

}
