/*
 * Supplies grid cells from a list of FavoriteItem set through setDatas. getView inflates
 * item_favorite_avatar once per cell view, and on each call loads the item's avatar and sets the
 * nickname as its content description. Changes show only after the inherited notifyDataSetChanged
 * is called.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the people who like a feed item, one grid cell each; position i is likes[i].
 */
public class FavoriteDetailAdapter extends BaseAdapter {

    private final Context mContext;
    private List<FavoriteItem> datas = new ArrayList<>();

    public FavoriteDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<FavoriteItem> datas) {
        // Null becomes an empty list, so getCount and getItem need no null check.
        this.datas = datas == null ? new ArrayList<FavoriteItem>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FavoriteItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_avatar, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_favorite_avatar);
        FavoriteItem item = getItem(position);
        // Loads the avatar through Tools.getImageRound with the default picture passed along; a
        // recycled cell gets its image replaced here.
        Tools.getImageRound(mContext, avatar, item.getAvatar(), 3, mContext.getResources().getDrawable(R.mipmap.defaultpic));
        avatar.setContentDescription(item.getNickname());
        return convertView;
    }
}
