/*
 * Pages between a nearby-stores fragment on page 0 and a nearby-friends fragment on page 1. The
 * screen has two title tabs, two highlight bars and a right-hand filter action shown only on the
 * friends page. onCreate runs initData before initView, because the pager adapter is built over
 * listFragments and setHighlight(0) needs the views already found. Tab clicks and swipes both end
 * in setHighlight, which sets the highlight colors, moves the pager and records currentPosition.
 * The filter menu passes the chosen option to the friends fragment, which reloads.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.customview.MenuSheet;
import com.pelriria.fragment.NearByFriendFragment;
import com.pelriria.fragment.NearByStoreFragment;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.utils.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 附近的人&店铺
 */
public class NearByActivity extends LoadActivity {
	private ImageView iv_left_icon, iv_right_icon;
	private TextView tv_left, tv_find_nearby_friend, tv_find_nearby_store,
			tv_right;
	/** viewpager左右切换线 */
	private TextView highlight_left, highlight_right;
	private ViewPager vp_nearby;
	private ArrayList<Fragment> listFragments;
	private FragmentActivity context;
	private MenuSheet menuSheet;
	/**
	 * Items handed to the menu, set to MenuItemBySex before each show.
	 */
	private String[] MenuItems;
	/** 当前所在页 */
	private int currentPosition;
	private NearByStoreFragment nearByStoreFragment;
	private NearByFriendFragment nearByFriendFragment;
	/** 性别 */
	private String[] MenuItemBySex = DYWApplication.getInstance().getResources()
			.getStringArray(R.array.filter_by_sex_items);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby, R.layout.title_nearby_fragment);
		context = this;
		// Load state is marked successful at once, since the activity sends no request and
		// response only passes through to the base class.
		LoadSuccess();
		initData();
		initView();
		setOnClickListener();
	}

	private void setOnClickListener() {
		iv_left_icon.setOnClickListener(this);
		iv_right_icon.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_find_nearby_friend.setOnClickListener(this);
		tv_find_nearby_store.setOnClickListener(this);
	}

	private void initView() {
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_find_nearby_friend = (TextView) findViewById(R.id.tv_find_nearby_friend);
		tv_find_nearby_store = (TextView) findViewById(R.id.tv_find_nearby_store);
		tv_right = (TextView) findViewById(R.id.tv_right);
		highlight_left = (TextView) findViewById(R.id.highlight_left);
		highlight_right = (TextView) findViewById(R.id.highlight_right);
		vp_nearby = (ViewPager) findViewById(R.id.vp_nearby);
		vp_nearby.setAdapter(new NearByFragmentPageAdapter(
				getSupportFragmentManager(), listFragments));
		vp_nearby.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setHighlight(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Starts on the store page with tv_right hidden and currentPosition at 0.
		setHighlight(0);
	}

	private void initData() {
		// The list is created only if absent, before the two fragments are appended.
		if (listFragments == null) {
			listFragments = new ArrayList<Fragment>();
		}
		nearByStoreFragment = NearByStoreFragment.createFragment(null);
		nearByFriendFragment = NearByFriendFragment.createFragment(null);
		// Add order fixes the pages: store on page 0, friends on page 1. setHighlight and the
		// filter menu both rely on this.
		listFragments.add(nearByStoreFragment);
		listFragments.add(nearByFriendFragment);
	}

	class NearByFragmentPageAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mFragments;

		/**
		 * Keeps the list reference passed in, so getItem and getCount read listFragments itself.
		 */
		NearByFragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> al) {
			super(fm);
			mFragments = al;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	@Override
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// 排除店铺-商家列表[附近的人]，界面
			if (currentPosition != 0) {
				// 性别筛选
				MenuItems = MenuItemBySex;
				showMenu(v, MenuItems);
			}
			break;

		case R.id.iv_left_icon:
		case R.id.tv_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.tv_find_nearby_store:
			// Logs an analytics event for the tab before switching to its page.
			MobclickAgent.onEvent(context, "nearby_shop");
			setHighlight(0);
			break;
		case R.id.tv_find_nearby_friend:
			MobclickAgent.onEvent(context, "nearby_people");
			setHighlight(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示菜单
	 * 
	 * @param v
	 *            控件
	 * @param items
	 *            菜单项
	 */
	private void showMenu(View v, String[] items) {
		// One MenuSheet is reused: the first call builds it and later calls swap in the items. The
		// click listener is replaced on every show.
		if (menuSheet == null) {
			menuSheet = new MenuSheet(items);
		} else {
			menuSheet.setData(items);
		}
		menuSheet.setOnItemClick(new MenuSheet.OnMenuIteClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Each option sets action 1 and reloads the friends fragment with the option's
				// index, and only option 0 also sets the filter flag. Example: picking the second
				// item calls initData(1).
				switch (position) {
				case 0:
					if (nearByFriendFragment != null) {
						nearByFriendFragment.setAction(1);
						nearByFriendFragment.setHasFilter(true);
						nearByFriendFragment.initData(0);
					}
					break;
				case 1:
					if (nearByFriendFragment != null) {
						nearByFriendFragment.setAction(1);
						nearByFriendFragment.initData(1);
					}
					break;
				case 2:
					if (nearByFriendFragment != null) {
						nearByFriendFragment.setAction(1);
						nearByFriendFragment.initData(2);
					}
					break;
				default:
					break;
				}
			}
		});
		menuSheet.showMenu(v, this);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
	}

	/**
	 * 设置viewpager左右两个按钮的高亮
	 * 
	 * @param position
	 *            选中的页
	 */
	public void setHighlight(int position) {
		// Position 0 hides the filter action, paints the left bar white and the right bar
		// main_top. Any other position reverses the colors and shows tv_right.
		if (position == 0) {
			tv_right.setVisibility(View.GONE);
			highlight_left.setBackgroundResource(R.color.white);
			highlight_right.setBackgroundResource(R.color.main_top);
		} else {
			tv_right.setVisibility(View.VISIBLE);
			highlight_left.setBackgroundResource(R.color.main_top);
			highlight_right.setBackgroundResource(R.color.white);
		}
		// After a swipe, onPageSelected calls back here and this sets the page already showing.
		// ViewPager reports a selection only on a change, so the cycle ends here.
		vp_nearby.setCurrentItem(position);
		currentPosition = position;
	}
}
