/*
 * Polls a payment order's status on a remote order service after a purchase, then reports the
 * outcome through NotifyPayStatus to the supplied Handler and uploads a bill record. The
 * constructor picks one of two blocking polls by spend type. Credit bills go to
 * checkTcloudOrderNotifyStatus and everything else to checkBillStatusFromTcloud, and both run on
 * the constructing thread. Each request is built from OrderData by BuildData, serialized, signed
 * with an RSASign object and POSTed. The static tradeNo and isContinueCheck are shared by all
 * instances, so a newer instance for the same order can stop an older poll. payTime and pay_result
 * are filled as side effects of response parsing.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.huan.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayStatus {

    private String TAG = "userCenterLog..sdk..CheckPayStatus";
    Context mContext;
    OrderData data;
    Handler payHandler;
    /**
     * Last status parsed by getPayResultFromHytResponse. It is written from the background threads
     * started by getPayStatus() and read by checkPayStatusThread, and it stays null until a
     * response has been parsed.
     */
    String pay_result = null;
    /**
     * For pay orders this selects notification code 12 instead of 11, and it suppresses the
     * interim notification that non-direct orders get before the final one.
     */
    boolean isDirectPay = false;
    /**
     * Order number of the poll currently running in any instance, or empty after a constructor has
     * stopped it; the constructor compares it with the new order's OUT_TRADE_NO.
     */
    static String tradeNo = "";
    /**
     * Cleared by a constructor to stop another instance's running poll; each poll method sets it
     * back to true when it starts.
     */
    static boolean isContinueCheck = true;
    /**
     * Pay time from the most recently parsed response, either TCloud JSON or the key-value text of
     * the other service. It is copied into the order data under HytParamKeys.PAY_TIME before
     * notifying or uploading.
     */
    private String payTime;

    /**
     * Runs the whole poll before returning. On the non-credit path this blocks the caller for up
     * to about 667 s (a 7 s wait plus 330 rounds of 2 s), not counting request time.
     */
    public CheckPayStatus(Context context, OrderData data,
            Handler mHandler, boolean mIsDirectPay) {
        Log.d(TAG, "CheckPayStatus isDirectPay:" + mIsDirectPay);
        this.mContext = context;
        this.data = data;
        this.payHandler = mHandler;
        this.isDirectPay = mIsDirectPay;
        String type = (String) data.getOrderData().get(Consts.SPEND_TYPE);
        Log.d(TAG, "CheckPayStatus  type:" + type);
        // equals is reached only for a non-null type, so an order without SPEND_TYPE takes the
        // non-credit path.
        if(type != null && type.equals(ServerConstants.CREDIT_BILL)) {
            Log.d(TAG, "CheckPayStatus  ==credit== tradeNo:" + tradeNo + ", isContinueCheck:" + isContinueCheck + ", " + tradeNo.isEmpty() + ", " + (String) this.data.getOrderData().get(Consts.OUT_TRADE_NO));
            // If a poll for this same order is already running, clearing the shared flag makes
            // that loop stop at its next check. A poll for a different order is left alone.
            if(!tradeNo.isEmpty() && tradeNo.equals(this.data.getOrderData().get(Consts.OUT_TRADE_NO))) {
                Log.d(TAG, "==credit== will break current check!!!");
                isContinueCheck = false;
                tradeNo = "";
            }
            this.checkTcloudOrderNotifyStatus();
        } else {
            Log.d(TAG, "CheckPayStatus tradeNo:" + tradeNo + ", isContinueCheck:" + isContinueCheck + ", " + tradeNo.isEmpty() + ", " + (String) this.data.getOrderData().get(Consts.OUT_TRADE_NO));
            // Same stop check as in the credit branch, for an earlier bill poll of this order.
            if(!tradeNo.isEmpty() && tradeNo.equals(this.data.getOrderData().get(Consts.OUT_TRADE_NO))) {
                Log.d(TAG, "will break current check!!!");
                isContinueCheck = false;
                tradeNo = "";
            }
            this.checkBillStatusFromTcloud();
        }
    }

    /**
     * Polls the order up to 330 times, 2 s apart, until a final success or fail status arrives. It
     * then notifies and uploads a bill whose status depends on whether any notification was seen.
     * It returns early, without notifying or uploading, when another instance clears
     * isContinueCheck.
     */
    public void checkBillStatusFromTcloud() {
        String order_notify_result = null;
        boolean isQueryPayTime = false;

        try {
            // The 7 s wait comes before the flag is set back to true. This gives a loop that the
            // constructor just told to stop, which sleeps 2 s per round, time to read the false
            // flag before it is restored.
            Thread.sleep(7000L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Claims the shared slot for this order, so a later instance with the same OUT_TRADE_NO
        // can stop this loop.
        isContinueCheck = true;
        tradeNo = (String) this.data.getOrderData().get(Consts.OUT_TRADE_NO);
        try {
            int maxCheckPayStatusTime = 330;
            int attemptTime = 0;
            while(attemptTime < maxCheckPayStatusTime && isContinueCheck) {
                Log.d(this.TAG, "attemptTime = " + attemptTime);
                // Null on any request or parse failure; the equals that follows then throws, and
                // the outer catch ends the poll without notifying or uploading.
                order_notify_result = this.queryOrderStatusTCloud();
                Log.d(this.TAG,"order_notify_result = " + order_notify_result);
                // Runs once, the first time the status shows that a notification was received. It
                // stores the payTime parsed from that response, sends non-direct pay orders an
                // interim notification (last argument false), and stops polling for repay orders.
                if(!order_notify_result.equals(HytParamKeys.ORDER_NOT_RECEIVE_NOTIFY) && !isQueryPayTime){
                    Log.d(this.TAG, "checkBillStatusFromTcloud...  payTime:" + payTime);
                    this.data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);
                    // parseInt throws if IS_THIRD_PART is missing or not numeric, which also ends
                    // in the outer catch.
                    if(Integer.parseInt((String)this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isPay && !isDirectPay) {
                        NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 11, false, null);
                    }
                    isQueryPayTime = true;
                    if(Integer.parseInt((String)this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isRepay) {
                        Log.d(this.TAG, "this is repay!!");
                        // After this break the result is not ORDER_NOT_RECEIVE_NOTIFY, so repay
                        // orders go straight to the success notification and upload below.
                        break;
                    }
                }
                // Only ORDER_NOTIFY_SUCCESS and ORDER_NOTIFY_FAIL end the loop; any other status,
                // ORDER_NOT_RECEIVE_NOTIFY included, uses one attempt and waits 2 s.
                if(!order_notify_result.equals(HytParamKeys.ORDER_NOTIFY_SUCCESS) && !order_notify_result.equals(HytParamKeys.ORDER_NOTIFY_FAIL)) {
                    // Attempt 329 is the last of 330 (numbered 0 to 329); a log line is the only
                    // thing that marks it.
                    if(attemptTime == 329) {
                        Log.d(this.TAG, "The last time attempt....throw Exception...");
                    }
                    ++attemptTime;
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.d(this.TAG, "notify  over...order_notify_result = " + order_notify_result);
                    break;
                }
            }
            // Set false by a newer instance for the same order, which leaves reporting to that
            // instance's own poll.
            if(!isContinueCheck) {
                Log.d(this.TAG, "checkBillStatusFromTcloud---isContinueCheck is false! will return");
                return;
            }
            Log.d(this.TAG, "checkBillStatusFromTcloud---check over!!!");
            // Any last status other than ORDER_NOT_RECEIVE_NOTIFY, including ORDER_NOTIFY_FAIL and
            // a repay break, gets the final notification (last argument true) and is uploaded as
            // PAY_STATUS_SUCCESS. Code 12 is used for direct pay, 11 for other pay orders and 10
            // otherwise.
            if(!order_notify_result.equals(HytParamKeys.ORDER_NOT_RECEIVE_NOTIFY)) {
                if(Integer.parseInt((String)this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isPay) {
                    if(isDirectPay) {
                        NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 12, true, null);
                    } else {
                        NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 11, true, null);
                    }
                } else {
                    NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 10, true, null);
                }
                try {
                    // Upload errors are only printed, because the notification has already been
                    // sent.
                    this.uploadTCloud(BuildData.buildUploadBillMap(this.data, ServerConstants.PAY_STATUS_SUCCESS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No notification was seen in any attempt, so the pay time comes from the service
                // clock rather than from a response; it is null if that request fails.
                payTime = getTcloudClock();
                this.data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);
                try {
                    this.uploadTCloud(BuildData.buildUploadBillMap(this.data, ServerConstants.PAY_STATUS_FAIL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(this.TAG, "checkBillStatusFromTcloud Exception !!! ");
        }

    }

    /**
     * Returns the service's current_time string, or null when signing, the request or JSON parsing
     * fails, or when the field is absent. Unlike the query and upload methods, it always uses the
     * HTTPS client and has no test URL.
     */
    public String getTcloudClock() {
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(this.mContext);
        String url = URLConfig.TCLOUD_CLOCK;
        String reqData = HytPacketUtils.map2Str(BuildData.buildGetClockDataMap());
        Log.i(this.TAG,"=========reqData===============>>>>" + reqData);
        String time = null;
        try {
            String merchant_sign_unencode = util.sign(reqData, ServerConstants.CHARSET_UTF8);
            // The signature string is Base64-encoded again from its bytes in the platform default
            // charset before it is appended.
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
            // Body is the serialized map followed by SYMBOL_AND, the MERCHANT_SIGN key,
            // SYMBOL_EQUAL and the encoded signature.
            String buf = new StringBuilder(String.valueOf(reqData)).append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign).toString();
            Log.i(this.TAG,"getTcloudClock request===============>>>>" + buf);
            HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
            String response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
            Log.i(this.TAG,"getTcloudClock response = ..." + response);
            JSONObject my_object = new JSONObject(response);
            if(my_object.has("current_time")) {
                time = new String(my_object.getString("current_time"));
            }
            Log.d(this.TAG, "getTcloudClock time:" + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Credit-bill poll that makes up to 10 queries, each followed by a 1 s wait, and stops early
     * on ORDER_NOTIFY_SUCCESS. After the loop it sends the final notification and uploads
     * PAY_STATUS_SUCCESS whatever the last status or the shared flag; only an exception skips
     * them. checkPayStatusThread also calls it once the other service reports payment.
     */
    public void checkTcloudOrderNotifyStatus() {
        Log.i(this.TAG,"checkTcloudOrderNotifyStatusThread in ...");

        isContinueCheck = true;
        tradeNo = (String) this.data.getOrderData().get(Consts.OUT_TRADE_NO);
        try {
            // This first result is discarded; the query only refreshes payTime through the
            // response parser.
            queryOrderStatusTCloud();
            int maxCheckNotifyStatusTime = 10;
            int attemptTime = 0;
            while(attemptTime < maxCheckNotifyStatusTime && isContinueCheck) {
                Log.d(this.TAG, "attemptTime = " + attemptTime);
                String order_notify_result = this.queryOrderStatusTCloud();
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Log.d(this.TAG,"order_notify_result = " + order_notify_result);
                // A null result throws here, and the outer catch then skips both the notification
                // and the upload.
                if (order_notify_result.equals(HytParamKeys.ORDER_NOTIFY_SUCCESS)) {
                    Log.d(this.TAG, "notify success...order_notify_result = " + order_notify_result);
                    break;
                } else {
                    Log.d(this.TAG, "The " + attemptTime + " time attempt finish..");
                    if(attemptTime == 9) {
                        Log.d(this.TAG, "The last time attempt....throw Exception...");
                    }
                    ++attemptTime;
                }
            }
            // Same code choice as at the end of checkBillStatusFromTcloud: 12 for direct pay, 11
            // for other pay orders, 10 otherwise.
            if(Integer.parseInt((String)this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isPay) {
                if(isDirectPay) {
                    NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 12, true, null);
                } else {
                    NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 11, true, null);
                }
            } else {
                NotifyPayStatus.notifyPayStatus(this.mContext, this.payHandler, 1, 10, true, null);
            }
            try {
                this.uploadTCloud(BuildData.buildUploadBillMap(this.data, ServerConstants.PAY_STATUS_SUCCESS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(this.TAG, "checkTcloudOrderNotifyStatusThread Exception !!! ");
        }
    }

    /**
     * Builds the query map from the order; an exception while building it also returns null, the
     * same as a failed request.
     */
    public String queryOrderStatusTCloud() {
        String order_notify_result = null;
        try {
            order_notify_result = queryOrderStatusTCloud(BuildData.buildQueryOrderMap(this.data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order_notify_result;
    }

    /**
     * Returns the ORDER_STATUS value from the JSON response, or null on any failure. When
     * URLConfig.checkIsTest is true it posts over plain HTTP to the test URL, and otherwise over
     * HTTPS to the formal URL.
     */
    public String queryOrderStatusTCloud(Map<String, String> dataMap) {
        Log.i(this.TAG,"==================queryOrderStatusTCloud in ===============>>>>");
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(this.mContext);
        String queryOrderUrl = URLConfig.TCLOUD_QUERY_ORDER;
        String reqData = HytPacketUtils.map2Str(dataMap);
        Log.i(this.TAG,"=========reqData===============>>>>" + reqData);
        String order_notify_result = null;
        try {
            String merchant_sign_unencode = util.sign(reqData, ServerConstants.CHARSET_UTF8);
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
            String buf = new StringBuilder(String.valueOf(reqData)).append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign).toString();
            Log.i(this.TAG,"queryOrderStatusTCloud request===============>>>>" + buf);
            String url;
            String response;
            if (URLConfig.checkIsTest()) {
                url = URLConfig.TCLOUD_QUERY_ORDER_TEST;
                Log.d(TAG, "queryOrderStatusTCloud  is test...url:" + url);
                HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
            } else {
                url = URLConfig.TCLOUD_QUERY_ORDER;
                Log.d(TAG, "queryOrderStatusTCloud  is formal...url:" + url);
                HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
            }
            Log.i(this.TAG,"queryOrderStatusTCloud response = ..." + response);
            // Also overwrites payTime when the response carries a pay time.
            order_notify_result = this.getNotifyRstFromTCloudResponse(response);
            Log.i(this.TAG,"order_notify_result = ..." + order_notify_result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order_notify_result;
    }

    /**
     * Returns null when the JSON lacks ORDER_STATUS or cannot be parsed. As a side effect it
     * overwrites payTime whenever PAY_TIME is present, and checkBillStatusFromTcloud later stores
     * that value in the order.
     */
    public String getNotifyRstFromTCloudResponse(String text) {
        String orderStaus = null;
        Log.i(this.TAG,"getNotifyRstFromTCloudResponse in ...text = " + text);
        try {
            JSONObject my_object = new JSONObject(text);
            if(my_object.has(HytParamKeys.ORDER_STATUS)) {
                orderStaus = new String(my_object.getString(HytParamKeys.ORDER_STATUS));
            }
            if(my_object.has(HytParamKeys.PAY_TIME)) {
                payTime = new String(my_object.getString(HytParamKeys.PAY_TIME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(this.TAG,"orderStaus = " + orderStaus);
        return orderStaus;
    }

    /**
     * Sends the bill map with a Base64-encoded signature and the signer's certificate appended.
     * The parsed result is only logged, nothing is returned and every exception is swallowed, so
     * callers cannot tell whether the upload succeeded.
     */
    public void uploadTCloud(Map<String, String> dataMap) {
        Log.i(this.TAG,"==================uploadTCloud in ===============>>>>");
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(this.mContext);
        String uploadBillUrl = URLConfig.TCLOUD_UPLOAD_BILL;
        String reqData = HytPacketUtils.map2Str(dataMap);
        Log.i(this.TAG,"=========reqData===============>>>>" + reqData);
        try {
            String merchant_sign_unencode = util.sign(reqData, ServerConstants.CHARSET_UTF8);
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
            String merchant_cert = util.getCertInfo();
            Log.i(this.TAG,"==================merchant_sign===============>>>>" + merchant_sign);
            Log.i(this.TAG,"==================merchant_cert===============>>>>" + merchant_cert);
            String buf = new StringBuilder(String.valueOf(reqData)).append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign).append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert).toString();
            Log.i(this.TAG,"uploadTCloud request===============>>>>" + buf);
            String url;
            String response;
            if (URLConfig.checkIsTest()) {
                url = URLConfig.TCLOUD_UPLOAD_BILL_TEST;
                Log.d(TAG, "uploadTCloud  is test...url:" + url);
                HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
            } else {
                url = URLConfig.TCLOUD_UPLOAD_BILL;
                Log.d(TAG, "uploadTCloud  is formal...url:" + url);
                HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
            }
            Log.i(this.TAG,"uploadTCloud response = ..." + response);
            String updateResult = TCloudHelper.getUpdateUserRstFromTResponse(response);
            Log.i(this.TAG,"uploadTCloud  ..." + updateResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a background thread for one status request and returns at once, so pay_result is
     * updated later. A caller that reads pay_result right away sees the value from an earlier
     * request, or null.
     */
    private void getPayStatus() {
        Log.i(this.TAG, "getPayStatus in ...");
        Thread getOrderStatusThread = new Thread() {
            @Override
            public void run() {
                try {
                    getPayStatus(BuildData.buildOrderStatusDataMap(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getOrderStatusThread.start();
    }

    /**
     * Queries the other payment service with its own signer, GBK charset, an unencoded signature
     * and the certificate. When an exception occurs before parsing, pay_result keeps its previous
     * value, because it is reset only inside the parser.
     */
    public void getPayStatus(Map<String, String> dataMap) {
        Log.i(this.TAG,"==================getPayStatus in ===============>>>>");
        RSASign util = ServerUtils.getRSASignObject(this.mContext);
        String url = URLConfig.HYT_SERVICE_URL;
        String reqData = HytPacketUtils.map2Str(dataMap);
        try {
            String merchant_sign = util.sign(reqData, ServerConstants.CHARSET_GBK);
            String merchant_cert = util.getCertInfo();
            String buf = new StringBuilder(String.valueOf(reqData)).append(ServerConstants.SYMBOL_AND).append(HytParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign).append(ServerConstants.SYMBOL_AND).append(HytParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert).toString();
            Log.i(this.TAG,"==================getPayStatus request===============>>>>" + buf);
            HttpsURLConnection httpsURLConnection = HytHttpsClient.getHttpsURLConnection(url);
            String response = HytHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_GBK);
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            Log.d(TAG, "getPayStatus =" + date.getMinutes() +":"+ date.getSeconds() + "======" + now);
            Log.i(this.TAG,"==================getPayStatus response===============>>>>" + response);
            this.pay_result = this.getPayResultFromHytResponse(response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every SYMBOL_AND-separated piece; any piece that contains the STATUS key as a
     * substring supplies pay_result, and a later match overwrites an earlier one. The value is the
     * text after the first SYMBOL_EQUAL, so KEY=S yields S. In a piece without a separator,
     * indexOf gives -1 and the whole piece is kept. PAY_TIME is handled the same way.
     */
    private String getPayResultFromHytResponse(String text) {
        // Reset first, so a null or unmatched response yields null rather than the previous
        // status.
        this.pay_result = null;
        if(text != null) {
            try {
                String[] responseArray = text.split(ServerConstants.SYMBOL_AND);
                for(int i = 0; i < responseArray.length; ++i) {
                    String keyValues = responseArray[i];
                    if(keyValues.contains(HytParamKeys.STATUS)) {
                        this.pay_result = keyValues.substring(keyValues.indexOf(ServerConstants.SYMBOL_EQUAL) + 1).trim().trim();
                        Log.i(this.TAG, "pay_result  = " + this.pay_result);
                    }
                    if(keyValues.contains(HytParamKeys.PAY_TIME)) {
                        payTime = keyValues.substring(keyValues.indexOf(ServerConstants.SYMBOL_EQUAL) + 1).trim().trim();
                        Log.i(this.TAG, "payTime  = " + payTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(this.TAG,"parseHytResponse error ...");
            }
        }
        return this.pay_result;
    }

    /**
     * Polls the other service up to 260 times, 2 s apart, until pay_result equals PAY_SUCCESS,
     * then hands over to checkTcloudOrderNotifyStatus on this same thread. Each request runs
     * asynchronously, so each check reads whatever the latest finished request left.
     */
    class checkPayStatusThread extends Thread {
        private int maxCheckPayStatusTime = 260;

        checkPayStatusThread() {
        }

        @Override
        public void run() {
            Log.i(TAG, "CheckPayStatus  jdoe======checkPayStatusThread in ...");
            CheckPayStatus.this.getPayStatus();
            try {
                // Gives the first asynchronous request time to fill pay_result; if it is still
                // null, the equals below throws and the catch ends the thread without notifying.
                Thread.sleep(7000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                int attemptTime = 0;
                while(attemptTime < this.maxCheckPayStatusTime && !CheckPayStatus.this.pay_result.equals(HytParamKeys.PAY_SUCCESS)) {
                    Log.d(TAG,"attemptTime = " + attemptTime);
                    CheckPayStatus.this.getPayStatus();
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    Log.d(TAG, "The " + attemptTime + " time attempt finish..");
                    if(attemptTime == this.maxCheckPayStatusTime - 1) {
                        Log.d(TAG, "The last time attempt....throw Exception...");
                    }
                    ++attemptTime;
                }
                if(CheckPayStatus.this.pay_result.equals(HytParamKeys.PAY_SUCCESS)) {
                    Log.d(TAG, "pay success...pay_result  = " + CheckPayStatus.this.pay_result + " payTime:" + payTime);
                    CheckPayStatus.this.data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);
                    // Interim notification (last argument false) for non-direct pay orders only;
                    // checkTcloudOrderNotifyStatus sends the final one.
                    if(Integer.parseInt((String)CheckPayStatus.this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isPay&&!isDirectPay) {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler, 1, 11, false, null);
                    }
                    CheckPayStatus.this.checkTcloudOrderNotifyStatus();
                } else {
                    Log.d(TAG, "pay failed or user did not pay...pay_result  = " + CheckPayStatus.this.pay_result);
                    // WAITING_TO_PAY after all attempts sends nothing. Any other status sends a
                    // failure notification with first argument 0 and code 12, 11 or 10, chosen as
                    // on the success path.
                    if(CheckPayStatus.this.pay_result.equals(HytParamKeys.WAITING_TO_PAY)) {
                        Log.d(TAG, "user did not pay");
                    } else if(Integer.parseInt((String)CheckPayStatus.this.data.getOrderData().get(Consts.IS_THIRD_PART)) == Consts.isPay) {
                        if(isDirectPay){
                            NotifyPayStatus.notifyPayStatus(mContext, payHandler, 0, 12, true, null);
                        } else {
                            NotifyPayStatus.notifyPayStatus(mContext, payHandler, 0, 11, true, null);
                        }
                    } else {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler, 0, 10, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "checkPayStatusThread Exception !!! ");
            }

        }
    }

}
