/*
 * Shows a hot-search label as a focusable tile inflated from a layout holding a background image,
 * a focus image and a text label. Gaining focus shows the focus image and selects the label, and
 * losing focus hides and deselects them; the setters change the background and text, and
 * getLabelText returns the text trimmed.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.arts.R;

/**
 * 热搜标签view
 */
public class HotSearchLabelView extends RelativeLayout {
	private ImageView mFocusImage;    // 焦点图片
	private ImageView mBgImage;       // 默认背景图
	private TextView  label;          // 图片标题
	
	public HotSearchLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
 
	public HotSearchLabelView(Context context) {
		super(context);
		initView(context);
	}
	
	public HotSearchLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	protected void initView(Context context) {
		// Inflated without a parent and then added with WRAP_CONTENT params, so the tile sizes to
		// the inflated content.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.hot_search_label_layout, null);
		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		mBgImage = (ImageView)viewRoot.findViewById(R.id.image_view_icon);
		label = (TextView)viewRoot.findViewById(R.id.label);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Focus lands on this container, not on the inflated children, and onFocusChanged mirrors
		// it onto them.
		setFocusable(true);
		addView(viewRoot, lp);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	   super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
		if (gainFocus) {
			mFocusImage.setVisibility(View.VISIBLE);
			label.setSelected(true);
		} else {
			// INVISIBLE rather than GONE, so the focus image keeps its space and the tile does not
			// change size when focus moves.
			mFocusImage.setVisibility(View.INVISIBLE);
			label.setSelected(false);
		}
	}
	
	public void setBgImage(int drawableID){
		mBgImage.setImageResource(drawableID);
	}
	
	public void setLabelText(String text){
		label.setText(text);
	}
	
	public String getLabelText(){
		// Trimmed, so leading and trailing spaces set through setLabelText are not returned.
		return label.getText().toString().trim();
	}
}
