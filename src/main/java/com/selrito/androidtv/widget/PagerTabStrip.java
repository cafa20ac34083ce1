/*
 * Builds one text tab per page of a ViewPager and keeps the tabs' selected state in step with the
 * current page. setViewPager creates the tabs and registers the strip as the pager's page
 * listener. onKeyDown turns left and right presses into page changes, which come back through
 * onPageSelected to mark the matching tab.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页页面上方的标签栏。The strip itself takes focus; left and right switch the pager's page and
 * the tab of the current page is selected. It takes the pager's OnPageChangeListener.
 */
public class PagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;

	public PagerTabStrip(Context context) {
		this(context, null);
	}

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	/**
	 * 按页面标题生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Takes the pager's single listener slot, replacing any listener set before.
		pager.setOnPageChangeListener(this);
		removeAllViews();
		// Selected tabs are white and all others grey. The empty state set matches anything, so it
		// must come last.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { 0xFFFFFFFF, 0xFF999999 });
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setTextColor(colors);
			tab.setPadding(30, 10, 30, 10);
			addView(tab);
		}
		// Marks the current page's tab, since no page change fires for the page already shown.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
		if (pager != null && step != 0) {
			int next = pager.getCurrentItem() + step;
			// At either end the key is not used. On page 0, left gives -1 and goes to the default
			// handling, which can move focus out of the strip.
			if (next >= 0 && next < getChildCount()) {
				pager.setCurrentItem(next);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
