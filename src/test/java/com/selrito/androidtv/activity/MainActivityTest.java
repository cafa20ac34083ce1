package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.ScreenTestBase;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.syvivel.arts.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ScreenTestBase {

    private MainActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        final MainActivity main = controller.get();
        waitFor(() -> AppContext.getsToken() != null && list(main).getChildCount() > 0);
        return main;
    }

    private static HorizontalFlowLayout list(MainActivity main) {
        return (HorizontalFlowLayout) main.findViewById(R.id.topic_content_list_layout);
    }

    @Test
    public void launcherShowsTheThemePageProgramsAndOpensOne() throws Exception {
        MainActivity main = launch();
        assertTrue(main.getCurrentFragment() instanceof ThemeTopicFragment);
        assertEquals(2, MainActivity.strip.getChildCount());
        assertTrue(AppContext.isAnon());
        View first = list(main).getChildAt(0);
        first.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("program_id").length() > 0);
    }
}
