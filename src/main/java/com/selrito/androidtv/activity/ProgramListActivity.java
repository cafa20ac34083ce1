/*
 * Loads a topic's programs on a background thread, lays them out as views in a two-row flow layout
 * and opens a program's detail page on click. actionStart picks a topic ID out of the
 * colon-separated topic ID string and puts it in the intent; onCreate reads it back into
 * currentTopicID, which both the fetch and the click use. The programList field is replaced by the
 * fetched list, and each view's tag holds its index in that list.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.ProgramItemView;
import com.syvivel.arts.R;

import java.util.ArrayList;

/**
 * A topic's programs in two rows; current_topic_id names the topic and initial_focus_id the
 * program focused first.
 */
@SuppressLint("HandlerLeak")
public class ProgramListActivity extends CommonActivity {
	private HorizontalFlowLayout listLayout;
	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
	private String currentTopicID;

	/**
	 * Opens the topic at the given 1-based position of the topic list.
	 */
	public static void actionStart(Context context, int position) {
		Intent intent = new Intent(context, ProgramListActivity.class);
		// position is 1-based: with topic IDs "a:b:c", position 2 gives "b"; position 0 or one
		// beyond the count throws.
		intent.putExtra("current_topic_id", AppContext.getInstance().getTopicIDs().split(":")[position - 1]);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list_layout);
		setBackground();
		currentTopicID = getIntent().getStringExtra("current_topic_id");
		listLayout = (HorizontalFlowLayout) findViewById(R.id.topic_content_list_layout);
		listLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
			@Override
			public void onItemClicked(View view) {
				// The tag set when the view was added is the index into programList, which ties
				// the clicked view to its program.
				ProgramDetailActivity.actionStart(ProgramListActivity.this, programList.get((Integer) view.getTag()).getId(), currentTopicID);
			}
		});
		getProgramList();
	}

	private void getProgramList() {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				TopicInfoData data = (TopicInfoData) msg.obj;
				if (data.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(ProgramListActivity.this, data.getReturnMsg());
					return;
				}
				programList = data.getProgramList();
				// Null when the caller gave no initial_focus_id; equals(null) is then false for
				// every program, so the first item keeps the focus.
				String focusID = getIntent().getStringExtra("initial_focus_id");
				View focus = null;
				for (int i = 0; i < programList.size(); i++) {
					ProgramItemView item = new ProgramItemView(ProgramListActivity.this).bindData(programList.get(i), AppContext.roundedLoadingOption);
					item.setTag(i);
					// Item i goes to row i % 2, so items 0, 2, 4 fill row 0 and items 1, 3, 5 fill
					// row 1.
					listLayout.addItemView(item, i, i % 2);
					// The first item has the focus unless the named program is in the list.
					if (i == 0 || programList.get(i).getId().equals(focusID)) {
						focus = item;
					}
				}
				// focus is null only when the returned list is empty, since item 0 always sets it.
				if (focus != null) {
					focus.requestFocus();
				}
			}
		};
		new Thread() {
			public void run() {
				// The network fetch runs off the main thread and its result is posted to the
				// handler above.
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getProgramListByColumnId(currentTopicID)));
			}
		}.start();
	}
}
