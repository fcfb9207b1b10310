/*
 * Shows reviewed items as two swipeable pages in a ViewPager, a paid list and a cancelled list.
 * initView builds the tab views and an adapter over vp_list while the list is still empty.
 * initFragment then fills that same list with the two fragments and notifies the adapter, so the
 * two calls must stay in that order. Tapping a tab moves the pager, and every page change, by tap
 * or swipe, recolors the tabs and their underlines.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ViewPagerFragementAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.fragment.CheckedCancelFragment;
import com.pelriria.fragment.CheckedPaidFragment;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class CheckedActivity extends LoadActivity {

	private CheckedActivity context;
	private TextView has_been_paid;
	private TextView has_been_cancel;
	/**
	 * Page index of the paid fragment, which initFragment adds first; CashbackFragmentIndex (1) is
	 * the cancelled fragment, added second.
	 */
	private final int NewJoinFragmentIndex = 0;
	private final int CashbackFragmentIndex = 1;
	private ImageView img_back;
	/**
	 * This exact list is handed to the adapter, so fragments added to it after the adapter is
	 * built become its pages.
	 */
	private List<Fragment> vp_list = new ArrayList<Fragment>();
	private CheckedPaidFragment checkedpaidfragment;
	private CheckedCancelFragment checkedCancelFragment;
	private TextView tv_title;
	private ViewPagerFragementAdapter adapter;
	private ViewPager vp_rank;
	private TextView tv_new_line;
	private TextView tv_back_line;
	private TextView tv_new;
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checked, R.layout.vote_header);
		hide();
		initView();
		initFragment();
	}

	@Override
	public void reLoad() {

	}

	private void initFragment() {
		checkedpaidfragment = CheckedPaidFragment.createFeagment(null);
		checkedCancelFragment = CheckedCancelFragment.createFeagment(null);
		vp_list.add(checkedpaidfragment);
		vp_list.add(checkedCancelFragment);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(CheckedActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("已审核");
		// tv_new and has_been_paid look up the same view, as do tv_back and has_been_cancel; the
		// listener set on has_been_paid and has_been_cancel below replaces the one set here.
		tv_new = (TextView) findViewById(R.id.has_been_paid);
		tv_new.setOnClickListener(context);
		
		tv_back = (TextView) findViewById(R.id.has_been_cancel);
		tv_back.setOnClickListener(context);
		tv_new_line = (TextView) findViewById(R.id.tv_new_line);
		tv_back_line = (TextView) findViewById(R.id.tv_back_line);
		has_been_paid = (TextView) findViewById(R.id.has_been_paid);
		has_been_cancel = (TextView) findViewById(R.id.has_been_cancel);
		has_been_paid.setOnClickListener(this);
		has_been_cancel.setOnClickListener(this);
		vp_rank = (ViewPager) findViewById(R.id.vp_rank);
		adapter = new ViewPagerFragementAdapter(getSupportFragmentManager(),vp_list);
		vp_rank.setAdapter(adapter);
		vp_rank.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Page 0 highlights the paid tab with rank_new_line for both text and underline
				// and dims the cancelled tab; any other position swaps the two color sets.
				if (position == NewJoinFragmentIndex) {
					tv_new.setTextColor(getResources().getColor(
							R.color.rank_new_line));
					tv_new_line.setBackgroundColor(getResources().getColor(
							R.color.rank_new_line));
					tv_back.setTextColor(getResources().getColor(
							R.color.rank_cash_back));
					tv_back_line.setBackgroundColor(getResources().getColor(
							R.color.rank_back_line));
				} else {
					tv_new.setTextColor(getResources().getColor(
							R.color.rank_cash_back));
					tv_new_line.setBackgroundColor(getResources().getColor(
							R.color.rank_back_line));
					tv_back.setTextColor(getResources().getColor(
							R.color.rank_new_line));
					tv_back_line.setBackgroundColor(getResources().getColor(
							R.color.rank_new_line));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.has_been_paid:
			// When the page changes, onPageSelected recolors the tabs, so the tab clicks need no
			// color code of their own.
			vp_rank.setCurrentItem(NewJoinFragmentIndex);
			break;
		case R.id.has_been_cancel:
			vp_rank.setCurrentItem(CashbackFragmentIndex);
			break;
		default:
			break;
		}
	}
}
