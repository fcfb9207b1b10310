/*
 * Feeds a grid with one cell for each ShowGroupInfo of the list it was given, showing the group's
 * icon with rounded corners and its name. Each cell is inflated once and then reused. A ViewHolder
 * kept in the view's tag holds the cell's two child views, so a reused cell is only rebound with
 * new data.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.utils.Tools;

import java.util.List;

/**
 * Grid of groups: the icon and the name of each.
 */
public class Show_SelectedShowGroupInfoAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list, held as is; a null list makes the grid empty.
     */
    private final List<ShowGroupInfo> list;

    public Show_SelectedShowGroupInfoAdapter(Context context, List<ShowGroupInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ShowGroupInfo getItem(int position) {
        // No null check is needed here, since getCount reports 0 rows for a null list and the grid
        // asks only for positions below that count.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selected_show_group, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            // A reused cell returns the holder that was stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ShowGroupInfo info = getItem(position);
        // Loads the group icon with a corner value of 5, passing the default picture drawable
        // along with it.
        Tools.getImageRound(mContext, holder.icon, info.getGroupIcon(), 5, mContext.getResources().getDrawable(R.mipmap.defaultpic));
        holder.name.setText(info.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
