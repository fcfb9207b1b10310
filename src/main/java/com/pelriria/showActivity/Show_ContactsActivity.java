/*
 * Shows the phone's address-book entries that the server matches to app users, sorted under letter
 * sections, and lets the user follow or unfollow each one. onCreate builds the views, then
 * initContacts reads device contacts on a worker thread into the contacts map and signals
 * MyHandler, which calls initData to post that list to the server. response parses the reply, and
 * refrushData merges local names in, assigns a section letter, sorts and hands SourceDateList to
 * the adapter. Follow and unfollow taps record position and viewHolder so that response can update
 * that row. A listener registered with ShowModifyRelationManager keeps the list in step with
 * changes made elsewhere until onDestroy removes it.
 */
package com.pelriria.showActivity;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.Show_ContactsAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Contact;
import com.pelriria.bean.ContactsFriendItem;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.customview.sortlistview.CharacterParser;
import com.pelriria.customview.sortlistview.SideBar;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 联系人界面
 */
public class Show_ContactsActivity extends LoadActivity {

	/**
	 * Sorted list shown by the adapter. It is reassigned after each sort, so every refresh passes
	 * the new list object back to the adapter.
	 */
	private List<ContactsFriendItem> SourceDateList = new ArrayList<ContactsFriendItem>();
	private XListView sortListView;
	private SideBar sideBar;
	private TextView tvChar;
	private Show_ContactsAdapter adapter;
	private CharacterParser characterParser;
	private MyHandler handler;
	private LoadingDialog dialog;
	private ShowFriendNetWork showFriendNetWork;
	private Show_ContactsActivity mContext;  // 上下文
	/**
	 * Filled by the worker thread in initContacts and keyed by normalized phone number, so a later
	 * contact with the same number replaces the earlier one. Its values are what initContactsData
	 * sends and what refrushData uses to restore local names.
	 */
	private SimpleArrayMap<String, Contact> contacts = new SimpleArrayMap<String, Contact>();  // 本地通讯录数
	/**
	 * Row index of the last follow or unfollow tap. response reads it together with viewHolder to
	 * update that row.
	 */
	private int position = 0;

	private RelativeLayout rela;
	// 取消关注
	private Dialog dialogAttention;

	private Show_ContactsAdapter.ViewHolder viewHolder;

	/**
	 * Items taken off the shown list when addBlacklist reports them as blocked, kept so they can
	 * be put back when the block is lifted.
	 */
	private List<ContactsFriendItem> removeItems = new ArrayList<>();

