package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;

public class ProgramListActivity extends CommonActivity {

	/**
	 * Opens the topic at the given 1-based position of the topic list.
	 */
	public static void actionStart(Context context, int position) {
		Intent intent = new Intent(context, ProgramListActivity.class);
		intent.putExtra("current_topic_id", AppContext.getInstance().getTopicIDs().split(":")[position - 1]);
		context.startActivity(intent);
	}
}
