/*
 * Binds each conversation row of a swipeable list. getView picks one of three binders by the row's
 * chat type; each binder fills the name, text, time and icon and returns the unread count. getView
 * then sets the badge, the pin label and the three click handlers. The remark map, group list and
 * system conversation are all replaced together by refrushData and feed the binders. Unread counts
 * are read from TMMessageManager's shared unReadMap at bind time.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelriria.bean.SystemMessage;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.utils.Tools;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab's conversation list, whose rows swipe right to show the pin and delete buttons.
 * Each row of singleList is a single chat (bGroupMsg 0), the one row that stands for all group
 * chats (1, its unread count is the sum over groupList) or the system messages row (2).
 * Positions reported to the listener index singleList. The rows shown are a copy of singleList
 * taken at each refresh, so a row removed from it stays shown until the next refresh.
 */
public class SlideAdapter extends SlideBaseAdapter {

    /**
     * Null is kept as null, and getCount then reports no rows.
     */
    private List<ShowConversation> singleList;
    /**
     * Held without copying. Only bindGroups reads it, to sum the unread counts of the group
     * conversations by their only id.
     */
    private List<ShowConversation> groupList;
    /**
     * Set only by refrushData, so it is null until the first refresh. Until then the system row
     * binds from its own entry in singleList.
     */
    private ShowConversation system;
    /**
     * Remarks keyed by the conversation peer. A single chat takes its name, and for messages the
     * user sent its icon, from here; the group row takes the group name.
     */
    private SimpleArrayMap<String, HistoryRemark> map;
    private final OnSlidingClickListener listener;
    /**
     * Gates only the front tap; the pin and delete buttons still fire when it is false.
     */
    private boolean onClick = true;
    /**
     * Time in milliseconds of the previous front tap, shared by all rows. A tap on one row right
     * after a tap on another row is therefore dropped too.
     */
    private long time = 0;

    public SlideAdapter(Context context, List<ShowConversation> singleList, List<ShowConversation> groupList,
                        SimpleArrayMap<String, HistoryRemark> map, OnSlidingClickListener listener) {
        super(context);
        this.singleList = singleList == null ? null : new ArrayList<>(singleList);
        this.groupList = groupList;
        this.map = map;
        this.listener = listener;
    }

    public void refrushData(List<ShowConversation> singleList, List<ShowConversation> groupList,
                            ShowConversation system, SimpleArrayMap<String, HistoryRemark> map) {
        this.singleList = singleList == null ? null : new ArrayList<>(singleList);
        this.groupList = groupList;
        this.system = system;
        this.map = map;
        notifyDataSetChanged();
    }

