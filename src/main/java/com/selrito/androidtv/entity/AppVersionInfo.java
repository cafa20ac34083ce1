/*
 * Parses a standalone version-check JSON reply into a version number, download URL, forced-update
 * flag and release notes. paserjson reads each key from the root object through JsonData and turns
 * "<br>" in the notes into newlines. It never sets updateToMain, which stays false unless a caller
 * such as AppEnterData sets it.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppVersionInfo {
    private int versionNumber;

    private String url;

    private String comment;

    private boolean isForce;

    private boolean updateToMain;

    /**
     * Only JSONException is caught. Other runtime exceptions, such as the ClassCastException
     * thrown when the text is not a JSON object, reach the caller.
     */
    public static AppVersionInfo paserjson(String jsonresult) {
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonresult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();

            appVersionInfo.setVersionNumber(JsonData.getInt(jsonRoot, "version_number", 0));

            appVersionInfo.setUrl(JsonData.getString(jsonRoot, "url", null));

            appVersionInfo.setForce(JsonData.getBoolean(jsonRoot, "is_force", false));

            String comment = JsonData.getString(jsonRoot, "comment", null);
            // The blank check only guards the replacement, so a whitespace-only comment is stored
            // as is.
            if (comment != null && comment.trim().length() > 0) {
                comment = comment.replace("<br>", "\n");
            }
            appVersionInfo.setComment(comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appVersionInfo;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public boolean isUpdateToMain() {
        return updateToMain;
    }

    public void setUpdateToMain(boolean updateToMain) {
        this.updateToMain = updateToMain;
    }

}
