/*
 * Shows a list of group chats that arrive as the "common" fragment argument, together with history
 * remarks for those groups read from the current user's chat message database. A group-chat
 * listener is registered when the view is created and removed in onDestroy. While it is
 * registered, it updates a group's member count, removes a group the user leaves, and reloads the
 * remarks when a group's name or remark changes. After each of these changes it passes the list
 * and remark map to the adapter again. Pull-to-refresh and load-more are both turned off, so the
 * list shows only what it was given.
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

public class Show_ChatGroupFragment extends LoadFragment implements XListView.IXListViewListener {
    private FragmentActivity context;
    private View view;
    private XListView xListView;
    private List<Show_ChatGroupInfo> list = new ArrayList<Show_ChatGroupInfo>();
    private Show_ChatGroupAdapter adapter;
    /**
     * initDB replaces this map with a new object, so the adapter only sees new remarks through
     * refrushData.
     */
    private SimpleArrayMap<String, HistoryRemark> historyMap = new SimpleArrayMap<String, HistoryRemark>();


    public static Show_ChatGroupFragment createFragment(Bundle bundle) {
        Show_ChatGroupFragment fragment = new Show_ChatGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = SetContentView(inflater, container, savedInstanceState, R.layout.show_fragment_chat_group);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, list stays the empty list it was given at declaration.
            list = (ArrayList<Show_ChatGroupInfo>) bundle.getSerializable("common");
        }
        hide();
        // initDB runs before initView, so the adapter is created with the remarks already loaded.
        initDB();
        initView();
        GroupChatManager.getInstance().addListener(groupListener);
        return view;
    }

    private void initView() {
        xListView = (XListView) view.findViewById(R.id.list_view);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setNoMore();

        adapter = new Show_ChatGroupAdapter(context, list, historyMap, new OnSlidingClickListener() {

            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onCancel(int position) {

            }

            @Override
            public void onClick(int position, SendUserInfo info) {
                // The position indexes list directly, so list must match what the adapter shows.
                Show_ChatGroupInfo info1 = list.get(position);
                ActivityManager.goToChatActivity(context, info1.getGroupId(), 1, false,info);
            }
        });
        xListView.setAdapter(adapter);
    }

    private void initDB() {
        // Without a user id no query runs, and historyMap keeps its previous value, which is empty
        // at first.
        if (!TextUtils.isEmpty(User.getInstance().getUid())) {
            List<String> identifyGroup = new ArrayList<String>();
            for (Show_ChatGroupInfo info : list) {
                identifyGroup.add(info.getGroupId());
            }
            historyMap = ChatMessageDao.getChatMessageDao(User.getInstance().getUid() + "").getHistoryListRemark(null, identifyGroup);
        }
    }

    private GroupChatManager.GroupListener groupListener = new GroupChatManager.GroupListener() {

        @Override
        public void groupMenberChange(String group_id, int n) {
            // Only the first group with a matching id is updated, and the adapter is refreshed
            // only when a match is found.
            for (Show_ChatGroupInfo info : list) {
                if (group_id.equals(info.getGroupId())) {
                    info.setGroup_chat_number_of_people(n);
                    adapter.refrushData(list, historyMap);
                    break;
                }
            }

        }

        @Override
        public void modifyGroupRemark(String uid, String groupId, String groupRemark) {
            // A single change causes a full reload of the remarks for every listed group.
            initDB();
            adapter.refrushData(list, historyMap);
        }

        @Override
        public void eixtGroup(String uid, String groupId) {
            // The loop stops right after the removal, so the index shift caused by removing an
            // element does no harm. The group activity's title count is updated only if its static
            // reference is set.
            for (int i = 0; i < list.size(); i++) {
                Show_ChatGroupInfo info = list.get(i);
                if (info.getGroupId().equals(groupId)) {
                    list.remove(info);
                    adapter.refrushData(list, historyMap);
                    if (Show_GroupActivity.mContext != null) {
                        Show_GroupActivity.mContext.initTitle(list.size(), 0);
                    }
                    break;
                }
            }
        }

        @Override
        public void clearChatMessage(String cid) {

        }

        @Override
        public void modifyGroupName(String uid, String groupId, String name) {
            initDB();
            adapter.refrushData(list, historyMap);
        }


    };

    @Override
    public void reLoad() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that onCreateView added, so group events no longer reach this
        // fragment or its adapter.
        GroupChatManager.getInstance().removeListener(groupListener);
    }
}
