/*
 * Shows a two-page screen, a follow list and a fans list, each a fragment in a ViewPager under a
 * yellow title bar. Tapping either tab header and swiping the pager both end in the same styling:
 * the chosen page's underline view is shown and its label and count turn yellow, while the other
 * pair turn gray. The search row opens a separate search screen whose mode depends on the page
 * showing at tap time. A static reference to the live instance is set in onCreate and cleared in
 * onDestroy, and refrushTitle is public so the two counts can be set from elsewhere.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.Contact;
import com.pelriria.fragment.Show_FansFragment;
import com.pelriria.fragment.Show_FollowFragment;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class Show_FollowAndFansActivity extends LoadActivity {
	private Show_FollowFragment show_followFragment;
	private Show_FansFragment show_fansFragment;
	private RelativeLayout rl_chat_group, rl_select_show_group;
	private View view_follow, view_fans;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private PagerAdapter adapter;
	/**
	 * Pager positions; they match the order in which initView adds the fragments to fragmentList,
	 * follow first and fans second.
	 */
	public final int SHOW_GROUP_FOLLOW_INDEX = 0;
	public final int SHOW_GROUP_FANS_INDEX = 1;
	private TextView follow_tv, follow_count, fans_tv, fans_count;
	private LinearLayout linear_search;
	private SimpleArrayMap<String,Contact> contacts = new SimpleArrayMap<String,Contact>();
	/**
	 * Points at the most recently created instance and is set back to null in onDestroy.
	 */
	public static Show_FollowAndFansActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_follow_and_fans);
		mContext = this;
		hide();
		getTitleBarManager().setTitleText(getString(R.string.follow_and_follow));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		// initView must run after setContentView, since each findViewById in it needs the inflated
		// layout.
		initView();
	}

	private void initView() {
		show_followFragment = Show_FollowFragment.createFragment(null);
		show_fansFragment = Show_FansFragment.createFragment(null);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(show_followFragment);
		fragmentList.add(show_fansFragment);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter constructor registers itself as a listener on viewPager, so viewPager has to
		// be looked up on the line above before the adapter is created.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		view_follow = findViewById(R.id.view_follow);
		view_fans = findViewById(R.id.view_fans);
		rl_chat_group = (RelativeLayout) findViewById(R.id.rl_chat_group);
		// This header is the follow tab and rl_select_show_group is the fans tab; both clicks go
		// to this activity's onClick.
		rl_chat_group.setOnClickListener(this);
		rl_select_show_group = (RelativeLayout) findViewById(R.id.rl_select_show_group);
		rl_select_show_group.setOnClickListener(this);
		// 搜索
		linear_search = (LinearLayout) findViewById(R.id.linear_search);
		linear_search.setOnClickListener(this);

		follow_tv = (TextView) findViewById(R.id.follow_tv);
		follow_count = (TextView) findViewById(R.id.follow_count);
		fans_tv = (TextView) findViewById(R.id.fans_tv);
		fans_count = (TextView) findViewById(R.id.fans_count);
	}

	/**
	 * Writes each count in parentheses, e.g. follow 12 and fans 0 gives "(12)" on the follow
	 * label, while the fans label keeps whatever text it had; a zero or negative value never
	 * clears an earlier count.
	 */
	public void refrushTitle(int follow , int fans){
		if(follow > 0){
			follow_count.setText("("+follow+")");
		}
		if(fans > 0){
			fans_count.setText("("+fans+")");
		}
	}
	@Override
	public void onClick(View v) {
		// The base class sees every click before the tab and search cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_chat_group:
			// setCurrentItem also raises onPageSelected on the adapter when the page changes,
			// which applies the same styling; the explicit styling here also covers a tap on the
			// tab that is already showing.
			viewPager.setCurrentItem(SHOW_GROUP_FOLLOW_INDEX);
			view_follow.setVisibility(View.VISIBLE);
			view_fans.setVisibility(View.GONE);
			follow_tv.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			follow_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			fans_tv.setTextColor(getResources().getColor(R.color.gray_5));
			fans_count.setTextColor(getResources().getColor(R.color.gray_5));
			break;
		case R.id.rl_select_show_group:
			viewPager.setCurrentItem(SHOW_GROUP_FANS_INDEX);
			view_follow.setVisibility(View.GONE);
			view_fans.setVisibility(View.VISIBLE);
			fans_tv.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			fans_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			follow_tv.setTextColor(getResources().getColor(R.color.gray_5));
			follow_count.setTextColor(getResources().getColor(R.color.gray_5));
			break;
		case R.id.linear_search:
			// 搜索
			Bundle bundle = new Bundle();
			// Any page other than 0 searches the fans list, so the mode follows whichever page is
			// visible when the row is tapped.
			if (viewPager.getCurrentItem() == SHOW_GROUP_FOLLOW_INDEX) {
				// 搜索关注列表
				bundle.putInt(ShowSearchFollowOrFansActivity.SEARCH_FANS_AND_FOLLOWS_KEY, ShowSearchFollowOrFansActivity.search_follows);
			} else {
				// 搜索粉丝列表
				bundle.putInt(ShowSearchFollowOrFansActivity.SEARCH_FANS_AND_FOLLOWS_KEY, ShowSearchFollowOrFansActivity.search_fans);
			}
			// The chosen mode travels in the bundle under SEARCH_FANS_AND_FOLLOWS_KEY.
			ScreenSwitch.switchActivity(mContext, ShowSearchFollowOrFansActivity.class, bundle);
			break;
		}
	}

	@Override
	public void reLoad() {

	}

	/**
	 * Serves the prebuilt fragments by position and keeps the tab headers in step with swipes.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			viewPager.addOnPageChangeListener(this);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Position 0 styles the follow tab; any other position styles the fans tab.
			if (position == SHOW_GROUP_FOLLOW_INDEX) {
				view_follow.setVisibility(View.VISIBLE);
				view_fans.setVisibility(View.GONE);
				follow_tv.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				follow_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				fans_tv.setTextColor(getResources().getColor(R.color.gray_5));
				fans_count.setTextColor(getResources().getColor(R.color.gray_5));
			} else {
				view_follow.setVisibility(View.GONE);
				view_fans.setVisibility(View.VISIBLE);
				fans_tv.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				fans_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				follow_tv.setTextColor(getResources().getColor(R.color.gray_5));
				follow_count.setTextColor(getResources().getColor(R.color.gray_5));
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
	}
}
