package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrito.androidtv.ScreenTestBase;
import com.syvivel.arts.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class ProgramScreensTest extends ScreenTestBase {

    private static ProgramListActivity openTopic(String topicID, String focusID) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramListActivity.class)
                .putExtra("current_topic_id", topicID).putExtra("initial_focus_id", focusID);
        final ProgramListActivity list = Robolectric.buildActivity(ProgramListActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) list.findViewById(R.id.topic_content_list_layout)).getChildCount() > 0);
        return list;
    }

    @Test
    public void theProgramListShowsATopicsProgramsAndOpensOne() throws Exception {
        ProgramListActivity list = openTopic("4", "402");
        ViewGroup items = (ViewGroup) list.findViewById(R.id.topic_content_list_layout);
        assertEquals(3, items.getChildCount());
        View second = items.getChildAt(1);
        assertEquals("水彩风景", ((TextView) second.findViewById(R.id.item_text)).getText().toString());
        assertTrue(second.hasFocus());
        second.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("402", detail.getStringExtra("program_id"));
        assertEquals("4", detail.getStringExtra("column_id"));
        ProgramListActivity.actionStart(list, 5);
        assertEquals("5", shadowOf(list).getNextStartedActivity().getStringExtra("current_topic_id"));
    }

    @Test
    public void itemTypesTwoThreeAndEightOpenThePageAndTheVideo() throws Exception {
        ProgramListActivity host = openTopic("1", null);
        String page = server.getAddress() + "page.html";
        host.onRecItemClick(host, 3, "1", "1", page, null);
        CommonWebviewActivity web = Robolectric.buildActivity(CommonWebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.theme_webview)).getLastLoadedUrl());

        String video = server.getAddress() + "video/clip.mp4";
        host.onRecItemClick(host, 8, "1", "1", video, null);
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.surface));
        assertEquals(video, videoView.getVideoURIString());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        View loading = player.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, loading.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        host.onRecItemClick(host, 2, "1", "1", null, null);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent fresh = shadowOf(host).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals(server.getAddress() + "video/fresh_2.mp4", fresh.getStringExtra("video_urls"));
    }
}
