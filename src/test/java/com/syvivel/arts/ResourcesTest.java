package com.syvivel.arts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void dialogLayoutsInflateUnderMyDialogAndPlaceholdersDecode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_prompt_common_layout);
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        RelativeLayout gotoBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_confirm_btn);
        RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_cancel_btn);
        assertTrue(gotoBtn.isFocusable() && cancelBtn.isFocusable());
        assertEquals(gotoBtn, dialog.findViewById(R.id.confirm_goto_text).getParent());
        assertEquals(cancelBtn, dialog.findViewById(R.id.cancel_confirm_text).getParent());

        dialog.setContentView(R.layout.dialog_rectangle_anykey_dismiss);
        ((ImageView) dialog.findViewById(R.id.face)).setImageResource(R.drawable.smile);
        assertNotNull((TextView) dialog.findViewById(R.id.some_tips));

        ViewGroup loading = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.loading, null);
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);

        assertNotNull(activity.getResources().getDrawable(R.drawable.crt));
        assertEquals(64, activity.getResources().getDrawable(R.drawable.xing_4).getIntrinsicWidth());
    }
}
