/*
 * Shows the current user's fans in a paged, pull-to-refresh list and lets the user follow or
 * unfollow each fan from its row. onCreateView builds the list and adapter, requests the first
 * page and registers a relation-change listener. ShowFriendNetWork calls back into response, which
 * branches on the request URL to fill the list or report a follow or unfollow result. Relation
 * results are broadcast through ShowModifyRelationManager, and this fragment's own listener then
 * updates the matching row, just as it does for changes made elsewhere. The fields page and
 * loadType carry paging state from the refresh and load-more callbacks into response.
 */
package com.pelriria.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class Show_FansFragment extends LoadFragment implements XListView.IXListViewListener
{
	private FragmentActivity mContext;
	private XListView listView;
	private Show_FollowsAdapter adapter;
	private RelativeLayout rela;
	private View view;
	private Dialog dialogOK;
	private LoadingDialog dialog;
	private ShowFriendNetWork net;
	private List<ShowFollowAndFan> list = new ArrayList<ShowFollowAndFan>();
	/**
	 * Next page number to request; reset to 1 on refresh and advanced in response only when a full
	 * page arrives.
	 */
	private int page = 1;
	/**
	 * 1 means the next fans-list result replaces list (refresh), 0 means it is appended (load
	 * more).
	 */
	private int loadType = 1;
	/**
	 * Total fan count from the last successful list response, reused for the title after relation
	 * changes.
	 */
	private int fansCount;
	/**
	 * Page size sent to the server; a page shorter than this is taken as the last one.
	 */
	private final int MAX_SIZE = 20;
	private Dialog dialogAttention;
	private int position; // 关注请求时记录position
	private Show_FollowsAdapter.ViewHolder viewHolder;
	/**
	 * Searched first by modifyRemark; cleared at the start of every list request.
	 */
	private List<ShowFollowAndFan> removeItems = new ArrayList<ShowFollowAndFan>();
	
	public static Show_FansFragment createFragment(Bundle arguments)
	{
		Show_FansFragment fragment = new Show_FansFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = SetContentView(inflater, container, savedInstanceState, R.layout.show_fragment_chat_follows);
		mContext = getActivity();
		initView();
		initData(1);
		// Paired with removeListener in onDestroy.
		ShowModifyRelationManager.getInstance().addListener(listener);
		return view;
	}

	private void initView()
	{
		listView = (XListView) view.findViewById(R.id.country_lvcountry);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until response sees a full page.
		listView.setPullLoadEnable(false);
		listView.setNoMore();
		adapter = new Show_FollowsAdapter(mContext, list, new Show_FollowsAdapter.OnClickListener()
		{
			@Override
			public void OnItemClick(View view, int position)
			{
				// position indexes list directly, the same list object handed to the adapter.
				ActivityManager.goToSHowDetailsActivity(mContext, list.get(position).getUid());
			}

			@Override
			public void OnRelationClick(View view, int position, Show_FollowsAdapter.ViewHolder viewHolder)
			{
				reLationChange(position, viewHolder);
			}
		});
		listView.setAdapter(adapter);
		rela = (RelativeLayout) view.findViewById(R.id.rela);
		rela.setVisibility(View.GONE);
	}
	
	private void reLationChange(int _position, Show_FollowsAdapter.ViewHolder _viewHolder)
	{
         // net is created by initData, so a click before the first request is ignored.
         if (net != null)
         {
        	// Saved so response can look up the uid when the relation result arrives; a second
        	// click before the reply overwrites it.
        	position = _position;
        	viewHolder = _viewHolder;
    		ShowFollowAndFan item = list.get(position);
    		switch (item.getRelationship())
    		{
    			case 1 :
    			case 3 : // 要取消关注
    				// Built once and reused; its confirm callback reads list.get(position) at
    				// click time, so it acts on the most recently tapped row.
    				if (dialogAttention == null)
    				{
    					dialogAttention = MyDialog.getInstance().ShowClearDialog(mContext, "确定不再关注此人", new MyDialog.OnDialogClickListener()
    					{
    						@Override
    						public void onRightClickListener(View v)
    						{
    							if (net != null)
    							{
    								net.cancelAttention(User.getInstance().getUid(), User.getInstance().getSign(), list.get(position).getUid());
    								dialogAttention.dismiss();
    								// The loading dialog stays up until response calls
    								// cancelDialog.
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
    				}
    				if (dialogAttention != null && !dialogAttention.isShowing())
    				{
    					dialogAttention.show();
    				}
    				break;
    			case 2 :// 改为关注
    				if (net != null)
    				{
    					net.attentionFriend(User.getInstance().getUid(), User.getInstance().getSign(), item.getUid());
    					ShowDialog();
    				}
    				break;
    			default :
    				break;
    		}
      }
	}

	private void ShowDialog()
	{
		if (dialog == null)
		{
			dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
		}
		if (dialog != null && !dialog.isShowing())
		{
			dialog.show();
		}
	}

	private void cancelDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
	}
	
	public void initData(int action)
	{
		removeItems.clear();
		if (net == null)
		{
			net = new ShowFriendNetWork(mContext, this, false);
		}
		// Always sends the current page; LoadMsg sets page and loadType before calling here.
		net.fansList(User.getInstance().getUid(), User.getInstance().getSign(), page, MAX_SIZE);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt)
	{
		super.response(isSuccess, rc, rt);
		try
		{
			cancelDialog();
			// The loading dialog is cancelled before this check, so it closes even when the view
			// is gone.
			if (isDestroy)
				return;
			listView.stopLoadMore();
			listView.stopRefresh();
			// Refresh and load-more indicators are already stopped, so a null result still ends
			// the spinners.
			if (rt == null)
				return;
			if (rc.url.equals(URLConstant.FANS_LIST))
			{
				if (!isSuccess)
				{
					LoadFailed();
				} else
				{
					SimpleArrayMap<String, Object> map = JsonParseUtils.getAttentionsAndFans(rt.responseData.toString().trim());
					String code = map.get("error") + "";
					String s = map.get("message") + "";
					int count = (Integer) map.get("count");
					fansCount = count;
					if (Show_FollowAndFansActivity.mContext != null)
					{
						// The title is updated with the server count before the error code is
						// checked.
						Show_FollowAndFansActivity.mContext.refrushTitle(0, count);
					}
					if (code.equals("0"))
					{
						ArrayList<ShowFollowAndFan> listData = (ArrayList<ShowFollowAndFan>) map.get("list");
						// Example: a refresh that returns 20 items clears list, moves page to 2
						// and enables load-more; a load-more that then returns 7 items appends
						// them, disables load-more and leaves page at 2.
						if (loadType == 1)
						{
							list.clear();
						}
						if (listData.size() < MAX_SIZE)
						{
							listView.setPullLoadEnable(false);
						} else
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
				}
			} else if (rc.url.equals(URLConstant.ATTENTION_FRIEND))
			{
				cancelDialog();
				if (!isSuccess)
				{
					CommToast.showToast(mContext, "关注失败");
				} else
				{
					SimpleArrayMap<String, Object> map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
					String code = map.get("error") + "";
					String message = map.get("message") + "";
					int relationship = (Integer) map.get("relationship");
					// A relationship of -1 counts as failure even when the error code is 0.
					if (code.equals("0") && relationship != -1)
					{
						CommToast.showToast(mContext, "关注成功");
						// Broadcast instead of editing the row here; this fragment's own listener
						// receives it and updates the row and title.
						ShowModifyRelationManager.getInstance().modifyRelationShip(list.get(position).getUid(), relationship);
					} else
					{
						CommToast.showToast(mContext, message);	
					}
				}
			} else if (rc.url.equals(URLConstant.CANCEL_ATTENTION))
			{
				cancelDialog();
				if (!isSuccess)
				{
					CommToast.showToast(mContext, "取消关注失败");
				} else
				{
					SimpleArrayMap<String, Object> map = JsonParseUtils.getRalationShipMessage(rt.responseData.toString().trim());
					String code = map.get("error") + "";
					String message = map.get("message") + "";
					int relationship = (Integer) map.get("relationship");
					if (code.equals("0") && relationship != -1)
					{
						CommToast.showToast(mContext, "取消关注成功");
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
			// A parse failure on the list shows the failed-load state; on relation requests it
			// only closes the loading dialog.
			if (rc.url.equals(URLConstant.FANS_LIST))
			{
				LoadFailed();
			} else
			{
				cancelDialog();
			}
		}
	}

	@Override
	public void reLoad()
	{
		// Requests again with the current page and loadType, neither of which is reset here.
		Loading();
		initData(1);
	}

	@Override
	public void onRefresh()
	{
		// A delay of 0 queues the load on the UI thread to run after the current callback returns.
		listView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				LoadMsg(1);
			}
		}, 0);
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
		}, 0);
	}

	/**
	 * 0 keeps page as response left it and appends; 1 goes back to page 1 and replaces the list.
	 */
	protected void LoadMsg(int action)
	{
		switch (action)
		{
			case 0 :
				loadType = 0;
				initData(0);
				break;
			case 1 :
				page = 1;
				loadType = 1;
				initData(1);
				break;
			default :
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels each dialog that is showing and drops the references.
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		dialog = null;
		if (dialogOK != null && dialogOK.isShowing())
		{
			dialogOK.cancel();
		}
		dialogOK = null;
		if (dialogAttention != null && dialogAttention.isShowing())
		{
			dialogAttention.cancel();
		}
		dialogAttention = null;
		// Stops relation broadcasts reaching this fragment once it is destroyed.
		ShowModifyRelationManager.getInstance().removeListener(listener);
	}
	
	/*
	 * 修改好友关系监听器
	 */
	private ShowModifyRelationManager.ModifyListener listener =  new ShowModifyRelationManager.ModifyListener()
	{

		@Override
		public void modifyRelationShip(String uid, int relationShip)
		{
			Loger.e("ABC",Show_FansFragment.this.getClass().getName() + " >modifyRelationShip");
			// Both branches set the new relationship on the first row with this uid and refresh
			// the adapter.
			if (relationShip == 2 || relationShip == 3)
			{
				for (ShowFollowAndFan item : list)
				{
					if (item.getUid().equals(uid))
					{
						item.setRelationship(relationShip);
						adapter.refrushData(list);
						break;
					}
				}
			} else
			{
				for (ShowFollowAndFan item : list)
				{
					if (item.getUid().equals(uid))
					{
						item.setRelationship(relationShip);
						adapter.refrushData(list);
						break;
					}
				}
			}
			if (Show_FollowAndFansActivity.mContext != null)
			{
				// The title here uses the server count from the last list load.
				Show_FollowAndFansActivity.mContext.refrushTitle(0, fansCount);
			}
		}

		@Override
		public void modifyRemark(String uid,String newRemark)
		{
			// A uid found in removeItems gets its remark updated there and the method returns
			// without touching list.
			for (ShowFollowAndFan item : removeItems)
			{
				if (item.getUid().equals(uid))
				{
					item.setDes(newRemark);
					return;
				}
			}
			for (ShowFollowAndFan item : list)
			{
				if (item.getUid().equals(uid))
				{
					item.setDes(newRemark);
					adapter.refrushData(list);
					break;
				}
			}
		}

		@Override
		public void addBlacklist(String uid , boolean isBlackList)
		{
			// Only a blacklist addition removes a row; isBlackList false leaves list unchanged.
			if(isBlackList)
			{
				for (ShowFollowAndFan item : list)
				{
					if (item.getUid().equals(uid))
					{	
						list.remove(item);
						adapter.refrushData(list);
						// Breaking right after list.remove stops iterating a list just modified,
						// which would otherwise raise ConcurrentModificationException.
						break;
					}
				}
			}
		}
		
	};

}
