/*
 * Tests the account dialogs opened from CommonActivity with Robolectric. Each test starts
 * anonymous with no token. The Screen subclass counts pageRefresh calls, which tests use as the
 * sign that a login finished. onRecItemClick with 12 opens the login dialog and with 11 the
 * register dialog. Passwords reach the backend and the saved account as the MD5 from
 * CommonUtility, and ConfigUtility reads the saved account back for checks.
 */
package com.selrito.androidtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.syvivel.arts.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountDialogsTest extends ScreenTestBase {

    private static final String PHONE = "13800000001";

    /** A plain screen that counts its page refreshes. */
    public static class Screen extends CommonActivity {
        /**
         * Counts pageRefresh calls; each successful login or register raises it to 1.
         */
        int refreshes;

        @Override
        protected void pageRefresh() {
            refreshes++;
        }
    }

    private ActivityController<Screen> controller;
    private Screen screen;

    @Before
    public void openScreen() {
        AppContext.setAnon(true);
        AppContext.setsToken(null);
        controller = Robolectric.buildActivity(Screen.class).setup();
        screen = controller.get();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Backend registration gets the MD5, while the dialogs are filled with plain text. The saved
     * account then holds the MD5, as the assertions show.
     */
    private static String md5(String password) {
        return CommonUtility.generateMd5(password);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog dialog, String userName, String password) {
        ((TextView) dialog.findViewById(R.id.et_user_name)).setText(userName);
        ((TextView) dialog.findViewById(R.id.et_user_psw)).setText(password);
    }

    @Test
    public void loginChecksTheNumberShowsTheBackendsRefusalAndSavesARightAccount() throws Exception {
        AppContext.getInstance().userDirRegister(PHONE, md5("1234"));
        screen.onRecItemClick(screen, 12, null, null, null, null);
        final Dialog login = latest();
        // Ten digits fail the local format check, so the error is asserted without waiting for the
        // backend.
        fill(login, "1380000000", "1234");
        login.findViewById(R.id.new_login_btn).performClick();
        assertEquals(screen.getString(R.string.login_error_name_format), text(login, R.id.login_user_pwd_error_notify));
        fill(login, PHONE, "4321");
        login.findViewById(R.id.new_login_btn).performClick();
        // A wrong password is refused by the backend, whose message appears later, so the test
        // waits for it.
        waitFor(() -> "用户名或密码错误".equals(text(login, R.id.login_user_pwd_error_notify)));
        fill(login, PHONE, "1234");
        login.findViewById(R.id.new_login_btn).performClick();
        // A right login closes the dialog, clears the anonymous flag and saves the account with
        // auto-login.
        waitFor(() -> screen.refreshes == 1);
        assertFalse(login.isShowing());
        assertFalse(AppContext.isAnon());
        AccountData saved = ConfigUtility.readCurrentUserAccount(screen);
        assertEquals(PHONE, saved.getUserName());
        assertEquals(md5("1234"), saved.getPassword());
        assertTrue(saved.isAutoLogin());
    }

    @Test
    public void registerLogsANewNumberInAndOffersTheResetForAnExistingOne() throws Exception {
        screen.onRecItemClick(screen, 11, null, null, null, null);
        Dialog register = latest();
        fill(register, PHONE, "1234");
        register.findViewById(R.id.new_register_btn).performClick();
        waitFor(() -> screen.refreshes == 1);
        assertFalse(AppContext.isAnon());
        assertEquals(PHONE, ConfigUtility.readCurrentUserAccount(screen).getUserName());

        // Registering an existing number leads to the appeal dialog, whose confirm button opens
        // the password reset dialog.
        screen.onRecItemClick(screen, 11, null, null, null, null);
        fill(latest(), PHONE, "5678");
        latest().findViewById(R.id.new_register_btn).performClick();
        waitFor(() -> latest().findViewById(R.id.dialog_appeal_confirm_btn) != null);
        latest().findViewById(R.id.dialog_appeal_confirm_btn).performClick();
        assertNotNull(latest().findViewById(R.id.new_forget_confrim_btn));
    }

    @Test
    public void anAnonymousPurchaseOffersLoginOrRegister() {
        // While anonymous, qrcPaySuccess shows a prompt whose login and register entries open the
        // matching dialogs.
        screen.qrcPaySuccess();
        Dialog prompt = latest();
        prompt.findViewById(R.id.login_container).performClick();
        assertFalse(prompt.isShowing());
        assertNotNull(latest().findViewById(R.id.new_login_btn));
        screen.qrcPaySuccess();
        latest().findViewById(R.id.register_container).performClick();
        assertNotNull(latest().findViewById(R.id.new_register_btn));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        AppContext.getInstance().userDirRegister(PHONE, md5("1234"));
        screen.onRecItemClick(screen, 12, null, null, null, null);
        latest().findViewById(R.id.login_forget_btn).performClick();
        final Dialog forget = latest();
        ((TextView) forget.findViewById(R.id.et_user_name)).setText(PHONE);
        forget.findViewById(R.id.forget_valid_send).performClick();
        // Waits until the server holds a code and the button shows a countdown such as "59S". The
        // button stays unclickable during the countdown.
        waitFor(() -> server.validationCode(PHONE) != null && text(forget, R.id.forget_valid_send).matches("\\d+S"));
        assertFalse(forget.findViewById(R.id.forget_valid_send).isClickable());
        ((TextView) forget.findViewById(R.id.et_user_psw)).setText("5678");
        forget.findViewById(R.id.new_forget_confrim_btn).performClick();
        // With no code entered, the local check refuses before any request.
        assertEquals(screen.getString(R.string.login_error_name_pw_validCode_not_null), text(forget, R.id.forget_user_pwd_error_notify));
        ((TextView) forget.findViewById(R.id.et_valid_code)).setText(server.validationCode(PHONE));
        forget.findViewById(R.id.new_forget_confrim_btn).performClick();
        waitFor(() -> screen.refreshes == 1);
        assertFalse(forget.isShowing());
        assertFalse(AppContext.isAnon());
        // Return code 0 shows the backend now accepts the new password's MD5.
        assertEquals(0, AppContext.getInstance().userLogin(PHONE, md5("5678")).getReturnCode());
    }

    @Test
    public void forcedLogoutFallsBackToTheDeviceAndReloginRestoresTheAccount() throws Exception {
        final AppContext ac = AppContext.getInstance();
        ac.userDirRegister(PHONE, md5("1234"));
        AccountData account = new AccountData();
        account.setUserName(PHONE);
        account.setPassword(md5("1234"));
        account.setAutoLogin(true);
        ConfigUtility.saveCurrentUserAccount(screen, account);
        ac.setAccountData(account);
        AppContext.setAnon(false);
        // The broadcast forces a logout. The app falls back to the device ID as user name with a
        // fresh anonymous token and shows a dialog offering login.
        screen.sendBroadcast(new Intent(Constant.MESSAGE_RECEIVED_ACTION));
        waitFor(() -> latest() != null && latest().findViewById(R.id.dialog_logout_login_btn) != null && AppContext.getsToken() != null);
        assertTrue(AppContext.isAnon());
        assertEquals(AppContext.getDeviceID(), ac.getAccountData().getUserName());
        latest().findViewById(R.id.dialog_logout_login_btn).performClick();
        waitFor(() -> !AppContext.isAnon());
        assertEquals(PHONE, ac.getAccountData().getUserName());

        // With hasNotifyToShow set, a pause and resume shows the logout dialog again and clears
        // the flag. before tells the new dialog from the old one.
        AppContext.hasNotifyToShow = true;
        final Dialog before = latest();
        controller.pause().resume();
        waitFor(() -> AppContext.isAnon() && latest() != before);
        assertNotNull(latest().findViewById(R.id.dialog_logout_login_btn));
        assertFalse(AppContext.hasNotifyToShow);
    }
}