	/**
	 * Receives relationship, blacklist and remark changes from ShowModifyRelationManager. It is
	 * registered in onCreate and removed in onDestroy, and each method acts on the first item
	 * whose uid matches.
	 */
	private ShowModifyRelationManager.ModifyListener listener = new ShowModifyRelationManager.ModifyListener() {


		@Override
		public void modifyRelationShip(String uid, int relation) {
			Loger.e("ABC", Show_ContactsActivity.this.getClass().getName() + " >modifyRelationShip");
			for (ContactsFriendItem item : SourceDateList) {
				if (item.getUid().equals(uid)) {
					item.setRelationship(relation);
					adapter.refrushData(SourceDateList);
					break;
				}
			}
		}

		@Override
		public void addBlacklist(String uid, boolean isAdd) {
			// Blocking sets the item's relationship to 0, moves it to removeItems and takes it off
			// the shown list. The loop breaks right after the remove, so the iterator is not
			// advanced again.
			if (isAdd) {
				Iterator iterator = SourceDateList.iterator();
				while (iterator.hasNext()) {
					ContactsFriendItem item = (ContactsFriendItem) iterator.next();
					if (item.getUid().equals(uid)) {
						item.setRelationship(0);
						removeItems.add(item);
						SourceDateList.remove(item);
						adapter.refrushData(SourceDateList);
						break;
					}
				}
			} else {
				// Unblocking puts the saved item back and re-sorts through
				// ContactsFriendItem.compare so it lands in its letter section. Breaking at once
				// stops the for-each loop from running on after removeItems has changed.
				for (ContactsFriendItem item: removeItems) {
					if (item.getUid().equals(uid)) {
						SourceDateList.add(item);
						removeItems.remove(item);
						SourceDateList =  ContactsFriendItem.compare(SourceDateList);
						adapter.refrushData(SourceDateList);
						break;
					}
				}
			}

		}

		@Override
		public void modifyRemark(String uid, String remark) {
			// Blocked items are checked first. Their remark is updated without a refresh because
			// they are not on screen, and the return keeps the shown list from being searched.
			Iterator removeItemsIterator = removeItems.iterator();
			while (removeItemsIterator.hasNext()) {
				ContactsFriendItem item = (ContactsFriendItem) removeItemsIterator.next();
				if (item.getUid().equals(uid)) {
					item.getContact().setDes(remark);
					return;
				}
			}

			Iterator sourceDateListIterator = SourceDateList.iterator();
			while (sourceDateListIterator.hasNext()) {
				ContactsFriendItem item = (ContactsFriendItem) sourceDateListIterator.next();
				if (item.getUid().equals(uid)) {
					item.getContact().setDes(remark);
					adapter.refrushData(SourceDateList);
					return;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_contacts_friend);
		mContext = this;
		handler = new MyHandler(mContext);
		characterParser = CharacterParser.getInstance();
		getTitleBarManager().setTitleText(getString(R.string.contacts_friend));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);
		initView();
		initContacts();
		ShowModifyRelationManager.getInstance().addListener(listener);
	}
	
	/**
	 * 请求数据
	 */
	private void initContactsData() {
		// Created on the first request and reused afterwards. reLationChange returns early while
		// this is still null, so follow taps do nothing before the first contacts request.
		if (showFriendNetWork == null) {
			TpisViewConfig config = new TpisViewConfig(mContext);
			config.isShowLoading = false;
			showFriendNetWork = new ShowFriendNetWork(mContext, this, config);
		}

		List<Contact> contactList = new ArrayList<Contact>();
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.valueAt(i);
			contactList.add(contact);
		}
		showFriendNetWork.contactsFriends(User.getInstance().getUid(), User.getInstance().getSign(), contactList);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// Any loading dialog from a follow or unfollow tap is closed before a reply is
			// handled, even if the activity is already destroyed.
			cancelDialog();
			if (isDestroy) {
				return;
			}
			if (rt == null) {
				return;
			}

			// Replies are told apart by request URL. Only the contacts request drives the page's
			// loading state; the other two show toasts and update a single row.
			if (rc.url.equals(URLConstant.CONTACTS_FRIENDS)) {
				if (!isSuccess) {
					LoadFailed();
					return;
				}
				
				/**
				 * 联系人请求成功
				 */
				SimpleArrayMap<String, Object> map = JsonParseUtils
						.getContactsMessage(rt.responseData.toString().trim());
				// Concatenating with an empty string turns a missing key into the text "null",
				// which fails the "0" check and leads to LoadFailed.
				String code = map.get("error") + "";
				String msg = map.get("message") + "";
				
				if (code.equals("0")) {
					@SuppressWarnings("unchecked")
					List<ContactsFriendItem> list = (List<ContactsFriendItem>)map.get("list");
					refrushData(list);
					LoadSuccess();
				} else {
					LoadFailed();
				}
			} else if (rc.url.equals(URLConstant.CANCEL_ATTENTION)) {

				cancelDialog();
				if (!isSuccess) {
					CommToast.showToast(mContext, "取消关注失败");
					return;
				}
				SimpleArrayMap<String, Object> map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
				String code = map.get("error") + "";
				String msg = map.get("message") + "";
				int relationship = (Integer) map.get("relationship");
				// A relationship of -1 counts as failure even when error is "0". The new value is
				// written into the item only when the tapped row is between the first and last
				// visible positions and a holder was saved; otherwise the item keeps its old
				// relationship.
				if (code.equals("0") && relationship != -1) {
					CommToast.showToast(mContext, "取消关注成功");
					int firstVisibleItemPosition = sortListView.getFirstVisiblePosition();
					int lastVisibleItemPosition = sortListView.getLastVisiblePosition();
					if (position <= lastVisibleItemPosition && position >= firstVisibleItemPosition) {
						if (viewHolder == null) {
							return;
						}
						ContactsFriendItem ff = SourceDateList.get(position);
						ff.setRelationship(relationship);
						adapter.upDataItem(position, viewHolder);
					}
				} else {
					CommToast.showToast(mContext, msg + "");
				}
			} else if (rc.url.equals(URLConstant.ATTENTION_FRIEND)) {
				cancelDialog();
				if (!isSuccess) {
					CommToast.showToast(mContext, "关注失败");
					return;
				}
				SimpleArrayMap<String, Object> map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
				String code = map.get("error") + "";
				String msg = map.get("message") + "";
				int relationship = (Integer) map.get("relationship");
				if (code.equals("0") && relationship != -1) {
					CommToast.showToast(mContext, "关注成功");
					int firstVisibleItemPosition = sortListView.getFirstVisiblePosition();
					int lastVisibleItemPosition = sortListView.getLastVisiblePosition();
					if (position <= lastVisibleItemPosition && position >= firstVisibleItemPosition) {
						if (viewHolder == null) {
							return;
						}
						ContactsFriendItem ff = SourceDateList.get(position);
						ff.setRelationship(relationship);
						adapter.upDataItem(position, viewHolder);
					}
				} else {
					CommToast.showToast(mContext, msg + "");

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			// A parse error fails the page only for the contacts request. For follow or unfollow
			// replies it just closes the dialog.
			if (rc.url.equals(URLConstant.CONTACTS_FRIENDS)) {
				LoadFailed();
			} else {
				cancelDialog();
			}
		}
	}

	/**
	 * Merges the server items with the local contacts, gives each a section letter, appends them
	 * to SourceDateList, re-sorts, and refreshes the adapter.
	 */
	private void refrushData(List<ContactsFriendItem> list) {
		/**
		 * 国格式化数据和进行排序:这个地方应该是根据首字母进行排序的
		 */
		for (int i = 0; i < list.size(); i++) {
			ContactsFriendItem item = list.get(i);

			// When the phone number is in the local map, the server's contact is replaced by the
			// local one, so the name shown and sorted on is the address-book name.
			if (contacts.containsKey(item.getContact().getPhoneNum())) {
				item.setContact(contacts.get(item.getContact().getPhoneNum()));
			}
			String pinyin = characterParser.getSelling(item.getContact().getDes());
			// The key is the parser result's first character, uppercased, and an empty result
			// gives "#". For example, a result of "zhangsan" gives "Z", while one starting with
			// "3" fails the [A-Z] test and becomes "#".
			String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortString = sortString.toUpperCase();
			} else {
				sortString = "#";
			}
			item.setFristChar(sortString);			
			SourceDateList.add(item);			
		}		
		SourceDateList = ContactsFriendItem.compare(SourceDateList);
		
		/**
		 * 填充数据到页面
		 */
		adapter.refrushData(SourceDateList);
	}

