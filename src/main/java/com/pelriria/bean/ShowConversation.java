/*
 * Holds one conversation-list entry: an id, a preview text, a TIMMessage for details, an onlyId, a
 * stick time and an int kind flag, plus an optional SystemMessage. The constants name the kind
 * values 0, 1 and 2 and the two id markers for group and system entries. State is set through the
 * six-argument constructor or setters, and nothing here derives or validates it.
 */
package com.pelriria.bean;

import com.tencent.TIMMessage;

import java.io.Serializable;

public class ShowConversation implements Serializable {

    /**
     * The fixed id lets previously serialized instances still load after compatible changes.
     * Writing an instance also writes message and systemMessage, which must each be serializable
     * or null.
     */
    private static final long serialVersionUID = -5611362963747399486L;
    /**
     * systemMessage is not a constructor argument, so it stays null unless setSystemMessage is
     * called.
     */
    private SystemMessage systemMessage;

    public SystemMessage getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }

    /** 标识  群聊  */
    public static final String GroupID = "groupId";
    /** 标识 系统通知  */
    public static final String SystemID = "systemId";

    /** 聊天为单聊 */
    public static final int ChatTypeSigle = 0;

    /** 聊天为群聊 */
    public static final int ChatTypeGroup = 1;

    /** 系统通知 */
    public static final int ChatTypeSystem = 2;

    /**
     * 群聊有标识字段    单聊标识为0，群聊为1
     */
    private int bGroupMsg;


    /**
     * 每个会话的  id  一般分为  单聊id  群聊ID  系统id  groupId  systemId
     */
    private String id;

    /**
     * 包含的消息  用于获取  消息的详情
     */
    private TIMMessage message;


    /**
     * 预览 文字消息
     */
    private String msg;

    /**
     * 系统消息也时群聊ID等有所标识  即可区分 系统消息
     */
    private String onlyId;

    /**
     * Returns 0 when stickTime was never set.
     */
    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }

    /**
     * 置顶时间
     */
    private long stickTime;

    public ShowConversation() {
    }

    /**
     * The arguments are in alphabetical order (bGroupMsg, id, message, msg, onlyId, stickTime).
     * id, msg and onlyId are all Strings, so swapping them compiles without error.
     */
    public ShowConversation(int bGroupMsg, String id, TIMMessage message, String msg, String onlyId, long stickTime) {
        this.bGroupMsg = bGroupMsg;
        this.id = id;
        this.message = message;
        this.msg = msg;
        this.onlyId = onlyId;
        this.stickTime = stickTime;
    }

    /**
     * Returned as stored; nothing limits it to the ChatTypeSigle, ChatTypeGroup or ChatTypeSystem
     * values.
     */
    public int getbGroupMsg() {
        return bGroupMsg;
    }

    public void setbGroupMsg(int bGroupMsg) {
        this.bGroupMsg = bGroupMsg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored TIMMessage reference, or null when it was never set.
     */
    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }
}
