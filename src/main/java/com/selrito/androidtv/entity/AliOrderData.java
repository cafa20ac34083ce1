/*
 * Parses a JSON reply into a plain holder of a return code, message, order ID and sign content.
 * paserjson reads each key from the root object through JsonData, passing a default for each one.
 * It returns the object even when parsing fails.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AliOrderData {
    private int returnCode;

    private String returnMsg;

    private String orderID;

    private String signContent;

    /**
     * Reads all four keys whatever return_code holds. If the text is not a JSON object, the
     * exception is printed and the instance comes back with the int default of 0 and null strings.
     */
    public static AliOrderData paserjson(String jsonDataResult) {
        AliOrderData entity = new AliOrderData();
        try {
            JSONTokener jsonParser = new JSONTokener(jsonDataResult);
            JSONObject jsonRoot = (JSONObject) jsonParser.nextValue();
            entity.setReturnCode(JsonData.getInt(jsonRoot, "return_code", -1000));

            entity.setReturnMsg(JsonData.getString(jsonRoot, "return_msg",
                    "数据返回错误\n请稍后重试或联系客服人员"));

            entity.setOrderID(JsonData.getString(jsonRoot, "order_id", null));

            entity.setSignContent(JsonData.getString(jsonRoot, "sign_content", null));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }
}
