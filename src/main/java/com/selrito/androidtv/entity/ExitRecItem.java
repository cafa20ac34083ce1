/*
 * Holds one exit recommendation's item ID, integer type, recommend link and intercept image, with
 * plain getters and setters.
 */
package com.selrito.androidtv.entity;

/**
 * An item recommended on exit.
 */
public class ExitRecItem {
	private String itemId;
	/**
	 * A plain int whose values are not interpreted in this class.
	 */
	private int itemType;
	private String recommendLink;
	private String interceptImage;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getRecommendLink() {
		return recommendLink;
	}

	public void setRecommendLink(String recommendLink) {
		this.recommendLink = recommendLink;
	}

	public String getInterceptImage() {
		return interceptImage;
	}

	public void setInterceptImage(String interceptImage) {
		this.interceptImage = interceptImage;
	}
}
