/*
 * Loads the user's friend list, sorts it under first-letter headings and lets the user search it
 * or jump by letter. initData asks ShowFriendNetWork for the list, and response parses the reply,
 * tags each friend with an uppercase initial or "#", and hands the result to SortAdapter. The
 * search box filters SourceDateList into a separate list, and the side bar scrolls to the first
 * friend under a letter. A relationship listener is registered in onCreate and removed in
 * onDestroy. It moves friends between SourceDateList and removeItems, so hidden friends can come
 * back with their remarks kept.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowFriend;
import com.pelriria.customview.sortlistview.CharacterParser;
import com.pelriria.customview.sortlistview.ClearEditText;
import com.pelriria.customview.sortlistview.SideBar;
import com.pelriria.customview.sortlistview.SortAdapter;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.UmengTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 好友列表
 * 
 */
public class Show_ShowFriendActivity extends LoadActivity {

	private Show_ShowFriendActivity mContext;
	
	/** 获取好友列表 **/
	private ShowFriendNetWork net;
	private CharacterParser characterParser;
	
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView tvChar;
	private TextView tv_no_result;

	private List<ShowFriend> SourceDateList = new ArrayList<>();
	/**
	 * Friends hidden by a relationship change, kept so relationship value 3 can restore them;
	 * cleared on each fetch.
	 */
	private List<ShowFriend> removeItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_show_friend);
		mContext = this;
		Loading();
		getTitleBarManager().setTitleText(getString(R.string.main_showfriend));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		characterParser = CharacterParser.getInstance();
		initView();
		initData();
		// Registered here and removed in onDestroy, so the manager does not keep calling a
		// destroyed activity.
		ShowModifyRelationManager.getInstance().addListener(listener);
	};
	
	@Override
	public void reLoad() {
		// Shows the loading state itself, because initData turns off the network layer's own
		// loading display.
		Loading();
		initData();
	};
	
	public void initData() {
		removeItems.clear();
		TpisViewConfig config = new TpisViewConfig(mContext);
		config.isShowLoading = false;
		// The network helper is created once and reused by every reLoad.
		if (net == null) {
			net = new ShowFriendNetWork(mContext, this, config);
		}
		net.friendList(User.getInstance().getUid(), User.getInstance().getSign());
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// Skips all updates once the activity is destroyed; a null result is ignored without
			// calling LoadFailed.
			if (!isDestroy && rt != null) {
				if (isSuccess) {
					if (rc.url.equals(URLConstant.FRIEND_LIST)) {

						SimpleArrayMap<String, Object> map = JsonParseUtils
								.getMyFriendListMessage(rt.responseData
										.toString().trim());
						// A missing "error" entry becomes the text "null", not "0", and so leads
						// to LoadFailed.
						String code = map.get("error") + "";
						String s = map.get("message") + "";
						if (code.equals("0")) {
							// Replaces the list object, so the filter and the relationship
							// listener work on the newly fetched friends.
							SourceDateList = (ArrayList<ShowFriend>) map
									.get("friends");

							String sortString;
							for (ShowFriend friend : SourceDateList) {
								String pinyin = characterParser.getSelling(friend.getNickName());
								// An empty pinyin gives "#"; a nickname whose pinyin is "zhang"
								// gives "Z", while a digit or symbol initial fails the check below
								// and also becomes "#".
								sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1)
										.toUpperCase();
								// 正则表达式，判断首字母是否是英文字母
								if (sortString.matches("[A-Z]")) {
									friend.setFristChar(sortString.toUpperCase());
								} else {
									friend.setFristChar("#");
								}
							}
							// The list shown is the one ShowFriend.compare returns, which is
							// assigned back so later edits act on it.
							SourceDateList = ShowFriend.compare(SourceDateList);
							adapter.refrushData(SourceDateList);
							LoadSuccess();
						} else {
							LoadFailed();
						}
					}
				}

				else {
					LoadFailed();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", "" + e.toString());
			LoadFailed();
		}
	}

	private void initView() {
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		tvChar = (TextView) findViewById(R.id.tvChar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				tvChar.setVisibility(View.VISIBLE);
				tvChar.setText(s);
				// A result of -1 means no friend is under that letter, and the list stays where it
				// is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}

			@Override
			public void onTouchUp() {
				tvChar.setVisibility(View.GONE);
			}
		});


		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s.toString())) {
					tv_no_result.setVisibility(View.GONE);
					// Clearing the search shows the full list again and hides the no-result text.
					adapter.updateListView(SourceDateList);
				} else {
					filterData(s.toString().toUpperCase());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				UmengTools.onEvent(mContext, "friends_search");
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new SortAdapter(mContext, SourceDateList, new OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				// Positions refer to the adapter's current data, which may be a filtered list, so
				// the check uses that size and not SourceDateList.
				if (position < adapter.getData().size()) {
					ShowFriend item = adapter.getData().get(position);
					if (item != null) {
						ActivityManager.goToSHowDetailsActivity(mContext,
								item.getId());
					}
				}

			}
		});
		sortListView.setAdapter(adapter);
	}

	/**
	 * Receives the search text already uppercased, matching it inside the nickname or remark, or
	 * as a prefix of their pinyin. The filtered list goes to the adapter and SourceDateList is
	 * left unchanged.
	 */
	private void filterData(String filterStr) {
		final List<ShowFriend> filterDateList = new ArrayList<>();
		String name;
		String remark;
		for (ShowFriend sortModel : SourceDateList) {
			name = sortModel.getNickName();
			remark = sortModel.getDes();
			if (name.indexOf(filterStr) != -1 
					|| characterParser.getSelling(name).startsWith(filterStr)
					|| remark.indexOf(filterStr) != -1
					|| characterParser.getSelling(remark).startsWith(filterStr)) {
				filterDateList.add(sortModel);
			}
		}
		if(filterDateList.size() == 0){
			tv_no_result.setVisibility(View.VISIBLE);
		}
		else{
			tv_no_result.setVisibility(View.GONE);
		}
		adapter.updateListView(filterDateList);
	}
	private ShowModifyRelationManager.ModifyListener listener = new ShowModifyRelationManager.ModifyListener() {
		@Override
		public void addBlacklist(String uid, boolean isBlackList) {
			for (ShowFriend friend : SourceDateList) {
				if (friend.getId().equals(uid)) {
					// The loop breaks right after removing, because continuing a for-each over a
					// list changed this way would throw.
					SourceDateList.remove(friend);
					adapter.refrushData(SourceDateList);
					break;
				}
			}
		}

		@Override
		public void modifyRelationShip(String uid, int relationShip) {
			Loger.e("ABC",mContext.getClass().getName()+" >modifyRelationShip");
			// Value 3 restores a friend from removeItems and re-sorts; any other value moves the
			// friend out of the shown list into removeItems.
			if (relationShip == 3) {

				for (ShowFriend friend : removeItems) {
					if (friend.getId().equals(uid)) {
						SourceDateList.add(friend);
						removeItems.remove(friend);
						SourceDateList = ShowFriend.compare(SourceDateList);
						adapter.refrushData(SourceDateList);
						break;
					}
				}
			} else {
				for (ShowFriend friend : SourceDateList) {
					if (friend.getId().equals(uid)) {
						removeItems.add(friend);
						SourceDateList.remove(friend);
						adapter.refrushData(SourceDateList);
						break;
					}
				}
			}
		}

		@Override
		public void modifyRemark(String uid, String newRemark) {
			// A hidden friend's remark is updated without a refresh, since it is not on screen.
			for (ShowFriend friend : removeItems) {
				if (friend.getId().equals(uid)) {
					friend.setDes(newRemark);
					return;
				}
			}
			for (ShowFriend friend : SourceDateList) {
				if (friend.getId().equals(uid)) {
					friend.setDes(newRemark);
					adapter.refrushData(SourceDateList);
					return;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShowModifyRelationManager.getInstance().removeListener(listener);
	}
}