    public void canClick(boolean bool) {
        this.onClick = bool;
    }

    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        // Rows swipe only toward the right back view; the left back view id is 0.
        return SlideListView.SlideMode.RIGHT;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.item_slide_conversation;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.item_slide_right_back;
    }

    @Override
    public int getCount() {
        return singleList == null ? 0 : singleList.size();
    }

    @Override
    public ShowConversation getItem(int position) {
        return singleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The view from the slide base holds both the front layout and the right back layout,
            // which the button lookups below rely on.
            view = createConvertView(position);
            holder = new ViewHolder();
            holder.front = view.findViewById(R.id.slide_front);
            holder.icon = (ImageView) view.findViewById(R.id.iv_slide_icon);
            holder.nick = (TextView) view.findViewById(R.id.tv_slide_nick);
            holder.time = (TextView) view.findViewById(R.id.tv_slide_time);
            holder.text = (TextView) view.findViewById(R.id.tv_slide_text);
            holder.unread = (TextView) view.findViewById(R.id.tv_slide_unread);
            holder.stick = (Button) view.findViewById(R.id.btn_slide_stick);
            holder.delete = (Button) view.findViewById(R.id.btn_slide_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShowConversation bean = getItem(position);
        // Filled only for a single chat. For the group and system rows, the front tap passes this
        // empty info to the listener.
        final SendUserInfo info = new SendUserInfo();
        long unRead;
        // Any value other than the group and system types, such as 0, is bound as a single chat.
        switch (bean.getbGroupMsg()) {
            case ShowConversation.ChatTypeGroup:
                unRead = bindGroups(holder, bean);
                break;
            case ShowConversation.ChatTypeSystem:
                // Uses the conversation given to refrushData when there is one, otherwise the
                // row's own entry, for both the content and the unread id.
                unRead = bindSystem(holder, system != null ? system : bean);
                break;
            default:
                unRead = bindSingle(holder, bean, info);
                break;
        }
        holder.unread.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as 99+, so 150 gives 99+ and 42 gives 42. A count of 0 is still set
        // as text but hidden.
        holder.unread.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
        // A stick time of 0 means the row is not pinned, so the button offers to pin; any other
        // value offers to unpin.
        holder.stick.setText(bean.getStickTime() == 0 ? "置 顶" : "取消置顶");
        holder.stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both pinning and unpinning are reported through onCancel, with the row's
                    // position in singleList.
                    listener.onCancel(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        holder.front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time stamp is updated only when both checks pass, so taps blocked by
                // canClick do not delay the next allowed tap.
                if (onClick && listener != null) {
                    // Taps closer than 500 ms to the one before are dropped.
                    long currentTime = System.currentTimeMillis();
                    boolean tooSoon = currentTime - time < 500;
                    // Stamped even for dropped taps, so in a run of taps 400 ms apart only the
                    // first passes. For taps at 0, 400 and 800 ms, the last two are each 400 ms
                    // after the tap before.
                    time = currentTime;
                    if (!tooSoon) {
                        listener.onClick(position, info);
                    }
                }
            }
        });
        return view;
    }

    /**
     * A single chat: the other user's name (the stored remark first) and the last message.
     */
    private long bindSingle(ViewHolder holder, ShowConversation bean, SendUserInfo info) {
        TIMMessage message = bean.getMessage();
        // senderOf returns an empty IMData rather than null, so the reads below need no null
        // check.
        IMData im = senderOf(message);
        String peer = message.getConversation().getPeer();
        HistoryRemark remark = map == null ? null : map.get(peer);
        // When the current user sent the last message, the sender is not the other party. The name
        // then falls back to the peer id, and the icon to none unless a remark supplies one.
        boolean mine = User.getInstance().getUid().equals(im.getIdentifier());
        String name = mine ? peer : im.getNickName();
        String icon = mine ? null : im.getIcon();
        // A non-empty remark replaces the name in both cases, but the remark icon is used only for
        // messages the current user sent.
        if (remark != null) {
            if (!TextUtils.isEmpty(remark.getRemark())) {
                name = remark.getRemark();
            }
            if (mine && !TextUtils.isEmpty(remark.getIcon())) {
                icon = remark.getIcon();
            }
        }
        holder.nick.setText(name);
        holder.text.setText(textOf(message));
        // The message timestamp is in seconds and is scaled to milliseconds, so 1,700 becomes
        // 1,700,000.
        holder.time.setText(Tools.getChatList(message.timestamp() * 1000));
        Tools.getImageRound(mContext, holder.icon, icon, 5, mContext.getResources().getDrawable(R.mipmap.defaultpic));

        // The chat info always carries the sender's id and icon. Its name is the sender's own
        // nickname when the current user sent the message, otherwise the shown name, including any
        // remark.
        ChatUserInfo chatInfo = new ChatUserInfo();
        chatInfo.setSendUid(im.getIdentifier());
        chatInfo.setSendIcon(im.getIcon());
        chatInfo.setSendName(mine ? im.getNickName() : name);
        info.setChatInfo(chatInfo);
        info.setGroupInfo(new GroupUserInfo());
        return unreadOf(bean.getId());
    }

    /**
     * The row of all group chats: the newest group message with its sender and group.
     */
    private long bindGroups(ViewHolder holder, ShowConversation bean) {
        TIMMessage message = bean.getMessage();
        IMData im = senderOf(message);
        // Starts from the sender data's peer nickname; a non-empty remark name for the group peer
        // replaces it.
        String groupName = im.getPeerNick();
        HistoryRemark remark = map == null ? null : map.get(message.getConversation().getPeer());
        if (remark != null && !TextUtils.isEmpty(remark.getName())) {
            groupName = remark.getName();
        }
        holder.nick.setText("群聊");
        // A null nickname drops the sender prefix. Otherwise the text reads like "[G] N: hi", and
        // an empty group name drops the bracket part.
        String sender = im.getNickName() == null ? "" : im.getNickName() + ": ";
        holder.text.setText((TextUtils.isEmpty(groupName) ? "" : "[" + groupName + "] ") + sender + textOf(message));
        holder.time.setText(Tools.getChatList(message.timestamp() * 1000));
        holder.icon.setImageResource(R.mipmap.defaultpic);
        // The badge sums the unread counts of every group conversation by only id, so counts of 3
        // and 5 give 8. This row's own id is not counted.
        long unRead = 0;
        if (groupList != null) {
            for (ShowConversation group : groupList) {
                unRead += unreadOf(group.getOnlyId());
            }
        }
        return unRead;
    }

    /**
     * The system messages row: the newest system message.
     */
    private long bindSystem(ViewHolder holder, ShowConversation bean) {
        SystemMessage message = bean.getSystemMessage();
        holder.nick.setText("系统消息");
        // A null message or null content gives empty text, and a null message also gives an empty
        // time.
        holder.text.setText(message == null || message.getContent() == null ? "" : message.getContent());
        // The create time goes to getChatList as is, without the *1000 applied to chat message
        // timestamps.
        holder.time.setText(message == null ? "" : Tools.getChatList(message.getCreateTime()));
        holder.icon.setImageResource(R.mipmap.defaultpic);
        return unreadOf(bean.getId());
    }

    /**
     * Scans every element and keeps the last custom one, so with two custom elements the second
     * decides; with none, getSendUserInfo receives null.
     */
    private static IMData senderOf(TIMMessage message) {
        TIMElem custom = null;
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Custom) {
                custom = message.getElement(i);
            }
        }
        IMData im = MyTCManager.getInstance().getSendUserInfo(custom);
        return im == null ? new IMData() : im;
    }

    /**
     * Shows the last non-custom element: of text, custom and image elements, the image is used. A
     * message with only custom elements passes null.
     */
    private static String textOf(TIMMessage message) {
        TIMElem shown = null;
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() != TIMElemType.Custom) {
                shown = message.getElement(i);
            }
        }
        return MyTCManager.getInstance().getMsgContent(shown);
    }

    /**
     * A null key, a null unReadMap or a missing key all count as 0.
     */
    private static long unreadOf(String key) {
        if (key != null && TMMessageManager.unReadMap != null && TMMessageManager.unReadMap.containsKey(key)) {
            return TMMessageManager.unReadMap.get(key);
        }
        return 0;
    }

    static class ViewHolder {
        View front;
        ImageView icon;
        TextView nick;
        TextView time;
        TextView text;
        TextView unread;
        Button stick;
        Button delete;
    }
}
