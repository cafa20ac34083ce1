/*
 * Tests the purchase flow from paid program 102's order menu with Robolectric. startGateways
 * starts local Alipay and WeChat Pay gateway servers, points the pay classes' static URLs at them,
 * and registers and logs in a fixed phone number. stopGateways resets the static pay flags and
 * stops both servers. orderTopicPackage opens the Detail subclass, opens the product dialog and
 * clicks the package. Each test then waits for the QR images, acts on the pay dialog and advances
 * the clock so the payment poll runs. The MetaApp subclasses change one manifest meta-data value
 * while AppContext starts, so the app runs under another channel.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.alipay.AlipaySubmit;
import com.cynovia.wechatpay.WechatUtility;
import com.de.aligame.api.AliTvSdk;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.stub.AlipayGatewayServer;
import com.selrito.androidtv.stub.WechatPayGatewayServer;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.arts.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The purchase flow from a program's order menu, against the backend and pay gateway stand-ins.
 */
public class PurchaseFlowTest extends ScreenTestBase {
    /**
     * The same number is registered in startGateways and credited by server.addPoints and
     * topUpWallet.
     */
    private static final String PHONE = "13800000000";
    private AlipayGatewayServer alipay;
    private WechatPayGatewayServer wechat;

    /** The detail screen, noting what the Coocaa and Ali TV pay SDKs report. */
    public static class Detail extends ProgramDetailActivity {
        /**
         * Null until a pay SDK callback fires; payFirstPeriod waits for it to become non-null.
         */
        String payResult;
        /** Run when the Ali TV SDK reports a payment, standing in for the pay service's notice to the backend. */
        Runnable aliPayNotice;

        @Override
        protected void onCoocaaOrderFinish(String result) {
            payResult = result;
            super.onCoocaaOrderFinish(result);
        }

        @Override
        protected void onAliOrderFinish(Bundle result) {
            payResult = result.getString("response");
            // Only a response starting with "success" runs the notice. The unpaid Ali TV reply
            // begins with "error", so the backend is not marked paid then.
            if (aliPayNotice != null && payResult.startsWith("success")) {
                aliPayNotice.run();
            }
            super.onAliOrderFinish(result);
        }
    }

    /** AppContext reading one meta-data value changed for this run. */
    public static class MetaApp extends AppContext {
        private final String key, value;

        MetaApp(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void onCreate() {
            // The shadow package info's metaData Bundle is changed in place, so a copy is saved
            // first.
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            Bundle saved = new Bundle(meta);
            meta.putString(key, value);
            super.onCreate();
            // Restoring right after super.onCreate limits the changed value to what startup reads.
            // Clearing before putAll also drops the key again if it was absent at first.
            meta.clear();
            meta.putAll(saved);
        }
    }

    public static class CoocaaApp extends MetaApp {
        public CoocaaApp() {
            // Runs the app under channel "1007", the value the Coocaa test depends on.
            super("channel_id", "1007");
        }
    }

    public static class YunOsApp extends MetaApp {
        public YunOsApp() {
            // Sets is_yunos_tv to "true" for the YunOS test's run.
            super("is_yunos_tv", "true");
        }
    }

    @Before
    public void startGateways() throws Exception {
        alipay = new AlipayGatewayServer(AlipaySubmit.ALIPAY_KEY);
        alipay.start();
        // These static fields send order requests to the local gateway servers started on the
        // lines before.
        AlipaySubmit.ALIPAY_GATEWAY = alipay.getOrderUrl();
        wechat = new WechatPayGatewayServer();
        wechat.start();
        WechatUtility.WECHAT_PAY_URL = wechat.getOrderUrl();
        // A registered, non-anonymous user is needed. The anonymous path leads to the login prompt
        // instead of the pay dialogs.
        UserLoginResult login = AppContext.getInstance().userDirRegister(PHONE, "secret");
        AppContext.setsToken(login.getToken());
        AppContext.setsUserID(login.getUserID());
        AppContext.setAnon(false);
    }

