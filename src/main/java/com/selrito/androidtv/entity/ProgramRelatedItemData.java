/*
 * Holds one related program's display fields through plain getters and setters with no logic of
 * its own; ProgramRelatedData fills every field, while ProgramDetailData sets only the ID, name
 * and image URL.
 */
package com.selrito.androidtv.entity;

public class ProgramRelatedItemData {
	
	private String relatedID;
	private String relatedName;
	private String relatedImageURL;
	/**
	 * Stays 0 for items built by ProgramDetailData, which never sets it.
	 */
	private int feeType;
	private boolean isNew;
	private String imageHorizontal;
	/**
	 * Set from total_visit; visitNumBase below comes from total_visit_add, both parsed from
	 * strings.
	 */
	private int visitNum;
	private int visitNumBase;
	
	public String getRelatedID() {
		return relatedID;
	}
	public void setRelatedID(String relatedID) {
		this.relatedID = relatedID;
	}
	public String getRelatedName() {
		return relatedName;
	}
	public void setRelatedName(String relatedName) {
		this.relatedName = relatedName;
	}
	public String getRelatedImageURL() {
		return relatedImageURL;
	}
	public void setRelatedImageURL(String relatedImageURL) {
		this.relatedImageURL = relatedImageURL;
	}
	public int getFeeType() {
		return feeType;
	}
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getImageHorizontal() {
		return imageHorizontal;
	}
	public void setImageHorizontal(String imageHorizontal) {
		this.imageHorizontal = imageHorizontal;
	}
	public int getVisitNum() {
		return visitNum;
	}
	public void setVisitNum(int visitNum) {
		this.visitNum = visitNum;
	}
	public int getVisitNumBase() {
		return visitNumBase;
	}
	public void setVisitNumBase(int visitNumBase) {
		this.visitNumBase = visitNumBase;
	}

}
