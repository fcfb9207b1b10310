/*
 * Shows the chat groups passed in the fragment arguments, together with per-group history remarks
 * read from the signed-in user's ChatMessageDao. GroupChatManager events keep the rows current: a
 * group that is left is removed, a member-count change is patched in place, and a name or remark
 * change reloads every remark from the database. Tapping a row opens that group's chat. Paging and
 * refresh are disabled, so their callbacks do nothing.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelriria.R;
import com.pelriria.adapter.Show_ChatGroupAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.GroupChatManager;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.Show_ChatGroupInfo;
import com.pelriria.database.ChatMessageDao;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.showActivity.Show_GroupActivity;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class Show_SelectShowGroupFragment extends LoadFragment implements XListView.IXListViewListener
{

	private List<Show_ChatGroupInfo> list =new ArrayList<Show_ChatGroupInfo>();
	/**
	 * Remarks keyed as returned by getHistoryListRemark; initDB replaces the whole map, so every
	 * refresh passes the current reference to the adapter.
	 */
	private SimpleArrayMap<String, HistoryRemark> historyMap = new SimpleArrayMap<String, HistoryRemark>();
	private FragmentActivity mContext;// 上下文
	private View view;
	private XListView xListView;
	private Show_ChatGroupAdapter adapter;
	
	public static Show_SelectShowGroupFragment createFragment(Bundle bundle)
	{
		Show_SelectShowGroupFragment f = new Show_SelectShowGroupFragment();
		f.setArguments(bundle);
		return f;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = SetContentView(inflater, container, savedInstanceState, R.layout.show_fragment_chat_group);
		mContext = getActivity();
		Bundle bundle =getArguments();
		if(bundle != null)
		{
			// The serialized group list under "show" replaces the default empty list; without an
			// arguments bundle, the empty list stays.
			list = (ArrayList<Show_ChatGroupInfo>)bundle.getSerializable("show");
		}
		hide();
		// initDB runs before initView so the adapter is built with the loaded remark map.
		initDB();
		initView();
		GroupChatManager.getInstance().addListener(groupListener);
		return view;
	}
	private GroupChatManager.GroupListener groupListener = new GroupChatManager.GroupListener(){

		@Override
		public void eixtGroup(String uid, String groupId)
		{
			for(int i=0;i<list.size();i++){
				Show_ChatGroupInfo groupInfo = list.get(i);
				// Rows are matched by group id; the first match is removed and the title is
				// updated with the new group count.
				if(groupInfo.getGroupId().equals(groupId)){
					list.remove(groupInfo);
					adapter.refrushData(list,historyMap);
					if(Show_GroupActivity.mContext != null)Show_GroupActivity.mContext.initTitle(0,list.size());
					break;
				}
			}
		}

		@Override
		public void groupMenberChange(String groupId, int number)
		{
			for(Show_ChatGroupInfo groupInfo : list){
				if(groupId.equals(groupInfo.getGroupId())){
					groupInfo.setGroup_chat_number_of_people(number);
					adapter.refrushData(list,historyMap);
					break;
				}
			}
		}

		@Override
		public void modifyGroupName(String uid, String groupId, String newName)
		{
			// The whole remark map is reloaded from the database instead of patching the one
			// group, and the adapter then gets the new map.
			initDB();
			adapter.refrushData(list,historyMap);
		}

		@Override
		public void modifyGroupRemark(String uid, String groupId, String remark)
		{
			initDB();
			adapter.refrushData(list,historyMap);
		}

		@Override
		public void clearChatMessage(String groupId)
		{
			
		}
	};
	private void initDB()
	{
		// With no signed-in uid, the existing map, empty at first, is kept.
		if (!TextUtils.isEmpty(User.getInstance().getUid()))
		{
			List<String> identifyGroup = new ArrayList<String>();
			for(Show_ChatGroupInfo groupInfo:list){
				identifyGroup.add(groupInfo.getGroupId());
			}
			historyMap = ChatMessageDao.getChatMessageDao("" + User.getInstance().getUid()).getHistoryListRemark(null, identifyGroup);
		}
	}
	private void initView()
	{
		xListView = (XListView) view.findViewById(R.id.list_view);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setNoMore();
		adapter = new Show_ChatGroupAdapter(mContext, list, historyMap, new OnSlidingClickListener()
		{

			@Override
			public void onCancel(int position)
			{
				
			}

			@Override
			public void onClick(int position, SendUserInfo sendUserInfo)
			{
				Show_ChatGroupInfo groupItem = list.get(position);
				// The row at the tapped position supplies the group id passed to the chat screen.
				ActivityManager.goToChatActivity(mContext, groupItem.getGroupId(), 1, false,sendUserInfo);
			}

			@Override
			public void onDelete(int position)
			{
				
			}
		});
		xListView.setAdapter(adapter);
	}
	
	@Override
	public void onRefresh()
	{
	
	}

	@Override
	public void onLoadMore()
	{

	
	}

	@Override
	public void reLoad()
	{

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// This must remove the same listener object that was added in onCreateView, so the manager
		// no longer updates this fragment's list.
		GroupChatManager.getInstance().removeListener(groupListener);
		
	}

}
