/*
 * Binds MessageItem records to item_message_list rows in a ListView, one row per item.
 * setMessageItems swaps the list by reference and asks the view to redraw. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag. It then fills a comment or favor marker, the
 * moment's thumbnail or text, the avatar, the nickname and a relative time from the item at that
 * position.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.MessageItem;
import com.pelriria.utils.DatasUtil;
import com.pelriria.utils.Tools;

import java.util.List;

/**
 *         消息的adapter
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Compared with MessageItem.getType in getView to pick which marker the row shows.
     */
    private static final int FAVOR_TYPE = 2;//喜欢类型
    private static final int COMMENT_TYPE = 1;//评论的type
    /**
     * Used to inflate rows, load images and resolve drawables.
     */
    private Context mContext;
    private List<MessageItem> mMessageItems;

    public MessageListAdapter(Context context, List<MessageItem> messageItems) {
        mContext = context;
        mMessageItems = messageItems;
    }

    /**
     * Replaces the backing list by reference and triggers a redraw. Passing null is accepted,
     * because getCount then reports zero rows.
     */
    public void setMessageItems(List<MessageItem> messageItems) {
        this.mMessageItems = messageItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getItem or getView for a
        // position in it.
        return mMessageItems == null ? 0 : mMessageItems.size();
    }

    @Override
    public MessageItem getItem(int position) {
        // Assumes position lies in 0 to getCount()-1, the only range the ListView asks for.
        return mMessageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order and change when setMessageItems
        // supplies a different list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("MessageListAdapter getView----------" + position);
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row. A recycled row already
        // carries its ViewHolder through setTag, so it skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the ListView does not apply the XML root's layout
            // params while inflating.
            convertView = View.inflate(mContext, R.layout.item_message_list, null);
            //消息的分享图片的内容
            holder.tv_message_text = (TextView) convertView.findViewById(R.id.tv_message_text);
            //消息的分享图片
            holder.iv_message_album = (ImageView) convertView.findViewById(R.id.iv_message_album);
            //头像
            holder.iv_message_avatar = (ImageView) convertView.findViewById(R.id.iv_message_avatar);
            //昵称
            holder.tv_message_nick_name = (TextView) convertView.findViewById(R.id.tv_message_nick_name);
            //时间
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            //喜欢的type
            holder.iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor);
            //评论的内容
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row is read after the holder is ready, so fresh and recycled rows go through the
        // same binding steps below.
        MessageItem messageItem = mMessageItems.get(position);
        //显示喜欢和评论的type
        int type = messageItem.getType();
        // Type 1 shows the comment text and hides the favor icon; type 2 does the reverse. A
        // comment with empty content hides both views.
        if (type == COMMENT_TYPE) {
            //评论
            if (Tools.isNotNull(messageItem.getContent())) {
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.iv_favor.setVisibility(View.GONE);
                holder.tv_comment.setText(messageItem.getContent());
            } else {
                // Clearing the text stops an earlier comment from reappearing if this recycled
                // view is made visible for a later item.
                holder.tv_comment.setText("");
                holder.tv_comment.setVisibility(View.GONE);
                holder.iv_favor.setVisibility(View.GONE);
            }
        } else if (type == FAVOR_TYPE) {
            //喜欢
            holder.tv_comment.setVisibility(View.GONE);
            holder.iv_favor.setVisibility(View.VISIBLE);
        }
        //判断有图片就显示图片没就显示文字
        if (Tools.isNotNull(messageItem.getMoment_album_thumb())) {
            // The thumbnail takes precedence: an item with both a thumbnail and moment content
            // shows only the picture, and the text view is hidden.
            holder.iv_message_album.setVisibility(View.VISIBLE);
            holder.tv_message_text.setVisibility(View.GONE);
            //设置图片
            Tools.getImage(mContext, holder.iv_message_album, messageItem.getMoment_album_thumb(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
        } else {
            //没有图片要判断是不是纯文字
            if (Tools.isNotNull(messageItem.getMoment_content())) {
                holder.tv_message_text.setVisibility(View.VISIBLE);
                holder.iv_message_album.setVisibility(View.GONE);
                //设置内容
                holder.tv_message_text.setText(messageItem.getMoment_content());
            }
        }
        //头像
        if (Tools.isNotNull(messageItem.getAvatar())) {
            // defaultpic is passed to Tools.getImage as the fallback drawable for the avatar.
            Tools.getImage(mContext, holder.iv_message_avatar, messageItem.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
        }
        //昵称
        if (Tools.isNotNull(messageItem.getNickname())) {
            holder.tv_message_nick_name.setText(messageItem.getNickname());
        } else {
            holder.tv_message_nick_name.setText("");
        }
        //时间
        if (messageItem.getCreate_time() != 0) {
            // A create_time of 0 gives an empty label. Any other value goes to DatasUtil.dayToNow
            // together with the current clock. The label is recomputed on each bind, so it changes
            // only when the row is redrawn.
            String dayToNow = DatasUtil.dayToNow(messageItem.getCreate_time(), System.currentTimeMillis(), false);
            holder.tv_message_time.setText(dayToNow);
        } else {
            holder.tv_message_time.setText("");
        }
        return convertView;
    }

    /**
     * Holds the seven child views found once per inflated row. Rebinding a recycled row reads them
     * from here instead of searching the layout again.
     */
    static class ViewHolder {
        //消息的分享图片文字
        private TextView tv_message_text;
        //消息的分享图片
        private ImageView iv_message_album;
        //头像
        private ImageView iv_message_avatar;
        //昵称
        private TextView tv_message_nick_name;
        //时间
        private TextView tv_message_time;
        //喜欢
        private ImageView iv_favor;
        //评论内容
        private TextView tv_comment;
    }

}
