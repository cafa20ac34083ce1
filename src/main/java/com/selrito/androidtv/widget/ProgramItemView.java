/*
 * Shows one program tile. The constructor inflates the tile layout through
 * CommonCustomView.inflateContent and finds its four child views. bindData fills those views from
 * a ProgramItemData and keeps the item type, which getItemType later hands to whoever handles the
 * click. bindData returns the view itself, so binding and adding can share one expression.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.ProgramItemData;
import com.syvivel.arts.R;

/**
 * 节目条目：图片、名称、资费和新节目标识
 */
public class ProgramItemView extends CommonCustomView {
	private ImageView mImage, mFeeImage, mNewImage;
	private TextView mName;
	private int itemType;     //条目类型，点击时按此跳转(0为节目详情)

	public ProgramItemView(Context context) {
		this(context, null);
	}

	public ProgramItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View viewRoot = inflateContent(R.layout.program_item_view_layout);
		mImage = (ImageView) viewRoot.findViewById(R.id.program_item_image);
		mFeeImage = (ImageView) viewRoot.findViewById(R.id.program_item_fee_image);
		mNewImage = (ImageView) viewRoot.findViewById(R.id.program_item_is_new_image);
		mName = (TextView) viewRoot.findViewById(R.id.item_text);
	}

	/**
	 * Fee type 0 shows the free mark and 1 the member-free mark; other types show none.
	 */
	public ProgramItemView bindData(ProgramItemData data, DisplayImageOptions options) {
		// Stored, because the data object is not kept and the click handler needs this value
		// later.
		itemType = data.getItemType();
		mName.setText(data.getName());
		ImageLoader.getInstance().displayImage(data.getImage(), mImage, options);
		int fee = data.getFeeType();
		mFeeImage.setVisibility(fee == 0 || fee == 1 ? View.VISIBLE : View.GONE);
		mFeeImage.setImageResource(fee == 0 ? R.drawable.fee_icon_mianfei : R.drawable.fee_icon_member_free);
		// Set both ways on each bind, so a reused view drops the badge when the new data is not
		// new.
		mNewImage.setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
		return this;
	}

	public int getItemType() {
		return itemType;
	}
}
