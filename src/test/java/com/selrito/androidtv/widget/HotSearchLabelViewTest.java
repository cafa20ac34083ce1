package com.selrito.androidtv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syvivel.arts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class HotSearchLabelViewTest {

    @Test
    public void focusShowsTheFocusImageAndSelectsTheLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotSearchLabelView view = new HotSearchLabelView(activity);
        activity.setContentView(view);
        view.setLabelText("  opera  ");
        assertEquals("opera", view.getLabelText());

        View focus = view.findViewById(R.id.image_view_focus);
        TextView label = view.findViewById(R.id.label);
        assertEquals(View.INVISIBLE, focus.getVisibility());
        view.requestFocus();
        assertTrue(view.isFocused());
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertTrue(label.isSelected());
    }
}
