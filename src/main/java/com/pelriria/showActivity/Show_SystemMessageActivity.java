/*
 * Shows the signed-in user's system messages, read from a per-user database, in one
 * swipe-to-delete list that can show all messages, only personal ones or only group invitations.
 * initData runs on every resume: it loads a map of three lists keyed 0, 1 and 2, resets the view
 * to all messages and marks system messages read. The popup sets the `show` field and swaps which
 * list the shared adapter shows, and item clicks and deletes use `show` to find the list that the
 * clicked position belongs to. Deleting from a filtered view also removes the same message from
 * listAll, then deletes its database row by mid. Clearing drops the whole system table and closes
 * the screen.
 */
package com.pelriria.showActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.SystemMessageAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.SystemMessage;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.roamer.slidelistview.SlideListView;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀：系统消息页面，所有消息显示，只看私信通知，只看组队邀请
 */
public class Show_SystemMessageActivity extends LoadActivity implements XListView.IXListViewListener {
	/**
	 * Set in onCreate before initView, so the adapter, popup and dialogs built there all get this
	 * activity as their context.
	 */
	private Show_SystemMessageActivity mContext;
	private ImageView to_back;
	private TextView tv_to_choose;
	
	//所有消息
	private List<SystemMessage> listAll = new ArrayList<SystemMessage>();
	//私信消息
	private List<SystemMessage> listPer = new ArrayList<SystemMessage>();
	//组队邀请
	private List<SystemMessage> listGroup = new ArrayList<SystemMessage>();
	
	private SlideListView listView;
	
	private PopupWindow popupWindow;
	private Dialog dialog;
	private HoloDialogFragment mDialogFragment;
	
