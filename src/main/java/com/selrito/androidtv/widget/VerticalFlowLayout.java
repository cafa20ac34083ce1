/*
 * Vertical LinearLayout that stacks VideoListItemView rows at full width and sends each row's
 * click to one listener. addItemView makes this layout the row's click listener. onClick then
 * casts the clicked view back and passes it on. With no listener set, clicks are dropped.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 节目详情的剧集列表，从上到下排列
 */
public class VerticalFlowLayout extends LinearLayout implements View.OnClickListener {
	private onItemClickListener onItemClickListener = null;

	/**
	 * A class with an empty default body rather than an interface, so callers subclass it and
	 * override onItemClicked.
	 */
	public static class onItemClickListener {
		/**
		 * 剧集被点击
		 */
		public void onItemClicked(VideoListItemView view) {
		}
	}

	/**
	 * 设置ITEM的点击响应
	 */
	public void OnItemClickedListener(onItemClickListener cl) {
		onItemClickListener = cl;
	}

	public VerticalFlowLayout(Context context) {
		this(context, null);
	}

	public VerticalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addItemView(VideoListItemView child) {
		child.setOnClickListener(this);
		addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void clearContent() {
		removeAllViews();
	}

	@Override
	public void onClick(View view) {
		if (onItemClickListener != null) {
			// Rows registered through addItemView are VideoListItemView, so the cast holds for
			// them.
			onItemClickListener.onItemClicked((VideoListItemView) view);
		}
	}
}
