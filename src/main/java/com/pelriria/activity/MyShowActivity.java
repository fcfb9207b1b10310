/*
 * Shows two fragment pages in a ViewPager under a title bar, with two tab labels that switch pages
 * and recolor as the page changes. onCreate sets the layout, then initView finds the views and
 * builds the pager adapter over vp_list. Only after that does initFragment fill the list, so the
 * adapter already exists when it is notified. Clicks from the tabs and the title-bar icon all
 * reach the activity's onClick, and the icon opens a popup with links to two other screens.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ViewPagerFragementAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.fragment.JoinShowFragment;
import com.pelriria.fragment.ManageShowFragment;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MyShowActivity extends LoadActivity {
	private TextView tv_title;
	private ImageView img_back,right_img;
	private List<Fragment> vp_list = new ArrayList<Fragment>();
	private ViewPager vp_rank;
	private ViewPagerFragementAdapter adapter;
	private TextView tv_new,tv_back,tv_new_line,tv_back_line,has_been_paid,has_been_cancel;
	private ManageShowFragment manageShowFragment;
	private JoinShowFragment joinShowFragment;
	/**
	 * Holds the activity itself, the same object as this, for use in listeners and inflation.
	 */
	private MyShowActivity context;
	/**
	 * Pager positions of the two pages. They must match the order in which initFragment adds
	 * fragments to vp_list.
	 */
	private final int NewJoinFragmentIndex = 0;
	private final int CashbackFragmentIndex=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checked,R.layout.eventdetail_head);
		context  = this;
		hide();
		initView();
		initFragment();
	}

	private void initFragment() {
		manageShowFragment = ManageShowFragment.createFeagment(null);
		joinShowFragment = JoinShowFragment.createFeagment(null);
		// Add order sets the page index: joinShowFragment becomes page 0 and manageShowFragment
		// page 1, matching NewJoinFragmentIndex and CashbackFragmentIndex.
		vp_list.add(joinShowFragment);
		vp_list.add(manageShowFragment);
		// The adapter was created over vp_list in initView, so initView must run first or adapter
		// is null here. This call asks it to refresh after the two fragments are added.
		adapter.notifyDataSetChanged();
		
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(MyShowActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_show_fragment));
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setImageDrawable(getResources().getDrawable(R.mipmap.histories_icon));
		// The activity handles these clicks in onClick, where right_img opens the popup menu.
		right_img.setOnClickListener(this);
		// tv_new and has_been_paid look up the same view id, as do tv_back and has_been_cancel.
		// Each pair therefore names one view, and the listeners set on them are the same activity.
		tv_new = (TextView) findViewById(R.id.has_been_paid);
		tv_new.setOnClickListener(context);
		tv_back = (TextView) findViewById(R.id.has_been_cancel);
		tv_back.setOnClickListener(context);
		tv_new_line = (TextView) findViewById(R.id.tv_new_line);
		tv_back_line = (TextView) findViewById(R.id.tv_back_line);
		has_been_paid = (TextView) findViewById(R.id.has_been_paid);
		has_been_cancel = (TextView) findViewById(R.id.has_been_cancel);
		has_been_paid.setText(getResources().getString(R.string.join_show_fragment));
		has_been_cancel.setText(getResources().getString(R.string.messages_show_fragment));
		has_been_paid.setOnClickListener(this);
		has_been_cancel.setOnClickListener(this);
		vp_rank = (ViewPager) findViewById(R.id.vp_rank);
		adapter = new ViewPagerFragementAdapter(getSupportFragmentManager(), vp_list);
		vp_rank.setAdapter(adapter);
		vp_rank.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only position 0 counts as the first tab, and any other position marks the second
				// one. Example: swiping to page 1 gives tv_back the rank_new_line color and tv_new
				// the rank_cash_back color.
				if (position == NewJoinFragmentIndex) {
					tv_new.setTextColor(getResources().getColor(R.color.rank_new_line));
					tv_new_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
					tv_back.setTextColor(getResources().getColor(R.color.rank_cash_back));
					tv_back_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
				} else {
					tv_new.setTextColor(getResources().getColor(R.color.rank_cash_back));
					tv_new_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
					tv_back.setTextColor(getResources().getColor(R.color.rank_new_line));
					tv_back_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.has_been_paid:
				// Changing the page fires onPageSelected above, which recolors the tabs, so the
				// click does no recoloring itself.
				vp_rank.setCurrentItem(NewJoinFragmentIndex);
			break;
		case R.id.has_been_cancel:
				vp_rank.setCurrentItem(CashbackFragmentIndex);
			break;
		case R.id.right_img:
			showPopupWindow();
			break;
		default:
			break;
		}
	}
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.myshow_popwindow, null);
		// The popup is focusable (last argument true) and sized to its content. A new one is built
		// on each icon click.
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// Returning false lets each touch go on to the popup's normal handling, so the
				// interceptor only logs.
				return false;
			}
		});
		// A background is set before showing. On older platform versions a PopupWindow without one
		// does not dismiss on outside touches.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
		// Anchors the popup directly below the title-bar icon.
		popupWindow.showAsDropDown(right_img);
		
		contentView.findViewById(R.id.app_record).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each link opens its screen and then dismisses the popup, so the popup does not
				// stay over this activity.
				ScreenSwitch.switchActivity(context, ApplicationRecordActivity.class, null);
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.old_show).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenSwitch.switchActivity(context, PassedShowActivity.class, null);
				popupWindow.dismiss();
			}
		});
	}
}