	/**
	 * Delivers the worker thread's done signal to the thread that created it in onCreate. It holds
	 * the activity only weakly, so a pending message does not keep a destroyed activity alive, and
	 * a cleared reference drops the message.
	 */
	static class MyHandler extends Handler {
		WeakReference<Show_ContactsActivity> mActivityReference;

		public MyHandler(Show_ContactsActivity activity) {
			mActivityReference = new WeakReference<Show_ContactsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Show_ContactsActivity activity = mActivityReference.get();
			if (activity != null) {
				activity.initData();
			}
		}
	}

	public void initData() {		
		initContactsData();	
	}

	/**
	 * 读取联系人
	 */
	private void initContacts(){
		// Contacts are read off the main thread. The handler message at the end starts the server
		// request only after the whole map is filled.
		new Thread() {
			public void run() {
				Cursor cursor = mContext.getContentResolver().query(
						ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);
				int nameFieldColumnIndex=0;
				int idColumnIndex = 0;
				// Column indexes are looked up only when rows exist. With an empty cursor, the
				// loop below never runs.
				if (cursor.getCount() > 0) {
					idColumnIndex = cursor
							.getColumnIndex(ContactsContract.Contacts._ID);
					nameFieldColumnIndex = cursor
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				}
				while (cursor.moveToNext()) {
					String contactId = cursor.getString(idColumnIndex);
					String name = cursor.getString(nameFieldColumnIndex);
					// Runs one phone query per contact, filtered by that contact's id.
					Cursor phones = mContext.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
					int numberColumnIndex=0;
					if (phones.getCount() > 0) {
						numberColumnIndex = phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					}
					while (phones.moveToNext()) {
						// Numbers are normalized before validation and before use as the map key.
						// "+86 138-0000-0000" loses its dashes and spaces to become
						// "+8613800000000", then loses the prefix to become "13800000000". Numbers
						// that fail Tools.isPhoneNum are skipped.
						String phoneNum = phones
								.getString(numberColumnIndex).replace("-",
										"").replace(" ", "").trim();
						if (phoneNum.startsWith("+86")) {
							phoneNum = phoneNum.replace("+86", "");
						}
						if (Tools.isPhoneNum(phoneNum)) {
							Contact contact = new Contact();
							contact.setDes(name);
							contact.setPhoneNum(phoneNum);
							contacts.put(phoneNum, contact);
							
						}
					}
					phones.close();
				}
				cursor.close();
				// The message content is unused, since MyHandler calls initData for any message.
				handler.sendEmptyMessage(0);
			};
		}.start();	
		
	}

