/*
 * Shows the details screen for one chat group: a four-column member grid with a footer of settings
 * rows, filled from a group-info network request. onCreate reads the group id, registers a
 * receiver for member-added broadcasts, builds the views and starts the request. response then
 * stores the parsed ShowGroupInfo, copies it to the local chat database, and shows or hides footer
 * rows by owner status and group type. Footer taps open edit, transfer, member-list or picker
 * screens, and onActivityResult folds their results back into showGroupInfo, the adapter, the
 * database and GroupChatManager. Leaving or disbanding passes through a confirm dialog and the
 * same response method, which clears local group data and closes the screen.
 */
package com.pelriria.showActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.GridAdapter;
import com.pelriria.adapter.Show_GroupInfoAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.GroupChatManager;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.DBGroupinfo;
import com.pelriria.bean.ShowFriend;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.customview.pullableview.PullableListView;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * show展示群信息的界面 详情界面
 * 
 */
public class Show_GroupInfoActivity extends LoadActivity {
	public static final int		ADD_GROUP_MEMBER_REQUEST_CODE	= 4;									// 被邀请进群广播code4
	public static final int		DELETE_GROUP_MEMBER_REQUEST_CODE	= 5;									// 删除群好友请求码5
	public static final String	IS_TRANSFER						= "is_transfer";
	/**
	 * Request codes 1, 2, 3 and 5 are sent with the screen launches below and matched against
	 * requestCode in onActivityResult, so each must stay distinct.
	 */
	public static final int		MODIFY_MY_GROUP_NAME_REQUEST_CODE	= 1;									// 修改群名片请求码
	public static final int		TRANSFER_GROUP_REQUEST_CODE		= 2;									// 转让群请求码
	public static final int		MODIFY_GROUP_NAME_REQUEST_CODE	= 3;									// 修改群名请求码
	public static final String	GROUP_ID							= "groupId";
	public static final String	GROUP_MEMBER_NAME				= "group_member_name";
	public static final String	IS_OWNER							= "is_owner";
	/**
	 * The getIsOwner() value that marks the current user as owner. response and the exit dialog
	 * compare against exactly 1, while the bundles built for other screens treat any non-zero
	 * value as owner.
	 */
	public static final int		isOwner							= 1;
	public static final String	MEMBER_LIST						= "member_list";
	private FrameLayout			fl_delete_and_exit;												     // 删除并且退出群
	private ImageView			scan_qr_code_img;												 // 二维码
	private ListView			listView;

	private View				footer;
	private LinearLayout		linearNick;
	private TextView			groupNickName;
	private ImageView			img_sex;
	private TextView			memberCount;
	private TextView			groupName;
	private RelativeLayout		rl_all_group_member;												 // 群成员
	private AddGroupMemberBroadCastReceiver	addGroupMemberBroadCastReceiver;
	private Show_GroupInfoAdapter		adapter;
	private ImageView			img_head;
	private ImageView			img_cancel;
	private ImageView			img_qr_code;
	private ShowFriendNetWork	showFriendNetWork;
	private String				groupId="";																// 群ID
	/**
	 * Replaced by the server list on load and by the remaining-members list after a delete.
	 * onItemClick looks up the tapped member here by grid position.
	 */
	private ArrayList<ShowGroupMemberInfo>	memberList = new ArrayList<ShowGroupMemberInfo>();						// 群成员
	private TextView			btn_delete_and_exit;
	/**
	 * Null until the first successful group-info response. It is the model that the adapter, the
	 * footer texts and the database sync are refreshed from.
	 */
	private ShowGroupInfo		showGroupInfo;												// 群信息
	private LinearLayout		ll_richscan;
	/**
	 * The QR dialog is built on the first tap only and reused afterwards. bitmap is held so
	 * onDestroy can recycle it.
	 */
	private Dialog			dialogQRCode;
	private Bitmap			bitmap;	
	/**
	 * The clear-history dialog is also created once and shown again on later taps.
	 */
	private Dialog		dialogData;
	private TextView	tv_clear_chat_logger;
	private Show_GroupInfoActivity	mContext;
	/**
	 * Shared by the grid callbacks and cleared before each use, so extras from an earlier launch
	 * never leak into the next screen.
	 */
	private Bundle		bundle = new Bundle();
	private LoadingDialog				dialog;

