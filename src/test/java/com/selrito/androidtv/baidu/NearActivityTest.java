/*
 * Tests NearActivity with Robolectric's own runner. Before each test, a connected Wi-Fi network is
 * set as active before the activity is built, so setup sees a connection. Tests click a category
 * button and read the rows of the list container, or check the empty-state view.
 */
package com.selrito.androidtv.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvivel.arts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NearActivityTest {

    private NearActivity near;

    @Before
    public void openOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, network type, subtype,
        // availability and state. Here it is a connected, available Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        near = Robolectric.buildActivity(NearActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        // Trimmed so padding spaces in the row text don't affect the comparisons.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void foodListsItsPlacesNearestFirstWithDistances() {
        near.findViewById(R.id.near_topic9).performClick();
        ViewGroup list = (ViewGroup) near.findViewById(R.id.near_list_container);
        // The rows must come in ascending distance: 0.6 km, then 1.1 km, then 1.3 km.
        String[][] expected = { { "四季民福(故宫店)", "0.6km" }, { "全聚德(前门店)", "1.1km" }, { "东来顺(王府井店)", "1.3km" } };
        assertEquals(expected.length, list.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(list.getChildAt(i), R.id.near_shopname));
            assertEquals(expected[i][1], text(list.getChildAt(i), R.id.near_distance));
        }
        assertEquals("南池子大街11号", text(list.getChildAt(0), R.id.near_address));
        assertEquals(View.GONE, near.findViewById(R.id.search_no_data).getVisibility());
    }

    @Test
    public void aCategoryWithoutPlacesShowsTheEmptyState() {
        near.findViewById(R.id.near_topic9).performClick();
        // Clicking topic 4 after topic 9 shows that a filled list empties. It does not only start
        // empty.
        near.findViewById(R.id.near_topic4).performClick();
        assertEquals(0, ((ViewGroup) near.findViewById(R.id.near_list_container)).getChildCount());
        assertEquals(View.VISIBLE, near.findViewById(R.id.search_no_data).getVisibility());
    }
}
