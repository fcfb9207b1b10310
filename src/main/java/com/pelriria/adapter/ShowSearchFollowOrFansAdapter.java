/*
 * Shows search results of ShowFollowAndFan entries as rows with an avatar, a nickname and an
 * optional remark line. It reuses the show_follows_item layout but hides that layout's follow
 * area. Row views are cached in a ViewHolder stored in the view's tag, and refreshData replaces
 * the list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowFollowAndFan;
import com.pelriria.utils.Tools;

import java.util.List;

public class ShowSearchFollowOrFansAdapter extends BaseAdapter {
    private List<ShowFollowAndFan> list = null;
    private Context mContext;

    public ShowSearchFollowOrFansAdapter(Context mContext, List<ShowFollowAndFan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.show_follows_item, null);
            viewHolder.head_photo = (ImageView) view.findViewById(R.id.head_photo);
            viewHolder.tv_des = (TextView) view.findViewById(R.id.tv_des);
            viewHolder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            viewHolder.ll_follow = (LinearLayout) view.findViewById(R.id.ll_follow);
            // Hidden only when the row is inflated. getView never shows the follow area again, so
            // recycled rows keep it hidden too.
            viewHolder.ll_follow.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ShowFollowAndFan mContent = list.get(position);
        Tools.getImageRound(mContext, viewHolder.head_photo, mContent.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
        String des = mContent.getDes();
        // TextUtils.isEmpty treats null and "" alike. Only the visibility depends on it, and the
        // remark text is set in both cases.
        if (TextUtils.isEmpty(des)) {
            viewHolder.tv_des.setVisibility(View.GONE);
        } else {
            viewHolder.tv_des.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_des.setText("备注:" + des);
        viewHolder.tv_nick_name.setText(mContent.getNickName());
        return view;
    }

    /**
     * Replaces the list reference without copying it. getCount reads the new list after the
     * redraw.
     */
    public void refreshData(List<ShowFollowAndFan> sourceDateList) {
        list = sourceDateList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView head_photo;
        TextView tv_des;
        TextView tv_nick_name;
        LinearLayout ll_follow;
    }

}
