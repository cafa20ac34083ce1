/*
 * Reloads the recently played list in onResume on a background thread and shows it in a grid, each
 * cell with the program image, name and episode number. onCreate only sets up the grid and its
 * click listener; all loading happens in onResume. The recents field is replaced on each
 * successful load and indexes the grid's rows, so a click at position p opens the detail page with
 * recents.get(p)'s program ID and source column ID.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ImageItemAdapter;
import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The programs played lately, each with the episode reached; a click opens the program's detail. */
@SuppressLint("HandlerLeak")
public class RecentHistoryActivity extends CommonActivity {
	private GridView listView;
	/**
	 * Empty until the first load; a failed load keeps the previous list.
	 */
	private ArrayList<RecentItemData> recents = new ArrayList<RecentItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_layout);
		setBackground();
		listView = (GridView) findViewById(R.id.recent_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecentItemData item = recents.get(position);
				ProgramDetailActivity.actionStart(RecentHistoryActivity.this, item.getProgramID(), item.getFromColumnId());
			}
		});
	}

	/** Loaded on each return, as playing on the detail page changes the list. */
	@Override
	protected void onResume() {
		super.onResume();
		showProgess();
		// Created on the main thread so its handleMessage can update the grid after the background
		// fetch.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				RecentRecordData data = (RecentRecordData) msg.obj;
				if (data.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(RecentHistoryActivity.this, data.getReturnMsg());
					return;
				}
				recents = data.getRecentList();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (RecentItemData item : recents) {
					// The third column reads "第N集", episode N, built from getVideoIndex, e.g.
					// index 3 gives "第3集".
					rows.add(ImageItemAdapter.row(item.getProgramImage(), item.getName(), "第" + item.getVideoIndex() + "集"));
				}
				// A new adapter on each load replaces the rows of the previous visit rather than
				// appending to them.
				listView.setAdapter(new ImageItemAdapter(RecentHistoryActivity.this, rows, R.layout.person_recent_item_layout,
						R.id.recent_item_image_view, R.id.program_name_view, R.id.video_name_view));
				// The empty view shows when the returned list has no items.
				listView.setEmptyView(findViewById(R.id.no_recent_history));
			}
		};
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getRecentHistory()));
			}
		}.start();
	}
}