    @After
    public void stopGateways() {
        // These static flags are set during a purchase. Resetting them keeps one test's state out
        // of the next.
        ImageUtility.inPayDialog = false;
        AppContext.isOrderThemeChecked = false;
        AliTvSdk.setPaidForTest(false);
        alipay.stop();
        wechat.stop();
    }

    /**
     * As a registered user, opens paid program 102's detail screen, its order menu's product dialog, and the topic
     * package, ticking its wallet box when asked.
     */
    private Detail orderTopicPackage(boolean fromWallet) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("program_id", "102").putExtra("column_id", "1");
        final Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
        // A filled column name shows the program data has loaded, so the order menu is clicked
        // only after that.
        waitFor(() -> ((TextView) detail.findViewById(R.id.column_name)).getText().length() > 0);
        detail.findViewById(R.id.program_order_menu).performClick();
        waitFor(() -> dialogWith(R.id.dialog_menu_theme_view) != null);
        Dialog products = dialogWith(R.id.dialog_menu_theme_view);
        ((CheckBox) products.findViewById(R.id.login_in_theme_cb)).setChecked(fromWallet);
        products.findViewById(R.id.dialog_menu_theme_view).performClick();
        return detail;
    }

    /** The latest showing dialog that has the view. */
    private static Dialog dialogWith(int viewID) {
        // Searches newest first and skips closed dialogs. Returns null when none match, so callers
        // can wait for a non-null result.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewID) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The message of the latest showing any-key dialog, or null. */
    private static String anyKeyMessage() {
        // The any-key dialog is recognised by its some_tips view; the result is null while none is
        // showing.
        Dialog dialog = dialogWith(R.id.some_tips);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.some_tips)).getText().toString();
    }

    private static boolean hasImage(Dialog dialog, int viewID) {
        return ((ImageView) dialog.findViewById(viewID)).getDrawable() != null;
    }

    private static void pollStep() {
        // Advances the main looper clock by three seconds so the scheduled payment poll gets a
        // turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void qrCodesLoadAndTheUnpaidOrderEndsInTheFailedDialog() throws Exception {
        final Detail detail = orderTopicPackage(false);
        final Dialog pay = dialogWith(R.id.menu_alipay_tab_view);
        // Both Alipay QR images must load before the WeChat tab is opened and its two images
        // awaited.
        waitFor(() -> hasImage(pay, R.id.first_alipay_image) && hasImage(pay, R.id.second_alipay_image));
        pay.findViewById(R.id.menu_wechat_pay_tab_view).performClick();
        waitFor(() -> hasImage(pay, R.id.first_wechat_image) && hasImage(pay, R.id.second_wechat_image));
        // Score payment with no points.
        pay.findViewById(R.id.menu_score_pay_tab_view).performClick();
        pay.findViewById(R.id.first_score_type_container).performClick();
        // The user has no points, so choosing the first score type shows the low-score message.
        assertEquals(detail.getString(R.string.dialog_low_mem_score), anyKeyMessage());
        dialogWith(R.id.some_tips).dismiss();
        // The poll finds no paid order; once five minutes have passed its last look shows the failed dialog.
        detail.orderStart -= 5 * 60 * 1000;
        pollStep();
        waitFor(() -> anyKeyMessage() != null);
        assertEquals(detail.getString(R.string.order_faild_tip), anyKeyMessage());
    }

    @Test
    public void anOrderMarkedPaidEndsInTheSuccessDialog() throws Exception {
        final Detail detail = orderTopicPackage(false);
        final Dialog pay = dialogWith(R.id.menu_alipay_tab_view);
        waitFor(() -> hasImage(pay, R.id.first_alipay_image) && hasImage(pay, R.id.second_alipay_image));
        // lastOrderID is the order the pay dialog just created. Marking it paid lets the next poll
        // show success and close the pay dialog.
        server.markPaid(server.lastOrderID());
        pollStep();
        waitFor(() -> anyKeyMessage() != null);
        assertEquals(detail.getString(R.string.dialog_order_success), anyKeyMessage());
        assertFalse(pay.isShowing());
    }

    private static String orderMenuText(Detail detail) {
        return ((TextView) detail.findViewById(R.id.program_order_menu).findViewById(R.id.item_text)).getText().toString();
    }

    /** The success dialog shows, the order menu reads ordered and the backend grants the program. */
    private static void assertBought(Detail detail) throws Exception {
        waitFor(() -> anyKeyMessage() != null);
        assertEquals(detail.getString(R.string.dialog_order_success), anyKeyMessage());
        assertEquals(detail.getString(R.string.program_detail_menu_ordered), orderMenuText(detail));
        assertTrue(AppContext.getInstance().getProgramDetailData("102").isOrdered());
    }

    @Test
    public void enoughPointsPayByScore() throws Exception {
        // 1500 points are credited before ordering, enough for the first score type to buy the
        // program.
        server.addPoints(PHONE, 1500);
        Detail detail = orderTopicPackage(false);
        final Dialog pay = dialogWith(R.id.menu_alipay_tab_view);
        waitFor(() -> hasImage(pay, R.id.first_alipay_image) && hasImage(pay, R.id.second_alipay_image));
        pay.findViewById(R.id.menu_score_pay_tab_view).performClick();
        pay.findViewById(R.id.first_score_type_container).performClick();
        assertBought(detail);
    }

    @Test
    public void aToppedUpWalletShowsTheFullWalletButtonAndPays() throws Exception {
        server.topUpWallet(PHONE, 20);
        // The wallet box is ticked so the pay dialog offers the wallet buttons.
        Detail detail = orderTopicPackage(true);
        final Dialog pay = dialogWith(R.id.menu_alipay_tab_view);
        waitFor(() -> hasImage(pay, R.id.second_alipay_image));
        // 20 yuan covers the month (15) but not the year (150).
        assertEquals(View.GONE, pay.findViewById(R.id.alipay_full_wallet_year).getVisibility());
        View month = pay.findViewById(R.id.alipay_full_wallet_month);
        assertEquals(View.VISIBLE, month.getVisibility());
        month.performClick();
        assertBought(detail);
    }

    @Test
    @Config(application = CoocaaApp.class)
    public void coocaaChannelEndsInItsFailedMessageWhileUnpaid() throws Exception {
        // On the Coocaa channel the SDK reports failure while unpaid, and payFirstPeriod has
        // already checked that no any-key dialog appeared.
        assertEquals("付款失败", payFirstPeriod().payResult);
    }

    @Test
    @Config(application = YunOsApp.class)
    public void yunOsEndsInItsFailedMessageWhileUnpaid() throws Exception {
        Detail detail = payFirstPeriod();
        // The expected message joins "error", the SDK's unpaid code and the current Ali order ID.
        assertEquals("error " + AliTvSdk.ERROR_UNPAID + " " + detail.currentAliOrderID, detail.payResult);
        // Paid by the test's own calls: the SDK reports success and the backend learns of the order.
        AliTvSdk.setPaidForTest(true);
        // The notice marks the same order ID paid on the backend, so the order menu later reads
        // ordered.
        detail.aliPayNotice = () -> server.markPaid(detail.currentAliOrderID);
        // The single-channel pay dialog stays open after the failed try, so its first period is
        // clicked again.
        dialogWith(R.id.first_type_container).findViewById(R.id.first_type_container).performClick();
        waitFor(() -> detail.getString(R.string.program_detail_menu_ordered).equals(orderMenuText(detail)));
        assertEquals(detail.getString(R.string.dialog_order_success), anyKeyMessage());
    }

    /** Picks the first period in the single-channel pay dialog; the pay SDK's answer shows no dialog. */
    private Detail payFirstPeriod() throws Exception {
        final Detail detail = orderTopicPackage(false);
        // On these channels the package click leads to a dialog holding first_type_container
        // rather than the QR tabs.
        waitFor(() -> dialogWith(R.id.first_type_container) != null);
        dialogWith(R.id.first_type_container).findViewById(R.id.first_type_container).performClick();
        waitFor(() -> detail.payResult != null);
        assertNull(anyKeyMessage());
        return detail;
    }
}
