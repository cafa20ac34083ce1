/*
 * Text tab that can take focus, shows its text centred and colours it by its focus and selection
 * state.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 支付方式标签：选中或获得焦点时文字高亮，其余为灰色
 */
public class TabMenuView extends TextView {

	public TabMenuView(Context context) {
		this(context, null);
	}

	public TabMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setGravity(Gravity.CENTER);
		// ColorStateList uses the first matching state set. So a tab that is both focused and
		// selected shows white, a tab that is only selected shows blue, and the empty set gives
		// grey in every other state.
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_focused }, { android.R.attr.state_selected }, {} },
				new int[] { 0xFFFFFFFF, 0xFF33B5E5, 0xFF999999 }));
	}

	public void setMenuText(String text) {
		setText(text);
	}
}
