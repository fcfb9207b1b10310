/*
 * Shows a pull-to-refresh, page-by-page list of cash-back users below a header with two totals,
 * both filled from server replies. onCreateView builds the list and header, then initData(1) sends
 * the overview request and the first list request. One shared listener sorts each reply by its
 * request URL into a header update or a list update. The page and loadType fields carry paging
 * state from each request to its reply, and the list gestures go through LoadMsg to set them
 * before initData runs.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.RankNewJoinAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.CashBack;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RankCashBackFragment extends LoadFragment implements XListView.IXListViewListener{
	private FragmentActivity context;
	private LayoutInflater inflater;
	private View view,emptyView;
	private XListView listview;//显示数据的列表
	private EventNetWork net;
	private RankNewJoinAdapter adapter;
	private List<SpokeBackUser> list = new ArrayList<SpokeBackUser>();//所有数据信息
	private TextView tv_back_num,tv_total_num;
	/**
	 * Next page to ask for; it starts at 1 and moves up by one only after a full page comes back.
	 */
	private int page = 1;
	private final int pageCount = 10;
	/**
	 * Set in LoadMsg before initData sends a request and read when the reply arrives, so it always
	 * describes the latest request sent.
	 */
	private int loadType = 1;


	public static RankCashBackFragment createFeagment(Bundle bundle)
	{
		RankCashBackFragment f = new RankCashBackFragment();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{	
		context = getActivity();
		this.inflater  =inflater;
		view = SetContentView(inflater,container, savedInstanceState, R.layout.fragment_cash_back);
		initView();
		initData(1);
		return view;
	}

	private void initView()
	{
		listview = (XListView)view.findViewById(R.id.xListView);
		View header = LayoutInflater.from(context).inflate(R.layout.spoke_back_header, null);
		tv_back_num = (TextView)header.findViewById(R.id.tv_back_num);
		tv_total_num = (TextView)header.findViewById(R.id.tv_total_num);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adapter = new RankNewJoinAdapter(context,listview,list, new RankNewJoinAdapter.OnItemClickListening() {

			@Override
			public void onClick(View view) {
			}
		});



		listview.addHeaderView(header);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(Tools.getTime());
	}

	/**
	 * An action of 1 also asks for the header totals; any other value fetches only the list page
	 * held in page. The network helper and its listener are built on the first call and reused, so
	 * later calls only send requests.
	 */
	private void initData(int action){

		TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;
		if(net == null){
			net = new EventNetWork(context,new IResponseListener() {

				@Override
				public void response(boolean isSuccess, RequestConfig rc,ResponseResult rt) {

					try {
						// Both indicators are stopped before any early return, so a failed, empty
						// or late reply still ends the pull animation.
						listview.stopRefresh();
						listview.stopLoadMore();
						if(rt == null || isDestroy)return;

						if(!isSuccess){LoadFailed();return;}
						// LoadSuccess runs for every successful reply of either URL, before its
						// error code is checked.
						LoadSuccess();
						SimpleArrayMap<String, Object> map = null;
						String code = "",message = "";

						if(rc.url.equals(URLConstant.GET_CASH_BACK_LIST)){

							map = JsonParseUtils.getCashBackMessage(rt.responseData.toString().trim());

							code = ""+map.get("error");
							message = ""+map.get("message");

							if(code.equals("0")){
								List<SpokeBackUser> listData = (List<SpokeBackUser>)map.get("list");
								// loadType is 1 for a first load or pull-to-refresh, so the old rows
								// are replaced; it is 0 for load-more, so new rows are appended.
								if(loadType == 1)list.clear();
								// A short page means there are no more rows. For example, page 1
								// returning 10 rows moves page to 2 and turns load-more on; page 2
								// then returning 4 rows appends them, turns load-more off and
								// leaves page at 2.
								if(listData.size() < pageCount){

									listview.setPullLoadEnable(false);
								}
								else{
									page++;
									listview.setPullLoadEnable(true);
								}
								list.addAll(listData);
								adapter.refrushData(list);
								// After a refresh with no rows the empty view is shown; otherwise
								// any empty view added earlier is hidden.
								if(list.size() == 0)
									initEmptyView();
								else{
									if(listview.getEmptyView() != null)
										listview.getEmptyView().setVisibility(View.GONE);
								}
							}else{
								// This code shows the server message as a toast and keeps the
								// current rows; other codes call LoadFailed only while on the
								// first page.
								if(code.equals("6090401")){
									new CommToast(context, message).showLoading();
								}else{
									if(page == 1)LoadFailed();
								}
							}
						}else if(rc.url.equals(URLConstant.GET_CASHBACK_OVERVIEW)){

							map = JsonParseUtils.getCashBackHeaderMessage(rt.responseData.toString().trim());
							code = ""+map.get("error");
							message = ""+map.get("message");
							if(code.equals("0")){

								CashBack cashBack = (CashBack)map.get("back");
								refrushHeader(cashBack);
							}else{
								LoadFailed();
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
						LoadFailed();
						Loger.e("JSONException", e.toString());
					}
				}
			},tips);
		}

		if(action == 1){

			net.getCashbackOverview();
		}
		// Sends "2", the page number and the page size as strings, using the page as it stands
		// after LoadMsg.
		net.getCashBackList("2", page+"", pageCount+"");
	}

	private void initEmptyView(){

		emptyView = LayoutInflater.from(context).inflate(R.layout.list_set_emptyview, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A new view is inflated on every call, but only the first one is added to the list's
		// parent and registered; later calls just make that first view visible again. The list's
		// parent must be a ViewGroup.
		if(listview.getEmptyView() == null)
		{
			((ViewGroup)listview.getParent()).addView(emptyView);
			listview.setEmptyView(emptyView);
		}else{
			listview.getEmptyView().setVisibility(View.VISIBLE);
		}
	}

	private void refrushHeader(CashBack cashBack){

		if(cashBack != null){
			tv_back_num.setText(cashBack.getCountCashash()+"");
			tv_total_num.setText(cashBack.getTotalCash()+"");
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		}
	}

	@Override
	public void reLoad() {
		Loading();
		initData(1);
	}

	@Override
	public void onRefresh() {

		// Posting with no delay runs the reload after the list's own gesture handling returns, not
		// inside it.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				LoadMsg(1);
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				LoadMsg(0);
			}
		}, 0);
	}
	protected void LoadMsg(int i){
		switch (i){
		case 0:
			loadType = 0;
			initData(0);
			break;
		case 1:
			// Refresh starts over at page 1 here, before initData sends the request, so the list
			// request asks for the first page.
			this.page = 1;
			loadType = 1;



			initData(1);
			break;
		}
	}


	

}
