/*
 * Shows three QR code pages, for poster, canvass and enroll, in a swipeable pager below a row of
 * tab labels. initView must run before initFragment: it builds the pager adapter on the
 * still-empty vp_list, and initFragment then adds the three fragments and notifies the adapter.
 * Tab clicks move the pager, and each page change recolors the labels and underlines so that only
 * the current tab is highlighted.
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
import com.pelriria.fragment.CanvassQrCodeFragment;
import com.pelriria.fragment.EnrollQrCodeFragment;
import com.pelriria.fragment.PosterQrCodeFragment;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class MyQrCodeActivity extends LoadActivity{
	private TextView tv_title;
	private TextView poster_qrcode,poster_qrcode_line,canvass_qrcode,canvass_qrcode_line,enroll_qrcode,enroll_qrcode_line;
	private ViewPagerFragementAdapter adapter;
	/**
	 * Shared with the pager adapter. Its order must match the three index constants below.
	 */
	private List<Fragment> vp_list=new ArrayList<Fragment>();
	private ViewPager vp_rank;
	/**
	 * Pager positions of the three pages. They match the order in which initFragment adds the
	 * fragments.
	 */
	private final int PosterFragmentIndex=0;
	private final int CancassFragmentIndex=1;
	private final int EnrollFragmentIndex=2;
	private PosterQrCodeFragment posterQrCodeFragment;
	private CanvassQrCodeFragment canvassQrCodeFragment;
	private EnrollQrCodeFragment enrollQrCodeFragment;
	private ImageView img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode, R.layout.vote_header);
		hide();
		initView();
		initFragment();
	}
	
	@Override
	public void reLoad() {
		
	}

	
	private void initFragment(){
		// Each fragment is made by its factory with a null argument.
		posterQrCodeFragment=PosterQrCodeFragment.createFeagment(null);
		canvassQrCodeFragment=CanvassQrCodeFragment.createFeagment(null);
		enrollQrCodeFragment=EnrollQrCodeFragment.createFeagment(null);

		vp_list.add(posterQrCodeFragment);
		vp_list.add(canvassQrCodeFragment);
		vp_list.add(enrollQrCodeFragment);

		// The adapter was created on the empty list in initView, so it must be told that the three
		// pages now exist.
		adapter.notifyDataSetChanged();
	}
	
	private void initView(){
		img_back=(ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(MyQrCodeActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_scan));
		poster_qrcode = (TextView) findViewById(R.id.poster_qrcode);
		poster_qrcode_line = (TextView) findViewById(R.id.poster_qrcode_line);
		canvass_qrcode = (TextView) findViewById(R.id.canvass_qrcode);
		canvass_qrcode_line = (TextView) findViewById(R.id.canvass_qrcode_line);
		enroll_qrcode = (TextView) findViewById(R.id.enroll_qrcode);
		enroll_qrcode_line = (TextView) findViewById(R.id.enroll_qrcode_line);
		
		poster_qrcode.setOnClickListener(this);
		canvass_qrcode.setOnClickListener(this);
		enroll_qrcode.setOnClickListener(this);

		vp_rank = (ViewPager) findViewById(R.id.vp_rank);
		// With three pages and a limit of 3, every page stays alive once created instead of being
		// rebuilt on each swipe.
		vp_rank.setOffscreenPageLimit(3);
		adapter = new ViewPagerFragementAdapter(
				getSupportFragmentManager(), vp_list);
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
				// The selected tab gets rank_new_line for both its text and underline. The others
				// get rank_cash_back text and rank_back_line underlines.
				if (position == PosterFragmentIndex) {
					poster_qrcode.setTextColor(getResources().getColor(R.color.rank_new_line));
					poster_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
					canvass_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					canvass_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
					enroll_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					enroll_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
				} else if (position == CancassFragmentIndex) {
					poster_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					poster_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
					canvass_qrcode.setTextColor(getResources().getColor(R.color.rank_new_line));
					canvass_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
					enroll_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					enroll_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
				} else {
					poster_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					poster_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
					canvass_qrcode.setTextColor(getResources().getColor(R.color.rank_cash_back));
					canvass_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_back_line));
					enroll_qrcode.setTextColor(getResources().getColor(R.color.rank_new_line));
					enroll_qrcode_line.setBackgroundColor(getResources().getColor(R.color.rank_new_line));
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Tab label clicks only move the pager. The highlight follows from onPageSelected, so
		// swipes and clicks update the tabs the same way.
		switch (v.getId()) {
		case R.id.poster_qrcode:
			vp_rank.setCurrentItem(PosterFragmentIndex);
			break;
		case R.id.canvass_qrcode:
			vp_rank.setCurrentItem(CancassFragmentIndex);
			break;
		case R.id.enroll_qrcode:
			vp_rank.setCurrentItem(EnrollFragmentIndex);
			break;
		default:
			break;
		}
	}
	
	

}
