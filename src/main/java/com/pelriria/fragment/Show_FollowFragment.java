/*
 * Shows the signed-in user's paged follow list and lets each row be unfollowed or followed. Pages
 * come from ShowFriendNetWork, and response() routes each reply by its request URL. A confirmed
 * unfollow is broadcast through ShowModifyRelationManager, whose listener here moves the row
 * between list and removeItems and keeps followCount and the activity title in step. The listener
 * is registered in onCreateView and removed in onDestroy.
 */
package com.pelriria.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelriria.R;
import com.pelriria.adapter.Show_FollowsAdapter;
import com.pelriria.app.ActivityManager;
import com.pelriria.app.ShowModifyRelationManager;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.ShowFollowAndFan;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.Show_FollowAndFansActivity;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Show_FollowFragment extends LoadFragment implements XListView.IXListViewListener
{
	private View view;
	private FragmentActivity mContext;// 上下文
	private XListView listView;
	private Show_FollowsAdapter adapter;
	/**
	 * Rows currently shown, in server order, with re-followed rows appended at the end; the
	 * adapter is refreshed from this list after every change.
	 */
	private List<ShowFollowAndFan> list = new ArrayList<ShowFollowAndFan>();

	/**
	 * Next page to request; it starts at 1, goes back to 1 on refresh, and only advances when a
	 * full page arrives.
	 */
	private int page = 1;
	/**
	 * 1 replaces the list with the next reply, 0 appends to it (load more).
	 */
	private int loadType = 1;
	private int followCount;// 关注总数
	private final int pageCount = 20;// 每页个数
	private ShowFriendNetWork net;
	private LoadingDialog dialog;
	private Dialog dialogAttention;
	/**
	 * Row index saved by the last relation click; the confirm dialog reads it only when the user
	 * confirms.
	 */
	private int position;
	/**
	 * Rows unfollowed since the last load, kept so a later re-follow can put the same object back;
	 * initData clears it.
	 */
	private List<ShowFollowAndFan> removeItems = new ArrayList<ShowFollowAndFan>();
	private Show_FollowsAdapter.ViewHolder viewHolder;

	public static Show_FollowFragment createFragment(Bundle bundle)
	{
		Show_FollowFragment f = new Show_FollowFragment();
		f.setArguments(bundle);
		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = SetContentView(inflater, container, savedInstanceState, R.layout.show_fragment_chat_follows);
		mContext = getActivity();
		initView();
		initData(1);
		// The same listener object must be passed to removeListener in onDestroy.
		ShowModifyRelationManager.getInstance().addListener(listener);
		return view;
	}

	private void initView()
	{
		listView = (XListView) view.findViewById(R.id.country_lvcountry);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a reply fills a whole page.
		listView.setPullLoadEnable(false);
		listView.setNoMore();
		adapter = new Show_FollowsAdapter(mContext, list, new Show_FollowsAdapter.OnClickListener()
		{
			@Override
			public void OnRelationClick(View v, int position,Show_FollowsAdapter.ViewHolder holder)
			{
				reLationChange(position,holder);
			}

			@Override
			public void OnItemClick(View v, int position)
			{
				ActivityManager.goToSHowDetailsActivity(mContext, list.get(position).getUid());
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * 关系转变
	 *
	 * @param _position
	 */
	private void reLationChange(final int _position,Show_FollowsAdapter.ViewHolder _viewHolder)
	{
		// net is created by initData, so a click before the first load is ignored.
		if (net == null)
			return;
		this.position = _position;
		this.viewHolder = _viewHolder;
		ShowFollowAndFan item = list.get(position);
		// 1 and 3 count as followed, so they ask to unfollow; 2 follows directly; any other value
		// does nothing.
		switch (item.getRelationship())
		{
		case 1:
		case 3:
			// 取消关注
			if (dialogAttention == null)
				dialogAttention = MyDialog.getInstance().ShowClearDialog(mContext, "确定不再关注此人", new MyDialog.OnDialogClickListener()
					{

						@Override
						public void onRightClickListener(View v)
						{
							if (net != null)
							{
								net.cancelAttention(User.getInstance().getUid(), User.getInstance().getSign(), list.get(position).getUid());
								dialogAttention.dismiss();
								ShowDialog();
							}
						}

						@Override
						public void onOtherClickListener(View v)
						{

						}

						@Override
						public void onLeftClickListener(View v)
						{
							dialogAttention.dismiss();
						}
					});
			if (dialogAttention != null && ! dialogAttention.isShowing())
				dialogAttention.show();
			break;

		case 2:
			if (net != null)
			{
				net.attentionFriend(User.getInstance().getUid(), User.getInstance().getSign(), item.getUid());
				ShowDialog();
			}
			break;
		}

	}

	public void initData(int action)
	{
		// Discards rows kept for re-follow, because a fresh page will carry the current state.
		removeItems.clear();
		if (net == null)
			net = new ShowFriendNetWork(mContext, this, false);
		// The action argument is not read; page and loadType set by LoadMsg decide what is fetched
		// and how it is merged.
		net.attentionList(User.getInstance().getUid(), User.getInstance().getSign(), page, pageCount);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt)
	{
		super.response(isSuccess, rc, rt);
		try
		{
			// Any reply hides the loading dialog, even after the view is destroyed.
			cancelDialog();
			if (isDestroy) return;
			listView.stopLoadMore();
			listView.stopRefresh();
			if (rt == null) return;
			// A failed unfollow is not a load failure; it falls through to the unfollow branch
			// below, which shows a toast.
			if ( ! isSuccess && ! rc.url.equals(URLConstant.CANCEL_ATTENTION))
			{
				LoadFailed();
			} else if (rc.url.equals(URLConstant.ATTENTION_LIST))
			{
				SimpleArrayMap<String, Object> map = JsonParseUtils.getAttentionsAndFans(rt.responseData.toString().trim());
				String code = "" + map.get("error");
				String s = "" + map.get("message");
				int count = (Integer) map.get("count");
				// The title shows the total count from the server here. Unfollowing, following
				// again and blacklisting adjust that total.
				followCount = count;
				if(Show_FollowAndFansActivity.mContext != null) Show_FollowAndFansActivity.mContext.refrushTitle(count, 0);
				if (code.equals("0"))
				{
					@SuppressWarnings("unchecked")
					ArrayList<ShowFollowAndFan> listData = (ArrayList<ShowFollowAndFan>) map.get("list");
					if (loadType == 1)
						list.clear();
					// With pageCount 20, a reply of 20 rows moves page from 1 to 2 and enables
					// load more; a reply of 13 disables it and leaves page unchanged.
					if (listData.size() < pageCount)
						listView.setPullLoadEnable(false);
					else
					{
						page++;
						listView.setPullLoadEnable(true);
					}
					list.addAll(listData);
					adapter.refrushData(list);
					LoadSuccess();
				} else
				{
					LoadFailed();
				}
			} else if (rc.url.equals(URLConstant.CANCEL_ATTENTION))
			{
				cancelDialog();
				if ( ! isSuccess)
					CommToast.showToast(mContext, "取消关注失败");
				else
				{
					SimpleArrayMap<String, Object> map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
					String code = "" + map.get("error");
					String message = "" + map.get("message");
					int relationship = (Integer) map.get("relationship");
					// A relationship of -1 is treated as failure even when the error code is 0.
					if (code.equals("0") && relationship != - 1)
					{
						CommToast.showToast(mContext, "取消关注成功");
						// The list is not changed here; the manager passes the change back to this
						// fragment's listener and to any other registered listener.
						ShowModifyRelationManager.getInstance().modifyRelationShip(list.get(position).getUid(), relationship);
					} else
					{
						CommToast.showToast(mContext, message);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			LoadFailed();
		}
	}

	/**
	 * 显示加载loading
	 */
	private void ShowDialog()
	{
		if (dialog == null)
			dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
		if (dialog != null && ! dialog.isShowing())
			dialog.show();
	}

	/**
	 * 隐藏加载loading
	 */
	private void cancelDialog()
	{
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	@Override
	public void reLoad()
	{
		Loading();
		initData(1);
	}

	@Override
	public void onRefresh()
	{
		// A zero delay runs the load on the UI thread after the current pull gesture finishes.
		listView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				LoadMsg(1);
			}
		}
		, 0);
	}

	@Override
	public void onLoadMore()
	{
		listView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				LoadMsg(0);
			}
		}
		, 0);
	}

	/**
	 * 加载信息
	 *
	 * @param action 0 加载更多, 1 刷新
	 */
	protected void LoadMsg(int action)
	{
		switch (action)
		{
		case 0:
			loadType = 0;
			initData(0);
			break;
		case 1:
			// A refresh restarts from page 1 and replaces the list; load more keeps the page
			// already advanced by the last full reply.
			page = 1;
			loadType = 1;
			initData(1);
			break;
		}
	}

	private ShowModifyRelationManager.ModifyListener listener= new ShowModifyRelationManager.ModifyListener()
	{
		
		@Override
		public void modifyRemark(String id, String newRemark)
		{
			// A remark for a row in removeItems is saved without refreshing the adapter, because
			// that row is not shown.
			for(ShowFollowAndFan item:removeItems)
			{
				if(item.getUid().equals(id))
				{
					item.setDes(newRemark);
					return;
				}
			}
			for(ShowFollowAndFan item:list)
			{
				if(item.getUid().equals(id))
				{
					item.setDes(newRemark);
					adapter.refrushData(list);
					break;
				}
			}
		}
		
		@Override
		public void modifyRelationShip(String id,int relationShip)
		{
			Loger.e("ABC",Show_FollowFragment.this.getClass().getName()+" >modifyRelationShip");
			// Only rows held in removeItems can be restored by a re-follow, so a follow of a user
			// not unfollowed here since the last load changes nothing.
			if(relationShip==1||relationShip==3)//变成关注
			{
				for(ShowFollowAndFan item:removeItems)
				{
					if(item.getUid().equals(id))
					{
						item.setRelationship(relationShip);
						list.add(item);
						followCount++;
						// Removing inside the for-each is followed at once by break, so the
						// iterator is never advanced after the change.
						removeItems.remove(item);
						adapter.refrushData(list);
						break;
					}
				}
			}else{//修改为不关注
				for(ShowFollowAndFan item:list)
				{
					if(item.getUid().equals(id))
					{
						item.setRelationship(relationShip);
						removeItems.add(item);
						list.remove(item);
						followCount--;
						adapter.refrushData(list);
						break;
					}
				}
			}
			if(Show_FollowAndFansActivity.mContext != null)
			{
				Show_FollowAndFansActivity.mContext.refrushTitle(followCount,0);
			}

		}
		
		@Override
		public void addBlacklist(String id, boolean isBlackList)
		{
			// Blocking removes the row without keeping it in removeItems, so a later re-follow
			// cannot bring it back; unblocking changes nothing.
			if(isBlackList)
			{
				for(ShowFollowAndFan item:list)
				{
					if(item.getUid().equals(id))
					{
						list.remove(item);
						followCount--;
						adapter.refrushData(list);
						break;
					}
				}
				if(Show_FollowAndFansActivity.mContext != null) Show_FollowAndFansActivity.mContext.refrushTitle(followCount,0);
				
			}
			
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
		dialog = null;
		if (dialogAttention != null && dialogAttention.isShowing())
			dialogAttention.cancel();
		dialogAttention = null;
		// Unregistering stops the manager from calling into a destroyed fragment and releases the
		// reference to it.
		ShowModifyRelationManager.getInstance().removeListener(listener);
	}
}
