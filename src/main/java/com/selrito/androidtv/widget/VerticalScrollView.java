package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 剧集列表的滚动容器：焦点图片跟随获得焦点的条目移动。The focus image is a sibling of this view
 * in the same parent. Scrolling keeps one item above and below the focused one in view. After
 * setWithin(true) (focus coming back into the list) the next move is a jump, not a slide.
 */
public class VerticalScrollView extends ScrollView {
	private int item_height = 0;
	private ImageView focusImage;
	private boolean within = false;

	public VerticalScrollView(Context context) {
		this(context, null);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItem_height(int item_height) {
		this.item_height = item_height;
	}

	public void setFocusImage(ImageView focusImage) {
		this.focusImage = focusImage;
	}

	public void setWithin(boolean within) {
		this.within = within;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return super.computeScrollDeltaToGetChildRectOnScreen(new Rect(rect.left, rect.top - item_height, rect.right, rect.bottom + item_height));
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (focusImage != null) {
			Rect rect = new Rect();
			focused.getDrawingRect(rect);
			offsetDescendantRectToMyCoords(focused, rect);
			float y = getY() + rect.top - getScrollY();
			focusImage.animate().y(y).setDuration(within ? 0 : 100);
			within = false;
		}
	}
}
