/*
 * Tests the topic program list with Robolectric. openTopic starts ProgramListActivity with a topic
 * ID and an initially focused program ID in the intent, then waits for the list layout to fill.
 * The test checks the item count and that the focused program's item holds focus. It also checks
 * that clicking an item starts the detail screen with its program and column IDs, and that
 * actionStart passes its integer topic as a string extra.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.ScreenTestBase;
import com.syvivel.arts.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        // Topic 4 lists 12 programs. Focus ID 402 lands on the second item, which the next lines
        // check by name and focus.
        assertEquals(12, items.getChildCount());
        View second = items.getChildAt(1);
        assertEquals("水彩风景", ((TextView) second.findViewById(R.id.item_text)).getText().toString());
        assertTrue(second.hasFocus());
        second.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("402", detail.getStringExtra("program_id"));
        // column_id carries the list's own topic ID, "4".
        assertEquals("4", detail.getStringExtra("column_id"));
        // actionStart takes the int 5, but the started intent carries it as the string "5".
        ProgramListActivity.actionStart(list, 5);
        assertEquals("5", shadowOf(list).getNextStartedActivity().getStringExtra("current_topic_id"));
    }
}
