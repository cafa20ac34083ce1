/*
 * Starts a BackendStub for the whole class, then launches MainActivity through the package's
 * launch intent. After waiting for a login token and a filled program grid, it prints the tab
 * texts, the theme fragment's recommend entries read by reflection, and each grid item's type and
 * texts. It then waits for 16 plaza topics, switches to fragment 1 and prints each topic's name,
 * marking the tile that has focus.
 */
package com.selrito.androidtv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.stub.BackendStub;
import com.selrito.androidtv.widget.ProgramItemView;
import com.syvivel.arts.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the backend stand-in on this machine at the manifest's address, then the
 * app through its launcher intent, printing what the main screen shows. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Integer.getInteger reads a system property, not an environment variable, and falls back
        // to 18080 when it is unset or not a number.
        backend = BackendStub.start(Integer.getInteger("backend.port", 18080));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        final ViewGroup programs = (ViewGroup) main.findViewById(R.id.topic_content_list_layout);
        // waitFor runs the main looper so that results posted from request threads are handled. A
        // token and at least one grid child must both be present.
        ScreenTestBase.waitFor(() -> AppContext.getsToken() != null && programs.getChildCount() > 0);

        System.out.println("Tabs: " + texts(MainActivity.strip));
        // recommendList is private, so reflection opens it. Renaming the field breaks this at run
        // time, not at compile time.
        Field recommend = ThemeTopicFragment.class.getDeclaredField("recommendList");
        recommend.setAccessible(true);
        for (Object item : (List<?>) recommend.get(main.getCurrentFragment())) {
            HotspotItemData data = (HotspotItemData) item;
            System.out.println("Recommend: type " + data.getHotspotType() + ", id " + data.getHotspotID() + ", " + data.getImageURL()
                    + (data.getRecommandUrl() == null ? "" : ", opens " + data.getRecommandUrl()));
        }
        for (int i = 0; i < programs.getChildCount(); i++) {
            // Assumes every grid child is a ProgramItemView; any other view type throws
            // ClassCastException.
            System.out.println("Grid item: type " + ((ProgramItemView) programs.getChildAt(i)).getItemType() + ", " + texts(programs.getChildAt(i)));
        }

        ScreenTestBase.waitFor(() -> AppContext.topicList.size() == 16);
        main.fragmentSwitch(1, AppContext.getCategoryID());
        for (int i = 0; i < AppContext.topicList.size(); i++) {
            // Tile IDs are looked up by name, from topic_view_topic1 to topic_view_topic16, so the
            // layout needs one ID for each topic index.
            View tile = main.findViewById(main.getResources().getIdentifier("topic_view_topic" + (i + 1), "id", main.getPackageName()));
            System.out.println("Plaza topic " + (i + 1) + ": " + AppContext.topicList.get(i).getName() + (tile.isFocused() ? " (focused)" : ""));
        }
    }

    /**
     * Depth-first: a TextView with non-empty text adds its text, and a ViewGroup adds its
     * children's texts in child order. Empty TextViews and other views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
