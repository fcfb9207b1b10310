/*
 * Shows a paged ranking for one event, in a non-charity form or a charity form chosen by the
 * isCharity extra "0" or "1". onCreate reads the extras, and initView builds the views and sends
 * the first page request through setAdapter and setEventList. response() parses each list reply,
 * and listloaded either replaces the list or appends to it, depending on flag. The search icon and
 * item taps open other screens; when the item screen returns OK, this screen closes with OK as
 * well.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.ShowRankingListViewAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.ShowRankingList;
import com.pelriria.comm.CommToast;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;
import com.alvoria.XListView;

import java.util.ArrayList;

/**
 * 作用：排行榜
 *
 */


public class ShowRankingActivity extends LoadActivity implements XListView.IXListViewListener{

	private Context mContext;
	private String isCharity;
	private String id;
	private String votePersonCount;
	private String participantCount;
	/**
	 * The number of the last page merged into the list; it changes only in listloaded, after a
	 * successful reply.
	 */
	private int page;
	/**
	 * Page size sent with each request; listloaded also uses it to decide whether more pages
	 * exist.
	 */
	private int limit;
	private XListView xListView;
	private TextView show_ranking_tv;
	private ArrayList<ShowRankingList> list;
	private ShowRankingListViewAdapter adapter;
	private ImageView img_back;
	private TextView tv_title;
	private ImageView right_img;
	private AdvocacyShowNetWork netWork;
	/**
	 * True while the latest request is a load-more. It decides whether listloaded appends the
	 * reply and which request reLoad repeats.
	 */
	private boolean flag;
	
