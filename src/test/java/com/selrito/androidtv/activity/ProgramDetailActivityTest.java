/*
 * Tests the program detail screen with Robolectric, using the backend reached through the
 * inherited server. Each test opens the screen with a program ID in the intent and waits for the
 * episode list to fill. It then drives clicks, key events and the main looper clock. An anonymous
 * login token is set before each test and cleared after it. The play helper registers media for
 * every episode URL and fires the surface callbacks before clicking an episode, then reads the
 * activity's private mediaPlayer field by reflection.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.entity.UserLoginResult;
import com.syvivel.arts.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ProgramDetailActivityTest extends ScreenTestBase {
    /**
     * Kept as a field so a test can pause and resume the same activity instance that open built.
     */
    private ActivityController<ProgramDetailActivity> controller;

    @Before
    public void logInAnonymously() {
        // Logs in under a fixed device name. The token and anonymous flag are static, so every
        // screen the test opens calls the backend as this anonymous user.
        UserLoginResult login = AppContext.getInstance().userLogin("detail-test-device", "pw");
        AppContext.setsToken(login.getToken());
        AppContext.setAnon(true);
    }

    @After
    public void logOut() {
        // Clearing the static token keeps the next test from inheriting this login.
        AppContext.setsToken(null);
    }

    private ProgramDetailActivity open(String programID) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class).putExtra("program_id", programID);
        // setup() runs the activity through create, start and resume. The episode list fills
        // later, so open waits for at least one child before returning.
        controller = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup();
        final ProgramDetailActivity detail = controller.get();
        waitFor(() -> episodes(detail).getChildCount() > 0);
        return detail;
    }

    private static ViewGroup episodes(ProgramDetailActivity detail) {
        return (ViewGroup) detail.findViewById(R.id.program_video_list);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Recognises the product dialog by the theme menu view inside the latest dialog. Returns false
     * when no dialog has been shown yet or the latest one is closed.
     */
    private static boolean productDialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_menu_theme_view) != null;
    }

    /** Creates the player's surface and gives each episode of the program a minute of video. */
    private MediaPlayer play(ProgramDetailActivity detail, String programID, int index) throws Exception {
        // Episode URLs are 1-based: list index 0 maps to "_1.mp4", so program 101 with four
        // episodes registers 101_1 to 101_4. MediaInfo(60000, 0) gives each a 60 s duration and no
        // prepare delay. The loop reads the child count, so it must run after open has filled the
        // list.
        for (int i = 1; i <= episodes(detail).getChildCount(); i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getAddress() + "video/" + programID + "_" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        SurfaceView surface = (SurfaceView) detail.findViewById(R.id.program_detail_video_view);
        // The fake surface holder fires no callbacks by itself. Calling surfaceCreated on each
        // registered callback gives the screen's player a surface before an episode is clicked.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        episodes(detail).getChildAt(index).performClick();
        // One second on the main looper lets the posted prepare and start steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns the player the activity holds right now. A later click can replace it, so tests
        // read the field again after clicking.
        return ReflectionHelpers.getField(detail, "mediaPlayer");
    }

    @Test
    public void showsTheProgramsFieldsAndEpisodes() throws Exception {
        ProgramDetailActivity detail = open("402");
        assertEquals("水彩风景", text(detail.findViewById(R.id.program_name_view)));
        // The description view holds the name and the episode count on two lines, matching the
        // four episodes asserted below.
        assertEquals("水彩风景\n共4集", text(detail.findViewById(R.id.program_desc_view)));
        assertEquals("艺术", text(detail.findViewById(R.id.column_name)));
        assertEquals("0", text(detail.findViewById(R.id.watch_hot)));
        assertEquals(4, episodes(detail).getChildCount());
        assertEquals("2. 第2集", text(episodes(detail).getChildAt(1).findViewById(R.id.video_name_view)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.qr_code_container).getVisibility());
    }

    @Test
    public void anEpisodePlaysWithPermissionAndItsPlayIsLogged() throws Exception {
        ProgramDetailActivity detail = open("101");
        // Index 1 is the second episode, so the data source is 101_2.mp4 and the recorded history
        // index is 2.
        MediaPlayer player = play(detail, "101", 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(server.getAddress() + "video/101_2.mp4"), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pausing after three seconds of playback is what the history check depends on. The test
        // waits for the list to fill instead of assuming the record is written at once.
        controller.pause();
        waitFor(() -> AppContext.getInstance().getRecentHistory().getRecentList().size() > 0);
        assertEquals(2, AppContext.getInstance().getRecentHistory().getRecentList().get(0).getVideoIndex());
    }

    @Test
    public void afterTheScreenPausesTheSameEpisodePlaysAgainAndAnotherStartsFromTheBeginning() throws Exception {
        ProgramDetailActivity detail = open("101");
        play(detail, "101", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After a pause and resume, clicking the same episode must start playback again.
        controller.pause().resume();
        episodes(detail).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaPlayer player = ReflectionHelpers.getField(detail, "mediaPlayer");
        assertTrue(player.isPlaying());

        // Full screen, Enter pauses; the screen pauses and returns; the next episode is picked.
        detail.findViewById(R.id.video_player_container).performClick();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(player.isPlaying());
        controller.pause().resume();
        episodes(detail).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player = ReflectionHelpers.getField(detail, "mediaPlayer");
        // Picking episode 0 loads 101_1.mp4. A position under 2000 ms shows it starts from the
        // beginning rather than from where the earlier episode stopped.
        assertEquals(DataSource.toDataSource(server.getAddress() + "video/101_1.mp4"), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 2000);
    }

    @Test
    public void withoutPermissionOnlyThePreviewOfTheFirstEpisodePlays() throws Exception {
        ProgramDetailActivity detail = open("102");
        // Program 102 is not purchased, so clicking the second episode opens the product dialog
        // instead of playing.
        episodes(detail).getChildAt(1).performClick();
        waitFor(() -> productDialogShows());
        // Kept so the final wait can tell a newly shown product dialog from this dismissed one.
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        MediaPlayer player = play(detail, "102", 0);
        assertTrue(player.isPlaying());
        // 35 s of clock passes the preview limit. Playback stops at 30000 ms, within 1000 ms, and
        // a new product dialog must then appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertFalse(player.isPlaying());
        assertEquals(30000, player.getCurrentPosition(), 1000);
        waitFor(() -> ShadowDialog.getLatestDialog() != first && productDialogShows());
    }

    @Test
    public void theFavouriteMenuTogglesOnAndOff() throws Exception {
        open("101");
        // favoriteMenu and relatedMenu are static fields of the activity, so they are read without
        // the instance that open returns. Each click flips the label, and the backend's favourite
        // flag is checked after each one.
        ProgramDetailActivity.favoriteMenu.performClick();
        waitFor(() -> text(ProgramDetailActivity.favoriteMenu.findViewById(R.id.item_text)).equals("已收藏"));
        assertTrue(AppContext.getInstance().getProgramDetailData("101").isFavorite());
        ProgramDetailActivity.favoriteMenu.performClick();
        waitFor(() -> text(ProgramDetailActivity.favoriteMenu.findViewById(R.id.item_text)).equals("收藏"));
        assertFalse(AppContext.getInstance().getProgramDetailData("101").isFavorite());
    }

    @Test
    public void theRelatedMenuOpensTheRelatedPrograms() throws Exception {
        ProgramDetailActivity detail = open("402");
        ProgramDetailActivity.relatedMenu.performClick();
        // The click only records the intent. The test builds RelatedActivity from that intent
        // itself to check the screen it would open.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RelatedActivity.class.getName(), intent.getComponent().getClassName());
        final RelatedActivity related = Robolectric.buildActivity(RelatedActivity.class, intent).setup().get();
        final ViewGroup list = (ViewGroup) related.findViewById(R.id.program_related_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("艺术", text(related.findViewById(R.id.related_title)));
        assertEquals("书法入门", text(list.getChildAt(1).findViewById(R.id.item_text)));
        list.getChildAt(1).performClick();
        // Clicking the second related item starts a screen with program 403.
        assertEquals("403", shadowOf(related).getNextStartedActivity().getStringExtra("program_id"));
    }
}
