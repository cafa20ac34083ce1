/*
 * Focusable, clickable episode row that inflates its layout into itself at full width. bindData
 * fills in the numbered name, its width cap, the preview mark and a hidden play icon. When the row
 * gains focus it reports itself to ProgramDetailActivity and sets the "more" animation from its
 * place among its parent's children. The name's selected state follows focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.syvivel.arts.R;

/**
 * 节目详情的剧集条目：序号和名称、播放图标、试看标识
 */
public class VideoListItemView extends RelativeLayout {
	private static final int NAME_MAX_WIDTH = 300;   //名称最大宽度(dp)
	private TextView mName;
	private ImageView mPlayingIcon;
	private View mPreviewIcon;

	public VideoListItemView(Context context) {
		this(context, null);
	}

	public VideoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so the layout root's own params are ignored and the addView
		// below supplies them.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.video_list_item_layout, null);
		mName = (TextView) viewRoot.findViewById(R.id.video_name_view);
		mPlayingIcon = (ImageView) viewRoot.findViewById(R.id.video_item_left_icon);
		mPreviewIcon = viewRoot.findViewById(R.id.video_preview_icon);
		mPlayingIcon.setImageResource(R.drawable.list_play_icon);
		setFocusable(true);
		setClickable(true);
		addView(viewRoot, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows "index+1. name"; density turns the name's maximum width from dp into px.
	 */
	public VideoListItemView bindData(ProgramVideoItemData data, boolean needPreview, int index, float density) {
		// The index is zero-based: index 0 with name "A" shows "1. A".
		mName.setText((index + 1) + ". " + data.getVideoName());
		// Example: density 2.0 gives a 600 px cap.
		mName.setMaxWidth((int) (NAME_MAX_WIDTH * density));
		showPreviewIcon(needPreview);
		setPlayingStatus(false);
		return this;
	}

	public void setPlayingStatus(boolean playing) {
		// INVISIBLE keeps the icon's space in the layout, unlike the preview mark, which goes
		// GONE.
		mPlayingIcon.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
	}

	public void showPreviewIcon(boolean show) {
		mPreviewIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * On focus it becomes the item the player returns focus to; the "more" arrow stays while
	 * more than five episodes exist and this is not the last one.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			ProgramDetailActivity.setLastFocusVideo(this);
			int count = ((ViewGroup) getParent()).getChildCount();
			// Example: with 8 rows, rows at index 0 to 6 turn it on and index 7 turns it off. With
			// 5 rows or fewer it is always off.
			ProgramDetailActivity.enableMoreIconAnimation(count > 5 && ((ViewGroup) getParent()).indexOfChild(this) < count - 1);
		}
		// Runs for both gain and loss, so the name is deselected when focus leaves.
		mName.setSelected(gainFocus);
	}
}
