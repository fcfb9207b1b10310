/*
 * Lists ShowMember group members grouped by first character, each with a role label, a vote count
 * and an optional selection marker. The status string given to the constructor fixes for the whole
 * adapter whether rows can be selected: only "1" shows the marker and forwards row clicks.
 * Selection lives in seletedMap, keyed by the ShowMember object. setSelected changes it,
 * getSelectedList reads it and clearMap empties it. refrushData replaces the list with the result
 * of ShowMember.compare, and the header logic relies on that list keeping equal first characters
 * next to each other.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowMember;
import com.pelriria.interfaces.OnChatClickListener;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ShowMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShowMember> list = null;
    private SimpleArrayMap<ShowMember, Boolean> seletedMap = new SimpleArrayMap<>();
    private final OnChatClickListener listener;
    /**
     * Compared with equals in every getView, so it must be non-null. "1" means the rows are
     * selectable.
     */
    private String status;

    public ShowMemberAdapter(Context mContext, List<ShowMember> list, OnChatClickListener onItemClickListening, String status) {
        this.mContext = mContext;
        this.list = list;
        seletedMap.clear();
        listener = onItemClickListening;
        this.status = status;
    }

    public void refrushData(List<ShowMember> _list) {
        this.list = ShowMember.compare(_list);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so the markers on screen stay until the next notifyDataSetChanged.
     */
    public void clearMap() {
        seletedMap.clear();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.show_member_list_item, null);
            viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
            viewHolder.tvChar = (TextView) view
                    .findViewById(R.id.tvChar);
            viewHolder.tvLine = (TextView) view
                    .findViewById(R.id.tvLine);
            viewHolder.imageSelect = (ImageView) view
                    .findViewById(R.id.imageSelect);
            viewHolder.imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
            viewHolder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            viewHolder.vote = (TextView) view.findViewById(R.id.vote);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ShowMember friend = list.get(position);
        final String char_code = friend.getFristChar();
        viewHolder.tvChar.setText(char_code);
        // The first row always shows its header. A later row shows a line instead when
        // ShowMember.checkChar returns true for its first character and the previous one's, so A,
        // A, B gives header, line, header.
        if (position == 0) {
            viewHolder.tvChar.setVisibility(View.VISIBLE);
            viewHolder.tvLine.setVisibility(View.GONE);
        } else if (ShowMember.checkChar(
                list.get(position).getFristChar(),
                list.get(position - 1).getFristChar()) == true) {
            viewHolder.tvChar.setVisibility(View.GONE);
            viewHolder.tvLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvChar.setVisibility(View.VISIBLE);
            viewHolder.tvLine.setVisibility(View.GONE);
        }
        if (seletedMap.containsKey(friend) && seletedMap.get(friend)) {
            viewHolder.imageSelect.setImageResource(R.mipmap.show_friend_select);
        } else {
            viewHolder.imageSelect.setImageResource(R.mipmap.show_friend_sele_nor);
        }
        // When selectable, the click listener is set on every bind so its captured position
        // follows the row's current item.
        if (status.equals("1")) {
            viewHolder.imageSelect.setVisibility(View.VISIBLE);
            viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position, null);
                    }
                }
            });
        } else {
            viewHolder.imageSelect.setVisibility(View.GONE);

        }
        Tools.getImageRound(mContext, viewHolder.imageIcon, friend.getAvatar());
        String nickName = "";
        // The role branches run after the status block and overwrite the marker's visibility. A
        // creator's marker turns INVISIBLE, which keeps its space, while the other roles show or
        // hide it according to status.
        if (friend.getManageStatus().equals("0")) {//群成员
            nickName += friend.getName();
            viewHolder.imageSelect.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
        } else if (friend.getManageStatus().equals("1")) {//创建者
            viewHolder.imageSelect.setVisibility(View.INVISIBLE);
            // The creator suffix is HTML. It only renders as colored text because Html.fromHtml is
            // applied below.
            nickName += friend.getName() + "<font color='#ff8508'>(创建者)</font>";
            // The empty listener replaces any forwarding listener left on a recycled view, so the
            // creator's row can never be selected.
            viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (friend.getManageStatus().equals("2")) {//管理员
            nickName += friend.getName() + "(管理员)";
            viewHolder.imageSelect.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            nickName += friend.getName();
            viewHolder.imageSelect.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
        }
        viewHolder.tvNickName.setText(Html.fromHtml(nickName));
        // The vote count is joined to a fixed suffix by string concatenation, whatever type
        // getVoteCount returns.
        viewHolder.vote.setText(friend.getVoteCount() + "票");
        return view;

    }

    /**
     * Linear scan that returns the first row whose upper-cased first character equals the
     * section's, or -1. The section must be non-empty.
     */
    public int getPositionForSection(String section) {
        char TargetfirstChar = section.toUpperCase().charAt(0);
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getFristChar();
            char firstStr = sortStr.toUpperCase().charAt(0);
            if (firstStr == TargetfirstChar) {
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
        public TextView vote;
    }

    public boolean isSelected(ShowMember friend) {
        if (seletedMap.containsKey(friend) && seletedMap.get(friend))
            return true;
        return false;
    }

    /**
     * Stores true or removes the key, so the map only ever holds selected members, then redraws.
     */
    public void setSelected(ShowMember friend, boolean b) {
        if (b) {
            seletedMap.put(friend, b);
        } else if (seletedMap.containsKey(friend)) {
            seletedMap.remove(friend);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call. Its order follows the map's internal storage, not the row
     * order.
     */
    public List<ShowMember> getSelectedList() {
        List<ShowMember> list = new ArrayList<>();
        int count = seletedMap.size();
        for (int i = 0; i < count; i++) {
            // Entries are normally true because setSelected removes cleared keys, but the value is
            // still checked before adding.
            boolean hasChecked = seletedMap.valueAt(i);
            if (hasChecked) {
                list.add(seletedMap.keyAt(i));
            }
        }
        return list;
    }
}