	@Override
	public void reLoad() {
		Loading();
		initContacts();
	}

	private void initView() {		
		tvChar = (TextView) findViewById(R.id.tvChar);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		rela = (RelativeLayout) findViewById(R.id.rela);
		// Starts hidden and hides itself again on any tap.
		rela.setVisibility(View.GONE);
		rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rela.setVisibility(View.GONE);
			}
		});
		/**
		 * 设置右侧触摸监听
		 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				tvChar.setVisibility(View.VISIBLE);
				// Jumps the list to the first row of the touched letter. A result of -1 means no
				// row has that letter, and the list stays where it is. tvChar shows the letter
				// only while the finger is down.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
				tvChar.setText(s);
			}			

			@Override
			public void onTouchUp() {
				tvChar.setVisibility(View.GONE);				
			}
		});
		
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Pull-to-refresh and load-more are turned off, since the whole list arrives in one
		// request.
		sortListView.setAutoLoadEnable(true);
		sortListView.setPullRefreshEnable(false);
		sortListView.setPullLoadEnable(false);
		sortListView.setNoMore();
		// 初始化适配器
		adapter = new Show_ContactsAdapter(mContext, SourceDateList, new Show_ContactsAdapter.OnClickListener() {
			
			@Override
			public void OnItemClick(View view,int positon) {
				ActivityManager.goToSHowDetailsActivity(mContext, SourceDateList.get(positon).getUid());
			}

			@Override
			public void OnRelationClick(View V,int position,
					Show_ContactsAdapter.ViewHolder viewHolder) {
				reLationChange(position, viewHolder);
				
			}
		});
		sortListView.setAdapter(adapter);	
		
	}	
	
	/**
	 * Picks the action from the tapped item's current relationship: 0 and 2 send a follow request
	 * right away, 1 and 3 ask for confirmation before unfollowing, and other values do nothing.
	 * The tapped row is saved first for response.
	 */
	private void reLationChange(int _position, Show_ContactsAdapter.ViewHolder _viewHolder) {
		if (showFriendNetWork == null) {
			return;
		}

		position = _position;
		viewHolder = _viewHolder;

		ContactsFriendItem ff = SourceDateList.get(position);
		switch (ff.getRelationship()) {
			case 0:
			case 2:
				showFriendNetWork.attentionFriend(User.getInstance().getUid(),
						User.getInstance().getSign(), ff.getUid());
				ShowDialog();
				break;
			case 1:
			case 3:
				// The confirmation dialog is built once and reused. Its confirm handler reads
				// SourceDateList at the saved position when clicked, so it targets the most recent
				// tap.
				if (dialogAttention == null) {
					dialogAttention = MyDialog.getInstance().ShowClearDialog(
							mContext, "确定不再关注此人", new MyDialog.OnDialogClickListener() {

								@Override
								public void onOtherClickListener(View v) {
								}

								@Override
								public void onLeftClickListener(View v) {
									dialogAttention.dismiss();								
								}

								@Override
								public void onRightClickListener(View v) {
									showFriendNetWork.cancelAttention(User.getInstance().getUid(),
											User.getInstance().getSign(), SourceDateList.get(position).getUid());
																		
									dialogAttention.dismiss();
									ShowDialog();
								}
							});
				}
				if (dialogAttention !=null && !dialogAttention.isShowing()) {
					dialogAttention.show();
				}	
				break;
		}
	}
	
	/**
	 * Reuses a single loading dialog, created on first use, and shows it only if it is not already
	 * showing.
	 */
	private void ShowDialog() {
		if (dialog == null) {
			dialog = MyDialog.getInstance().Loading(mContext,
					"加载中...");
		}		

		if (dialog !=null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	private void cancelDialog() {
		if (dialog !=null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dialogs are cancelled and dropped, and the listener is unregistered so
		// ShowModifyRelationManager stops calling into this finished activity.
		if (dialog !=null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = null;
		
		
		if (dialogAttention !=null && dialogAttention.isShowing()) {
			dialogAttention.cancel();
		}
		dialogAttention = null;
		ShowModifyRelationManager.getInstance().removeListener(listener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		default:
			break;
		}
		super.onClick(v);
	}
}
