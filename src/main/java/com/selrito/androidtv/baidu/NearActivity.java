/*
 * Sets up nine category buttons and runs a nearby place search with the Baidu map search SDK when
 * one is clicked. Button i gets icon ImageUtility.nearIocnDrawables[i], text KEYWORD_IDS[i] and
 * tag i, so the click handler turns the tag back into the keyword. The activity is the PoiSearch's
 * result listener: onGetPoiResult clears the list, adds one row per returned place and shows or
 * hides the no-data view.
 */
package com.selrito.androidtv.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.NearListItemView;
import com.syvivel.arts.R;

import java.util.List;

/**
 * 附近: the nine categories; choosing one lists the places of that kind around the user's place
 * (AppContext.bkxyPosPT), nearest first, or says that there is none.
 */
public class NearActivity extends CommonActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

	/**
	 * 5000 gives a 5 km search circle around the user's point.
	 */
	private static final int SEARCH_RADIUS = 5000; // metres
	/**
	 * TOPIC_IDS drives the setup loop, so KEYWORD_IDS and ImageUtility.nearIocnDrawables need at
	 * least as many entries; button i searches for keyword i.
	 */
	private static final int[] TOPIC_IDS = { R.id.near_topic1, R.id.near_topic2, R.id.near_topic3, R.id.near_topic4,
			R.id.near_topic5, R.id.near_topic6, R.id.near_topic7, R.id.near_topic8, R.id.near_topic9 };
	private static final int[] KEYWORD_IDS = { R.string.baidukey_category_0, R.string.baidukey_category_1,
			R.string.baidukey_category_2, R.string.baidukey_category_3, R.string.baidukey_category_4,
			R.string.baidukey_category_5, R.string.baidukey_category_6, R.string.baidukey_category_7,
			R.string.baidukey_category_8 };

	private PoiSearch poiSearch;
	private LinearLayout listContainer;
	private TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_layout);
		setBackground();
		listContainer = (LinearLayout) findViewById(R.id.near_list_container);
		noDataView = (TextView) findViewById(R.id.search_no_data);
		for (int i = 0; i < TOPIC_IDS.length; i++) {
			TextView topic = (TextView) findViewById(TOPIC_IDS[i]);
			topic.setCompoundDrawablesWithIntrinsicBounds(0, ImageUtility.nearIocnDrawables[i], 0, 0);
			topic.setText(KEYWORD_IDS[i]);
			topic.setTag(i);
			topic.setOnClickListener(this);
		}
		// The listener is attached in onCreate, before any button can be clicked, so every search
		// result reaches onGetPoiResult.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		findViewById(TOPIC_IDS[0]).requestFocus();
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreate is the category index, e.g. tag 4 selects KEYWORD_IDS[4].
		String keyword = getString(KEYWORD_IDS[(Integer) v.getTag()]);
		// Each click starts a new search; the result arrives asynchronously in onGetPoiResult.
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(AppContext.bkxyPosPT).radius(SEARCH_RADIUS));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Clears the previous category's rows first so results of two searches never mix.
		listContainer.removeAllViews();
		List<PoiInfo> places = result.getAllPoi();
		// A null place list is treated as zero places, which leads to the no-data view.
		int count = places == null ? 0 : places.size();
		for (int i = 0; i < count; i++) {
			// Each row receives its index i in the result along with the place.
			NearListItemView item = new NearListItemView(this).bindData(places.get(i), i);
			item.setBackgroundResource(R.drawable.near_search_selector);
			listContainer.addView(item);
		}
		noDataView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}
}
