package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvivel.arts.R;

/**
 * 主题页节目列表：两行，每行从左到右排列。rowOffset[row] is the next left edge in that row;
 * row 1 sits one item height plus the gap below row 0. Each item is tagged with its row under
 * tag_view_postion.
 */
public class HorizontalFlowLayout extends FrameLayout implements View.OnClickListener {
	private static final int DIVIDE_SIZE = 20;   //item之间的间距(px)
	private int[] rowOffset = new int[2];
	private OnItemClickedListener onItemClickListener = null;

	public static class OnItemClickedListener {
		/**
		 * item被点击
		 */
		public void onItemClicked(View view) {
		}
	}

	/**
	 * 设置ITEM的点击响应
	 */
	public void OnItemClickedListener(OnItemClickedListener cl) {
		onItemClickListener = cl;
	}

	public HorizontalFlowLayout(Context context) {
		this(context, null);
	}

	public HorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * 添加节目ITEM; index is the item's place in the program list, which the caller keeps in the
	 * item's tag.
	 */
	public View addItemView(ProgramItemView child, int index, int row) {
		child.setOnClickListener(this);
		child.setTag(R.integer.tag_view_postion, row);
		child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.leftMargin = rowOffset[row];
		flp.topMargin = row * (child.getMeasuredHeight() + DIVIDE_SIZE);
		addView(child, flp);
		rowOffset[row] += child.getMeasuredWidth() + DIVIDE_SIZE;
		return child;
	}

	public void clearContent() {
		removeAllViews();
		rowOffset = new int[2];
	}

	@Override
	public void onClick(View view) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClicked(view);
		}
	}
}
