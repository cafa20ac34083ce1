package com.selrito.androidtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.PagerTabStrip;
import com.syvivel.arts.R;

/**
 * 首页: the tab strip over two pages, this app's own topic and the plaza of all topics.
 */
public class MainActivity extends CommonActivity {
	public static PagerTabStrip strip;
	private ViewPager viewPager;
	private final CommonFragment[] fragments = { new ThemeTopicFragment(), new TopicPlazaFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		setBackground();
		strip = (PagerTabStrip) findViewById(R.id.top_title_container);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		final String[] titles = { AppContext.topicNames[Integer.parseInt(AppContext.getCategoryID()) - 1], "话题广场" };
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		strip.setViewPager(viewPager);
		// 保存的账号设为自动登录时用它登录，否则以设备ID匿名登录
		AccountData account = ConfigUtility.readCurrentUserAccount(this);
		if (!account.isAutoLogin() || account.getUserName() == null) {
			account.setUserName(AppContext.getDeviceID());
			account.setPassword(CommonUtility.generateMd5("1111"));
		}
		AppContext.getInstance().setAccountData(account);
		autoLogin(account.getUserName(), account.getPassword());
	}

	public CommonFragment getCurrentFragment() {
		return fragments[viewPager.getCurrentItem()];
	}

	/**
	 * Shows page index; on the plaza the topic with the given id takes the focus.
	 */
	public void fragmentSwitch(int index, String id) {
		viewPager.setCurrentItem(index);
		if (fragments[index] instanceof TopicPlazaFragment) {
			((TopicPlazaFragment) fragments[index]).focusTheItem(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订购页在家庭套餐已订购或订购成功后以此结果关闭：转到话题广场
		if (requestCode == TO_PLAZA_RESULT_CODE && resultCode == ORDER_LIST_RESULT_CODE) {
			fragmentSwitch(1, "");
		}
	}

	/**
	 * Back first brings the focus to the page's first item; from there the plaza goes back to the
	 * theme page, and the theme page leaves the app.
	 */
	@Override
	public void onBackPressed() {
		CommonFragment page = getCurrentFragment();
		if (page.leftView != null && !page.leftView.isFocused()) {
			page.onBackPressed();
		} else if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
		} else {
			super.onBackPressed();
		}
	}
}