	private AlertDialog	spokes_code_dialog;	// 发言码

	private RelativeLayout	rl_modify_group_name;
	private HoloDialogFragment mDialogFragment;
	/**
	 * Wraps the grid adapter into rows so a ListView can show a grid and still carry the settings
	 * footer.
	 */
	private GridAdapter<Show_GroupInfoAdapter> mAdapter;
	private RelativeLayout rl_transfer_of_manage;
	private RelativeLayout rl_my_nick_name_in_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initBundle must run before initData because the request needs
		// groupId, and initView must run before initData because response writes into the footer
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_group_info);
		mContext = this;
		initBundle();
		initBroadCast();
		getTitleBarManager().setTitleText(getString(R.string.group_info));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		initView();
		initData();
		
	}

	/**
	 * Listens for a custom action string that carries newly added members. onDestroy unregisters
	 * it, so the two calls must stay paired.
	 */
	private void initBroadCast() {
		addGroupMemberBroadCastReceiver = new AddGroupMemberBroadCastReceiver();
		IntentFilter intentFrilter = new IntentFilter();
		intentFrilter.addAction("com.dyw.AddGroupMemberBroadCast");
		registerReceiver(addGroupMemberBroadCastReceiver, intentFrilter);
	}

	/**
	 * 进入此activity传递的数据
	 * 
	 * @return void
	 */
	private void initBundle() {
		// An empty or missing id closes the screen, because every request and database call is
		// keyed by it.
		groupId = getIntent().getExtras().getString(GROUP_ID);
		if (TextUtils.isEmpty(groupId)) {
			ScreenSwitch.finish(mContext);
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	private void initData() {
		// One network object is reused across reloads. It is given this activity, and its results
		// come back through response.
		if (showFriendNetWork == null) {
			showFriendNetWork = new ShowFriendNetWork(mContext, this);
		}
		showFriendNetWork.getGroupInfo(User.getInstance().getUid(), User.getInstance().getSign(),
				groupId);
	}

	/**
	 * 初始化视图
	 * 
	 * @return void
	 */
	private void initView() {
		// Pull-to-refresh and load-more are both turned off, so the layout serves only as a
		// container.
		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefresh(false);
		refreshView.setOnLoadMore(false);
		// Every settings row lives in this footer, which is why the lookups below call
		// footer.findViewById instead of the activity's findViewById.
		footer = LayoutInflater.from(mContext).inflate(R.layout.grid_view_footer, null);
		footer.setBackgroundColor(getResources().getColor(R.color.background));
		tv_clear_chat_logger = (TextView) footer.findViewById(R.id.tv_clear_chat_logger);
		tv_clear_chat_logger.setOnClickListener(this);
		btn_delete_and_exit = (TextView) footer.findViewById(R.id.btn_delete_and_exit);
		btn_delete_and_exit.setOnClickListener(this);
		rl_all_group_member = (RelativeLayout) footer.findViewById(R.id.rl_all_group_member);
		rl_all_group_member.setOnClickListener(this);
		rl_transfer_of_manage = (RelativeLayout) footer.findViewById(R.id.rl_transfer_of_manage);
		rl_transfer_of_manage.setOnClickListener(this);
		rl_my_nick_name_in_group = (RelativeLayout) footer.findViewById(R.id.rl_my_nick_name_in_group);
		linearNick = (LinearLayout) footer.findViewById(R.id.linearNick);
		rl_my_nick_name_in_group.setOnClickListener(this);
		// No click listener is attached here. response adds one only when the user is the owner of
		// a non-public group.
		rl_modify_group_name = (RelativeLayout) footer.findViewById(R.id.rl_modify_group_name);
		fl_delete_and_exit = (FrameLayout) footer.findViewById(R.id.fl_delete_and_exit);
		fl_delete_and_exit.setOnClickListener(this);
		memberCount = (TextView) footer.findViewById(R.id.memberCount);
		groupName = (TextView) footer.findViewById(R.id.groupName);
		groupName.setSingleLine(true);
		groupNickName = (TextView) footer.findViewById(R.id.groupNickName);
		ll_richscan = (LinearLayout) footer.findViewById(R.id.ll_richscan);
		ll_richscan.setOnClickListener(this);
		listView = (PullableListView) findViewById(R.id.listView);
		// The adapter is created while showGroupInfo is still null. Real data arrives later
		// through refreshData in response.
		adapter = new Show_GroupInfoAdapter(mContext, showGroupInfo, new Show_GroupInfoAdapter.GridViewClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				ActivityManager.goToSHowDetailsActivity(mContext, memberList.get(position).getUid());
			}

			/**
			 * 点击了添加按钮 也就是打开新的布局 多选最近联系人
			 * 
			 * @see com.pelriria.adapter.Show_GroupInfoAdapter.GridViewClickListener#onAdd(android.view.View)
			 */
			@Override
			public void onAdd(View view) {
				bundle.clear();
				bundle.putInt(ShowChoseFriendsActivity.TYPE, ShowChoseFriendsActivity.ADD_GROUP_MEMBER);
				bundle.putBoolean(IS_OWNER, showGroupInfo.getIsOwner() != 0);
				bundle.putString(GROUP_ID, groupId);
				// The add picker is launched without a request code. The added members come back
				// instead through the broadcast handled by addGroupMemberToChange.
				ScreenSwitch.switchActivity(mContext, ShowChoseFriendsActivity.class, bundle);
			}

			/**
			 * 点击了删除按钮
			 * 
			 * @param view
			 * @see com.pelriria.adapter.Show_GroupInfoAdapter.GridViewClickListener#onDeleteClick(android.view.View)
			 */
			@Override
			public void onDeleteClick(View view) {
				bundle.clear();
				bundle.putInt(ShowChoseFriendsActivity.TYPE, ShowChoseFriendsActivity.DELETE_GROUP_MEMBER);
				bundle.putString(GROUP_ID, groupId);
				bundle.putBoolean(IS_OWNER, showGroupInfo.getIsOwner() != 0);
				// This uses a request code, so the remaining members and the new count return to
				// onActivityResult.
				ScreenSwitch.switchActivity(mContext, ShowChoseFriendsActivity.class, bundle, DELETE_GROUP_MEMBER_REQUEST_CODE);
			}
		});
		mAdapter = new GridAdapter<Show_GroupInfoAdapter>(mContext, adapter);
		mAdapter.setNumColumns(4);
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		listView.addFooterView(footer);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void reLoad() {
		// Shows the loading state and repeats the group-info request. The result arrives in
		// response.
		Loading();
		initData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Bundle bundle;
		switch (view.getId()) {
		case R.id.rl_all_group_member:
			/** 全部群成员 */
			 bundle = new Bundle();
			bundle.putString(GROUP_ID, groupId);
			bundle.putInt(
					ShowChoseFriendsActivity.TYPE,
					1
						);
			bundle.putBoolean(IS_OWNER, showGroupInfo.getIsOwner() != 0);
			ScreenSwitch.switchActivity(mContext, Show_AllGroupMemberActivity.class, bundle);
			break;
		case R.id.rl_modify_group_name:
			/** 修改群名称 */
			 bundle = new Bundle();
			bundle.putString(GROUP_ID, groupId);
			bundle.putString("remark", showGroupInfo.getName());
			bundle.putBoolean(ShowModifyNameActivty.MODIFY_GROUP_NAME, true);
			bundle.putInt("type", 1);
			ScreenSwitch.switchActivity(mContext, ShowModifyNameActivty.class, bundle,
					MODIFY_GROUP_NAME_REQUEST_CODE);
			break;
		case R.id.ll_richscan:
			/** 二维码 */
			if(dialogQRCode==null){
				// The QR image is generated once, at 400 by 400, from the group's code. Later taps
				// reshow the cached dialog until onDestroy releases it.
				bitmap=ZingCodeManager.createQRImage(showGroupInfo.getDyCode(), 400, 400);
				dialogQRCode=MyDialog.getInstance().showGroupCodeDialog(mContext, bitmap, showGroupInfo);
			}
			if(dialogQRCode!=null&&!dialogQRCode.isShowing()){
				dialogQRCode.show();
			}
			break;
		case R.id.rl_my_nick_name_in_group:
			/** 修改我的群昵称 */
			 bundle = new Bundle();
			bundle.putString(GROUP_ID, groupId);
			bundle.putString("remark", showGroupInfo.getGroupNickName());
			bundle.putInt("type", 1);
			bundle.putBoolean(ShowModifyNameActivty.MODIFY_MY_GROUP_NAME, false);
			ScreenSwitch.switchActivity(mContext, ShowModifyNameActivty.class, bundle,
					MODIFY_MY_GROUP_NAME_REQUEST_CODE);
			break;
		case R.id.tv_clear_chat_logger:
			showClearRecordDialog();
			break;

		case R.id.rl_transfer_of_manage:
			/** 转让群 */
			 bundle = new Bundle();
			bundle.putString(GROUP_ID, groupId);
			bundle.putBoolean(IS_TRANSFER, true);
			// Transfer reuses the all-members screen with IS_TRANSFER set. The chosen member
			// returns under GROUP_MEMBER_NAME.
			ScreenSwitch.switchActivity(mContext, Show_AllGroupMemberActivity.class, bundle,
					TRANSFER_GROUP_REQUEST_CODE);
			break;
		case R.id.btn_delete_and_exit:
			/** 删除并退出 */
			showExitDialog();
			break;
		}
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Handles every request this screen sends and tells them apart by rc.url.
		super.response(isSuccess, rc, rt);
		try {
			// Any loading dialog is dismissed first, whatever the outcome.
			cancelDialog();
			// If the screen is already destroyed or no result arrived, no views are touched.
			if (isDestroy || rt == null) {
				return;
			}
			// On a failed request, only a group-info failure switches the page to its failed
			// state. A failed quit or disband returns silently.
			if (!isSuccess) {
				if (rc.url.equals(URLConstant.GET_GROUP_INFO)) {
					LoadFailed();
				}
				return;
			}
			if (rc.url.equals(URLConstant.GET_GROUP_INFO)) {
				/** 获取群信息 */
				SimpleArrayMap<String, Object> groupData = JsonParseUtils.getGroupInfo(rt.responseData.toString().trim());
				// Concatenating with an empty string turns a missing key into the text "null".
				// That fails equals("0"), so an absent error field takes the failure branch.
				String error = "" + groupData.get("error");
				String message = "" + groupData.get("message");
				if (error.equals("0")) {
					// 获取成功
					showGroupInfo = (ShowGroupInfo) groupData.get("showGroupInfo");
					if (showGroupInfo != null) {
						updataDB();
						memberList = showGroupInfo.getMembers();
						// A count of 12, for example, displays as " ( 12 )".
						memberCount.setText(" ( " + showGroupInfo.getMemberCount() + " )");
						groupName.setText(showGroupInfo.getName());
						groupNickName.setText(showGroupInfo.getGroupNickName());
						adapter.refreshData(showGroupInfo);
						/** 群主身份 */
						if (showGroupInfo.getIsOwner() == isOwner) {
							rl_transfer_of_manage.setVisibility(View.VISIBLE);
							rl_modify_group_name.setOnClickListener(this);
						} else {
							rl_transfer_of_manage.setVisibility(View.GONE);
							rl_modify_group_name.setOnClickListener(null);

						}
						/** 公开群 */
						if ("2".equals(showGroupInfo.getType())) {
							btn_delete_and_exit.setVisibility(View.GONE);
							fl_delete_and_exit.setVisibility(View.GONE);
							rl_my_nick_name_in_group.setOnClickListener(null);
							rl_my_nick_name_in_group.setClickable(false);
							rl_modify_group_name.setOnClickListener(null);
							rl_modify_group_name.setClickable(false);
							rl_transfer_of_manage.setVisibility(View.GONE);
							linearNick.setVisibility(View.GONE);
						} else {
							fl_delete_and_exit.setVisibility(View.VISIBLE);
							btn_delete_and_exit.setVisibility(View.VISIBLE);
							rl_my_nick_name_in_group.setOnClickListener(this);
							rl_my_nick_name_in_group.setClickable(true);
							linearNick.setVisibility(View.VISIBLE);
						}
						LoadSuccess();
					} else {
						LoadFailed();
					}
				} else {
					LoadFailed();
					CommToast.showToast(mContext, message);
				}
			}
			/** 解散群和退群 都走这里 */
			if (rc.url.equals(URLConstant.DISBAND_GROUP)		
					|| rc.url.equals(URLConstant.INITIATIVE_QUIT_GROUP)) {
				SimpleArrayMap<String, Object> jsonMap = JsonParseUtils.quitGroup(rt.responseData.toString()
						.trim());
				String error = "" + jsonMap.get("error");
				String message = "" + jsonMap.get("message");
				if (error.equals("0")) {
					/** 删除和退群成功 删除本地群信息和聊天记录 */
					/** 走删除本地群信息和聊天数据库的接口 */
					GroupChatManager.getInstance().eixtGroup(User.getInstance().getUid(), groupId);
					ScreenSwitch.finish(mContext);
				} else {
					CommToast.showToast(mContext, message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			if (rc.url.equals(URLConstant.GET_GROUP_INFO)) {
				LoadFailed();
			}
		}
	}

	/**
	 * 在收到网络请求，返回信息成功的时候，比较当前数据是否存在数据库
	 */
	private void updataDB() {
		// Works on the current user's database. The cached row is fetched or a new one is created,
		// its fields are overwritten from showGroupInfo, and the same updateGroupInfo call saves
		// it in both cases.
		ChatMessageDao db = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
		DBGroupinfo dbGroupinfo = db.getGroupInfo(groupId);
		if (dbGroupinfo == null) {
			dbGroupinfo = new DBGroupinfo();
			// 存储在数据库
		}
		dbGroupinfo.setGroupId(groupId);
		dbGroupinfo.setGroupName(showGroupInfo.getName());
		dbGroupinfo.setGroupIcon(showGroupInfo.getGroupIcon());
		dbGroupinfo.setRemark(showGroupInfo.getGroupNickName());
		db.updateGroupInfo(dbGroupinfo);

	}

	/**
	 * Dismisses the last fragment shown through showDialogFragment, if there is one.
	 */
	public void cancelDialogFragment() {
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
		}
	}

	/**
	 * The fragment is kept in mDialogFragment so its own buttons can close it, and it is tagged
	 * with the DialogData tag.
	 */
	public DialogFragment showDialogFragment(int type, DialogData data) {
		mDialogFragment = HoloDialogFragment.getInstance(type);
		mDialogFragment.setDialogData(data);
		mDialogFragment.show(getSupportFragmentManager(), data.getTag());
		return mDialogFragment;
	}

	/**
	 * 删除退出群对话框
	 * 
	 */
	private void showExitDialog() {
		// On confirm, an owner disbands the group and a member quits it. Both answers come back to
		// response.
		DialogData data = new DialogData("exit_group");
		String message = getString(R.string.confirm_delete_and_exit_group);
		data.setMessage(message);
		data.setmMsgAlign(1);
		data.setCancleble(true);
		data.setmConcleText(getString(R.string.cancel));
		data.setmConfirmText(getString(R.string.exit));
		data.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {
			@Override
			public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
				cancelDialogFragment();
				showDialog();
				if (showGroupInfo.getIsOwner() == isOwner) {
					showFriendNetWork.disbandGroup(User.getInstance().getUid(), User.getInstance().getSign(), groupId);
				} else {
					showFriendNetWork.initiativeQuitGroup(User.getInstance().getUid(), User.getInstance().getSign(), groupId);
				}
			}
		});
		data.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {
			@Override
			public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
				cancelDialogFragment();
			}
		});
		showDialogFragment(0, data);
	}

	/**
	 * 清空聊天记录
	 * 
	 */
	private void showClearRecordDialog() {
		// On confirm, the dialog is dismissed, then the group conversation's messages are deleted
		// through MyTCManager and the local copy through GroupChatManager.
		if (null == dialogData) {
			dialogData = MyDialog.getInstance().ShowToasDialog(
					mContext,
					getString(R.string.cancel),
					getString(R.string.empty),
					"确认清空聊天记录？",
					new MyDialog.OnDialogClickListener() {
						
						@Override
						public void onOtherClickListener(View view) {
							
						}
						@Override
						public void onLeftClickListener(View view) {
							if (null != dialogData && dialogData.isShowing()) {
								dialogData.dismiss();
							}
						}

						@Override
						public void onRightClickListener(View view) {
							if (null != dialogData && dialogData.isShowing()) {
								dialogData.dismiss();
							}

						MyTCManager.getInstance().deMessage(TIMConversationType.Group, groupId);
						GroupChatManager.getInstance().clearChatMessage(groupId);
						}
					});
		}
		if (null != dialogData && !dialogData.isShowing()) {
			dialogData.show();

		}

	}


	/**
	 * on Activity Resutl call
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			// 修改我的群名片回调
			if (requestCode == MODIFY_MY_GROUP_NAME_REQUEST_CODE) {
				if (data.getStringExtra(ShowModifyNameActivty.MODIFY_NAME) != null) {
					String modifyName = data.getStringExtra(ShowModifyNameActivty.MODIFY_NAME);
					// An empty new nickname falls back to the user's own account nickname, and
					// that name is shown, stored and synced.
					if (TextUtils.isEmpty(modifyName)) {
						modifyName = User.getInstance().userInfo.getNickname();
					}
					groupNickName.setText(modifyName);
					showGroupInfo.setGroupNickName(modifyName);
					adapter.modifyMyGroupName(modifyName);
					updataDB();
					GroupChatManager.getInstance().modifyGroupRemark(User.getInstance().getUid(), groupId, modifyName);

				}
			}
			// This chain is separate from the check above, but the request codes differ, so at
			// most one branch runs per result.
			if (requestCode == MODIFY_GROUP_NAME_REQUEST_CODE) {
				if (data.getStringExtra(ShowModifyNameActivty.MODIFY_NAME) != null) {
					String modifyName = data.getStringExtra(ShowModifyNameActivty.MODIFY_NAME);
					groupName.setText(modifyName);
					showGroupInfo.setName(modifyName);
					updataDB();
					GroupChatManager.getInstance().modifyGroupName(User.getInstance().getUid(), groupId, modifyName);
				}
			} else if (requestCode == TRANSFER_GROUP_REQUEST_CODE) {
				/** 获取转让群的数据 ShowFriend */
				if (data.getSerializableExtra(GROUP_MEMBER_NAME) != null) {
					ShowFriend showFriend = (ShowFriend) data.getSerializableExtra(GROUP_MEMBER_NAME);
					// After a transfer, the user is no longer the owner. The new owner is moved to
					// the front of the grid and the owner-only controls are turned off.
					showGroupInfo.setIsOwner(0);
					afterTransferGroupToRefreshList(showFriend);
					rl_transfer_of_manage.setVisibility(View.GONE);
					rl_modify_group_name.setClickable(false);
					adapter.refreshData(showGroupInfo);

				}
			}
			// 删除群成员
			else if (requestCode == DELETE_GROUP_MEMBER_REQUEST_CODE) {
				if (data.getExtras() != null) {
					// The remaining members and the new count arrive inside a nested bundle under
					// the DELETE_MEMBER key.
					Bundle bundle = data.getExtras().getBundle(ShowChoseFriendsActivity.DELETE_MEMBER);
					ArrayList<ShowGroupMemberInfo> memberInfos = (ArrayList<ShowGroupMemberInfo>) bundle
							.getSerializable(ShowChoseFriendsActivity.SUB_MEMBER_LIST);
					showGroupInfo.setMembers(memberInfos);
					memberList = memberInfos;
					int count = 0;
					count = bundle.getInt(ShowChoseFriendsActivity.DELETE_MEMBER_SIZE);
					// A negative count is clamped to zero, so -1 shows " ( 0 )".
					if(count<0){
						count=0;
					}
					memberCount.setText(" ( " + count + " )");
					showGroupInfo.setMemberCount(count);
					adapter.refreshData(showGroupInfo);
					GroupChatManager.getInstance().groupMenberChange(groupId, count);
				}
			}
		}
	}

	/**
	 * 在转让管理权之后刷新GridView列表
	 * 
	 * @param showFriend
	 * @return void
	 */
	public void afterTransferGroupToRefreshList(ShowFriend showFriend) {
		// Removes the first member whose uid matches the new owner, then inserts a fresh entry for
		// them at index 0 with an empty group nickname. If no member matches, the list simply
		// grows by one.
		for (int i = 0; i < showGroupInfo.getMembers().size(); i++) {
			if (showFriend.getId().equals(showGroupInfo.getMembers().get(i).getUid())) {
				showGroupInfo.getMembers().remove(i);
				break;
			}
		}
		ShowGroupMemberInfo member = new ShowGroupMemberInfo();
		member.setGroupNickname("");
		member.setNickname(showFriend.getNickName());
		member.setAvater(showFriend.getIncon());
		member.setUid(showFriend.getId());
		showGroupInfo.getMembers().add(0, member);
	}

	/**
	 * 在添加群成员之后刷新GridView列表
	 * 
	 * @param list
	 * @return void
	 */
	public void afterAddGroupMember(List<ShowFriend> list) {
		// Each added friend becomes a member entry with an empty group nickname, appended to the
		// end of showGroupInfo's member list.
		for (int i = 0; i < list.size(); i++) {
			ShowGroupMemberInfo Member = new ShowGroupMemberInfo();
			Member.setGroupNickname("");
			Member.setNickname(list.get(i).getNickName());
			Member.setAvater(list.get(i).getIncon());
			Member.setUid(list.get(i).getId());
			showGroupInfo.getMembers().add(Member);
		}
	}

	/**
	 * 显示加载动画
	 * 
	 * @return void
	 */
	private void showDialog() {
		// A single loading dialog is created lazily and reused. A touch outside it cancels it.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			dialog = MyDialog.getInstance().Loading(mContext, null);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * 取消加载动画
	 * 
	 * @return void
	 */
	private void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the open dialogs and drops their references, unregisters the receiver once,
		// and recycles the QR bitmap.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (addGroupMemberBroadCastReceiver != null) {
			unregisterReceiver(addGroupMemberBroadCastReceiver);
			addGroupMemberBroadCastReceiver = null;
		}
		dialog=null;
		if(dialogQRCode!=null&&dialogQRCode.isShowing()){
			dialogQRCode.dismiss();
		}
		dialogQRCode=null;
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap=null;
	}

	/**
	 * 被人邀请进入群聊接受广播
	 * 
	 * 
	 */
	class AddGroupMemberBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the broadcast to addGroupMemberToChange, which updates the count and the
			// grid.
			addGroupMemberToChange(intent);
		}
	}

	/**
	 * 修改群成员(添加群成员)
	 * 
	 * @param data
	 * @return void
	 */
	private void addGroupMemberToChange(Intent data) {
		if (data.getExtras() != null) {
			Bundle bundle = data.getExtras().getBundle(ShowChoseFriendsActivity.ADD_MEMBER);
			ArrayList<ShowFriend> showFriends = (ArrayList<ShowFriend>) bundle
					.getSerializable(ShowChoseFriendsActivity.ADD_MEMBER_LIST);
			// The new count is the old count plus the friends added, so 10 plus 3 gives 13.
			// Entries are appended to the grid only while the list holds fewer than 38, but the
			// count and the sync run either way. A list of 37 plus 5 new friends still receives
			// all 5.
			int count = showGroupInfo.getMemberCount() + showFriends.size();
			showGroupInfo.setMemberCount(count);
			if (showGroupInfo.getMembers().size() < 38) {
				afterAddGroupMember(showFriends);
				adapter.refreshData(showGroupInfo);
			}
			memberCount.setText(" ( " + count + " )");
			GroupChatManager.getInstance().groupMenberChange(groupId, count);
		}
	}

}
