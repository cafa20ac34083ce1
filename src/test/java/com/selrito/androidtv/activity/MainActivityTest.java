package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.syvivel.arts.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ScreenTestBase {

    @Before
    public void forgetTopics() {
        AppContext.topicList = new ArrayList<>();
    }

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

    @Test
    public void switchingToThePlazaFocusesTheTopic() throws Exception {
        MainActivity main = launch();
        waitFor(() -> AppContext.topicList.size() == 16);
        list(main).getChildAt(1).requestFocus();
        main.onRecItemClick(main, 4, "7", null, null, null);
        assertTrue(main.getCurrentFragment() instanceof TopicPlazaFragment);
        View tile = main.findViewById(R.id.topic_view_topic7);
        assertTrue(tile.isFocused());
        assertEquals("7", tile.getTag());
        // Back: the plaza's first tile, then the theme page, its first program, then out of the app.
        main.onBackPressed();
        assertTrue(main.findViewById(R.id.topic_view_topic1).isFocused());
        main.onBackPressed();
        assertTrue(main.getCurrentFragment() instanceof ThemeTopicFragment);
        assertFalse(list(main).getChildAt(0).isFocused());
        main.onBackPressed();
        assertTrue(list(main).getChildAt(0).isFocused());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theOrderPageClosedForTheFamilyPackageLeadsToThePlaza() throws Exception {
        MainActivity main = launch();
        main.onRecItemClick(main, 15, null, null, null, null);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        shadowOf(main).receiveResult(order, MainActivity.ORDER_LIST_RESULT_CODE, new Intent());
        assertTrue(main.getCurrentFragment() instanceof TopicPlazaFragment);
    }

    @Test
    public void plazaFallsBackToTheSavedListThenToTheDefaultIcons() throws Exception {
        HttpURL.SERVER_URL = "http://127.0.0.1:1/";
        ConfigUtility.saveTopicList(RuntimeEnvironment.getApplication(),
                "{\"return_code\":0,\"column_list\":[{\"id\":\"9\",\"name\":\"saved\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppContext.topicList.size() == 1);
        assertEquals("9", main.findViewById(R.id.topic_view_topic1).getTag());

        AppContext.topicList = new ArrayList<>();
        ConfigUtility.saveTopicList(RuntimeEnvironment.getApplication(), null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View last = main.findViewById(R.id.topic_view_topic16);
        waitFor(() -> "16".equals(last.getTag()));
        assertTrue(AppContext.topicList.isEmpty());
    }
}
