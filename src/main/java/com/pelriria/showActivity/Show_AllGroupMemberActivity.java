/*
 * Shows a group's members as an alphabetically indexed list, and in transfer mode lets the user
 * pick a new group owner. onCreate registers a broadcast receiver, reads the intent extras, builds
 * the views and then requests the member list. response() turns each member into a ShowFriend row,
 * gives it a first-letter section from its pinyin, sorts the rows and hands them to the
 * SortAdapter. In transfer mode a tapped row opens a confirmation dialog whose confirm button
 * sends transferGroup, and a successful reply returns the chosen member as the activity result.
 * Members that arrive by broadcast are merged into the same SourceDateList, which the adapter, the
 * click handler and the receiver all share.
 */
package com.pelriria.showActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.SimpleArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowFriend;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.sortlistview.CharacterParser;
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
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 全部群成员
 */
public class Show_AllGroupMemberActivity extends LoadActivity {
	private Show_AllGroupMemberActivity mContext;
	private SideBar sideBar;
	private ListView sortListView;
	private ShowFriendNetWork net;
	private ImageView img_back;
	private TextView tv_add;
	private AddGroupMemberBroadCastReceiver addGroupMemberBroadCastReceiver;
	public static final int ADD_GROUP_MEMBER_REQUSET_CODE = 1;
	private int type = -1;
	private TextView tvChar;
	private SortAdapter adapter;
	private ArrayList<ShowGroupMemberInfo> memberInfoArrayList = new ArrayList<ShowGroupMemberInfo>();
	/**
	 * Rows shown by the list; the field is reassigned after every sort, so any reader must take it
	 * from here and not keep an older reference.
	 */
	private List<ShowFriend> SourceDateList = new ArrayList<ShowFriend>();
	private LoadingDialog dialog;
	/**
	 * When true the current user is left out of the rows and a row tap starts an owner transfer
	 * instead of opening the member's details.
	 */
	private boolean is_transfer;
	private CharacterParser characterParser;
	private boolean isOwner;
	private String groupId;
	private HoloDialogFragment mDialogFragment;
	private Bundle bundle;
	/**
	 * Member picked in the transfer dialog; it is kept until the transfer reply so it can be
	 * returned as the result.
	 */
	private ShowFriend showFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_all_group_member, R.layout.show_all_group_member_title);
		mContext = this;
		Loading();
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		characterParser = CharacterParser.getInstance();
		// initBundle must run before initData because the request needs groupId, and initView must
		// run before it too because response() refreshes the adapter.
		initBroadCast();
		initBundle();
		initView();
		initData();
	}

	/**
	 * Without extras, type stays -1, both flags stay false, groupId stays null and no title is
	 * set.
	 */
	private void initBundle() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt(ShowChoseFriendsActivity.TYPE, -1);
			isOwner = bundle.getBoolean("is_owner", false);
			is_transfer = bundle.getBoolean("is_transfer");

			groupId = bundle.getString("groupId");
			if (is_transfer) {
				getTitleBarManager().setTitleText(getString(R.string.select_new_group_owner));
			} else {
				getTitleBarManager().setTitleText(getString(R.string.all_group_member));
			}
		}
	}

	/**
	 * Registered here and unregistered in onDestroy, so member additions are only received while
	 * this screen exists.
	 */
	private void initBroadCast() {
		addGroupMemberBroadCastReceiver = new AddGroupMemberBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dyw.AddGroupMemberBroadCast");
		registerReceiver(addGroupMemberBroadCastReceiver, filter);
	}

	public void initData() {
		// Loading indicators from the network layer are turned off; the page's own Loading and
		// LoadSuccess/LoadFailed states are used instead. The network object is created once and
		// reused by reLoad and the transfer request.
		TpisViewConfig config = new TpisViewConfig(mContext);
		config.isShowLoading = false;
		if (net == null) {
			net = new ShowFriendNetWork(mContext, this, config);
		}
		net.getAppointedGroupMemberList(User.getInstance().getUid(), User.getInstance().getSign(), groupId);
	}

	@Override
	public void response(boolean success, RequestConfig rc, ResponseResult rt) {
		super.response(success, rc, rt);
		try {
			// The spinner shown for a transfer is closed first, so it goes away whatever the
			// outcome.
			cancelDialog();
			if (isDestroy || rt == null) {
				return;
			}
			if (!success) {
				LoadFailed();
			} else {
				if (rc.url.equals(URLConstant.GET_APPOINTED_GROUP_MEMBER_LIST)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.getGroupList(rt.responseData.toString().trim());
					// String concatenation turns a missing key into "null", so a reply without
					// "error" counts as a failure below.
					String error = map.get("error") + "";
					String message = map.get("message") + "";
					if (error.equals("0")) {
						memberInfoArrayList = (ArrayList<ShowGroupMemberInfo>) map.get("members");
						for (int i = 0; i < memberInfoArrayList.size(); i++) {
							// In transfer mode the current user's uid is skipped, so the owner
							// cannot pick themself.
							if (is_transfer) {
								if (!User.getInstance().getUid().equals(memberInfoArrayList.get(i).getUid())) {
									ShowFriend friend = new ShowFriend();
									friend.setId(memberInfoArrayList.get(i).getUid());
									friend.setNickName(memberInfoArrayList.get(i).getGroupNickname());
									friend.setIncon(memberInfoArrayList.get(i).getAvater());
									SourceDateList.add(friend);
								}
							} else {
								ShowFriend friend = new ShowFriend();
								friend.setId(memberInfoArrayList.get(i).getUid());
								friend.setNickName(memberInfoArrayList.get(i).getGroupNickname());
								friend.setIncon(memberInfoArrayList.get(i).getAvater());
								SourceDateList.add(friend);
							}
						}
						for (ShowFriend friend : SourceDateList) {
							// The section comes from the first letter of the nickname's spelling.
							// A spelling that is null or empty gives "#", and one that starts with
							// a digit, such as "3a", gives "3", which fails the [A-Z] test and
							// also becomes "#".
							String pinyin = characterParser.getSelling(friend.getNickName() == null ? "" : friend.getNickName());
							String sortString = (pinyin == null || pinyin.isEmpty()) ? "#" : pinyin.substring(0, 1).toUpperCase();
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								friend.setFristChar(sortString.toUpperCase());
							} else {
								friend.setFristChar("#");
							}
						}
						// 根据a-z进行排序源数据
						SourceDateList = ShowFriend.compare(SourceDateList);
						// The sorted list is handed to the adapter, and the click handler reads
						// rows from the same field, so both use one order.
						adapter.refrushData(SourceDateList);
						LoadSuccess();
					} else {
						LoadFailed();
					}
				}
				if (rc.url.equals(URLConstant.TRANSFER_GROUP)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.transferGroup(rt.responseData.toString().trim());
					String error = map.get("error") + "";
					String message = map.get("message") + "";
					if (error.equals("0")) {
						// On success the chosen member goes back under "group_member_name" with
						// RESULT_OK and the screen closes. If no member was picked, nothing
						// happens.
						if (showFriend != null) {
							Intent intent = new Intent();
							intent.putExtra("group_member_name", showFriend);
							setResult(RESULT_OK, intent);
							finish();
						}

					} else {
						// A failed transfer only shows the server's message, and the list stays
						// open for another choice.
						CommToast.showToast(mContext, message);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			String s = e.toString();
			Loger.e("JSONException", "" + s);
			// Only the member-list request switches the page to its failed state; a parse error
			// for a transfer reply is just logged.
			if (rc.url.equals(URLConstant.GET_APPOINTED_GROUP_MEMBER_LIST)) {
				LoadFailed();
			}
		}
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		tvChar = (TextView) findViewById(R.id.tvChar);
		// Dragging on the side bar shows the letter in an overlay and jumps to the first row of
		// that section. A position of -1 means no row has that letter, so the list stays where it
		// is.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				tvChar.setVisibility(View.VISIBLE);
				tvChar.setText(s);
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
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// The adapter starts with the same list object, which is still empty at this point and is
		// filled in when the response arrives.
		adapter = new SortAdapter(mContext, SourceDateList, new OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				if (is_transfer) {
					showTransferGroupOwnerDialog(position);
				} else {
					ShowFriend item = SourceDateList.get(position);
					ActivityManager.goToSHowDetailsActivity(mContext, item.getId());
				}
			}

		});

		sortListView.setAdapter(adapter);
	}

	/**
	 * Expects a nested bundle under ADD_MEMBER that holds a serializable list of friends. Each
	 * friend gets the same first-letter rule as in response(), then the friends are merged and the
	 * whole list is sorted again.
	 */
	class AddGroupMemberBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				Bundle bundle = intent.getExtras();
				Bundle b = bundle.getBundle(ShowChoseFriendsActivity.ADD_MEMBER);
				ArrayList<ShowFriend> list = (ArrayList<ShowFriend>) b.getSerializable(ShowChoseFriendsActivity.ADD_MEMBER_LIST);
				for (ShowFriend friend : list) {
					String pinyin = characterParser.getSelling(friend.getNickName() == null ? "" : friend.getNickName());
					String sortString = (pinyin == null || pinyin.isEmpty()) ? "#" : pinyin.substring(0, 1).toUpperCase();
					friend.setFristChar(sortString.matches("[A-Z]") ? sortString : "#");
				}
				SourceDateList.addAll(list);
				SourceDateList = ShowFriend.compare(SourceDateList);
				adapter.refrushData(SourceDateList);
			}
		}

	}

	@Override
	public void reLoad() {
		Loading();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared after unregistering so the receiver is never unregistered
		// twice.
		if (addGroupMemberBroadCastReceiver != null) {
			unregisterReceiver(addGroupMemberBroadCastReceiver);
			addGroupMemberBroadCastReceiver = null;
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialog = null;
	}

	private void showTransferGroupOwnerDialog(int selectPosition) {
		// The selection is stored in the field because both the confirm callback and the later
		// transfer reply need it. The nickname fills the placeholder in the confirmation string.
		showFriend = adapter.getSelectMember(selectPosition);
		String name = showFriend.getNickName();
		DialogData dialogData = new DialogData("trans_group");
		String msg = getString(R.string.confirm_selected_new_group_owner);
		msg = String.format(msg, name);
		dialogData.setMessage(msg);
		dialogData.setmMsgAlign(Gravity.CENTER_HORIZONTAL);
		dialogData.setCancleble(true);
		dialogData.setmConcleText(getString(R.string.cancel));
		dialogData.setmConfirmText(getString(R.string.confirm));
		dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {
			@Override
			public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
				cancelDialogFragment();
				// The spinner stays up until response() cancels it when the transfer reply
				// arrives.
				ShowDialog();
				net.transferGroup(User.getInstance().getUid(), User.getInstance().getSign(), showFriend.getId(), groupId);
			}
		});
		dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {
			@Override
			public void onNegativeClick(final HoloDialogFragment holoDialogFragment) {
				cancelDialogFragment();
			}
		});
		showDialogFragment(0, dialogData);
	}

	private void ShowDialog() {
		// The loading dialog is created once and reused for later transfers.
		if (dialog == null) {
			dialog = MyDialog.getInstance().Loading(mContext, "操作中...");
		}
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	private void cancelDialog() {
		// Cancelling only hides the dialog; the instance is kept so ShowDialog can show it again.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	public DialogFragment showDialogFragment(int theme, final DialogData dialogData) {
		// The field always holds the most recently shown fragment, so cancelDialogFragment
		// dismisses only that one.
		mDialogFragment = HoloDialogFragment.getInstance(theme);
		mDialogFragment.setDialogData(dialogData);
		mDialogFragment.show(getSupportFragmentManager(), dialogData.getTag());
		return mDialogFragment;
	}

	public void cancelDialogFragment() {
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_add:
			// Reuses the incoming extras bundle, so other extras pass through to the picker, while
			// the type is overwritten with ADD_GROUP_MEMBER.
			bundle.putInt(ShowChoseFriendsActivity.TYPE, ShowChoseFriendsActivity.ADD_GROUP_MEMBER);
			bundle.putBoolean("is_owner", isOwner);
			bundle.putString("groupId", groupId);
			ScreenSwitch.switchActivity(mContext, ShowChoseFriendsActivity.class, bundle);
			break;
		}
		// Every click, handled here or not, is also passed to the base class.
		super.onClick(v);
	}

}
