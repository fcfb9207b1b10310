/*
 * Loads the user's groups from the network and then shows them as two pages, common chat groups
 * and show groups, in a ViewPager. onCreate only sets up the title bar and sends the request. The
 * views, fragments and adapter are built in initView, which runs from response only after a
 * successful reply with error code "0". The two parsed lists reach the fragments as serializable
 * bundle arguments, and their sizes go into the tab counts. Tab taps and pager swipes share one
 * styling rule, and reLoad repeats the request after a failure.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Show_ChatGroupInfo;
import com.pelriria.fragment.Show_ChatGroupFragment;
import com.pelriria.fragment.Show_SelectShowGroupFragment;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Show_GroupActivity extends LoadActivity{
	private Show_ChatGroupFragment show_chatGroupFragment;
	private Show_SelectShowGroupFragment show_selectShowGroupFragment;
	private RelativeLayout rl_chat_group,rl_select_show_group;
	private View view_chat,view_select_show;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private PagerAdapter adapter;
	/**
	 * Pager positions; they match the order in which initView adds the fragments, chat first and
	 * select-show second.
	 */
	public final int SHOW_GROUP_CHAT_INDEX = 0;
	public final int SHOW_GROUP_SELECT_SHOW_INDEX = 1;
	private TextView tv_chat,tv_chat_count,tv_select_show,tv_select_show_count;
	/**
	 * Both lists start empty and are replaced by the parsed lists in response before initView
	 * reads them.
	 */
	private ArrayList<Show_ChatGroupInfo> commonGroups = new ArrayList<Show_ChatGroupInfo>();
	private ArrayList<Show_ChatGroupInfo> showGroups = new ArrayList<Show_ChatGroupInfo>();
	/**
	 * Created once in initData and reused for every later request, including those from reLoad.
	 */
	private ShowFriendNetWork net;
	private Show_GroupActivity activity;
	public static Show_GroupActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_group);
		mContext = this;
		activity = this;
		getTitleBarManager().setTitleText(getString(R.string.group));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		// Only the request starts here; the tab views, pager and fragments stay unassigned until
		// initView runs from a successful response.
		initData();
	}
	

	private void initView() {
		view_chat = findViewById(R.id.view_chat);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat_count = (TextView) findViewById(R.id.tv_chat_count);
		tv_select_show_count = (TextView) findViewById(R.id.tv_select_show_count);
		tv_select_show = (TextView) findViewById(R.id.tv_select_show);
		view_select_show = findViewById(R.id.view_select_show);
		rl_chat_group = (RelativeLayout) findViewById(R.id.rl_chat_group);
		rl_chat_group.setOnClickListener(this);
		rl_select_show_group = (RelativeLayout) findViewById(R.id.rl_select_show_group);
		rl_select_show_group.setOnClickListener(this);
		Bundle bundleChat = new Bundle();
		// The bundles take the lists as they are when initView runs, which is why response assigns
		// both lists before calling it.
		bundleChat.putSerializable("common", commonGroups);
		show_chatGroupFragment = Show_ChatGroupFragment.createFragment(bundleChat);
		Bundle bundleSHow = new Bundle();
		bundleSHow.putSerializable("show", showGroups);
		show_selectShowGroupFragment = Show_SelectShowGroupFragment.createFragment(bundleSHow);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(show_chatGroupFragment);
		fragmentList.add(show_selectShowGroupFragment);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter constructor registers itself on viewPager, so viewPager must be assigned on
		// the line above.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Example: 3 common and 0 show groups gives "(3)" on the chat tab and leaves the show
		// count text as laid out.
		initTitle(commonGroups.size(), showGroups.size());
	}
	
	/**
	 * A size of zero or less leaves that count's text unchanged.
	 */
	public void initTitle(int commonSize , int showSize){
		if (commonSize > 0) {
			tv_chat_count.setText("("+commonSize+")");
		}
		if (showSize > 0) {
			tv_select_show_count.setText("("+showSize+")");
		}
	}
	
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// A reply that arrives after the activity is destroyed is dropped before any view is
			// touched.
			if (isDestroy) {return;}
			// A null result signals neither success nor failure.
			if (rt != null) {
				if (!isSuccess) {
					LoadFailed();
					return;
				}
				if (rc.url.equals(URLConstant.GET_USER_GROUPS)) {
					// Parsing may throw JSONException, which is caught below and also ends in
					// LoadFailed.
					SimpleArrayMap<String, Object> map = JsonParseUtils.getUserGroupsMessage(rt.responseData.toString()
							.trim());
					// Concatenating with an empty string turns a missing value into the text
					// "null", which fails the "0" check and leads to LoadFailed.
					String code = map.get("error") + "";
					String s = map.get("message") + "";
					if (code.equals("0")) {
						// The parsed lists replace the empty ones before initView copies them into
						// the fragment bundles and the tab counts.
						commonGroups = (ArrayList<Show_ChatGroupInfo>) map.get("common");
						showGroups = (ArrayList<Show_ChatGroupInfo>) map.get("show");
						//回调网络请求成功
						initView();
						// Success is reported only after the pager and tabs exist.
						LoadSuccess();
					} else {
						LoadFailed();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			LoadFailed();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (net == null) {
			TpisViewConfig vc = new TpisViewConfig(activity);
			// Turns off the network helper's own loading view; reLoad shows the activity's loading
			// state itself through Loading.
			vc.isShowLoading = false;
			net = new ShowFriendNetWork(activity, this, vc);
		}
		// Credentials come from the User singleton; the reply comes back through response, which
		// picks it out by its URL.
		net.getUserGroups(User.getInstance().getUid(),User.getInstance().getSign());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_chat_group:
			viewPager.setCurrentItem(SHOW_GROUP_CHAT_INDEX);
			view_chat.setVisibility(View.VISIBLE);
			view_select_show.setVisibility(View.GONE);
			tv_chat.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			tv_chat_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			tv_select_show.setTextColor(getResources().getColor(R.color.gray_5));
			tv_select_show_count.setTextColor(getResources().getColor(R.color.gray_5));
			break;
		case R.id.rl_select_show_group:
			viewPager.setCurrentItem(SHOW_GROUP_SELECT_SHOW_INDEX);
			view_chat.setVisibility(View.GONE);
			view_select_show.setVisibility(View.VISIBLE);
			tv_select_show.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			tv_select_show_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
			tv_chat.setTextColor(getResources().getColor(R.color.gray_5));
			tv_chat_count.setTextColor(getResources().getColor(R.color.gray_5));
			break;
		}
	}

	@Override
	public void reLoad() {
		Loading();
		// A later success runs initView again, which creates new fragments and a new adapter from
		// the new lists.
		initData();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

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
			// Position 0 styles the chat tab and any other position styles the select-show tab;
			// this also runs when onClick calls setCurrentItem and the page changes.
			if (position == SHOW_GROUP_CHAT_INDEX) {
				view_chat.setVisibility(View.VISIBLE);
				view_select_show.setVisibility(View.GONE);
				tv_chat.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				tv_chat_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				tv_select_show.setTextColor(getResources().getColor(R.color.gray_5));
				tv_select_show_count.setTextColor(getResources().getColor(R.color.gray_5));
			} else{
				view_chat.setVisibility(View.GONE);
				view_select_show.setVisibility(View.VISIBLE);
				tv_select_show.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				tv_select_show_count.setTextColor(getResources().getColor(R.color.background_noalphe_yellow));
				tv_chat.setTextColor(getResources().getColor(R.color.gray_5));
				tv_chat_count.setTextColor(getResources().getColor(R.color.gray_5));
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the static field is cleared. The instance field activity still points at this
		// activity.
		mContext = null;
	}
}
