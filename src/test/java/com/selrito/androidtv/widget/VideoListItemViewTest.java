package com.selrito.androidtv.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.syvivel.arts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListItemViewTest {

    @Test
    public void episodeRowShowsNumberNameAndPreviewMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgramVideoItemData data = new ProgramVideoItemData();
        data.setVideoName("Warm up");
        VideoListItemView preview = new VideoListItemView(activity).bindData(data, true, 0, 1f);
        assertEquals("1. Warm up", ((TextView) preview.findViewById(R.id.video_name_view)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_preview_icon).getVisibility());
        VideoListItemView plain = new VideoListItemView(activity).bindData(data, false, 1, 1f);
        assertEquals(View.GONE, plain.findViewById(R.id.video_preview_icon).getVisibility());
        plain.setPlayingStatus(true);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.video_item_left_icon).getVisibility());
    }
}
