/*
 * Shows nearby users as item_nearby_friend rows with an avatar, a nickname, a distance and a
 * signature. The list starts empty and setList replaces it. getList hands back the same list
 * object the adapter renders. getView recycles rows through NearByFriendHolder, and formatNumber
 * rounds the distance string to two decimals before the kilometer unit is appended.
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
import com.pelriria.bean.NearByUserInfo;
import com.pelriria.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人的adapter
 */
public class NearByFriendAdapter extends BaseAdapter {

    /**
     * Used for inflating, loading avatars and resolving the defaultpic drawable and kilometer
     * string.
     */
    private Context mContext;
    private List<NearByUserInfo> list;
    private LayoutInflater mInflater;

    public NearByFriendAdapter(Context context) {
        mContext = context;
        // No initializer is given, so list is still null here. An empty list is therefore always
        // created and getCount starts at zero.
        if (list == null) {
            list = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the live list, not a copy. Edits made through it appear only once the adapter is
     * told its data changed.
     */
    public List<NearByUserInfo> getList() {
        return list;
    }

    /**
     * A null argument would make getCount throw, since getCount does not check for null.
     */
    public void setList(List<NearByUserInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearByFriendHolder holder;
        if (convertView == null) {
            holder = new NearByFriendHolder();
            // Inflated against parent without attaching, so layout params from item_nearby_friend
            // are kept.
            convertView = mInflater.inflate(R.layout.item_nearby_friend, parent, false);
            //距离
            holder.tv_nearby_friend_distance = (TextView) convertView.findViewById(R.id.tv_nearby_friend_distance);
            //个性签名
            holder.tv_nearby_friend_signature = (TextView) convertView.findViewById(R.id.tv_nearby_friend_signature);
            //昵称
            holder.tv_nearby_friend_nick = (TextView) convertView.findViewById(R.id.tv_nearby_friend_nick);
            //头像
            holder.iv_nearby_friend_avatar = (ImageView) convertView.findViewById(R.id.iv_nearby_friend_avatar);
            convertView.setTag(holder);
        } else {
            holder = (NearByFriendHolder) convertView.getTag();
        }
        // Each field is set from this user, or cleared to its default when absent, so a recycled
        // row shows nothing of the previous user.
        if (list != null) {
            NearByUserInfo userInfo = list.get(position);
            //头像
            if (Tools.isNotNull(userInfo.getAvatar())) {
                Tools.getImage(mContext, holder.iv_nearby_friend_avatar,
                        userInfo.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
            } else {
                holder.iv_nearby_friend_avatar.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.defaultpic));
            }
            //昵称
            if (Tools.isNotNull(userInfo.getNickname())) {
                holder.tv_nearby_friend_nick.setText(userInfo.getNickname());
            } else {
                holder.tv_nearby_friend_nick.setText("");
            }
            //距离
            if (Tools.isNotNull(userInfo.getDistance())) {

                // The rounded double is joined with the kilometer string: "1.235" shows as 1.24,
                // "2.5" as 2.5 and "3" as 3.0, because the double form drops trailing zeros past
                // the first decimal.
                holder.tv_nearby_friend_distance.setText(formatNumber(userInfo.getDistance()) + mContext.getString(R.string.kilometer));
            } else {
                holder.tv_nearby_friend_distance.setText("");
            }
            //个性签名
            if (Tools.isNotNull(userInfo.getSignature())) {
                holder.tv_nearby_friend_signature.setText(userInfo.getSignature());
            } else {
                holder.tv_nearby_friend_signature.setText("");
            }
        }
        return convertView;
    }

    //保留小数点后两位 double
    private double formatNumber(String number) {

        // Built from the string, so no binary rounding happens before setScale: "1.005" rounds to
        // 1.01. A string that is not a plain decimal number throws NumberFormatException and stops
        // the bind.
        BigDecimal bigDecimal = new BigDecimal(number);
        // ROUND_HALF_UP sends ties away from zero, so 0.125 becomes 0.13 and -0.125 becomes -0.13.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    //附近的人的item
    private static class NearByFriendHolder {
        //离我多远
        private TextView tv_nearby_friend_distance;
        //个性签名
        private TextView tv_nearby_friend_signature;
        //昵称
        private TextView tv_nearby_friend_nick;
        //头像
        private ImageView iv_nearby_friend_avatar;
    }

}
