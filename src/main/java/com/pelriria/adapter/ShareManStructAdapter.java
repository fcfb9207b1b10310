/*
 * Lists ShareManStructItem members with avatar, a role label, nickname and join time, caching row
 * views in a holder in the view tag. Tapping the avatar opens the member's detail page by uid
 * through ActivityManager. Tapping the point icon starts ShareManStructureActivity for that
 * member, passing uid, nickname and avatar under the MID, NAME and AVATAR keys. The role text, and
 * whether the point icon shows, are shared by all rows and set through setRole and setIsView.
 */
package com.pelriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.ShareManStructureActivity;
import com.pelriria.app.ActivityManager;
import com.pelriria.bean.ShareManStructItem;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;

import java.util.List;

public class ShareManStructAdapter extends BaseAdapter{

    private Context context;
    private List<ShareManStructItem> list;
    private LayoutInflater mInflater;
    /**
     * 0 hides the point icon on every row; any other value shows it. It starts at 1, so the icon
     * shows until setIsView(0) is called.
     */
    private int isView = 1;

    /**
     * One label for every row, replaced through setRole.
     */
    private String role = "代言粉";// 角色
    /**
     * Bundle keys under which a tap on the point icon passes the member's uid, nickname and avatar
     * to ShareManStructureActivity.
     */
    public static final String MID="mid";
    public static final String NAME="name";
    public static final String AVATAR="avatar";



    /**
     * The list is held by reference; getCount calls size on it, so it must not be null.
     */
    public ShareManStructAdapter(Context context, List<ShareManStructItem> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.share_man_struct_item, parent,false);
            holder.share_man_struct_head = (ImageView) convertView.findViewById(R.id.share_man_struct_head);
            holder.share_man_struct_user_identity = (TextView) convertView.findViewById(R.id.share_man_struct_user_identity);
            holder.share_man_struct_user_name = (TextView) convertView.findViewById(R.id.share_man_struct_user_name);
            holder.share_man_struct_join_time=(TextView)convertView.findViewById(R.id.share_man_struct_join_time);
            holder.rl_comment_layout = (RelativeLayout)convertView.findViewById(R.id.rl_comment_layout);
            holder.img_point=(ImageView)convertView.findViewById(R.id.img_point);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows read their item from list by position at bind time. The click handlers below read
        // list again when tapped, so they see whatever list refreshData has installed by then.
        Tools.getImageCirle(context,holder.share_man_struct_head,list.get(position).getAvatar());
        holder.share_man_struct_user_identity.setText(role);
        holder.share_man_struct_user_name.setText(list.get(position).getNickName());
        // Join time is the join_time string followed by create_time, turned into a string and
        // passed through UtilSharedPreference.times.
        holder.share_man_struct_join_time.setText(context.getString(R.string.join_time) + UtilSharedPreference.times(list.get(position).getCreate_time() + ""));

        holder.share_man_struct_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().goToSHowDetailsActivity(context, list.get(position).getUid());

            }
        });

        // Visibility is set in both branches because a recycled row may still carry the state from
        // an earlier bind.
        if(isView == 0){
            holder.img_point.setVisibility(View.GONE);
        }else{
            holder.img_point.setVisibility(View.VISIBLE);
        }

        holder.img_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MID,list.get(position).getUid());
                bundle.putString(NAME,list.get(position).getNickName());
                bundle.putString(AVATAR,list.get(position).getAvatar());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ShareManStructureActivity.class);
                // The cast below needs the adapter's context to be an Activity; with any other
                // Context it throws ClassCastException after the new activity has already been
                // started.
                context.startActivity(intent);
                ((Activity) context)
                        .overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
            }
        });

        return convertView;
    }

    public void refreshData(List<ShareManStructItem> sourceDateList){
        this.list = sourceDateList;
        notifyDataSetChanged();

    }

    class ViewHolder {

        ImageView share_man_struct_head;
        TextView share_man_struct_user_identity;
        TextView share_man_struct_user_name;
        TextView share_man_struct_join_time;
        ImageView img_point;

        RelativeLayout rl_comment_layout;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so rows already drawn keep the old value until
     * they are bound again.
     */
    public void setIsView(int isView){
        this.isView = isView;
    }


    public void setRole(String role){
        this.role = role;
    }

}
