/*
 * Turns a JSON response string into a ProductListData. The account fields at the top level are
 * read whatever the return code is. The product list, each product's price tiers and the IDs
 * matched to those tiers are read only when return_code is 0. paserjson_2 does the whole parse,
 * and paserjson returns its result typed as CommonEntity. Exceptions are printed and not rethrown,
 * so callers get an object back and must check its return code.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProductListData  extends CommonEntity{
	
	/**
	 * Fallback background color for any product whose bg_color is absent.
	 */
	private final static String DEFAULT_COLOR = "FF9B2F";
	
	/**
	 * Starts empty and is replaced by setProductList only after every product has parsed, so an
	 * exception inside the loop leaves it empty.
	 */
	private ArrayList<ProductItemData> productList = new ArrayList<ProductItemData>();
	private int deviceID;
	/**
	 * Filled from the response's last_order_type key.
	 */
	private int LastPayType;
	private String token;
	private String userID;
	private int isAnon;
	private double userBalance;
	private int userMemScore;
	
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}

	public static ProductListData paserjson_2(String jsonDataResult) {
		
		ProductListData ret = new ProductListData();
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObjs = (JSONObject)jsonParser.nextValue();
			
			// Missing return_code falls back to -1000, which is non-zero, so the product list
			// below is skipped for such a response.
			ret.setReturnCode(JsonData.getInt(jsonObjs, "return_code", -1000));
			ret.setReturnMsg(JsonData.getString(jsonObjs, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));
			ret.setDeviceID(JsonData.getInt(jsonObjs, "device_id", 0));
			ret.setLastPayType(JsonData.getInt(jsonObjs, "last_order_type", 0));
			ret.setToken(JsonData.getString(jsonObjs, "token", null));
			ret.setUserID(JsonData.getString(jsonObjs, "user_id", null));
			ret.setIsAnon(JsonData.getInt(jsonObjs, "is_anon", 0));
			ret.setUserBalance(JsonData.getDouble(jsonObjs, "balance", 0.000));
			ret.setUserMemScore(JsonData.getInt(jsonObjs, "available_points", 0));
			
			
            // Starts as an empty array so that for any non-zero return code the loop runs zero
            // times; the null check below guards getJSONArray returning null.
            JSONArray jsonArrayList = new JSONArray();
            if(ret.getReturnCode() == 0){
            	jsonArrayList = JsonData.getJSONArray(jsonObjs, "product_list");
        	}

            ArrayList<ProductItemData> list_itemData = new ArrayList<ProductItemData>();

            if(jsonArrayList != null){
            	for(int i=0; i<jsonArrayList.length(); i++){
                    // The cast expects every element to be an object; any other element throws,
                    // the whole loop is abandoned and only the account fields above remain set.
                    JSONObject jsonObj2 = (JSONObject) jsonArrayList.get(i);
                    ProductItemData itemData = new ProductItemData();
                    itemData.setBgColor(JsonData.getString(jsonObj2, "bg_color", DEFAULT_COLOR));
                    itemData.setKeyWords(JsonData.getString(jsonObj2, "key_words", ""));
                    itemData.setDescription(JsonData.getString(jsonObj2, "description", null));
                    itemData.setPriceNew(JsonData.getString(jsonObj2, "price_new", null));
                    itemData.setProductID(JsonData.getString(jsonObj2, "id", null));
                    itemData.setProductName(JsonData.getString(jsonObj2, "name", null));
                    itemData.setTime(JsonData.getString(jsonObj2, "time", null));
                    // product_id holds semicolon-separated IDs, one per price tier in order; a
                    // null or blank value leaves productIDs null, so no tier gets an ID.
                    String productID = JsonData.getString(jsonObj2, "product_id", null);
                    String[] productIDs = null;
                    if(productID != null && productID.trim().length() > 0){
                    	productIDs = productID.split(";");
                    }
                    
                    
                    // Without price_array, setPriceList is never called and the item keeps
                    // whatever price list ProductItemData starts with.
                    JSONArray jsonPriceArray = JsonData.getJSONArray(jsonObj2, "price_array");
                    if(jsonPriceArray != null){
                    	ArrayList<ProductPriceData> priceList = new ArrayList<ProductPriceData>();
                    	for(int ii = 0; ii < jsonPriceArray.length(); ii++){
                    		JSONObject jsonMemberPrice = (JSONObject) jsonPriceArray.get(ii);
                    		ProductPriceData itemPrice = new ProductPriceData();
                    		// Tier ii gets the ii-th ID only while IDs remain. For product_id
                    		// "a;b" and three tiers, tiers 0 and 1 get "a" and "b" and tier 2 gets
                    		// none. IDs are not trimmed, so "a; b" yields " b".
                    		if(productIDs != null && productIDs.length >= (ii+1)){
                    			itemPrice.setProductID(productIDs[ii]);
                    		}
                    		itemPrice.setItemPeriod(JsonData.getString(jsonMemberPrice, "time", null));
                    		itemPrice.setNewPrice(JsonData.getDouble(jsonMemberPrice, "new_price", 0));
                    		itemPrice.setOldPrice(JsonData.getDouble(jsonMemberPrice, "old_price", 0));
                    		itemPrice.setSaleDesc(JsonData.getString(jsonMemberPrice, "sale_description", null));
                    		priceList.add(itemPrice);
                    	}
                    	itemData.setPriceList(priceList);
                    }
                    
                    
                    
                    list_itemData.add(itemData);
        		}
            }
            ret.setProductList(list_itemData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public ArrayList<ProductItemData> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductItemData> productList) {
		this.productList = productList;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getLastPayType() {
		return LastPayType;
	}

	public void setLastPayType(int lastPayType) {
		LastPayType = lastPayType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getIsAnon() {
		return isAnon;
	}

	public void setIsAnon(int isAnon) {
		this.isAnon = isAnon;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public int getUserMemScore() {
		return userMemScore;
	}

	public void setUserMemScore(int userMemScore) {
		this.userMemScore = userMemScore;
	}
	
	
	
}
