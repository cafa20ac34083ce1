/*
 * Scrolls its content horizontally by one item width per D-pad left or right focus move, in place
 * of the platform's default of bringing the focused rectangle fully on screen. On ACTION_DOWN,
 * dispatchKeyEvent predicts the next focused view and stores a step in scrollStep; the superclass
 * then moves focus, and computeScrollDeltaToGetChildRectOnScreen returns that stored step as the
 * scroll amount. Flings are slowed to a quarter of their velocity.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalSingleScrollView extends HorizontalScrollView{

	private static final String TAG = "ATV_HorizontalSingleScrollView"; 
	private int direct; 
	private int scrollStep = 0;
	private int scrollStartIndex = 0;      //第几个开始滚动
	
	public HorizontalSingleScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HorizontalSingleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HorizontalSingleScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View nextFocusView = null;
		int scrolledX = getScrollX();
		// Cleared on every event, so any event that sets no step produces no scroll.
		scrollStep = 0;
		if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
			direct = 0;
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){     //由左往右移动,视图向左移动
				direct = View.FOCUS_RIGHT;
			}
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){      //由右往左移动，视图向右移动
				direct = View.FOCUS_LEFT;
			}
			// Any key other than left or right passes on without a scroll step.
			if(direct == 0){
				return super.dispatchKeyEvent(event);
			}
			View currentFocusView = findFocus();     //获取当前获得焦点的view
			if(currentFocusView != null){
				nextFocusView = currentFocusView.focusSearch(direct);  //获取搜索到的将要获理焦点的view
			}
			if(nextFocusView != null){
				int targetWidth = nextFocusView.getMeasuredWidth();
				int recommondWidth = 0;
				if(getChildAt(0) instanceof LinearLayout){
					//获取LinearLayout的第一个子View，即存放推荐图片的小view
					recommondWidth = ((LinearLayout)getChildAt(0)).getChildAt(0).getWidth();
				}
				if(direct == View.FOCUS_RIGHT){          //由左往右移动，视图向左移动
					//获取下一个view的左边界，若超过scrollStartIndex个View的宽度，开始滚动
		    		if((nextFocusView.getLeft() + recommondWidth)>((scrollStartIndex)*targetWidth + recommondWidth)){
						scrollStep = targetWidth;
					}
				}
				if(direct == View.FOCUS_LEFT){           //由右往左移动，视图向右移动
					//已有滚动偏移时才向右滚动
					if(scrolledX > 0){
						scrollStep = -targetWidth;
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns the step from dispatchKeyEvent for every focus-driven scroll, 0 when none was set.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
	    return scrollStep;
	}
	
	@Override
	public void fling(int velocityX) {
		// Dividing the velocity by 4 shortens how far a fling travels.
		super.fling(velocityX/4);
	}
	
	public void setScrollStartIndex(int scrollStartIndex){
		this.scrollStartIndex = scrollStartIndex;
	}
}
