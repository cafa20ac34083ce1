/*
 * Lays program items out in up to two horizontal rows inside a FrameLayout, placing each by
 * margins: a Vertical item sits at the top and moves both row offsets past it, while Horizontal
 * and Normal items go into row 0 or row 1 and advance only that row. Item sizes are read once from
 * resources into static fields shared by all instances. Each added item is kept in mViewList and
 * gets this layout as its click listener, which passes clicks to an OnItemClickedListener. Focus
 * entering the layout goes back to the child that last held it, tracked through requestChildFocus,
 * with mLeftView and mRightView as direct jump targets.
 */
package com.selrito.androidtv.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHorizontalLayout extends FrameLayout implements View.OnClickListener {
	private static final String TAG = "ATV_HorizontalFlowLayout";
	public static final int Vertical = 0;    //垂直样式
	public static final int Horizontal = 1;  //水平样式
	public static final int Normal = 2;      //普通样式
	
	/**
	 * Items in the order they were added; getItemView indexes into it.
	 */
	List<View> mViewList = new ArrayList<View>();
	AnimatorSet mScaleAnimator;
	/**
	 * Static, so the first instance's init loads them from resources and every instance shares
	 * them; -1 marks them not yet loaded.
	 */
	private static int DIVIDE_SIZE = 0;   //item之间的间距
	private static int ITEM_V_WIDTH = -1;   //艺术影像页(垂直)的宽度(没有拉伸之前)
	private static int ITEM_V_HEIGHT = -1;  //艺术影像页(垂直)的高度
	private static int ITEM_H_WIDTH = -1;   //艺术影像页(水平)的宽度(没有拉伸之前)
	private static int ITEM_H_HEIGHT = -1;  //艺术影像页(水平)的高度
	private static int ITEM_NORMAL_WIDTH = -1;
	private static int ITEM_NORMAL_HEIGTH = -1;

	/**
	 * Next left margin in px for row 0 and for row 1.
	 */
	private int[] rowOffset = new int[2];
	/**
	 * mLeftView is the first item added, mRightView the latest item added with row 0,
	 * lastFocusedView the direct child that last took focus.
	 */
	private View mLeftView, mRightView, lastFocusedView;

	/**
	 * Multiplies every item size and offset step; init sets it to 1.
	 */
	private float mDensityScale = 1f;

	private OnItemClickedListener onItemClickListener = null;
	public static int scrolledValue = 0;

	/**
	 * Empty default callbacks, so a subclass overrides only the ones it needs.
	 */
	public static class FocusChangedCallBack {
		public void onFirstFocusInChild(ProgramItemView itemView) {
		}

		public void onFirstFocusOutChild(ProgramItemView itemView) {
		}

		public void onLastFocusInChild(ProgramItemView itemView) {
		}

		public void onLastFocusOutChild(ProgramItemView itemView) {
		}
	}

	public static class OnItemClickedListener {
		/**
		 * item的图片被点击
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

	public OrderHorizontalLayout(Context context) {
		super(context);
		init();
	}

	public OrderHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (ITEM_V_WIDTH == -1) {
			DIVIDE_SIZE = getResources().getDimensionPixelSize(R.dimen.item_divider_size);
			ITEM_V_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_vertical_width);
			ITEM_V_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_vertical_heigth);
			ITEM_H_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_horizontal_width);
			ITEM_H_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_horizontal_heigth);
			ITEM_NORMAL_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_normal_width);
			ITEM_NORMAL_HEIGTH = getResources().getDimensionPixelSize(R.dimen.item_normal_heigth);;
		}
		mDensityScale = 1;
		setClipChildren(false);
		setClipToPadding(false);
	}

	public View getItemView(int index) {
		// Returns null for an index past the end; a negative index throws from the list.
		return index >= mViewList.size() ? null : mViewList.get(index);
	}

	public View addItemView(ProgramItemView child, int celltype, int row) {
		// Uses the resource divider size as the gap after the item.
		return addItemView(child, celltype, row, DIVIDE_SIZE);
	}

	/**
	 * 添加专题精选ITEM
	 * @param child
	 * @param celltype
	 * @param row
	 * @param padding
	 * @return
	 */
	public ProgramItemView addItemView(ProgramItemView child, int celltype, int row, int padding) {
		// Set by the row argument alone, whatever the cell type.
		if (row == 0) {
			mRightView = child;
		}

		child.setFocusable(true);
		child.setClickable(true);
		child.setOnClickListener(this);
		mViewList.add(child);

		FrameLayout.LayoutParams flp;
		// An unknown celltype, or a row other than 0 or 1 for Horizontal and Normal, leaves the
		// child in mViewList with the click listener set but not added as a child view.
		switch (celltype) {
		case Vertical: {
			flp = new FrameLayout.LayoutParams((int) (ITEM_V_WIDTH * mDensityScale),
					(int) (ITEM_V_HEIGHT * mDensityScale));
			child.setFocusable(true);
			child.setTag(R.integer.tag_view_postion, 0);
			flp.leftMargin = rowOffset[0];
			flp.topMargin = getPaddingTop();
			flp.rightMargin = getPaddingRight();
			this.addView(child, flp);
			// The compound assignment truncates the float sum to int; width 300 and padding 20
			// from offset 0 give 320, copied to row 1 so the next row-1 item also starts after
			// this one.
			rowOffset[0] += ITEM_V_WIDTH * mDensityScale + padding;
			rowOffset[1] = rowOffset[0];
		}
			break;
		case Horizontal: {
			flp = new FrameLayout.LayoutParams((int) (ITEM_H_WIDTH * mDensityScale),(int) (ITEM_H_HEIGHT * mDensityScale));
			switch (row) {
			case 0: {
				flp.leftMargin = rowOffset[0];
				flp.topMargin = getPaddingTop();
				flp.rightMargin = getPaddingRight();
				child.setFocusable(true);
				child.setTag(R.integer.tag_view_postion, 0);
				this.addView(child, flp);
				rowOffset[0] += ITEM_H_WIDTH * mDensityScale + padding;
			}
				break;
			case 1: {
				child.setFocusable(true);
				child.setTag(R.integer.tag_view_postion, 1);
				flp.leftMargin = rowOffset[1];
				flp.rightMargin = getPaddingRight();
				// Row 1 sits one item height plus padding below paddingTop. For example,
				// paddingTop 20, height 200 and padding 10 give 230.
				flp.topMargin = getPaddingTop() + ITEM_H_HEIGHT + padding;
				this.addView(child, flp);
				rowOffset[1] +=  ITEM_H_WIDTH * mDensityScale + padding;
			}
				break;
			}
		}
			break;
		case Normal:{
			flp = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			switch (row) {
			case 0: {
				flp.leftMargin = rowOffset[0];
				child.setFocusable(true);
				child.setTag(R.integer.tag_view_postion, 0);
				flp.topMargin = getPaddingTop();
				flp.rightMargin = getPaddingRight();
				this.addView(child, flp);
				rowOffset[0] += ITEM_NORMAL_WIDTH * mDensityScale + padding;
			}
				break;
			case 1: {
				child.setFocusable(true);
				child.setTag(R.integer.tag_view_postion, 1);
				flp.leftMargin = rowOffset[1];
				flp.topMargin = getPaddingTop();
				flp.rightMargin = getPaddingRight();
				// Row 1 sits one scaled Normal height plus padding below the top padding; with
				// padding top 20, height 200 and padding 10 it gets 230.
				flp.topMargin += ITEM_NORMAL_HEIGTH * mDensityScale + padding;
				this.addView(child, flp);
				rowOffset[1] += ITEM_NORMAL_WIDTH * mDensityScale + padding;
			}
				break;
			}			
		}
			break;
		}

		if (mLeftView == null) {
			mLeftView = child;
		}
		// lastFocusedView starts as the first item added; requestChildFocus then follows focus.
		if (lastFocusedView == null) {
			lastFocusedView = child;
		}
		// On the second item, the first item's right focus target becomes it; when the child has
		// no id, getId gives View.NO_ID and no explicit target is set.
		if (mViewList.size() == 2) {
			mViewList.get(0).setNextFocusRightId(child.getId());
			mLeftView.setNextFocusRightId(child.getId());
		}
		return child;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// Stores the direct child that contains the focused view, not necessarily the focused view
		// itself.
		super.requestChildFocus(child, focused);
		lastFocusedView = child;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Tries the remembered child first, then scans children; the scan runs first to last when
		// direction shares a bit with FOCUS_FORWARD, which holds for FOCUS_FORWARD, FOCUS_RIGHT
		// and FOCUS_DOWN, otherwise last to first.
		if (null != lastFocusedView && lastFocusedView.requestFocus(direction, previouslyFocusedRect)) {
			return true;
		} else {
			int count = getChildCount();
			int index;
			int increment;
			int end;
			if ((direction & FOCUS_FORWARD) != 0) {
				index = 0;
				increment = 1;
				end = count;
			} else {
				index = count - 1;
				increment = -1;
				end = -1;
			}
			for (int i = index; i != end; i += increment) {
				View child = getChildAt(i);
				if (child.requestFocus(direction, previouslyFocusedRect)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// When the layout itself takes focus, it passes focus on to the remembered child.
		if (gainFocus) {
			if (lastFocusedView != null)
				lastFocusedView.requestFocus();
		}
	}

	/**
	 * Requires at least one added item, since only addItemView sets mLeftView.
	 */
	public void focusMoveToLeft() {
		mLeftView.requestFocus();
	}

	/**
	 * Requires an item added with row 0, since only that sets mRightView.
	 */
	public void focusMoveToRight() {
		mRightView.requestFocus();
	}
	
	/**
	 * Falls back to the first item when no child has been recorded.
	 */
	public void focusMoveToPreFocused() {
		if(lastFocusedView != null)
		lastFocusedView.requestFocus();
		else
		mLeftView.requestFocus();
	}

	@Override
	public void onClick(View view) {
		// With no listener set, clicks are ignored.
		if(onItemClickListener!=null){
			onItemClickListener.onItemClicked(view);
		}
	}
}
