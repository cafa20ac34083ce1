/*
 * Shows a grid of sixteen topic tiles and opens a program list for the tile the user clicks.
 * onCreateView collects the sixteen ZoomImageViews in layout order, wires click and focus links to
 * MainActivity.strip, and then fills the tiles. If AppContext.topicList is empty it first fetches
 * the list on a worker thread; otherwise it reuses that shared list. Each tile carries its topic
 * id as its plain tag and its position under R.id.topic_item_index. onClick reads the id and
 * focusTheItem reads positions, so both depend on refreshTopicList having set those tags.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.ZoomImageView;
import com.syvivel.arts.R;

import java.util.ArrayList;

public class TopicPlazaFragment extends CommonFragment implements View.OnClickListener{
	private final String TAG = "ATV_TopicPlazaFragment";
	private View mainFragmentView = null;
	
	/**
	 * Tile views in layout order; index i shows entry i of AppContext.topicList.
	 */
	private ArrayList<ZoomImageView> topicViewList = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_topic_plaza_layout);
		// Cleared first so that recreating the view does not append a second set of sixteen views.
		topicViewList.clear();
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic1));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic2));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic3));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic4));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic5));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic6));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic7));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic8));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic9));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic10));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic11));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic12));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic13));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic14));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic15));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic16));
		
		for(int i=0;i<16;i++){
			topicViewList.get(i).setOnClickListener(this);
		}
		
		// Pressing up from the first four tiles moves focus to the strip, and pressing down on the
		// strip returns to the first tile.
		topicViewList.get(0).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(1).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(2).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(3).setNextFocusUpId(MainActivity.strip.getId());
		
		MainActivity.strip.setNextFocusDownId(topicViewList.get(0).getId());
		
		// The topic list is shared through AppContext, so it is downloaded only once per process
		// while it stays non-empty.
		if(AppContext.topicList.size()==0){
			getTopicList();
		}else{
			refreshTopicList();
		}
		
		// Sets the first tile as the inherited left-focus target and the default down-focus
		// target.
		leftView = topicViewList.get(0); //set up left focus view
		defautDownFocusView = topicViewList.get(0);
		return mainFragmentView;
	}
	
	private void getTopicList(){
		// A no-argument Handler binds to the Looper of the calling thread, here the UI thread, so
		// every tile update in handleMessage runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Read before the success branch overwrites the stored ids, so the fallback below
				// uses the previously saved ids.
				String[] topicIDArray = AppContext.getInstance().getTopicIDs().split(":");
				TopicListData topicList = null;
				if(msg.what==0){
					topicList = (TopicListData) msg.obj;
					ArrayList<TopicItemData> itemList = topicList.getItemList();
					AppContext.topicList = itemList;
					// Joins the ids with ':'. For example, ids 3 and 7 give "3:7:", and the trim
					// below turns that into "3:7".
					String topicIDs = "";
					for(TopicItemData item : itemList){
						topicIDs += item.getId()+":";
					}
					if (topicIDs.length() > 0) {
						topicIDs = topicIDs.substring(0, topicIDs.length()-1);
					}
					AppContext.getInstance().setTopicIDs(topicIDs);
					refreshTopicList();
				}else{
					// This is the failure path (what == -2). It tries the topic list saved in
					// preferences before falling back to bundled images.
					topicList = TopicListData.paserjson(ConfigUtility.readTopicList(AppContext.getInstance()),false);
					if(topicList!=null &&topicList.getItemList().size()>0){
						AppContext.topicList = topicList.getItemList();
						refreshTopicList();
					}else{
						for (int i = 0; i < 16; i++) {
							// Saved ids are 1-based indexes into the ImageUtility tables. Id 1
							// selects entry 0, and the loop needs at least sixteen numeric ids.
							int defaultIconID = Integer.parseInt(topicIDArray[i]) - 1;
							topicViewList.get(i).setTopicIcon(ImageUtility.topicIcons[defaultIconID]);
							topicViewList.get(i).setTopicBottom(ImageUtility.topicBottomDrawables[defaultIconID]);
							topicViewList.get(i).setTag(topicIDArray[i]);
							topicViewList.get(i).setTag(R.id.topic_item_index, i);
						}
					}
					
				}
			}
		};
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				TopicListData topicList = ac.getTopicList();
				// A response counts as a success only if it has return code 0 and at least one
				// item. Anything else reaches the handler as what == -2 with an error message
				// string.
				if (topicList.getReturnCode() == 0&&topicList.getItemList().size()>0) {
					msg.what = 0;
					msg.obj = topicList;
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	
	/**
	 * Binds up to the first sixteen topics to tiles in order. With fewer topics, the remaining
	 * tiles keep their previous images and tags.
	 */
	protected void refreshTopicList() {
		int idx = 0;
		for(TopicItemData item : AppContext.topicList){			
			topicViewList.get(idx).setTopicIcon(AppContext.roundedLoadingOption, item.getImageBackURL());
			topicViewList.get(idx).setTopicBottom(AppContext.roundedLoadingOption, item.getImageURL());
			
			topicViewList.get(idx).setTag(item.getId());
			topicViewList.get(idx).setTag(R.id.topic_item_index, idx);
			
			idx++;
			if(idx>15){
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ProgramListActivity.class);
		// Passes the tile's plain tag, which is its topic id, cast to String.
		intent.putExtra("current_topic_id", (String)v.getTag());
		startActivity(intent);
	}
	
	/**
	 * Finds the position of topId in AppContext.topicList and focuses the tile at that position.
	 * Only the first topicViewList.size() entries are searched. For example, ids [a, b, c] with
	 * "c" focus tile 2. No match focuses tile 0.
	 */
	public void focusTheItem(String topId){
		ZoomImageView focusItem =null;
		int idx =0;
		for(TopicItemData item : AppContext.topicList){			
			if(idx >= topicViewList.size()){
				break;
			}
			if(topId.equals(item.getId())){
				focusItem = topicViewList.get(idx);
				break;
			}
			idx++;
		}
		if(focusItem==null){
			focusItem = topicViewList.get(0);
		}
		focusItem.requestFocus();
	}
}