	/**
	 * 0:所有消息
	 * 1:私信消息
	 * 2:组队邀请
	 */
	private int show = 0;
	/**
	 * 保存类型查询到的数据
	 */
	private SimpleArrayMap<Integer,List<SystemMessage>> map = new SimpleArrayMap<Integer, List<SystemMessage>>();
	/**
	 * One adapter serves all three views; refreshData swaps which list it is showing.
	 */
	private SystemMessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_system_message,R.layout.show_activity_system_message_title);
		hide();
		this.mContext = this;
		
		// Views are built here but data loads in onResume, so the adapter already exists when
		// initData first calls refreshData.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume re-reads the database after returning from a detail screen, and
		// it also resets the filter to all messages.
		initData();
	}
	
	private void initData(){
		// Resetting show to 0 keeps click and delete indexing into listAll, which is the list
		// handed to the adapter just below.
		show = 0;
		ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
		map = dao.getSystemmessages();
		
		// The three fields now point at the lists held inside the map, so later removals change
		// these lists and not the empty ones the fields started with.
		listAll = map.get(0);
		listPer = map.get(1);
		listGroup = map.get(2);
		
		adapter.refreshData(listAll);
		//将系统通知消息设为已读
		dao.setSystemMessageISRead(1);
		//设置消息已读
		TMMessageManager.simpleMap.onAdd("DYW_SYSTEM", 0L);
	}

	private void initView() {
		to_back = (ImageView) findViewById(R.id.to_back);
		// Clicks go to this activity's onClick below, which calls super.onClick before switching
		// on the view id.
		to_back.setOnClickListener(this);
		
		tv_to_choose = (TextView) findViewById(R.id.tv_to_choose);
		tv_to_choose.setOnClickListener(this);
		
		listView = (SlideListView) findViewById(R.id.xListView);
		listView.setXListViewListener(this);
		// Pull refresh and load-more are both off and the list is marked as having no more,
		// because initData loads every message at once. For that reason onRefresh and onLoadMore
		// are empty.
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setNoMore();
		
		// At this point listAll is still the field's initial empty list; initData replaces what
		// the adapter shows on resume.
		adapter = new SystemMessageAdapter(mContext,listAll,new OnSlidingClickListener() {
			@Override
			public void onDelete(int position) {
				// The open swipe menu is closed before the delayed delete, so the row does not
				// stay slid open.
				Show_SystemMessageActivity.this.listView.hideRightOrLeft();
				deleteItem(position);
			}
			
			@Override
			public void onCancel(int position) {
				Show_SystemMessageActivity.this.listView.hideRightOrLeft();
			}
			
			/**
			 * 秀：点击系统消息,暂时只有关注和邀请关注
			 */
			@Override
			public void onClick(int position,SendUserInfo info) {
				//取当前显示的列表
				List<SystemMessage> shown = show == 1 ? listPer : (show == 2 ? listGroup : listAll);
				// The position indexes the list now on screen. For example, with show set to 2 by
				// the group filter, position 0 is the first entry of listGroup, not of listAll.
				SystemMessage message = shown.get(position);
				// Only the two attention types open the profile detail screen, using the sender's
				// uid; every other type does nothing when clicked.
				switch (message.getType()) {
				//跳转到达人秀详情界面
				case SystemMessage.Invite_Attention:
					String uidInvite = message.getInviteAttention().getFromUid();
					ActivityManager.goToSHowDetailsActivity(mContext,uidInvite);
					break;
					
				case SystemMessage.Attentioned:
					String uidAttention = message.getAttentioned().getFromUid();
					ActivityManager.goToSHowDetailsActivity(mContext,uidAttention);
					break;

				default:
					break;
				}
			}
		});
		listView.setAdapter(adapter);
		
	}
	
	@Override
	public void reLoad() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//返回
		case R.id.to_back:
			// ScreenSwitch.finish closes this screen.
			ScreenSwitch.finish(mContext);
			break;
			
		//选择查看方式
		case R.id.tv_to_choose:
			// The popup is built once and reused, so a second tap on the same view dismisses it
			// instead of stacking another popup.
			if (popupWindow == null) {
				popupWindow = showPopupWindow();
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}else{
				popupWindow.showAsDropDown(tv_to_choose);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建选择查看方式的popupwindow
	 * 
	 * @return popupwindow
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_to_choose, null);
		
		// The last argument makes the popup focusable. Together with the background drawable set
		// below, this lets a touch outside or the Back key dismiss it.
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}

		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));

		View tv_only_see_group_message = contentView.findViewById(R.id.tv_only_see_group_message);
		tv_only_see_group_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// show is set before refreshing, so later clicks and deletes index into listGroup
				// as well.
				show = 2;
				adapter.refreshData(listGroup);
			}
		});
		
		View tv_only_see_personal_message = contentView.findViewById(R.id.tv_only_see_personal_message);
		tv_only_see_personal_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Same as the group filter, but for personal messages with show set to 1.
				show = 1;
				adapter.refreshData(listPer);
			}
		});
		
		View tv_clear_system_message = contentView.findViewById(R.id.tv_clear_system_message);
		tv_clear_system_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//清空数据库数据
				if (dialog == null) {
					// The dialog is created once and kept in the field; its button handlers read
					// that same field to dismiss it.
					dialog = MyDialog.getInstance().ShowClearDialog(mContext,"确认清空系统通知？",
							new MyDialog.OnDialogClickListener() {
								@Override
								public void onRightClickListener(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
									// After dropping the table, only listAll is emptied, because
									// the screen finishes a few lines below.
									dao.deleteSystemTable();
									//设置消息已读
									TMMessageManager.simpleMap.onAdd("DYW_SYSTEM", 0L);
									listAll.clear();
									// The system-message entry is removed from
									// TMMessageManager.singleList and the reference is nulled;
									// deleteItem does the same when listAll becomes empty.
									TMMessageManager.singleList.remove(TMMessageManager.SystemMessage);
									TMMessageManager.SystemMessage = null;
									adapter.refreshData(listAll);
									ScreenSwitch.finish(mContext);
								}
								
								@Override
								public void onLeftClickListener(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
								
								@Override
								public void onOtherClickListener(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
				}
				dialog.show();
			}
		});
		

		return popupWindow;
	}

	/**
	 * 调用dialogfragment
	 * @param dialogData
	 * @param type dialog style
	 */
	public DialogFragment showDialogFragment(int type,DialogData dialogData) {
	    // A new fragment is made on every call, and the field keeps only the latest one, which is
	    // the one cancelDialogFragment dismisses.
	    mDialogFragment = HoloDialogFragment.getInstance(type);
	    mDialogFragment.setDialogData(dialogData);
	    mDialogFragment.show(getSupportFragmentManager(), dialogData.getTag());
	    
	    return mDialogFragment;
	}
	
	public void cancelDialogFragment(){
		// The field stays null until showDialogFragment has been called.
		if (mDialogFragment!= null) {
			mDialogFragment.dismiss();
		}
	}

	/**
	 * Empty because pull refresh and load-more are disabled in initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * 删除数据
	 * @param position
	 */
	private void deleteItem(final int position){
		//解决快速点击出现的异常，出现异常说明，数据还在，可以再次删除
		adapter.canClick(false);
		// canClick(false) blocks further swipe actions for 500 ms, until the runnable turns clicks
		// back on. The position was captured when the row was swiped.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				adapter.canClick(true);
				SystemMessage message = null;
				
				// For example, with show at 1 and position 2, the third personal message is
				// removed from listPer. The loop then removes the first element of listAll that
				// equals it, so the all-messages view drops it too. In the all view, only listAll
				// changes.
				switch (show) {
				//所有数据
				case 0:
					message = listAll.remove(position);
					adapter.refreshData(listAll);
					break;
					
				//私信聊天
				case 1:
					message = listPer.remove(position);
					//遍历集合移除列表中的消息
					for (int i = 0; i < listAll.size(); i++) {
						if (listAll.get(i).equals(message)) {
							listAll.remove(i);
							break;
						}
					}
					adapter.refreshData(listPer);
					break;
					
				//组队通知
				case 2:
					message = listGroup.remove(position);
					//遍历集合移除列表中的消息
					for (int i = 0; i < listAll.size(); i++) {
						if (listAll.get(i).equals(message)) {
							listAll.remove(i);
							break;
						}
					}
					adapter.refreshData(listGroup);
					break;

				default:
					break;
				}
				//当集合中没有数据的时候，将列表也移除，谨慎处理
				if (listAll.size() == 0) {
					TMMessageManager.singleList.remove(TMMessageManager.SystemMessage);
					TMMessageManager.SystemMessage = null;
					TMMessageManager.simpleMap.onAdd("DYW_SYSTEM", 0L);
				}
				ChatMessageDao dao = ChatMessageDao.getChatMessageDao(User.getInstance().getUid());
				// The database row is deleted by the message's mid only after the in-memory lists
				// are updated. show is only ever set to 0, 1 or 2, so one of the cases has
				// assigned message.
				dao.deleteSystemMessage(message.getMid());
			}
		}, 500);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window, and nulling
		// the field drops the reference to it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		 dialog= null;
	}
}
