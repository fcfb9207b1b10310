/*
 * Lists one-to-one and group chat conversations in a swipe list whose rows slide right to reveal
 * pin and delete buttons. Each bind splits the latest message's elements into a custom element,
 * which MyTCManager decodes into sender and peer metadata, and a content element, which supplies
 * the preview text. Names are then replaced by entries from the remark map, keyed by the
 * conversation peer. Pin, delete and row taps go to the OnSlidingClickListener. Row taps carry a
 * SendUserInfo built during the bind, are throttled to one every 500 ms, and can be switched off
 * with canClick.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.MyTCManager;
import com.pelriria.app.TMMessageManager;
import com.pelriria.base.IMData;
import com.pelriria.base.User;
import com.pelriria.bean.ChatUserInfo;
import com.pelriria.bean.GroupUserInfo;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SendUserInfo;
import com.pelriria.bean.ShowConversation;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.utils.Tools;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;

import java.util.List;

public class GroupListAdapter extends SlideBaseAdapter {


    private List<ShowConversation> mData = null;
    /**
     * Keyed by the conversation peer id. getRemark can replace the sender label when the current
     * user is the sender, and getName can replace the conversation title.
     */
    private SimpleArrayMap<String, HistoryRemark> map;
    /**
     * Gate set by canClick. When it is false, row taps are dropped, but the pin and delete buttons
     * still reach the listener.
     */
    private boolean onClick = true;
    private final OnSlidingClickListener listener;
    /**
     * Time in milliseconds of the last row tap. It is shared by every row, so the 500 ms throttle
     * spans the whole list.
     */
    private long time = 0;

    public GroupListAdapter(Context context, List<ShowConversation> data, SimpleArrayMap<String, HistoryRemark> _map, OnSlidingClickListener _listener) {
        super(context);
        mData = data;
        map = _map;
        listener = _listener;
        time = 0;
    }


    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        // Every row slides in RIGHT mode, which matches getRightBackViewId returning
        // row_right_back_view.
        return SlideListView.SlideMode.RIGHT;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.show_list_item;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get type 0 and odd positions type 1, so 0, 2 and 4 give 0 and 1 and 3
        // give 1. getViewTypeCount returns 2 to match, and recycled views are only reused within
        // the same parity.
        return (position % 2 == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = createConvertView(position);
            holder = new ViewHolder();
            holder.linear = (LinearLayout) view.findViewById(R.id.linear);
            holder.tv_nick = (TextView) view.findViewById(R.id.tv_nick);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.tvSend = (TextView) view.findViewById(R.id.tvSend);
            holder.tv_unread_num = (TextView) view.findViewById(R.id.tv_unread_num);
            holder.cancel = (Button) view.findViewById(R.id.cancel);
            holder.delete = (Button) view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ShowConversation bean = mData.get(position);

        // These objects are new on each bind, so each row's click listener captures its own
        // payload.
        final SendUserInfo info = new SendUserInfo();
        final ChatUserInfo chatInfo = new ChatUserInfo();
        final GroupUserInfo groupInfo = new GroupUserInfo();

        // Only C2C and Group conversations are bound. For any other type, the row is returned
        // without its texts or listeners being set here.
        if (bean.getMessage().getConversation().getType() == TIMConversationType.C2C
                ||
                bean.getMessage().getConversation().getType() == TIMConversationType.Group) {
            //置顶按钮
            if (null != holder.cancel) {
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCancel(position);
                    }
                });
            }
            //删除按钮
            if (null != holder.delete) {
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onDelete(position);
                    }
                });
            }
            TIMElem elemGroup = null;
            TIMElem elem = null;
            // If several elements of a kind exist, the last one wins: the last custom element
            // becomes elemGroup and the last non-custom one becomes elem. If the message has no
            // custom element, elemGroup stays null.
            for (int j = 0; j < bean.getMessage().getElementCount(); j++) {
                TIMElem elem2 = bean.getMessage().getElement(j);
                if (elem2.getType() == TIMElemType.Custom) {
                    elemGroup = elem2;
                } else {
                    elem = elem2;
                }
            }
            IMData imGroup = MyTCManager.getInstance().getSendUserInfo(elemGroup);
            // A null decode is replaced by an empty IMData, so the getters below run on an object.
            if (imGroup == null) {
                imGroup = new IMData();
            }
            String textGroup = MyTCManager.getInstance().getMsgContent(elem);
            SpannableString text = new SpannableString(textGroup);
            String sendName = imGroup.getNickName();
            // The sender label uses the remark only when the sender identifier equals the current
            // user's uid, the peer has a map entry, and the remark is non-empty. Otherwise it
            // keeps the decoded nickname.
            if (User.getInstance().getUid().equals(imGroup.getIdentifier())&&
                    map.containsKey(bean.getMessage().getConversation().getPeer())){
                String remark = map.get(bean.getMessage().getConversation().getPeer()).getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    sendName = remark;
                }
            }
            holder.tvSend.setText(sendName + ":");

            String nickName = imGroup.getPeerNick();
            if (map.containsKey(bean.getMessage().getConversation().getPeer())) {
                String remark = map.get(bean.getMessage().getConversation().getPeer()).getName();
                if (!TextUtils.isEmpty(remark)) {
                    nickName = remark;
                }
            }
            holder.tv_nick.setText(nickName);
            holder.tv_text.setText(text);
            holder.tvSend.setVisibility(View.VISIBLE);
            // The message timestamp is multiplied by 1000 before formatting. For example,
            // 1500000000 becomes 1500000000000.
            holder.tv_time.setText(Tools.getChatList(bean.getMessage().timestamp() * 1000));
            String icon = imGroup.getPeerIcon();
            Tools.getImageRound(mContext, holder.icon, icon, 5, mContext.getResources().getDrawable(R.mipmap.defaultpic));
            // The click payload pairs the sender data with the group data, reusing the names shown
            // in the row.
            chatInfo.setSendUid(imGroup.getIdentifier());
            chatInfo.setSendIcon(imGroup.getIcon());
            chatInfo.setSendName(sendName);
            groupInfo.setGroupId(imGroup.getPeerUid());
            groupInfo.setGroupName(nickName);
            groupInfo.setGroupIcon(icon);
            info.setChatInfo(chatInfo);
            info.setGroupInfo(groupInfo);

            // A stickTime of 0 gives the pin label, and any other value gives the unpin label.
            if (bean.getStickTime() == 0) {
                holder.cancel.setText("置 顶");
            } else {
                holder.cancel.setText("取消置顶");
            }

            // The unread count comes from the static TMMessageManager.unReadMap, keyed by the
            // conversation's onlyId. If the map is null or has no key, the count stays 0 and the
            // badge is hidden. Counts above 99 show "99+", so 120 shows "99+" and 7 shows "7".
            long unRead = 0;
            if (TMMessageManager.unReadMap != null && TMMessageManager.unReadMap.containsKey(bean.getOnlyId())) {
                unRead = TMMessageManager.unReadMap.get(bean.getOnlyId());
            }
            if (unRead > 0) {
                holder.tv_unread_num.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unread_num.setVisibility(View.GONE);
            }
            if (unRead > 99) {
                holder.tv_unread_num.setText("99+");
            } else {
                holder.tv_unread_num.setText(unRead + "");
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClick && listener != null) {
                        long currentTime = System.currentTimeMillis();
                        // A tap within 500 ms of the previous tap only moves the timestamp and is
                        // not forwarded. With taps at 0, 300 and 900 ms, the first is forwarded,
                        // the second is dropped, and the third is forwarded because 900 minus 300
                        // is 600. Steady taps every 400 ms are all dropped after the first.
                        if (currentTime - time < 500) {
                            time = currentTime;
                        } else {
                            time = currentTime;
                            listener.onClick(position, info);
                        }
                    }
                }
            });
        }

        return view;
    }


    /**
     * Replaces both the conversation list and the remark map before redrawing, so names are
     * rebuilt from the new map.
     */
    public void refrushData(List<ShowConversation> list, SimpleArrayMap<String, HistoryRemark> _map) {
        mData = list;
        map = _map;
        notifyDataSetChanged();
    }

    /**
     * Sets the gate read by each row's click handler at the time of the tap, so already bound rows
     * follow the change.
     */
    public void canClick(boolean bool) {
        this.onClick = bool;
    }


    /**
     * Holds the front and back child views found once per inflated row. cancel and delete come
     * from the same row view, and the click wiring above checks them for null.
     */
    class ViewHolder {
        //消息时间
        public TextView tv_time;
        //消息昵称
        public TextView tv_nick;
        //消息内容
        public TextView tv_text;
        //当前发送对象的名称
        public TextView tvSend;
        //消息头像
        public ImageView icon;
        //未读消息
        public TextView tv_unread_num;

        public LinearLayout linear;

        public Button delete;

        public Button cancel;
    }


}
