/*
 * Launches MainActivity as the launcher does, against the backend from ScreenTestBase. It checks
 * the theme page's grid and ad slots, the theme video surface, the topic plaza and its back path,
 * the daily sign-in toast and the plaza's fallbacks when the server is unreachable. launch clears
 * the token first, so its wait for a token and grid children proves that this start logged in and
 * loaded. Helpers find a grid item by its item_text and click views, returning the started intent.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends ScreenTestBase {

    @Before
    public void forgetTopics() {
        // topicList is static and outlives each test. Without this reset, a wait for 16 topics
        // could pass on an earlier test's list.
        AppContext.topicList = new ArrayList<>();
    }

    /** Starts the app as the launcher does and waits for this start's login and theme page. */
    private MainActivity launch() throws Exception {
        AppContext.setsToken(null);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        final MainActivity main = controller.get();
        // Both conditions must hold: a fresh token from this start's login and at least one child
        // in the program grid.
        waitFor(() -> AppContext.getsToken() != null && list(main).getChildCount() > 0);
        return main;
    }

    private static HorizontalFlowLayout list(MainActivity main) {
        return (HorizontalFlowLayout) main.findViewById(R.id.topic_content_list_layout);
    }

    /** The grid item whose name is the text. */
    private static View item(MainActivity main, String name) {
        HorizontalFlowLayout grid = list(main);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes every grid child contains an R.id.item_text TextView; a child without one
            // throws NullPointerException.
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no grid item " + name);
    }

    private static Intent click(MainActivity main, View view) {
        view.performClick();
        // Returns null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theThemePageGridAndAdSlotsOpenTheirScreensAndLoadMore() throws Exception {
        MainActivity main = launch();
        assertTrue(main.getCurrentFragment() instanceof ThemeTopicFragment);
        // The anonymous start shows two tabs in the strip.
        assertEquals(2, MainActivity.strip.getChildCount());
        assertTrue(AppContext.isAnon());
        // The first page holds 20 items; more are added only when scrolling reaches the end,
        // further down.
        assertEquals(20, list(main).getChildCount());
        Intent next = click(main, list(main).getChildAt(0));
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("program_id"));
        // This item's intent names topic "1" in current_topic_id.
        assertEquals("1", click(main, item(main, "健康节目")).getStringExtra("current_topic_id"));
        // This item starts its activity only after a background step, so the test waits for the
        // started intent instead of reading it at once.
        item(main, "新鲜快讯").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent carries the full URL: the server's address plus the relative video
        // path.
        assertEquals(server.getAddress() + "video/fresh_2.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("video_urls"));
        item(main, "登录").performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.new_login_btn));

        // The ad slots: a web page and a full-screen video on the backend.
        CommonWebviewActivity web = Robolectric.buildActivity(CommonWebviewActivity.class,
                click(main, main.findViewById(R.id.topic_ads_item1))).setup().get();
        // Ad slot 1 opens a page on the server; the shadow WebView records the last URL loaded.
        assertEquals(server.getAddress() + "page/exhibition.html", shadowOf((WebView) web.findViewById(R.id.theme_webview)).getLastLoadedUrl());
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class,
                click(main, main.findViewById(R.id.topic_ads_item2))).setup().get();
        // ShadowVideoView records the URI and the requested state; no real playback happens.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface));
        assertEquals(server.getAddress() + "video/masters.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        View loading = player.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Calling the prepared listener by hand simulates the video being ready, which hides the
        // loading bar.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, loading.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // Scrolling to the grid's right end adds the items after the 20th.
        HorizontalScrollView scroll = (HorizontalScrollView) main.findViewById(R.id.topic_horizontal_Scroll_View);
        // Reaching the right edge loads the next page, bringing the grid to 23 items.
        scroll.scrollTo(list(main).getRight(), 0);
        assertEquals(23, list(main).getChildCount());
        Intent order = click(main, item(main, "订购套餐"));
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // Closed for the family package, the order page leads to the plaza.
        shadowOf(main).receiveResult(order, MainActivity.ORDER_LIST_RESULT_CODE, new Intent());
        assertTrue(main.getCurrentFragment() instanceof TopicPlazaFragment);
    }

    @Test
    public void theThemeVideoPlaysAgainWhenItsSurfaceReturns() throws Exception {
        final MainActivity main = launch();
        // videoPlayUrl is set after a background request; until then the media player has no
        // source.
        waitFor(() -> ReflectionHelpers.getField(main.getCurrentFragment(), "videoPlayUrl") != null);
        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared: here a 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(server.getAddress() + "video/401_1.mp4")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SurfaceView surface = (SurfaceView) main.findViewById(R.id.theme_video_view);
        // The fake holder keeps the callbacks the fragment registered, so calling them replays the
        // surface lifecycle.
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Idling the main looper runs the posted prepare and start work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(main.getCurrentFragment(), "mediaPlayer")).isPlaying());
        for (SurfaceHolder.Callback callback : callbacks) {
            // Destroying and recreating the surface mimics the screen going away and coming back.
            callback.surfaceDestroyed(surface.getHolder());
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read from the fragment again after the cycle rather than reused from the
        // earlier check.
        MediaPlayer player = ReflectionHelpers.getField(main.getCurrentFragment(), "mediaPlayer");
        assertNotNull(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void thePlazaItemFocusesItsTopicAndBackLeadsOut() throws Exception {
        MainActivity main = launch();
        // The plaza needs the 16 topics loaded before the click can focus a tile by topic.
        waitFor(() -> AppContext.topicList.size() == 16);
        View plaza = item(main, "话题广场");
        plaza.requestFocus();
        plaza.performClick();
        assertTrue(main.getCurrentFragment() instanceof TopicPlazaFragment);
        // Entering from the grid focuses tile 7. Its tag holds the topic ID, as the fallback
        // test's "9" and "16" tags also show.
        View tile = main.findViewById(R.id.topic_view_topic7);
        assertTrue(tile.isFocused());
        assertEquals("7", tile.getTag());
        // Back: the plaza's first tile, then the theme page, its first program, then out of the app.
        main.onBackPressed();
        assertTrue(main.findViewById(R.id.topic_view_topic1).isFocused());
        main.onBackPressed();
        assertTrue(main.getCurrentFragment() instanceof ThemeTopicFragment);
        assertTrue(plaza.isFocused());
        main.onBackPressed();
        assertTrue(list(main).getChildAt(0).isFocused());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRegisteredUsersFirstStartOfTheDayShowsTheSignInToast() throws Exception {
        // The MD5 of the plain password is used both to register and in the saved account, so the
        // automatic login sends the same value.
        String password = CommonUtility.generateMd5("1234");
        AppContext.getInstance().userDirRegister("13800000002", password);
        AccountData account = new AccountData();
        account.setUserName("13800000002");
        account.setPassword(password);
        account.setAutoLogin(true);
        // Saved with auto-login on, so launch logs in as this member rather than anonymously.
        ConfigUtility.saveCurrentUserAccount(RuntimeEnvironment.getApplication(), account);
        launch();
        assertFalse(AppContext.isAnon());
        assertEquals("恭喜你，连续登录1天，获得10积分", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second launch on the same day shows no toast, so the reward is given once per day.
        launch();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void plazaFallsBackToTheSavedListThenToTheDefaultIcons() throws Exception {
        // Requests go to port 1 on the loopback address, so the plaza load fails and falls back.
        HttpURL.SERVER_URL = "http://127.0.0.1:1/";
        // A saved reply with one topic whose ID is "9".
        ConfigUtility.saveTopicList(RuntimeEnvironment.getApplication(),
                "{\"return_code\":0,\"column_list\":[{\"id\":\"9\",\"name\":\"saved\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity loads the plaza on start, so topicList fills from the saved reply once the
        // request fails.
        waitFor(() -> AppContext.topicList.size() == 1);
        assertEquals("9", main.findViewById(R.id.topic_view_topic1).getTag());

        AppContext.topicList = new ArrayList<>();
        // With neither a saved list nor a reachable server, topicList stays empty and the tiles
        // keep their defaults, tagged 1 to 16.
        ConfigUtility.saveTopicList(RuntimeEnvironment.getApplication(), null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View last = main.findViewById(R.id.topic_view_topic16);
        waitFor(() -> "16".equals(last.getTag()));
        assertTrue(AppContext.topicList.isEmpty());
    }
}
