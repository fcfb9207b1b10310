/*
 * Shows ShowFriend contacts in rows grouped by first character, with a letter header at the start
 * of each group, a selection marker and click forwarding to an OnChatClickListener. Selection is
 * kept in seletedMap, keyed by the ShowFriend object. The members map, keyed by friend id, marks
 * people who are already checked. Those rows get a fixed checked icon and their clicks are
 * ignored. getPositionForSection maps a letter to the first row of that group, and refrushData
 * replaces the list with the result of ShowFriend.compare.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowFriend;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ShowFriendAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShowFriend> list = null;
    /**
     * Only true entries stay in this map, because setSelected removes a key when it is cleared.
     * Keys match through ShowFriend's equals and hashCode.
     */
    private SimpleArrayMap<ShowFriend, Boolean> seletedMap = new SimpleArrayMap<>();
    private final OnChatClickListener listener;
    private List<String> idList = new ArrayList<>();
    /**
     * Friend id to member info. setAlreadyCheckedMemberList replaces the whole map.
     */
    private SimpleArrayMap<String, ShowGroupMemberInfo> members = new SimpleArrayMap<>();

    public ShowFriendAdapter(Context mContext, List<ShowFriend> list, OnChatClickListener onItemClickListening) {
        this.mContext = mContext;
        this.list = list;
        seletedMap.clear();
        listener=onItemClickListening;
    }

    public void refrushData(List<ShowFriend> _list) {
        // getView compares each row only with the row before it, so the list returned here needs
        // equal first characters next to each other to get one header per group.
        this.list = ShowFriend.compare(_list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.show_friend_item, null);
            viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
            viewHolder.tvChar = (TextView) view
                    .findViewById(R.id.tvChar);
            viewHolder.tvLine = (TextView) view
                    .findViewById(R.id.tvLine);
            viewHolder.imageSelect = (ImageView) view
                    .findViewById(R.id.imageSelect);
            viewHolder.imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
            viewHolder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ShowFriend friend = list.get(position);
        final String char_code = friend.getFristChar();
        viewHolder.tvChar.setText(char_code);
        // The first row always shows its header. A later row shows a thin line instead when
        // ShowFriend.checkChar returns true for its first character and the previous row's. For
        // first characters A, A, B this gives header, line, header.
        if (position == 0) {
            viewHolder.tvChar.setVisibility(View.VISIBLE);
            viewHolder.tvLine.setVisibility(View.GONE);
        } else if (ShowFriend.checkChar(
                list.get(position).getFristChar(),
                list.get(position - 1).getFristChar()) == true) {
            viewHolder.tvChar.setVisibility(View.GONE);
            viewHolder.tvLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvChar.setVisibility(View.VISIBLE);
            viewHolder.tvLine.setVisibility(View.GONE);
        }
        // The already-checked state outranks selection, so a member's row shows the checked icon
        // even if it is also in seletedMap.
        if (members.containsKey(list.get(position).getId())) {
            viewHolder.imageSelect.setImageResource(R.mipmap.checked_normal);
        } else {
            if (seletedMap.containsKey(friend) && seletedMap.get(friend)) {
                viewHolder.imageSelect.setImageResource(R.mipmap.show_friend_select);
            } else {
                viewHolder.imageSelect.setImageResource(R.mipmap.show_friend_sele_nor);
            }
        }
        Tools.getImageRound(mContext, viewHolder.imageIcon, friend.getIncon());
        viewHolder.tvNickName.setText(friend.getNickName());
        viewHolder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up again at click time, so a members map swapped in after
                // binding still blocks clicks on those rows.
                if (listener != null&&!members.containsKey(list.get(position).getId())) {
                    listener.onClick(v, position, null);
                }
            }
        });
        return view;

    }

    /**
     * Scans rows from the top and compares the upper-cased first character of the section with
     * each row's first character. It returns the first match or -1. The section must be non-empty
     * because charAt(0) is read.
     */
    public int getPositionForSection(String section) {
        char firstChar = section.toUpperCase().charAt(0);
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getFristChar();
            char firstStr = sortStr.toUpperCase().charAt(0);
            if (firstStr == firstChar) {
                return i;
            }
        }

        return -1;
    }

    class ViewHolder {
        public LinearLayout linear;
        public TextView tvChar;
        public TextView tvLine;
        public ImageView imageSelect;
        public ImageView imageIcon;
        public TextView tvNickName;
    }

    public boolean isSelected(ShowFriend friend) {
        if (seletedMap.containsKey(friend) && seletedMap.get(friend))
            return true;
        return false;
    }

    /**
     * Stores true or removes the key, then redraws so the marker updates at once.
     */
    public void setSelected(ShowFriend friend, boolean b) {
        if (b) {
            seletedMap.put(friend, b);
        } else if (seletedMap.containsKey(friend)) {
            seletedMap.remove(friend);
        }
        notifyDataSetChanged();
    }
    /**
     * The map is kept by reference and nothing redraws here, so rows change on their next bind.
     */
    public void setAlreadyCheckedMemberList(SimpleArrayMap<String,ShowGroupMemberInfo> members){
        this.members=members;
    }
}
