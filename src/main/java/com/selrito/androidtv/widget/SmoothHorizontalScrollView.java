package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * Keeps the focused item centred. It reports the video panel (the first child of its content)
 * scrolling out of sight and back, scrolling to within one screen of its right end, and focus
 * leaving it.
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView implements ViewTreeObserver.OnGlobalFocusChangeListener {
	private OnFocusCanceledListener onFocusCanceledListener;
	private OnVideoDismissListener onVideoDismissListener;
	private OnLoadingMoreListener onLoadingMoreListener;
	private boolean videoDismissed = false;

	public interface OnFocusCanceledListener {
		/**
		 * 焦点离开: last is the item that had focus, current the view that has it now (may be null).
		 */
		void onFocusCanceled(View lastCenterPostionView, View currCenterPostionView);
	}

	public static class OnVideoDismissListener {
		/**
		 * dismissed为true时视频面板滚出屏幕，为false时回到屏幕
		 */
		public void onVideoDismiss(boolean dismissed) {
		}
	}

	public static class OnLoadingMoreListener {
		/**
		 * 滚动到接近右端，需要加载更多
		 */
		public void OnLoadingMore() {
		}
	}

	public SmoothHorizontalScrollView(Context context) {
		this(context, null);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFocusCanceledListener(OnFocusCanceledListener l) {
		onFocusCanceledListener = l;
	}

	public void setOnVideoDismissListener(OnVideoDismissListener l) {
		onVideoDismissListener = l;
	}

	public void setOnLoadingMoreListener(OnLoadingMoreListener l) {
		onLoadingMoreListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		if (onFocusCanceledListener != null && isInside(oldFocus) && !isInside(newFocus)) {
			onFocusCanceledListener.onFocusCanceled(oldFocus, newFocus);
		}
	}

	private boolean isInside(View view) {
		while (view != null && view != this) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view == this;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Moves the rect's centre to the middle of the screen, within the content's bounds.
		int maxScroll = getChildAt(0).getWidth() - getWidth();
		int target = Math.max(0, Math.min(maxScroll, rect.centerX() - getWidth() / 2));
		return target - getScrollX();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		if (onVideoDismissListener != null && content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			boolean dismissed = l >= ((ViewGroup) content).getChildAt(0).getRight();
			if (dismissed != videoDismissed) {
				videoDismissed = dismissed;
				onVideoDismissListener.onVideoDismiss(dismissed);
			}
		}
		if (onLoadingMoreListener != null && l > oldl && content.getWidth() - l - getWidth() < getWidth()) {
			onLoadingMoreListener.OnLoadingMore();
		}
	}
}
