/*
 * Fetches the programs related to a given program in the background and lays them out in a two-row
 * flow layout, with the column_name extra as the page title. Each related item is copied into a
 * ProgramItemData so the same ProgramItemView used for topic lists can draw it. relatedList is
 * replaced by the fetched list and each view's tag is its index there, which the click listener
 * uses to start the detail page with the related ID.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.ProgramItemView;
import com.syvivel.arts.R;

import java.util.ArrayList;

/**
 * The programs related to program_id, under the column name the detail page passes.
 */
@SuppressLint("HandlerLeak")
public class RelatedActivity extends CommonActivity {
	private HorizontalFlowLayout listLayout;
	/**
	 * Indexed by the tag of each item view; replaced on each successful load.
	 */
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_layout);
		setBackground();
		((TextView) findViewById(R.id.related_title)).setText(getIntent().getStringExtra("column_name"));
		listLayout = (HorizontalFlowLayout) findViewById(R.id.program_related_list);
		listLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
			@Override
			public void onItemClicked(View view) {
				// Without a column the detail page takes the program's own.
				ProgramDetailActivity.actionStart(RelatedActivity.this, relatedList.get((Integer) view.getTag()).getRelatedID());
			}
		});
		// The program_id extra is read once here and passed to the background fetch as a final
		// parameter.
		getRelatedList(getIntent().getStringExtra("program_id"));
	}

	private void getRelatedList(final String programID) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				ProgramRelatedData data = (ProgramRelatedData) msg.obj;
				if (data.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(RelatedActivity.this, data.getReturnMsg());
					return;
				}
				relatedList = data.getRelatedList();
				for (int i = 0; i < relatedList.size(); i++) {
					ProgramRelatedItemData related = relatedList.get(i);
					// Only ID, name, image, fee type and the new flag are copied; this code leaves
					// the other ProgramItemData fields unset.
					ProgramItemData item = new ProgramItemData();
					item.setId(related.getRelatedID());
					item.setName(related.getRelatedName());
					item.setImage(related.getRelatedImageURL());
					item.setFeeType(related.getFeeType());
					item.setNew(related.isNew());
					ProgramItemView view = new ProgramItemView(RelatedActivity.this).bindData(item, AppContext.roundedLoadingOption);
					view.setTag(i);
					// Row i % 2 alternates the items between the two rows, even indices in row 0.
					listLayout.addItemView(view, i, i % 2);
					// The first related item takes the focus; an empty list leaves the focus where
					// it was.
					if (i == 0) {
						view.requestFocus();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				// The fetch runs off the main thread and its result is posted back to the handler
				// above.
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getProgramRelatedData(programID)));
			}
		}.start();
	}
}
