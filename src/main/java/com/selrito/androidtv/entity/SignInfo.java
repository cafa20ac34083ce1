/*
 * Plain holder for signing and payment fields: one group prefixed "ali", plus price, signContent,
 * time, content and wcUrl. It has no parser, and unlike the entities that extend CommonEntity it
 * carries no return code or message, so the status of the reply these values came from is not kept
 * here. Values are stored as given, with no validation or conversion; strings start null and the
 * two doubles start at 0.0.
 */
package com.selrito.androidtv.entity;

public class SignInfo {

	/**
	 * Held as a double and 0.0 until set; nothing in this class rounds it, so a value such as 0.1
	 * is kept as the nearest binary double.
	 */
	private double price;
	private String signContent;
	/**
	 * Kept as unparsed text; nothing here checks its format or keeps it in step with aliTimestamp.
	 */
	private String time;
	private String content;
	private String wcUrl;
	private String aliSign;
	private String aliTimestamp;
	private String aliInputCharset;
	private String aliBizType;
	private String aliBizData;
	private String aliTradeType;
	/**
	 * Stored as a String rather than a boolean, so whatever text is set, e.g. "true", comes back
	 * unchanged and is never interpreted here.
	 */
	private String aliNeedAddress;
	private String aliGoodsInfo;
	private String aliId;
	private String aliName;
	/**
	 * Separate from price; setting one never updates the other, so the two can disagree.
	 */
	private double aliPrice;
	private String aliDesc;
	private String aliNotifyUrl;
	private String aliSignType;
	private String aliService;
	private String aliPartner;
	private String aliMethod;
	private String aliCharset;
	private String aliUrl;
	
	
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getSignContent() {
		return signContent;
	}
	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * The accessors use the capitalized form WCUrl while the field is wcUrl, so under JavaBeans
	 * naming rules the property is exposed as "WCUrl", not "wcUrl".
	 */
	public String getWCUrl() {
		return wcUrl;
	}
	public void setWCUrl(String url) {
		this.wcUrl = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAliSign() {
		return aliSign;
	}
	public void setAliSign(String aliSign) {
		this.aliSign = aliSign;
	}
	public String getAliTimestamp() {
		return aliTimestamp;
	}
	public void setAliTimestamp(String aliTimestamp) {
		this.aliTimestamp = aliTimestamp;
	}
	public String getAliInputCharset() {
		return aliInputCharset;
	}
	public void setAliInputCharset(String aliInputCharset) {
		this.aliInputCharset = aliInputCharset;
	}
	public String getAliBizType() {
		return aliBizType;
	}
	public void setAliBizType(String aliBizType) {
		this.aliBizType = aliBizType;
	}
	public String getAliBizData() {
		return aliBizData;
	}
	public void setAliBizData(String aliBizData) {
		this.aliBizData = aliBizData;
	}
	public String getAliTradeType() {
		return aliTradeType;
	}
	public void setAliTradeType(String aliTradeType) {
		this.aliTradeType = aliTradeType;
	}
	public String getAliNeedAddress() {
		return aliNeedAddress;
	}
	public void setAliNeedAddress(String aliNeedAddress) {
		this.aliNeedAddress = aliNeedAddress;
	}
	public String getAliGoodsInfo() {
		return aliGoodsInfo;
	}
	public void setAliGoodsInfo(String aliGoodsInfo) {
		this.aliGoodsInfo = aliGoodsInfo;
	}
	public String getAliId() {
		return aliId;
	}
	public void setAliId(String aliId) {
		this.aliId = aliId;
	}
	public String getAliName() {
		return aliName;
	}
	public void setAliName(String aliName) {
		this.aliName = aliName;
	}
	public double getAliPrice() {
		return aliPrice;
	}
	public void setAliPrice(double aliPrice) {
		this.aliPrice = aliPrice;
	}
	public String getAliDesc() {
		return aliDesc;
	}
	public void setAliDesc(String aliDesc) {
		this.aliDesc = aliDesc;
	}
	public String getAliNotifyUrl() {
		return aliNotifyUrl;
	}
	public void setAliNotifyUrl(String aliNotifyUrl) {
		this.aliNotifyUrl = aliNotifyUrl;
	}
	public String getAliSignType() {
		return aliSignType;
	}
	public void setAliSignType(String aliSignType) {
		this.aliSignType = aliSignType;
	}
	public String getAliService() {
		return aliService;
	}
	public void setAliService(String aliService) {
		this.aliService = aliService;
	}
	public String getAliPartner() {
		return aliPartner;
	}
	public void setAliPartner(String aliPartner) {
		this.aliPartner = aliPartner;
	}
	public String getAliMethod() {
		return aliMethod;
	}
	public void setAliMethod(String aliMethod) {
		this.aliMethod = aliMethod;
	}
	public String getAliCharset() {
		return aliCharset;
	}
	public void setAliCharset(String aliCharset) {
		this.aliCharset = aliCharset;
	}
	public String getAliUrl() {
		return aliUrl;
	}
	public void setAliUrl(String aliUrl) {
		this.aliUrl = aliUrl;
	}
	
	
}
