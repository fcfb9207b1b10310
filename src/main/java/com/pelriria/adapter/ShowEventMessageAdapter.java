/*
 * Binds each ShowEventMessage to a row of the list_show_event_message layout and sends clicks on
 * the row's button to an OnItemClickListener along with the row position. A ViewHolder is stored
 * as the row's tag, so a recycled row reuses its looked-up views and skips findViewById.
 * apply_type decides the row's form. Type 2 rows are plain notices that show the name and an
 * arrow. Type 1 rows are requests that show the applicant and a state area, where status picks
 * either the button or a result text. refrushData swaps in a new list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowEventMessage;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.utils.Tools;

import java.util.List;

public class ShowEventMessageAdapter extends BaseAdapter {
    /**
     * Held by reference and read directly by getCount and getView, so a replacement only shows
     * after notifyDataSetChanged, which refrushData calls.
     */
    private List<ShowEventMessage> list;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Called without a null check inside the button's click handler, so a non-null listener must
     * be passed.
     */
    private OnItemClickListener listener;

    public ShowEventMessageAdapter(Context context, List<ShowEventMessage> list, OnItemClickListener listener) {
        mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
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
        // The position doubles as the id, so an item's id changes when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row root's layout params be
            // resolved while the ListView still does the attaching.
            convertView = mInflater.inflate(R.layout.list_show_event_message, parent, false);
            holder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
            holder.event_name = (TextView) convertView.findViewById(R.id.event_name);
            holder.tv_join_state = (TextView) convertView.findViewById(R.id.tv_join_state);
            holder.tv_handle_man = (TextView) convertView.findViewById(R.id.tv_handle_man);
            holder.tv_other_info = (TextView) convertView.findViewById(R.id.tv_other_info);
            holder.tv_group_join_state = (TextView)convertView.findViewById(R.id.tv_group_join_state);
            holder.btn_pending = (Button) convertView.findViewById(R.id.btn_pending);
            holder.image_arrows = (ImageView) convertView.findViewById(R.id.image_arrows);
            holder.ll_group_info =(LinearLayout) convertView.findViewById(R.id.ll_group_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            ShowEventMessage draft = list.get(position);
            Tools.getImageRound(mContext, holder.image_head, draft.getAvatar(), 3,mContext.getResources().getDrawable(R.mipmap.contact) );
            // Title and message are set first as defaults. The branches below overwrite them:
            // apply_type 2 replaces the title with the name, and apply_type 1 replaces the message
            // when type is 1 or 2.
            holder.event_name.setText(draft.getTitle());
            holder.tv_join_state.setText(draft.getMessage());
            if(draft.getApply_type()==2){
                // Called before the texts are set, so a recycled row that last showed a request
                // loses its button and state area.
                prompt(holder);
                holder.event_name.setText(draft.getName());
                if(draft.getType()==1){//加入选秀
                    holder.tv_other_info.setText("加入了选秀");
                }else if(draft.getType()==2){//退出选秀
                    holder.tv_other_info.setText("退出了选秀");
                }
            }else if(draft.getApply_type()==1){
                if(draft.getType()==1){//加入选秀
                    holder.tv_join_state.setText("申请加入选秀");
                    holder.tv_handle_man.setText("申请人:"+draft.getName());
                }else if(draft.getType()==2){//退出选秀
                    holder.tv_join_state.setText("申请退出选秀");
                    holder.tv_handle_man.setText("申请人:"+draft.getName());
                }
                // The status picks the state area's look. Pending rows show the action button, and
                // the other two statuses show a result label instead.
                if(draft.getStatus()==1){//待处理
                    pending(holder);
                }else if(draft.getStatus()==2){//已同意
                    holder.tv_group_join_state.setText("已同意");
                    processed(holder);
                }else if(draft.getStatus()==3){//已拒绝
                    holder.tv_group_join_state.setText("已拒绝");
                    processed(holder);
                }
            }
            // A fresh listener is set on every bind so the captured position matches the current
            // item. A row first bound at position 0 and reused for position 7 reports 7.
            holder.btn_pending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });
        }
        return convertView;
    }
    /**
     * pending, processed and prompt each set the same five views, so whichever one runs fully
     * decides the row's layout, whatever the recycled view showed before.
     */
    void pending(ViewHolder view){
        view.ll_group_info.setVisibility(View.VISIBLE);
        view.tv_other_info.setVisibility(View.GONE);
        view.tv_group_join_state.setVisibility(View.GONE);
        view.image_arrows.setVisibility(View.GONE);
        view.btn_pending.setVisibility(View.VISIBLE);
    }
    void processed(ViewHolder view){
        view.ll_group_info.setVisibility(View.VISIBLE);
        view.tv_other_info.setVisibility(View.GONE);
        view.tv_group_join_state.setVisibility(View.VISIBLE);
        view.image_arrows.setVisibility(View.GONE);
        view.btn_pending.setVisibility(View.GONE);
    }
    void  prompt(ViewHolder view){
        view.ll_group_info.setVisibility(View.GONE);
        view.tv_other_info.setVisibility(View.VISIBLE);
        view.tv_group_join_state.setVisibility(View.GONE);
        view.image_arrows.setVisibility(View.VISIBLE);
        view.btn_pending.setVisibility(View.GONE);
    }
    /**
     * Replaces the list reference and does not copy it, then triggers a redraw.
     */
    public void refrushData(List<ShowEventMessage> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }
    private class ViewHolder {
        ImageView image_head;
        TextView event_name;
        TextView tv_join_state;
        TextView tv_handle_man;
        TextView tv_other_info;
        TextView tv_group_join_state;
        Button  btn_pending;
        ImageView image_arrows;
        LinearLayout ll_group_info;
    }
}
