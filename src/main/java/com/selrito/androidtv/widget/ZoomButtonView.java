/*
 * Inflates a layout with a background image, an icon and a text into CommonCustomView and gives
 * one setter for each. The restoreSize override defers to the parent only when isSelected is
 * false. clearSelection calls the parent version directly.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.arts.R;

/**
 * 详情页菜单按钮：背景、图标和文字。A selected button stays zoomed after focus leaves it until
 * clearSelection.
 */
public class ZoomButtonView extends CommonCustomView {
	private ImageView mBgImage, mIcon;
	private TextView mText;

	public ZoomButtonView(Context context) {
		this(context, null);
	}

	public ZoomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View viewRoot = inflateContent(R.layout.zoom_button_layout);
		mBgImage = (ImageView) viewRoot.findViewById(R.id.image_view_bg);
		mIcon = (ImageView) viewRoot.findViewById(R.id.image_view_icon);
		mText = (TextView) viewRoot.findViewById(R.id.item_text);
	}

	public void setViewBg(int drawableID) {
		mBgImage.setImageResource(drawableID);
	}

	public void setIcon(int drawableID) {
		mIcon.setImageResource(drawableID);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	@Override
	public void restoreSize() {
		if (!isSelected()) {
			super.restoreSize();
		}
	}

	/**
	 * 取消选中后的放大状态
	 */
	public void clearSelection() {
		// The selected flag is left as it is, so a later restoreSize on a still-selected view is
		// again skipped.
		super.restoreSize();
	}
}
