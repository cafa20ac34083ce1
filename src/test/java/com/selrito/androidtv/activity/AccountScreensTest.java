/*
 * Drives the account screens against the backend from ScreenTestBase: favourites, recent history,
 * order history, cards, account info, person info and ordering. Each test logs in through login,
 * seeds backend state through AppContext or the server, then builds the activity and waits for its
 * background load. Helpers wait for a list's adapter, click its first row and check the detail
 * intent that was started.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.syvivel.arts.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends ScreenTestBase {
    private final AppContext ac = AppContext.getInstance();

    /** Logs in as the app does: an 11-digit name registers a member, any other is anonymous. */
    private void login(String name) {
        // The register path is taken for 11-character names, and it also returns a token. For
        // example, "13800000001" registers, while "device-fav" (10 characters) logs in.
        UserLoginResult result = name.length() == 11 ? ac.userDirRegister(name, "pw") : ac.userLogin(name, "pw");
        AppContext.setsToken(result.getToken());
        AppContext.setsUserID(result.getUserID());
        // The anonymous flag follows the same length rule, so 11-character names count as members.
        AppContext.setAnon(name.length() != 11);
        // A new AccountData is set on each login; PersonInfoActivity shows the user name from it.
        AccountData account = new AccountData();
        account.setUserName(name);
        ac.setAccountData(account);
    }

    private static AdapterView<?> loadedList(Activity activity, int id) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // Waiting for a non-null adapter gives the screen's background request time to finish and
        // post its result.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static void assertOpensDetail(Activity activity, AdapterView<?> list, String programID) {
        // Clicks position 0 with a null view and id 0, so the activity's item listener must work
        // without the row view.
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // activity is read once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(programID, next.getStringExtra("program_id"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListTheBackendsAndOpenADetail() throws Exception {
        login("device-fav");
        // "0" adds program 201 as a favourite before the screen loads.
        ac.updateFavoriteStatus("201", "2", "0");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AdapterView<?> list = loadedList(activity, R.id.favorite_list_view);
        assertEquals(1, list.getCount());
        // Each row is a map; key "1" holds the program name sent by the backend.
        assertEquals("二十四式太极拳", ((Map<?, ?>) list.getItemAtPosition(0)).get("1"));
        assertOpensDetail(activity, list, "201");
    }

    @Test
    public void recentHistoryShowsEpisodesAndOpensADetail() throws Exception {
        login("device-recent");
        // Records a play of the "102_2" episode of program 102 at index 2. The row's key "2" then
        // holds the episode label.
        ac.savePlayHistoryLog("1", "102", "102_2", 2, 60);
        RecentHistoryActivity activity = Robolectric.buildActivity(RecentHistoryActivity.class).setup().get();
        AdapterView<?> list = loadedList(activity, R.id.recent_list_view);
        assertEquals(1, list.getCount());
        assertEquals("第2集", ((Map<?, ?>) list.getItemAtPosition(0)).get("2"));
        assertOpensDetail(activity, list, "102");
    }

    @Test
    public void anEmptyListShowsItsEmptyView() throws Exception {
        login("device-empty");
        OrderHistoryActivity activity = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // No order exists for this user, so the list loads empty and the screen shows its empty
        // view.
        loadedList(activity, R.id.order_history_list_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_order_history).getVisibility());
    }

    @Test
    public void anOrderRenewsWithoutALoginPrompt() throws Exception {
        login("device-orders");
        // Creating an order and marking it paid on the server gives this user one order before the
        // screen loads.
        server.markPaid(ac.createOrder("3", "30", 0).getOrderID());
        OrderHistoryActivity activity = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        AdapterView<?> list = loadedList(activity, R.id.order_history_list_view);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // The dialog appears after a background step, so the wait checks both that a dialog exists
        // and that it contains the login view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.order_login_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A GONE login view means the renewal dialog asks this logged-in user for no login.
        assertEquals(View.GONE, dialog.findViewById(R.id.order_login_view).getVisibility());
    }

    @Test
    public void cardExchangeNeedsACodeAndReloadsTheList() throws Exception {
        login("device-cards");
        final CardListActivity activity = Robolectric.buildActivity(CardListActivity.class).setup().get();
        // Waits for the first card load to hide the progress indicator before the exchange dialog
        // is opened.
        waitFor(() -> !activity.isProgessShow());
        activity.findViewById(R.id.exchange_card_img).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // With no code entered, the click only sets the tips text checked next.
        dialog.findViewById(R.id.exchange_btn).performClick();
        assertEquals("请输入兑换码", ((TextView) dialog.findViewById(R.id.exchange_card_tips)).getText().toString());
        ((EditText) dialog.findViewById(R.id.card_input)).setText(" ARTS0001 ");
        dialog.findViewById(R.id.exchange_btn).performClick();
        // The dialog closes and the list reloads after the exchange, so the test waits for both
        // before counting cards.
        waitFor(() -> !dialog.isShowing() && !activity.isProgessShow());
        assertEquals(4, ((HorizontalSingleLayout) activity.findViewById(R.id.cards_detail_container)).getChildCount());
        assertEquals("ARTS0001", CardListInfo.getCardInfos().get(0).getVerifyCode());
        assertTrue(CardListInfo.getCardInfos().get(0).isUsed());
        // Back sets a result with isCardExchanged true, which the account info test below feeds
        // back to reload.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isCardExchanged", false));
    }

    @Test
    public void accountInfoReloadsAfterACardExchange() throws Exception {
        login("device-account");
        final AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // A point count of "0" marks the end of the first load.
        waitFor(() -> "0".equals(text(activity, R.id.point_count)));
        // Changes the points on the server only; the screen keeps showing "0" until it loads
        // again.
        ac.getWatchPoint("101");
        activity.findViewById(R.id.coupons_detail_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CardListActivity.class.getName(), started.intent.getComponent().getClassName());
        // Feeding back the card-exchanged result makes the screen fetch the account again, after
        // which it shows "10".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("isCardExchanged", true));
        waitFor(() -> "10".equals(text(activity, R.id.point_count)));
    }

    @Test
    public void logoutFinishesWith10001AndLogsInAnonymously() throws Exception {
        // An 11-digit name registers, so this session is a member one.
        login("13800000001");
        final String memberToken = AppContext.getsToken();
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("13800000001", text(activity, R.id.person_user_name));
        activity.findViewById(R.id.logout_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10001, shadowOf(activity).getResultCode());
        // Logout starts an anonymous login on another thread, so the test waits for the token to
        // change from the member's.
        waitFor(() -> !memberToken.equals(AppContext.getsToken()));
        assertTrue(AppContext.isAnon());
        // After logout the account's user name is the device ID.
        assertEquals(AppContext.getDeviceID(), ac.getAccountData().getUserName());
    }

    @Test
    public void anAlreadyBoughtPackageOpensItsProgramList() throws Exception {
        login("device-bought");
        // Package "3" is bought and paid before the order screen loads.
        server.markPaid(ac.createOrder("3", "30", 0).getOrderID());
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.order_list_container);
        // The grid has one entry for each product package ID plus one more.
        assertEquals(AppContext.productPackageIDs.length + 1, grid.getCount());
        // Clicks position 2 with id 2. The test expects the topic's program list to open and the
        // order screen to stay open, with no payment step.
        grid.performItemClick(null, 2, 2);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("current_topic_id"));
        assertFalse(activity.isFinishing());
    }
}
