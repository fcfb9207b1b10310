/*
 * Shows the logged-in user's place in a ranking for one period type and keeps a copy of the user's
 * own row pinned at the top or bottom of the screen while the real row is scrolled away. onCreate
 * checks the login and the period type, then builds the list, the two pinned rows and their
 * animations, and only then sends the position request. The response listener fills the list
 * shared with the adapter, scrolls to myPosition and copies that entry into both pinned rows. The
 * scroll listener then uses the same myPosition to decide which pinned row is visible. Tapping any
 * row, pinned or in the list, opens VoteActivity with that Rank and the period type.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ClickFindMeAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Rank;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.CircleImageView;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ClickFindMeActivity extends LoadActivity implements
		XListView.IXListViewListener {

	private ClickFindMeActivity context;
	private EventNetWork net;
	private XListView listview;
	private ClickFindMeAdapter adapter;

	/**
	 * Overwritten in onCreate; a missing "SpokePeriodType" extra gives 1, so only an explicit -1
	 * reaches the finish branch.
	 */
	private int type = -1;

	/**
	 * The same instance is handed to the adapter in initView, so refrushData must change it in
	 * place rather than replace it.
	 */
	private List<Rank> list = new ArrayList<Rank>();
	private RelativeLayout rela_header;
	private RelativeLayout rela_footer;

	private LinearLayout header_linear;
	private TextView header_tv_rank;
	private TextView header_tv_name;
	private TextView header_tv_vote;
	private CircleImageView header_img_head;
	private ImageView header_img_crown;

	private LinearLayout footer_linear;
	private TextView footer_tv_rank;
	private TextView footer_tv_name;
	private TextView footer_tv_vote;
	private CircleImageView footer_img_head;
	private ImageView footer_img_crown;

	private ImageView img_back;
	private TextView tv_title;

	/**
	 * Index of the user's entry within list, not counting XListView header views; it stays 0 until
	 * a response arrives.
	 */
	private int myRank = 0;
	private int myPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_click_find_me, R.layout.vote_header);
		this.context = this;
		type = getIntent().getIntExtra("SpokePeriodType", 1);
		if (!User.getInstance().ISLOGIN) {
			ScreenSwitch.finish(context);
		} else if (type == -1) {
			ScreenSwitch.finish(context);
		} else {
			// initHeader and initFooter look up children of rela_header and rela_footer, so
			// initView must run first; initData comes last because its response uses the adapter
			// and list view.
			initView();
			initHeader();
			initFooter();
			initAnimation();
			initData();
		}
	}

	private void initData() {
		TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;
		// The client is built once and reused, so later calls to initData send a new request
		// through the same listener.
		if (net == null) {
			net = new EventNetWork(context, new IResponseListener() {
				@Override
				public void response(boolean isSuccess, RequestConfig rc,
						ResponseResult rt) {
					try {
						// A response that arrives after the activity is destroyed is dropped, so
						// no views are touched then.
						if (rt != null && !isDestroy) {
							if (!isSuccess) {
								LoadFailed();
							} else {
								if (rc.url.equals(URLConstant.GET_MY_POSITION)) {
									SimpleArrayMap<String, Object> map = JsonParseUtils
											.getClickFindMeMessage(rt.responseData
													.toString().trim());
									// Concatenation turns a missing key into the text "null",
									// which matches neither code, so such a response changes
									// nothing.
									String code = "" + map.get("error");
									String message = "" + map.get("message");
									if (code.equals("0")) {
										myRank = (Integer) map.get("myRank");
										myPosition = (Integer) map.get("myPosition");
										// A negative position marks the load as failed but still
										// lets the list refresh below; refrushData then skips the
										// pinned rows because of its index check.
										if (myPosition < 0) {
											LoadFailed();
										} else {
											LoadSuccess();
										}
										List<Rank> listData = (List<Rank>) map
												.get("list");
										if (listData.size() > 0) {
											refrushData(listData);
										}
									} else if (code.equals("6090101")) {
										new CommToast(context, message)
												.showLoading();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Loger.e("JSONException", e.toString());
						LoadFailed();
					}
				}
			}, tips);
		}
		net.getMyPosition(User.getInstance().getUid() + "", User.getInstance()
				.getSign(), type + "");
	}

	private void refrushData(List<Rank> listData) {
		list.clear();
		list.addAll(listData);
		adapter.refrushData(myPosition, list);
		// Scrolls so that the user's own row is the first one shown.
		listview.setSelection(myPosition);
		// the pinned rows show the user's own entry, which must be in the list
		if (myPosition >= 0 && myPosition < list.size()) {
			refrushHeader();
			refrushFooter();
		}
	}

	private void refrushFooter() {
		// Called only after refrushData's bounds check, so the index is valid here.
		final Rank user = list.get(myPosition);
		footer_tv_name.setText(user.getName());
		footer_tv_rank.setText(user.getRank() + "");
		// Ranks 1 to 3 get white rank text, a coloured avatar border and a badge image, and rank 1
		// also shows the crown. For rank 2, for example, that is the blue border with the rank_1
		// badge. A rank below 1 takes the white text but matches no case, so the border and badge
		// keep their previous state.
		if (user.getRank() == 1) {
			footer_img_crown.setVisibility(View.VISIBLE);
		} else {
			footer_img_crown.setVisibility(View.INVISIBLE);
		}
		if (user.getRank() < 4) {
			footer_tv_rank.setTextColor(context.getResources().getColor(
					R.color.white));
			switch (user.getRank()) {
			case 1:
				footer_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_red));
				footer_tv_rank.setBackgroundResource(R.mipmap.rank_0);
				break;
			case 2:
				footer_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_blue));
				footer_tv_rank.setBackgroundResource(R.mipmap.rank_1);
				break;
			case 3:
				footer_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_yellow));
				footer_tv_rank.setBackgroundResource(R.mipmap.rank_2);
				break;
			}
		} else {
			footer_tv_rank.setTextColor(context.getResources().getColor(
					R.color.rank_cash_back));
			footer_tv_rank.setBackgroundDrawable(null);
			footer_img_head.setBorderColor(context.getResources().getColor(
					R.color.white));
		}
		Tools.getImageCenterInside(
				context,
				footer_img_head,
				user.getAvatar(),
				context.getResources().getDrawable(R.mipmap.defalut_head));
		footer_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clickRank", user);
					bundle.putSerializable("type", type);
					ScreenSwitch.switchActivity(context, VoteActivity.class,
							bundle);
				}
			}
		});
	}

	private void refrushHeader() {
		// Same styling rules as refrushFooter, applied to the top pinned row.
		final Rank user = list.get(myPosition);
		header_tv_name.setText(user.getName());
		header_tv_rank.setText(user.getRank() + "");
		if (user.getRank() == 1) {
			header_img_crown.setVisibility(View.VISIBLE);

		} else {
			header_img_crown.setVisibility(View.INVISIBLE);
		}
		if (user.getRank() < 4) {
			header_tv_rank.setTextColor(context.getResources().getColor(
					R.color.white));
			switch (user.getRank()) {
			case 1:
				header_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_red));
				header_tv_rank.setBackgroundResource(R.mipmap.rank_0);
				break;
			case 2:
				header_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_blue));
				header_tv_rank.setBackgroundResource(R.mipmap.rank_1);
				break;
			case 3:
				header_img_head.setBorderColor(context.getResources().getColor(
						R.color.rank_yellow));
				header_tv_rank.setBackgroundResource(R.mipmap.rank_2);
				break;
			}
		} else {
			header_tv_rank.setTextColor(context.getResources().getColor(
					R.color.rank_cash_back));
			header_tv_rank.setBackgroundDrawable(null);
			header_img_head.setBorderColor(context.getResources().getColor(
					R.color.white));
		}
		Tools.getImageCenterInside(
				context,
				header_img_head,
				user.getAvatar(),
				context.getResources().getDrawable(R.mipmap.defalut_head));
		header_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clickRank", user);
					bundle.putSerializable("type", type);
					ScreenSwitch.switchActivity(context, VoteActivity.class,
							bundle);
				}
			}
		});
	}

	private void initView() {
		rela_header = (RelativeLayout) findViewById(R.id.rela_header);
		rela_footer = (RelativeLayout) findViewById(R.id.rela_footer);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The titles read "my ranking" for week, month, quarter, year and overall. Any other type
		// keeps the title from the layout.
		switch (type) {
		case 1:
			tv_title.setText("我的排行(周)");
			break;
		case 2:
			tv_title.setText("我的排行(月)");
			break;
		case 3:
			tv_title.setText("我的排行(季)");
			break;
		case 4:
			tv_title.setText("我的排行(年)");
			break;
		case 5:
			tv_title.setText("我的排行(总排行)");
			break;
		}
		listview = (XListView) findViewById(R.id.xListView);
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		// Pull-to-refresh and load-more are both off, so onRefresh and onLoadMore are never needed
		// for paging here.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setRefreshTime((Tools.getTime()));
		// Item clicks read from the shared list by position, so the position must be an index into
		// list.
		adapter = new ClickFindMeAdapter(context, list, -1,
				new ClickFindMeAdapter.OnItemClickListening() {
					@Override
					public void onClick(View view, int position) {
						Rank clickRank = list.get(position);
						if (clickRank != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("clickRank", clickRank);
							bundle.putSerializable("type", type);
							ScreenSwitch.switchActivity(context,
									VoteActivity.class, bundle);
						}
					}
				});
		listview.setAdapter(adapter);
		// pin the user's own row at the top or bottom while it is scrolled out of view
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every row fits on screen, the user's row is always visible, so neither
				// pinned copy is shown.
				if (visibleItemCount == totalItemCount) {
					rela_footer.setVisibility(View.INVISIBLE);
					rela_header.setVisibility(View.INVISIBLE);
				} else {
					// The header view count turns list positions into adapter positions. With one
					// header view and myPosition 10, the top pin appears once firstVisibleItem
					// reaches 11, meaning the user's row has scrolled off the top.
					if (firstVisibleItem >= myPosition
							+ listview.getHeaderViewsCount()) {
						rela_header.setVisibility(View.VISIBLE);
					} else {
						rela_header.setVisibility(View.GONE);
					}
					// The bottom pin is shown while the user's row is still below the visible
					// area. With one header view and myPosition 10, first visible 0 and 8 visible
					// gives 7, which is not above 11, so the footer shows. First visible 5 and 8
					// visible gives 12, so the footer is removed.
					if (firstVisibleItem + visibleItemCount
							- listview.getHeaderViewsCount() > (myPosition + 1)) {
						rela_footer.setVisibility(View.GONE);
					} else {
						rela_footer.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initHeader() {
		// Both pinned rows use the same child ids inside different containers, so every lookup is
		// scoped to rela_header rather than the activity.
		header_linear = (LinearLayout) rela_header.findViewById(R.id.linear);
		header_linear.setBackgroundColor(getResources().getColor(
				R.color.list_down));
		header_tv_rank = (TextView) rela_header.findViewById(R.id.tv_rank);
		header_tv_name = (TextView) rela_header.findViewById(R.id.tv_name);
		header_tv_vote = (TextView) rela_header.findViewById(R.id.tv_vote);
		header_img_head = (CircleImageView) rela_header
				.findViewById(R.id.img_head);
		header_img_crown = (ImageView) rela_header.findViewById(R.id.img_crown);
	}

	private void initFooter() {
		footer_linear = (LinearLayout) rela_footer.findViewById(R.id.linear);
		footer_linear.setBackgroundColor(getResources().getColor(
				R.color.list_down));
		footer_tv_rank = (TextView) rela_footer.findViewById(R.id.tv_rank);
		footer_tv_name = (TextView) rela_footer.findViewById(R.id.tv_name);
		footer_tv_vote = (TextView) rela_footer.findViewById(R.id.tv_vote);
		footer_img_head = (CircleImageView) rela_footer
				.findViewById(R.id.img_head);
		footer_img_crown = (ImageView) rela_footer.findViewById(R.id.img_crown);
	}

	/**
	 * Duration in milliseconds for the four show and hide animations; at 1 ms they act almost as
	 * an instant switch.
	 */
	private long time = 1;

	/**
	 * The visibility set here is soon overridden by the animation listeners from initAnimation:
	 * INVISIBLE at start and VISIBLE at end for the "in" animations.
	 */
	public void showHeaderView() {
		animTopIn.setDuration(time);
		rela_header.setVisibility(View.VISIBLE);
		rela_header.startAnimation(animTopIn);
	}

	public void hideHeaderView() {
		animTopOut.setDuration(time);
		// Once the animation starts, its listener sets the view VISIBLE for the slide, and it ends
		// GONE rather than INVISIBLE.
		rela_header.setVisibility(View.INVISIBLE);
		rela_header.startAnimation(animTopOut);
	}

	public void showFooterView() {
		animDrownIn.setDuration(time);
		rela_footer.setVisibility(View.VISIBLE);
		rela_footer.startAnimation(animDrownIn);
	}

	public void hideFooterView() {
		animDrownOut.setDuration(time);
		rela_footer.setVisibility(View.INVISIBLE);
		rela_footer.startAnimation(animDrownOut);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the back button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			ScreenSwitch.finish(context);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void reLoad() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Loaded in initAnimation, which onCreate calls only on the path where the views exist; the
	 * show and hide methods rely on these being non-null.
	 */
	private Animation animDrownOut;
	private Animation animDrownIn;
	private Animation animTopIn;
	private Animation animTopOut;

	private void initAnimation() {
		animDrownOut = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_out);

		animDrownIn = AnimationUtils
				.loadAnimation(context, R.anim.push_drown_in);

		animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);

		animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);

		// Each "in" animation keeps its row hidden at start and reveals it at the end. Each "out"
		// animation keeps its row shown while sliding and removes it from layout at the end.
		animDrownIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				rela_footer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rela_footer.setVisibility(View.VISIBLE);
			}
		});

		animDrownOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				rela_footer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rela_footer.setVisibility(View.GONE);
			}
		});

		animTopIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				rela_header.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rela_header.setVisibility(View.VISIBLE);
			}
		});

		animTopOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				rela_header.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rela_header.setVisibility(View.GONE);
			}
		});
	}
}
