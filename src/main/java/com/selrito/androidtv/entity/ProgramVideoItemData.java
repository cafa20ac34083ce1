/*
 * Holds one episode's id, name and URL, and can turn them into a JSON object under the keys id,
 * name and url.
 */
package com.selrito.androidtv.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An episode of a program.
 */
public class ProgramVideoItemData {
	private String videoID;
	private String videoName;
	private String videoURL;

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	/**
	 * The episode under the keys that ProgramDetailData reads it from.
	 */
	public JSONObject toJsonObject() throws JSONException {
		// Android's JSONObject.put removes a key whose value is null, so a field that was never
		// set leaves its key out of the result.
		JSONObject json = new JSONObject();
		json.put("id", videoID);
		json.put("name", videoName);
		json.put("url", videoURL);
		return json;
	}
}
