/*
 * Shows nearby stores as item_nearby_store rows with the owner, store name, phone, distance,
 * address, logo and a mall marker. The adapter starts with an empty list that setList replaces by
 * reference before redrawing. getItem returns the typed NearByStore for callers. getView reuses
 * rows through NearByStoreHolder, clears or defaults any missing field, and rounds the distance to
 * two decimals through formatNumber.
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
import com.pelriria.bean.NearByStore;
import com.pelriria.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的店铺的adapter
 */
public class NearByStoreAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load logos and resolve the distance, kilometer and default_bg
     * resources.
     */
    private Context mContext;
    private List<NearByStore> list;
    private LayoutInflater mInflater;

    public NearByStoreAdapter(Context mContext) {
        this.mContext = mContext;
        // list has no initializer and is always null here, so every adapter starts with an empty
        // list and zero rows.
        if (list == null) {
            list = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list by reference and redraws. A null list would make getCount throw.
     */
    public void setList(List<NearByStore> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NearByStore getItem(int position) {
        // Returns NearByStore instead of Object, so callers such as click handlers need no cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NearByStoreHolder holder;
        if (convertView == null) {
            holder = new NearByStoreHolder();
            // Inflated against parent without attaching, keeping the row layout's params.
            convertView = mInflater.inflate(R.layout.item_nearby_store, parent, false);
            //店主名字
            holder.tv_nearby_store_owner = (TextView) convertView.findViewById(R.id.tv_nearby_store_owner);
            //店名
            holder.tv_nearby_store_name = (TextView) convertView.findViewById(R.id.tv_nearby_store_name);
            //电话号码
            holder.tv_nearby_store_phone_number = (TextView) convertView.findViewById(R.id.tv_nearby_store_phone_number);
            //距离
            holder.tv_nearby_store_distance = (TextView) convertView.findViewById(R.id.tv_nearby_store_distance);
            //地址
            holder.tv_nearby_store_address = (TextView) convertView.findViewById(R.id.tv_nearby_store_address);
            //相册
            holder.iv_nearby_store_album = (ImageView) convertView.findViewById(R.id.iv_nearby_store_album);
            //是否为mall
            holder.tv_has_open_store = (ImageView) convertView.findViewById(R.id.tv_has_open_store);
            convertView.setTag(holder);
        } else {
            holder = (NearByStoreHolder) convertView.getTag();
        }
        // Fields this store leaves empty are cleared, so a recycled row never keeps the last
        // store's values.
        if (list != null) {
            NearByStore store = list.get(position);
            //店主的名字
            if (Tools.isNotNull(store.getNickname())) {
                holder.tv_nearby_store_owner.setText(store.getNickname());
            } else {
                holder.tv_nearby_store_owner.setText("");
            }
            //店名
            if (Tools.isNotNull(store.getTitle())) {
                holder.tv_nearby_store_name.setText(store.getTitle());
            } else {
                holder.tv_nearby_store_name.setText("");
            }
            //电话
            if (Tools.isNotNull(store.getMobile())) {
                holder.tv_nearby_store_phone_number.setText(store.getMobile());
            } else {
                holder.tv_nearby_store_phone_number.setText("");
            }
            //距离
            if (Tools.isNotNull(store.getDistance())) {
                // Builds the distance prefix, the rounded number and the unit in that order. For
                // "0.456" the number part is 0.46.
                holder.tv_nearby_store_distance.setText(mContext.getString(R.string.distance) + formatNumber(store.getDistance()) + mContext.getString(R.string.kilometer));
            } else {
                holder.tv_nearby_store_distance.setText("");
            }
            //地址
            if (Tools.isNotNull(store.getAddress())) {
                holder.tv_nearby_store_address.setText(store.getAddress());
            } else {
                holder.tv_nearby_store_address.setText("");
            }
            //相册
            if (Tools.isNotNull(store.getLogo())) {
                // default_bg comes from drawable, not mipmap. It is the loading fallback when a
                // logo exists and the image itself when none is given.
                Tools.getImage(mContext, holder.iv_nearby_store_album, store.getLogo(), mContext.getResources().getDrawable(R.drawable.default_bg));
            } else {
                holder.iv_nearby_store_album.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
            }
            //是否是mall  1：是
            if (store.getOpenMall() == 1) {
                // Only an openMall value of exactly 1 shows the marker. Any other value, such as 0
                // or 2, hides it with GONE, which also frees its space.
                holder.tv_has_open_store.setVisibility(View.VISIBLE);
            } else {
                holder.tv_has_open_store.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    //保留小数点后两位 double
    private double formatNumber(String number) {

        // Parsing the string as BigDecimal avoids binary rounding before setScale, so "2.345"
        // becomes 2.35. A malformed string throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(number);
        // Rounds half up to two places, then returns a double, so "3.10" comes back as 3.1.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //附近的店铺的item
    private class NearByStoreHolder {
        //店主的名字
        public TextView tv_nearby_store_owner;
        //店名
        public TextView tv_nearby_store_name;
        //电话号码
        public TextView tv_nearby_store_phone_number;
        //距离我多远
        public TextView tv_nearby_store_distance;
        //店的地址
        public TextView tv_nearby_store_address;
        //相册照片
        public ImageView iv_nearby_store_album;
        //是否for mall
        public ImageView tv_has_open_store;
    }

}
