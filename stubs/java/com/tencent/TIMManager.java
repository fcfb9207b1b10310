// Stand-in for the IM SDK and its cloud: an in-memory message store for the accounts that log in here, one at a time.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_FILE = 6004;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    private static TIMManager instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** What the cloud holds for one account. */
    static class Account {
        final String identifier;
        final LinkedHashMap<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
        final Map<String, String> remarks = new HashMap<String, String>();
        /** Messages that reached this account while another one was logged in. */
        final List<TIMMessage> pending = new ArrayList<TIMMessage>();

        Account(String identifier) {
            this.identifier = identifier;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private Account current;
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private boolean logPrint;
    private TIMLogLevel logLevel;
    private int env;
    private int sdkAppId;

    public static TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Hands the bytes given, or else those of the file at path, to the callback on the main thread. */
    static void deliver(final byte[] given, String path, final TIMValueCallBack<byte[]> callBack) {
        byte[] data = given;
        String error = null;
        if (data == null) {
            try {
                data = readFile(path);
            } catch (IOException e) {
                error = e.toString();
            }
        }
        final byte[] result = data;
        final String desc = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (desc != null) {
                    callBack.onError(ERR_FILE, desc);
                } else {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private void log(String text) {
        if (logPrint && logLevel != null) {
            Log.d("TIMManager", text);
        }
    }

    public void setLogPrintEanble(boolean enable) {
        logPrint = enable;
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }

    public void disableCrashReport() {
    }

    public void init(Context context, int sdkAppId, String accountType) {
        this.sdkAppId = sdkAppId;
        log("init " + sdkAppId + " " + accountType);
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    /**
     * There is no cloud to check the signature: any non-empty identifier logs in. The messages
     * that reached the account while it was away then reach the message listeners in one batch,
     * newest first, as getLocalMessage lists them.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        final String id = user == null ? null : user.getIdentifier();
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    callBack.onError(ERR_INVALID_PARAMETERS, "identifier is empty");
                    return;
                }
                current = account(id);
                log("login " + id);
                if (connListener != null) {
                    connListener.onConnected();
                }
                callBack.onSuccess();
                if (!current.pending.isEmpty()) {
                    List<TIMMessage> arrived = new ArrayList<TIMMessage>(current.pending);
                    current.pending.clear();
                    Collections.reverse(arrived);
                    deliver(arrived);
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                log("logout " + current.identifier);
                current = null;
                callBack.onSuccess();
            }
        });
    }

    Account account() {
        return current;
    }

    /** What the cloud holds for the identifier, kept from its first message or login on. */
    private Account account(String id) {
        Account account = accounts.get(id);
        if (account == null) {
            account = new Account(id);
            accounts.put(id, account);
        }
        return account;
    }

    /**
     * Hands a message the logged-in account sent to its receivers: the peer of a one-to-one
     * conversation, or every other account that holds the group's conversation. Each gets its own
     * copy in its conversation with the sender (or the group), whose listeners hear of it at the
     * account's next login.
     */
    void send(TIMMessage msg) {
        TIMConversation from = msg.getConversation();
        List<Account> receivers = new ArrayList<Account>();
        if (from.getType() == TIMConversationType.C2C) {
            receivers.add(account(from.getPeer()));
        } else {
            for (Account account : accounts.values()) {
                if (account != current && account.conversations.containsKey(from.getType() + ":" + from.getPeer())) {
                    receivers.add(account);
                }
            }
        }
        for (Account account : receivers) {
            String peer = from.getType() == TIMConversationType.C2C ? msg.getSender() : from.getPeer();
            account.pending.add(msg.copy(conversation(account, from.getType(), peer)));
        }
    }

    String getLoginUser() {
        return current == null ? "" : current.identifier;
    }

    /** Listed conversations that hold a message, in the order they were opened. */
    private List<TIMConversation> listed() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        if (current != null) {
            for (TIMConversation conversation : current.conversations.values()) {
                if (conversation.listed && conversation.size() > 0) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    public long getConversationCount() {
        return listed().size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return current == null ? new TIMConversation(type, peer) : conversation(current, type, peer);
    }

    private static TIMConversation conversation(Account account, TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = account.conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            account.conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Takes the conversation off the list until its next message; its messages stay until
     * deleteLocalMessage.
     */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = current == null ? null : current.conversations.get(type + ":" + peer);
        if (conversation == null) {
            return false;
        }
        conversation.listed = false;
        return true;
    }

    /** Hands the messages to every listener until one of them consumes them. */
    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(messageListeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
