/*
 * Lists the user's favourite programs in a grid. Each onResume fetches FavoriteData on a worker
 * thread, and a Handler on the main thread replaces the list and rebuilds the adapter from it. A
 * click maps the grid position back into that same list to open ProgramDetailActivity.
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
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ImageItemAdapter;
import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's favourite programs; a click opens the program's detail. */
@SuppressLint("HandlerLeak")
public class FavoriteActivity extends CommonActivity {
	private GridView listView;
	/**
	 * Empty until the first reply. The grid rows are built from it in the same order, so grid
	 * position i always refers to favourites entry i.
	 */
	private ArrayList<FavoriteItemData> favorites = new ArrayList<FavoriteItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_layout);
		setBackground();
		listView = (GridView) findViewById(R.id.favorite_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoriteItemData item = favorites.get(position);
				ProgramDetailActivity.actionStart(FavoriteActivity.this, item.getProgramID(), item.getFromColumnId());
			}
		});
	}

	/** Loaded on each return, as the detail page may have removed a favourite. */
	@Override
	protected void onResume() {
		super.onResume();
		showProgess();
		// Created in onResume on the main thread, so the list swap and the click handler run on
		// the same thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				FavoriteData data = (FavoriteData) msg.obj;
				if (data.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(FavoriteActivity.this, data.getReturnMsg());
					return;
				}
				// The list is replaced before the adapter is built, so clicks on the new rows
				// index the new list.
				favorites = data.getFavoriteList();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (FavoriteItemData item : favorites) {
					rows.add(ImageItemAdapter.row(item.getProgramImage(), item.getProgramName()));
				}
				listView.setAdapter(new ImageItemAdapter(FavoriteActivity.this, rows, R.layout.person_favorite_item_layout,
						R.id.favorite_item_image_view, R.id.program_name_view));
				// The empty view shows when the user has no favourites. A failed load returns
				// earlier and leaves the old grid in place.
				listView.setEmptyView(findViewById(R.id.no_favorite_history));
			}
		};
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getFavoriteList()));
			}
		}.start();
	}
}
