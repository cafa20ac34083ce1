/*
 * Topic tile on CommonCustomView with two images, an icon on top and a bottom image. Each image
 * can be set from a drawable resource or from a URL. The URL setters pass the load to the
 * Universal Image Loader singleton with the given display options.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivel.arts.R;

/**
 * 专题广场的专题条目：上方图标和底图
 */
public class ZoomImageView extends CommonCustomView {
	private ImageView mTopicIcon, mTopicBottom;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View viewRoot = inflateContent(R.layout.double_zoom_image_layout);
		mTopicIcon = (ImageView) viewRoot.findViewById(R.id.image_view_icon);
		mTopicBottom = (ImageView) viewRoot.findViewById(R.id.image_view_bottom);
	}

	public void setTopicIcon(int drawableID) {
		mTopicIcon.setImageResource(drawableID);
	}

	public void setTopicIcon(DisplayImageOptions options, String url) {
		// ImageLoader.getInstance() must already be initialised with a configuration, or
		// displayImage throws.
		ImageLoader.getInstance().displayImage(url, mTopicIcon, options);
	}

	public void setTopicBottom(int drawableID) {
		mTopicBottom.setImageResource(drawableID);
	}

	public void setTopicBottom(DisplayImageOptions options, String url) {
		ImageLoader.getInstance().displayImage(url, mTopicBottom, options);
	}
}