	public ShowRankingActivity() {
		isCharity = "";
		id = "";
		votePersonCount = "";
		participantCount = "";
		page = 1;
		limit = 10;
		flag = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_ranking ,R.layout.eventdetail_head);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// Without extras the screen closes, and no views are set up and no request is sent.
			finish();
		} else {
			isCharity = bundle.getString("isCharity");
			id = bundle.getString("id");
			votePersonCount = bundle.getString("votePersonCount");
			participantCount = bundle.getString("participantCount");
			initView();
			inintData();
		}
	}

	@Override
	public void reLoad() {
		Loading();
		// The retry repeats the kind of request that failed: the next page or the current page.
		if (flag) {
			onLoadMore();
		} else {
			setEventList();
		}
	}
	
	private void initView() {
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		tpisViewConfig.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
		
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setImageDrawable(getResources().getDrawable(R.drawable.show_search));
		right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengTools.onEvent(mContext, "RankList_search");
				Bundle bundle = new Bundle();
				bundle.putString("isCharity", isCharity);
				bundle.putString("id", id);
				bundle.putInt("search", 1005);
				ScreenSwitch.switchActivity(mContext, SearchActivity.class, bundle);
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.show_ranking));
		
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScreenSwitch.finish(ShowRankingActivity.this);
			}
		});
		
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(Tools.getTime());
		
		show_ranking_tv = (TextView) findViewById(R.id.show_ranking_tv);
		
		// Only "0" and "1" build a summary; any other isCharity value leaves the text empty.
		String sText = "";
		if (isCharity.equals("0")) {
			tv_title.setText(getString(R.string.show_ranking));
			// The two counts are embedded in HTML with an orange font, and Html.fromHtml renders
			// them.
			sText = "共&nbsp;<font color='#ff9900'>" + participantCount + 
					"&nbsp;</font>&nbsp;位梦想代言人和&nbsp;<font color='#ff9900'>" + votePersonCount + 
					"&nbsp;</font>&nbsp;位支持者";
		} else if (isCharity.equals("1")) {
			tv_title.setText(getString(R.string.benefit_ranking));
			sText = "感谢&nbsp;<font color='#ff9900'>" + participantCount + 
					"&nbsp;</font>&nbsp;位爱心传播者和&nbsp;<font color='#ff9900'>" + votePersonCount + 
					"&nbsp;</font>&nbsp;位朋友";
		}
		show_ranking_tv.setText(Html.fromHtml(sText));
		
		setAdapter();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long rowId) {
				Bundle bundle = new Bundle();
				bundle.putString("isCharity", isCharity);
				bundle.putString("id", id);
				// This uses rowId rather than position, since position would also count any
				// header rows the list adds.
				bundle.putString("uid", list.get((int)rowId).getUid());
				// Opened with the EVENT_DETAILS request code so that onActivityResult can react
				// when it returns.
				ScreenSwitch.switchActivity(mContext, EntryPageActivity.class, bundle, EventDetailsActivity.EVENT_DETAILS);
			}
		});
	}
	
	private void setAdapter() {
		list = new ArrayList<ShowRankingList>();
		adapter = new ShowRankingListViewAdapter(mContext, list, isCharity);
		xListView.setAdapter(adapter);
		setEventList();
	}
	
	private void setEventList() {
		if (isCharity.equals("0")) {//非公益
			// Requests the current page; on the first call this is page 1 with a size of 10.
			netWork.shownoncharitylist(id, ""+page, ""+limit);
		} else if (isCharity.equals("1")) {//公益
			netWork.showcharitylist(id, ""+page, ""+limit);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The OK result is passed upward by finishing this screen with OK too.
		if (resultCode == Activity.RESULT_OK && requestCode == EventDetailsActivity.EVENT_DETAILS) {
			ScreenSwitch.finish(this, null, Activity.RESULT_OK);
		}
	}
	
	private void inintData() {
		
	}
	
	@Override
	public void onRefresh() {
		flag = false;
		if (isCharity.equals("0")) {//非公益
			// A refresh always asks for page 1; page itself is reset only when the reply succeeds
			// in listloaded.
			netWork.shownoncharitylist(id, "1", ""+limit);
		} else if (isCharity.equals("1")) {//公益
			netWork.showcharitylist(id, "1", ""+limit);
		}
	}
	
	@Override
	public void onLoadMore() {
		flag = true;
		if (isCharity.equals("0")) {//非公益
			// Asks for page+1 without changing page, so a failed load-more retries the same page
			// number.
			netWork.shownoncharitylist(id, ""+(page+1), ""+limit);
		} else if (isCharity.equals("1")) {//公益
			netWork.showcharitylist(id, ""+(page+1), ""+limit);
		}
	}
	
	public void listloaded(SimpleArrayMap<String, Object> map) {
		ArrayList<ShowRankingList> nextPage;
		// Example: after a load-more, page goes from 1 to 2, and 7 new rows join the 10 already
		// present, giving 17 rows. Because 17 is less than 10*2, load-more is turned off.
		if (flag) {//加载更多
			page++;
		} else {
			page = 1;
		}
		if (page > 1) {
			nextPage = (ArrayList<ShowRankingList>) map.get("list");
			list.addAll(nextPage);
		} else {
			// On the first page, the parsed list replaces the field rather than being copied into
			// it, and the adapter is handed the new list below.
			list = (ArrayList<ShowRankingList>) map.get("list");
		}
		// A full last page keeps load-more enabled, so one further request is needed to find out
		// that nothing more exists.
		if (list.size() < limit*page) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		adapter.refrushData(list);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Both pull indicators are stopped for every reply, whether it succeeds or fails.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if (isSuccess) {
			try {
				if (rc.url.equals(URLConstant.GET_SHOWNONCHARITYLIST) || rc.url.equals(URLConstant.GET_SHOWCHARITYLIST)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.getShowRanking(rt.responseData.toString().trim());
					int error = (int) map.get("error");
					String message = ""+map.get("message");
					if (error == 0) {
						LoadSuccess();
						listloaded(map);
					} else {
						LoadFailed();
						// The server message is shown only for this error code; every other error
						// shows only the failed view.
						if (error == 9070701) {
							CommToast.showToast(mContext, message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoadFailed();
				CommToast.showToast(mContext, mContext.getResources().getString(R.string.server_error));
			}
		} else {
			LoadFailed();
			CommToast.showToast(mContext, mContext.getResources().getString(R.string.server_error));
		}
	}
	
	@Override
	protected void onDestroy() {
		if (netWork != null) {
			// Detaches this activity so that replies arriving after destroy do not reach its
			// views.
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}
	
}
