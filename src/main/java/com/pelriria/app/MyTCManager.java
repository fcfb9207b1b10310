/*
 * Wraps the TIM instant-messaging SDK in a lazily created singleton that configures and
 * initializes the SDK once, logs users in and out, and routes incoming messages. Each incoming
 * batch goes through one SDK listener. Messages from other senders may raise a notification, and
 * messages from the DYW_SYSTEM account are parsed as system messages. The whole batch is then
 * handed to every registered MessageListener. Outgoing messages are built from two elements: a
 * custom JSON element describing sender and peer, followed by the content element. getSendUserInfo
 * reads that JSON back. The remaining methods forward conversation, friend and group calls to the
 * SDK and pass the outcomes to optional callbacks.
 */
package com.pelriria.app;

import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.pelriria.base.IMData;
import com.pelriria.base.User;
import com.pelriria.bean.Face;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.SystemMessage;
import com.pelriria.comm.CommToast;
import com.pelriria.interfaces.GetFriendsProfileCallback;
import com.pelriria.interfaces.GetGroupmenberListCallback;
import com.pelriria.interfaces.LoginOrOutTMListener;
import com.pelriria.interfaces.MessageListener;
import com.pelriria.interfaces.SendMessageStatusListener;
import com.pelriria.interfaces.SetFriendRemarkCallback;
import com.pelriria.interfaces.ShowDeleteLocationMessageListener;
import com.pelriria.notify.MyNotification;
import com.pelriria.utils.Constants;
import com.pelriria.utils.FaceUtils;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMFileElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTCManager {
    private final static String tag = "MyTCManager";

    /**
     * Cached SDK manager, shared by every caller. getTCMananger fills it on first use, and the
     * constructor, LoginTCIM and removeMessageListener() read it directly.
     */
    private static TIMManager TCMananger;
    /**
     * Singleton created on the first getInstance call; nothing in this class resets it.
     */
    private static MyTCManager myTCMananger;

    /**
     * Global login flag for callers to maintain; LoginTCIM and LogOut don't update it.
     */
    public static boolean TM_ISLOGIN = false;

    /**
     * Receivers of each incoming batch, called in registration order. addMessageListener keeps
     * each instance here at most once, and removeMessageListener() empties the list.
     */
    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * Runs once, from getInstance. Field initializers have already run, so msgListener,
     * connListener, userStatusListener and the list exist here. Listeners and logging options are
     * set before init and the environment after it; keep that order when adding setup calls.
     */
    private MyTCManager() {
        TCMananger = MyTCManager.getTCMananger();
        TCMananger.setLogPrintEanble(true);
        TCMananger.setLogLevel(TIMLogLevel.DEBUG);
        // Detaches msgListener from the SDK and empties the list before msgListener is registered
        // below.
        removeMessageListener();
        TCMananger.addMessageListener(msgListener);
        TCMananger.setConnectionListener(connListener);
        TCMananger.setUserStatusListener(userStatusListener);
        TCMananger.disableCrashReport();
        // initialize the IM SDK
        TCMananger.init(DYWApplication.baseContext,
                Constants.Show.SDK_APPID, String.valueOf(Constants.Show.ACCOUNT_TYPE));
        TCMananger.setEnv(1);
    }

    /**
     * Returns the content of the first text element of the message.
     */
    private String getMsgContent(TIMMessage message){
        // Scans the elements in order and returns the text of the first Text element through
        // getMsgContent(TIMElem). A message with no text element, such as an image with its custom
        // header, yields an empty string.
        int num= (int) message.getElementCount();
        String content="";
        for(int i=0;i<num;i++){
            TIMElem elem=message.getElement(i);
            if(elem.getType()== TIMElemType.Text){
                content=getMsgContent(message.getElement(i));
                break;
            }
        }
        return content;
    }

    /**
     * Shows a notification for a new chat message while the app is in the background.
     */
    private void ShowNotify(TIMMessage message) {
        // Notifies only when the app is not in the foreground and the show_message_notify
        // preference is on; the preference counts as on when it was never set.
        boolean isShowNotify = UtilSharedPreference.getBooleanValue(DYWApplication.baseContext,
                "show_message_notify", true);
        if (!Tools.isAppOnForeground(DYWApplication.baseContext) && isShowNotify) {
            MyNotification.notifyBulderNewMessage(DYWApplication.baseContext,
                    message, true);
        }
    }

    /**
     * Shows a notification for a system message while the app is in the background.
     */
    private void ShowNotify(SystemMessage message) {
        // Same foreground and preference check as the chat overload, applied to a parsed system
        // message.
        boolean isShowNotify = UtilSharedPreference.getBooleanValue(DYWApplication.baseContext,
                "show_message_notify", true);
        if (!Tools.isAppOnForeground(DYWApplication.baseContext) && isShowNotify) {
            MyNotification.notifyBulderNewMessage(DYWApplication.baseContext,
                    message, true);
        }
    }

    /**
     * Compares by reference, so the same instance is stored once, while two distinct listeners
     * that are equal are both kept.
     */
    public void addMessageListener(MessageListener msgListener){
        boolean same=false;
        for(MessageListener listener:listeners){
            if(listener==msgListener){
                same=true;
                break;
            }
        }
        if(!same){
            listeners.add(msgListener);
        }
    }

    public void removeMessageListener(MessageListener msgListener){
        // Uses equals and removes only the first match; a listener that isn't registered is
        // ignored.
        listeners.remove(msgListener);
    }

    /**
     * Single SDK entry point for incoming messages. Notification and system-message handling run
     * per message first. Then the whole unfiltered batch, system messages included, goes to every
     * registered listener.
     */
    private TIMMessageListener msgListener=new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (TIMMessage message: list){
                Log.e("onNewMessages" ,"message="+getMsgContent(message));
                // messages not sent by the system account
                if (!("DYW_SYSTEM".equals(message.getSender()))){
                    ShowNotify(message);
                } else {
                    try {
                        // An exception from parsing or handling is logged, and the loop moves on
                        // to the next message.
                        SystemMessage systemMessage = JsonParseUtils.parserSystemMessage(message);
                        // When the result is null, the break leaves the for loop, but the
                        // listeners below still receive the whole batch.
                        if (systemMessage != null) {
                            switch (systemMessage.getType()) {
                                // Remove_Group drops that group's conversation locally instead of
                                // notifying; every other system type becomes a notification.
                                case SystemMessage.Remove_Group:
                                    // group removed
                                    TMMessageManager.removeErrorConversation(ShowConversation.ChatTypeGroup, systemMessage.getRemoveGroup().getGroupId());
                                    break;
                                default:
                                    ShowNotify(systemMessage);
                                    break;
                            }
                        } else {
                            // an unparsable system message stops the notification loop
                            break;
                        }
                    } catch (Exception e) {
                        Log.e(tag, "system message handling failed", e);
                    }
                }

            }
            // An empty batch reaches no listener.
            if(list.size()>0){
                Log.e("onNewMessages" , "onNewMessages =" + list.size());
                // The loop uses an index rather than an iterator, so a listener that adds or
                // removes listeners during its callback doesn't raise
                // ConcurrentModificationException.
                for(int i=0;i<listeners.size();i++){
                    MessageListener listener=listeners.get(i);
                    if(null!=listener){
                        listener.onNewMessages(list);
                    }
                }
            }
            return false;
        }
    };

    private TIMConnListener connListener = new TIMConnListener() {
        @Override
        public void onConnected() {

        }
        @Override
        public void onDisconnected(int code, String desc) {

        }

        @Override
        public void onWifiNeedAuth(String name) {

        }
    };

    /**
     * Creates the singleton on the first call, which also configures and initializes the SDK;
     * later calls return the same instance.
     */
    public static MyTCManager getInstance() {
        if (myTCMananger == null) {
            myTCMananger = new MyTCManager();
        }
        return myTCMananger;
    }

    /**
     * On a forced offline, shows a toast, logs the app user out locally, then broadcasts the
     * com.dyw.braodcaset.logout action so receivers registered for it can react.
     */
    private TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            CommToast.showToast(
                    DYWApplication.baseContext, "\u60a8\u88ab\u8e22\u4e0b\u7ebf\u4e86");
            User.getInstance().Logout(DYWApplication.baseContext);
            DYWApplication.baseContext
                    .sendBroadcast(new Intent(
                            "com.dyw.braodcaset.logout"));
        }
    };

    /**
     * Caches TIMManager.getInstance() in the static field. Calling this before getInstance returns
     * the SDK manager without configuring or initializing it.
     */
    public static TIMManager getTCMananger() {
        if (TCMananger == null) {
            TCMananger = TIMManager.getInstance();
        }
        return TCMananger;
    }

    /**
     * Forwards to the SDK; the constructor has already set environment 1 after init.
     */
    public void setEnv(int env) {
        getTCMananger().setEnv(env);
    }

    /**
     * Removes the SDK message listener and clears all registered listeners.
     */
    public void removeMessageListener() {
        TCMananger.removeMessageListener(msgListener);
        listeners.clear();
    }

    /**
     * Logs in to the IM service.
     * @param loginTMListener
     */
    public void LoginTCIM(TIMUser user, String userSig,
                          final LoginOrOutTMListener loginTMListener) {
        // Logs in through the cached SDK manager with the app id from Constants. Both outcomes go
        // to loginTMListener, and a null listener drops them.
        getInstance().TCMananger.login(Constants.Show.SDK_APPID, user, userSig,
                new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        if (loginTMListener != null) {
                            loginTMListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (loginTMListener != null) {
                            loginTMListener.onError(code, desc);
                        }
                    }
                });
    }

    /**
     * Forwards the remark change to the friendship manager; a null callback drops the outcome.
     */
    public void setFriendRemark(String user, String remark, final SetFriendRemarkCallback callback) {
        TIMFriendshipManager.getInstance().setFriendRemark(user, remark, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if(callback!=null){
                    callback.onError(i,s);
                }
            }

            @Override
            public void onSuccess() {
                if(callback!=null){
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Logs each returned profile's identifier, nickname and remark, then hands the list to the
     * callback.
     */
    public void getFriendsProfile(List<String> users, final GetFriendsProfileCallback callback){
        TIMFriendshipManager.getInstance().getFriendsProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(tag, "getFriendsProfile failed: " + i + " desc");
                if(callback!=null){
                    callback.onError(i,s);
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.e(tag, "getFriendsProfile succ");
                for(TIMUserProfile res : timUserProfiles){
                    Log.e(tag, "identifier: " + res.getIdentifier() + " nickName: " + res.getNickName() + " remark: " + res.getRemark());
                }
                if(callback!=null){
                    callback.onSuccess(timUserProfiles);
                }
            }
        });
    }

    /**
     * Logs out through the manager passed in rather than the cached one. Failures are logged, and
     * both outcomes reach the listener when it is not null.
     */
    public void LogOut(TIMManager manager,final LoginOrOutTMListener loginOrOutTMListener){
        manager.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "logout failed. code: " + code + " errmsg: " + desc);
                if(loginOrOutTMListener!=null){
                    loginOrOutTMListener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if(loginOrOutTMListener!=null){
                    loginOrOutTMListener.onSuccess();
                }
            }
        });
    }

    /**
     * Walks conversations by index from 0 up to the SDK's conversation count and returns them in
     * index order; no conversations gives an empty list.
     */
    public List<TIMConversation> getConversation(TIMManager manager) {
        List<TIMConversation> listConversation = new ArrayList<TIMConversation>();
        long cnt = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < cnt; ++i) {
            TIMConversation conversation = manager.getConversationByIndex(i);
            listConversation.add(conversation);
            Log.d(tag, "get conversation. type: " + conversation.getType());
        }
        return listConversation;
    }

    /**
     * Deletes the locally stored messages of a conversation.
     */
    public void deleteLocalMessage(TIMManager manager,TIMConversationType type,String peer,final ShowDeleteLocationMessageListener listener){
        // Gets the conversation for type and peer, then clears its local messages asynchronously.
        // Each outcome is logged and passed to the listener when present.
        TIMConversation conversation=manager.getConversation(type,peer);
        conversation.deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Loger.e("","\u6e05\u7406\u804a\u5929\u6570\u636e\u5931\u8d25");
                if(null!=listener){
                    listener.onError(code,desc);
                }
            }

            @Override
            public void onSuccess() {
                Loger.e("","\u6e05\u7406\u804a\u5929\u6570\u636e\u6210\u529f");
                if(null!=listener){
                    listener.onSuccess();
                }
            }
        });
    }

    public boolean deleteSingleMessage(TIMMessage msg){
        // Returns the SDK's result for removing this single message.
        return msg.remove();
    }

    /**
     * Deletes the conversation of the message and its local messages.
     * @param msg
     */
    public void deMessage(TIMMessage msg) {
        // Deletes the conversation first, then its local messages with no listener, so neither
        // result reaches the caller.
        deleteConversation(MyTCManager.getInstance().getTCMananger(),
                msg.getConversation().getType(), msg
                        .getConversation().getPeer());
        deleteLocalMessage(MyTCManager.getInstance()
                        .getTCMananger(), msg.getConversation().getType(),
                msg.getConversation().getPeer(), null);
    }

    /**
     * Deletes a conversation and its local messages.
     * @param type
     * @param peer
     */
    public void deMessage(TIMConversationType type,String peer) {
        // Same two steps as deMessage(TIMMessage), using the given type and peer directly.
        deleteConversation(MyTCManager.getInstance().getTCMananger(),
                type, peer);
        deleteLocalMessage(MyTCManager.getInstance()
                        .getTCMananger(), type,
                peer, null);
    }


    /**
     * Returns the SDK's result for deleting the conversation identified by type and peer.
     */
    public boolean deleteConversation(TIMManager manager,TIMConversationType type,String peer){
        return manager.deleteConversation(type, peer);
    }

    /**
     * Returns the single chat (C2C) conversation with the given user.
     *
     * @param manager
     * @param user_id
     * @return TIMConversation
     */
    public TIMConversation getMyConversationSingle(TIMManager manager,
                                                   String user_id) {
        return manager.getConversation(
                TIMConversationType.C2C,
                user_id);
    }

    /**
     * Returns the group conversation with the given group id.
     * @param manager
     * @param groupId
     * @return
     */
    public TIMConversation getMyConversationGroup(TIMManager manager,String groupId){
        return manager.getConversation(
                TIMConversationType.Group,
                groupId);
    }

    /**
     * Every send method follows these steps. It builds the content element, adds the sender/peer
     * custom element first and the content element second, then sends. A nonzero addElement
     * result, or a JSONException while building the header, ends the call with nothing sent and no
     * listener call. The send outcome arrives in the callbacks, and onSending runs right after
     * sendMessage is issued.
     */
    public void sendTextMessage(TIMConversation conversation, IMData im, String content, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(content);

            // the custom element carries the sender and peer info
            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            // The content element goes second, so it comes after the custom element.
            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            // The same msg object is passed to onSending here and to onError on failure, so the
            // caller can match a failed message to the one shown as pending.
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same flow as sendTextMessage. mPicLevel is set as the image element's level, and path names
     * the local image file.
     */
    public void sendImageMessage(TIMConversation conversation, IMData im, String path, int mPicLevel, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMImageElem elem = new TIMImageElem();
            elem.setLevel(mPicLevel);
            elem.setPath(path);
            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Sends a face (emoticon) message.
     *
     * @param im
     * @param key
     * @param sendListener
     */
    public void sendFaceMessage(TIMConversation conversation, IMData im, int key, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMFaceElem elem = new TIMFaceElem();
            elem.setIndex(key);

            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sends a voice message.
     *
     * @param conversation
     * @param im
     * @param fileData
     * @param duration
     * @param sendListener
     */
    public void sendVoiceMessage(TIMConversation conversation, IMData im, byte[] fileData, String path, long duration, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMSoundElem elem = new TIMSoundElem();
            elem.setData(fileData);
            elem.setPath(path);
            elem.setDuration(duration);
            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sends a location message.
     *
     * @param conversation
     * @param im
     * @param latitude
     * @param longitude
     * @param dec
     * @param sendListener
     */
    public void sendLocationMessage(TIMConversation conversation, IMData im, double latitude, double longitude, String dec, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMLocationElem elem = new TIMLocationElem();
            elem.setLatitude(latitude);
            elem.setLongitude(longitude);
            elem.setDesc(dec);

            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sends a file message.
     */
    public void sendFileMessage(TIMConversation conversation, IMData im, String path, byte[] fileData, final SendMessageStatusListener sendListener) {
        TIMMessage msg = new TIMMessage();
        try {
            TIMFileElem elem = new TIMFileElem();
            elem.setData(fileData);
            elem.setPath(path);
            // The file name is the text after the last slash: "/sdcard/doc/a.txt" has its last
            // slash at index 11, so substring(12) gives "a.txt". A path without a slash gives
            // lastIndexOf -1, so the whole path is used.
            elem.setFileName(path.substring(path.lastIndexOf("/") + 1));
            if (msg.addElement(getMyCustomElem(im)) != 0) {
                return;
            }

            if (msg.addElement(elem) != 0) {
                return;
            }

            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (sendListener != null) {
                        sendListener.onError(msg, code, desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (sendListener != null) {
                        sendListener.onSuccess(timMessage);
                    }
                }
            });
            if (sendListener != null) {
                sendListener.onSending(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a custom element holding the sender and peer info as UTF-8 JSON.
     *
     * @param im
     * @return
     */
    public TIMCustomElem getMyCustomElem(IMData im) throws JSONException {
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_identifier", im.getIdentifier());
        jsonObject.put("user_nick_name", im.getNickName());
        jsonObject.put("user_icon", im.getIcon());
        jsonObject.put("peer_uid", im.getPeerUid());
        jsonObject.put("peer_nick", im.getPeerNick());
        jsonObject.put("peer_icon", im.getPeerIcon());
        String s = jsonObject.toString();
        try {
            // Java guarantees UTF-8 support, so the catch below isn't reached in practice.
            elem.setData(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return elem;
    }

    /**
     * Returns a displayable text for the element.
     *
     * @param elem
     * @return
     */
    public String getMsgContent(TIMElem elem) {
        // Element types without a branch, such as Custom or Location, keep this empty string.
        String msg = new String();
        if (elem == null) {
            msg = "";
        } else
            if (elem.getType() == TIMElemType.Text) {
                TIMTextElem e = (TIMTextElem) elem;
                Log.d("", "msg: " + e.getText());
                msg = e.getText();
            } else
                if (elem.getType() == TIMElemType.Image) {
                    // Non-text media map to fixed bracketed labels instead of their content.
                    msg = "[\u56fe\u7247]";
                } else
                    if (elem.getType() == TIMElemType.File) {
                        msg = "[\u6587\u4ef6]";
                    } else
                        if (elem.getType() == TIMElemType.Sound) {
                            msg = "[\u8bed\u97f3]";
                        } else
                            if (elem.getType() == TIMElemType.GroupTips) {
                                msg = "[\u7fa4\u4e8b\u4ef6\u901a\u77e5]";
                            } else
                                if (elem.getType() == TIMElemType.Video) {
                                    msg = "[\u89c6\u9891]";
                                } else if (elem.getType() == TIMElemType.Face) {
                                    TIMFaceElem e = (TIMFaceElem) elem;
                                    SimpleArrayMap<Integer, Face> map = FaceUtils.getInstance().getFace();
                                    // Looks up the face index in the FaceUtils map; a missing map
                                    // or an unknown index gives an empty string.
                                    if(null!=map&&map.containsKey(e.getIndex())){
                                        msg=map.get(e.getIndex()).getDes();
                                    }else{
                                        msg="";
                                    }
                                }
        return msg;
    }

    /**
     * Reads the sender and peer info from a custom element.
     *
     * @param elem
     * @return
     */
    public IMData getSendUserInfo(TIMElem elem) {
        // Stays null only for a null element. Any non-null element gets an IMData, which stays
        // empty when the element isn't Custom.
        IMData imData = null;
        if (elem != null) {
            try {
                imData = new IMData();
                if (elem.getType() == TIMElemType.Custom) {
                    TIMCustomElem e = (TIMCustomElem) elem;
                    byte[] data = e.getData();
                    String msgContent = new String(data,"UTF-8");
                    // getString throws on a missing key, and the catch then returns the IMData
                    // with only the fields set before it. For example, if peer_uid is absent, only
                    // nickname, icon and identifier are filled.
                    JSONObject jsonObject = new JSONObject(
                            msgContent);
                    imData.setNickName(jsonObject
                            .getString("user_nick_name"));
                    imData.setIcon(jsonObject
                            .getString("user_icon"));
                    imData.setIdentifier(jsonObject
                            .getString("user_identifier"));
                    imData.setPeerUid(jsonObject
                            .getString("peer_uid"));
                    imData.setPeerNick(jsonObject
                            .getString("peer_nick"));
                    imData.setPeerIcon(jsonObject
                            .getString("peer_icon"));
                }
            } catch (JSONException e) {

            } catch (UnsupportedEncodingException e) {

            }
        }
        return imData;
    }

    /**
     * Passes the SDK's member list or error for the group to the callback; a null callback drops
     * it.
     */
    public void getGroupMembers(String groupId, final GetGroupmenberListCallback callback){
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                if(callback!=null){
                    callback.onError(i,s);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> groupmenbers) {
                if(callback!=null){
                    callback.onSuccess(groupmenbers);
                }
            }
        });
    }
}
