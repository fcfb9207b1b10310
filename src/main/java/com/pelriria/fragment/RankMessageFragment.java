/*
 * Shows a paged ranking of Rank entries for one period, filtered by the identity, sex and city
 * choices read from SpokeManActivity, with a header of new-join counts. initData copies the
 * current choices, builds the network helper once and requests a ranking page. A successful,
 * non-empty first page then triggers the new-join request, and its reply fills the header and ends
 * the loading state. The page and loadType fields carry paging state from request to reply.
 * refreshData compares the choices held in message with the activity's, so the list reloads only
 * when they change. Tapping a row opens VoteActivity with that row.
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
import com.pelriria.activity.SpokeManActivity;
import com.pelriria.activity.VoteActivity;
import com.pelriria.adapter.RankAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.bean.ChoseMessage;
import com.pelriria.bean.NewJoin;
import com.pelriria.bean.Rank;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AreaUtils;
import com.pelriria.utils.Constants;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RankMessageFragment extends LoadFragment implements XListView.IXListViewListener
{

	private FragmentActivity context;
	private LayoutInflater inflater;
	private View view,emptyView;
	private XListView listview;//显示数据的列表
	private EventNetWork net;
	private RankAdapter adapter;
	private List<Rank> list = new ArrayList<Rank>();//所有数据信息
	private TextView tv_month_add,tv_quarter_add,tv_year_add,tv_total_add,tv_identify;

	private int period = 1;              //表示排名周期
	/**
	 * Choices used for the last request; their indexes pick entries from SpokeMan, the sex table
	 * and the province code array, so they must stay inside those arrays.
	 */
	private ChoseMessage message = new ChoseMessage();
	private int page = 1;
	private final int pageCount = 10;
	private int loadType = 1;


	public static RankMessageFragment createFeagment(Bundle bundle)
	{
		RankMessageFragment f = new RankMessageFragment();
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
		// period falls back to 1 when the arguments lack it; getArguments must not be null, so
		// this needs a Bundle passed to createFeagment.
		period = getArguments().getInt("period",1);
		view = SetContentView(inflater,container, savedInstanceState, R.layout.fragment_cash_back);
		initView();
		Loading();
		initData(1);

		return view;
	}

	private void initView()
	{
		listview = (XListView)view.findViewById(R.id.xListView);
		View header = LayoutInflater.from(context).inflate(R.layout.spoke_period_header, null);
		tv_month_add = (TextView)header.findViewById(R.id.tv_month_add);
		tv_quarter_add = (TextView)header.findViewById(R.id.tv_quarter_add);
		tv_year_add = (TextView)header.findViewById(R.id.tv_year_add);
		tv_total_add = (TextView)header.findViewById(R.id.tv_total_add);
		tv_identify = (TextView)header.findViewById(R.id.tv_identify);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listview.setXListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(Tools.getTime());
		adapter = new RankAdapter(context,listview,list, new RankAdapter.OnItemClickListening() {

			@Override
			public void onClick(final View view,final int position) {

				Rank clickRank = list.get(position);
				if(clickRank != null){

					Bundle bundle = new Bundle();
					bundle.putSerializable("clickRank",clickRank);
					bundle.putInt("type",period);//榜单类型
					// identify stays 1 when SpokeManActivity.context is null; otherwise it is the
					// SpokeMan entry at the chosen identity index.
					int identify = 1;
					if(SpokeManActivity.context != null)
						identify = SpokeManActivity.SpokeMan[message.getIndexIdentity()];
					bundle.putInt("identify", identify);
					ScreenSwitch.switchActivity(context, VoteActivity.class,bundle);
				}
			}
		});



		listview.addHeaderView(header);
		listview.setAdapter(adapter);

	}
	private void initData(int actionRefresh){

		Loger.e("initData", "actionRefresh="+actionRefresh);
		// Without SpokeManActivity.context there are no choices to read, so nothing is sent and
		// any loading state already shown stays as it is.
		if(SpokeManActivity.context != null){
			message = SpokeManActivity.context.getchoseMessage();
		}else{
			return;
		}

		TpisViewConfig tips = new TpisViewConfig(context);
		tips.isShowLoading = false;
		if(net == null){
			net = new EventNetWork(context,new IResponseListener() {

				@Override
				public void response(boolean isSuccess, RequestConfig rc,ResponseResult rt) {

					try {
						listview.stopRefresh();
						listview.stopLoadMore();

						// Indicators are stopped first, so even a dropped reply ends the pull
						// animation; once isDestroy is set, a reply touches no other view.
						if(isDestroy||rt == null)return;

						if(!isSuccess){LoadFailed();return;}

						SimpleArrayMap<String, Object> map = null;
						String code = "",message = "";

						if(rc.url.equals(URLConstant.GET_VOTE_RANK)){

							map = JsonParseUtils.getSpokeManMessage(rt.responseData.toString().trim());
							code = ""+map.get("error");
							message = ""+map.get("message");
							if(code.equals("0")){
								List<Rank> listData = (List<Rank>)map.get("list");
								// A refresh asked for page 1; page starts again from there only
								// now that it has come back.
								if(loadType == 1){list.clear();page = 1;}
								// Same paging rule as the cash-back list: a full page of 10 moves
								// page up by one and turns load-more on, while fewer rows turn it
								// off and leave page alone.
								if(listData.size() < pageCount){
									listview.setPullLoadEnable(false);
								}
								else{
									page++;
									listview.setPullLoadEnable(true);
								}
								list.addAll(listData);
								adapter.refrushData(list);

								// An empty result ends loading here because no header request
								// follows; a non-empty one leaves loading open until
								// getNewJoinInfo or its reply ends it.
								if(list.size() == 0){
									LoadSuccess();
									initEmptyView();
								}
								else{
									if(listview.getEmptyView() != null)
										listview.getEmptyView().setVisibility(View.GONE);
									/**
									 * 获取排行榜人数信息
									 */
									getNewJoinInfo();
								}
							}else{
								// This code also shows the server message as a toast, and every
								// error code then ends in LoadFailed, whatever the page.
								if(code.equals("6090101")){
									new CommToast(context, message).showLoading();
								}
								LoadFailed();
							}

						}else if(rc.url.equals(URLConstant.GET_NEW_JOININFO)){

							map = JsonParseUtils.getNewJoinMessage(rt.responseData.toString().trim());
							code = ""+map.get("error");
							message = ""+map.get("message");
							if(code.equals("0")){

								NewJoin newJoin = (NewJoin)map.get("join");
								refrushHeader(newJoin,message);
								LoadSuccess();
							}else{
								LoadFailed();
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
						Loger.e("JSONException", e.toString());
						LoadFailed();
					}
				}
			},tips);
		}
		if(net != null)
			getVoteRank();
	}

	private void initEmptyView(){

		emptyView = LayoutInflater.from(context).inflate(R.layout.list_set_emptyview, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if(listview.getEmptyView() == null)
		{
			((ViewGroup)listview.getParent()).addView(emptyView);
			listview.setEmptyView(emptyView);
		}else{
			listview.getEmptyView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the ranking request from the choices: identity from SpokeMan, the period, sex from
	 * Constants.SpokeSex.SpokeSex, the city from the province code array, then page and size. A
	 * refresh always sends page 1 even while page holds a higher number. For example, after pages
	 * 1 and 2 have loaded, page is 3; a refresh sends 1, and a full reply sets page to 1 and then
	 * to 2. No request is sent while SpokeMan is null.
	 */
	private void getVoteRank(){
		//获取城市信息
		String[] code = (String[])AreaUtils.getAllProvinceParserToArray(context).get("code");
		if(SpokeManActivity.SpokeMan != null)
			net.getVoteRank(SpokeManActivity.SpokeMan[message.getIndexIdentity()]+"",period+"",Constants.SpokeSex.SpokeSex[message.getIndexSex()],code[message.getIndexCity()],""+(loadType == 1 ? 1 : page),""+pageCount);
	}


	/**
	 * Only a first load or refresh fetches the header counts, and that reply calls LoadSuccess; a
	 * load-more has no header request, so loading is ended here.
	 */
	private void getNewJoinInfo(){

		//获取新增人数信息
		if(loadType == 1){
            if(net != null && SpokeManActivity.SpokeMan != null)
                net.getNewJoinInfo(SpokeManActivity.SpokeMan[message.getIndexIdentity()]+"");
        }
		else
			LoadSuccess();
	}

	private void refrushHeader(NewJoin newJoin,String message){

		if(newJoin != null){
			// Maps the all, month, season and year counts onto the total, month, quarter and year
			// fields.
			tv_total_add.setText(newJoin.getAll()+"");
			tv_month_add.setText(newJoin.getMonth()+"");
			tv_quarter_add.setText(newJoin.getSeason()+"");
			tv_year_add.setText(newJoin.getYear()+"");
			// The identity label takes the reply's message text, and only while SpokeManActivity
			// still has both its context and identity set.
			if(SpokeManActivity.context != null && SpokeManActivity.identity != null)
				tv_identify.setText(message);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){//页面出现在手机屏幕时才进行数据刷新
			refreshData();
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

	/**
	 * Reloads from page 1 only when the activity's current choices differ from the ones last used,
	 * as judged by isChangeCondition; a null or unchanged set of choices leaves the list as it is.
	 */
	public void refreshData(){

		if(SpokeManActivity.context == null)return;
		ChoseMessage choseMess = SpokeManActivity.context.getchoseMessage();
		if(choseMess != null && message.isChangeCondition(choseMess)){

			message = choseMess;
			page = 1;
			loadType = 1;
			Loading();
			initData(1);
		}
	}

	/**
	 * Exposes the base class's getState to callers outside the fragment.
	 */
	public  int getFragmentState(){

		return getState();
	}

	/**
	 * 滑动到首项
	 */
	public void scrollToTop(){
		// Position 0 is the header view added in initView, so this scrolls to the very top;
		// nothing happens while hidden or with no rows.
		if(!this.isHidden()){
			if(list.size() > 0)
				listview.setSelection(0);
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
			// Unlike refreshData, page is not reset here: getVoteRank sends page 1 for loadType 1,
			// and the reply resets page.
			loadType = 1;
			initData(1);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The listener built in initData refers to this fragment's views; null replaces it before
		// the base teardown runs.
		if(net != null)
			net.setCallBackResponseListener(null);
		super.onDestroy();
	}
}
