package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvivel.arts.R;

/**
 * Base of the zoomable items: gaining focus calls enlarge (focus image shown, item scaled to 1.1),
 * losing it calls restoreSize. Each item gets a generated id when it has none, so callers can chain
 * focus by getId().
 */
public class CommonCustomView extends RelativeLayout {

	protected Animation scaleBigAnimation2;   //获得焦点时的放大动画
	protected ImageView mFocusImage;          //焦点图片

	public CommonCustomView(Context context) {
		super(context);
		init();
	}

	public CommonCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getId() == NO_ID) {
			setId(generateViewId());
		}
		setFocusable(true);
		setClickable(true);
		// Lets the scaled content draw past the item's bounds.
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * Builds an item of the given page size from its urls; items sized by their own layout do not
	 * use it.
	 */
	public void initView(Context context, int pageWidth, int pageHeight, String url, String videoUrl, int oriented) {
	}

	/**
	 * Inflates the item's layout into it and picks up its image_view_focus.
	 */
	protected View inflateContent(int layoutID) {
		View viewRoot = LayoutInflater.from(getContext()).inflate(layoutID, null);
		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		addView(viewRoot, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return viewRoot;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			enlarge();
		} else {
			restoreSize();
		}
	}

	/**
	 * 失去焦点，还原大小
	 */
	public void restoreSize() {
		if (mFocusImage != null) {
			mFocusImage.setVisibility(View.INVISIBLE);
		}
		clearAnimation();
	}

	/**
	 * 获得焦点，放大1.1倍
	 */
	public void enlarge() {
		if (mFocusImage != null) {
			mFocusImage.setVisibility(View.VISIBLE);
		}
		if (scaleBigAnimation2 == null) {
			scaleBigAnimation2 = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation2.setDuration(100);
			scaleBigAnimation2.setFillAfter(true);
		}
		startAnimation(scaleBigAnimation2);
	}
}
