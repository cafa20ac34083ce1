/*
 * Shows one topic-page advertisement as a single image. The constructor inflates its layout
 * through CommonCustomView.inflateContent, which also picks up the focus image, and bindData loads
 * the hotspot's image URL with the caller's display options.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.HotspotItemData;
import com.syvivel.arts.R;

/**
 * 主题页的广告条目
 */
public class FunctionItemView extends CommonCustomView {
	private ImageView mContentImage;

	public FunctionItemView(Context context) {
		this(context, null);
	}

	public FunctionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentImage = (ImageView) inflateContent(R.layout.function_item_layout).findViewById(R.id.image_view_content);
	}

	public void bindData(HotspotItemData data, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(data.getImageURL(), mContentImage, options);
	}
}
