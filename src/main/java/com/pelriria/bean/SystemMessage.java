/*
 * Models a system notification decoded from a chat message. type gives the broad category (ALL,
 * PerMessage, GroupMessage), and subType picks one of ten specific cases. Each case has its own
 * payload field, which presumably holds data only for the matching subType. The static pair
 * getData and getObject turn a message into a byte array with Java serialization and back. They
 * return null on null input or on any failure, so callers must check for null.
 */
package com.pelriria.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SystemMessage implements Serializable {
    private static final long serialVersionUID = -871481374282634198L;

    /**
     * Category codes compared against type; ALL (0) is also the value type has before it is set.
     */
    public static final int ALL = 0;                // 全部
    public static final int PerMessage = 1;        // 个人消息
    public static final int GroupMessage = 2;        // 群消息

    // 消息细分标签
    public static final int Invite_Group = 1;                // 邀请进群申请
    /**
     * Codes for subType numbered 1 to 10. They reuse the numbers in the category codes above, so a
     * subType must never be compared against a type constant, nor the other way round. Each code
     * has a payload field below with a matching type name.
     */
    public static final int Apply_Group = 2;                // 申请进群
    public static final int Invite_Attention = 3;            // 达人邀请关注
    public static final int Refuse_Group = 4;                // 被群成员拒绝
    public static final int Attentioned = 5;                // 关注达人
    public static final int Remove_Group = 6;                // 被群成员踢出去
    public static final int Invite_Group_OK = 7;            // 邀请进群成功
    public static final int Dissolve_Group = 8;                // 群解散
    public static final int Group_Failure = 9;            // 群到期
    public static final int Cancel_Attrntion = 10;      // 取消关注成功

    private String mid;
    private int type;
    private int subType;
    /**
     * These two are plain ints with 0 as the default; their meaning is not defined in this class.
     */
    private int linkUserinfo;
    private int needHandle;
    // 是否同意
    private int isAgree = 0;

    /**
     * Stored as a raw long; no time unit is set here.
     */
    private long createTime;
    private String content;
    private int isRead;

    /**
     * One slot per subType. Every slot is written into toString and the serialized bytes, so every
     * payload type that is set must itself be serializable for getData to succeed.
     */
    private Invite_Group inviteGroup;    //    邀请进群的信息
    private Invite_Attention inviteAttention;   //    邀请关注
    private Refuse_Group refuseGroup;       //    被群成员拒绝
    private Attentioned attentioned;       //    被达人关注
    private Remove_Group removeGroup;       //     被群成员踢出去
    private Invite_Group_OK inviteGroupOk;    //    邀请进群成功
    private Dissolve_Group dissolveGroup;         //    群解散
    private Group_Failure groupFailure;         //    群到期
    private Cancel_Attrntion cancelAttrntion;//     取消关注
    private Apply_Group applyGroup; //  申请进群

    public SystemMessage() {
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        // Prints every field except isRead; null payloads print as "null".
        return "SystemMessage{" +
                "applyGroup=" + applyGroup +
                ", mid='" + mid + '\'' +
                ", type=" + type +
                ", subType=" + subType +
                ", linkUserinfo=" + linkUserinfo +
                ", needHandle=" + needHandle +
                ", isAgree=" + isAgree +
                ", createTime=" + createTime +
                ", content='" + content + '\'' +
                ", inviteGroup=" + inviteGroup +
                ", inviteAttention=" + inviteAttention +
                ", refuseGroup=" + refuseGroup +
                ", attentioned=" + attentioned +
                ", removeGroup=" + removeGroup +
                ", inviteGroupOk=" + inviteGroupOk +
                ", dissolveGroup=" + dissolveGroup +
                ", groupFailure=" + groupFailure +
                ", cancelAttrntion=" + cancelAttrntion +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Remove_Group getRemoveGroup() {
        return removeGroup;
    }

    public void setRemoveGroup(Remove_Group removeGroup) {
        this.removeGroup = removeGroup;
    }

    public Refuse_Group getRefuseGroup() {
        return refuseGroup;
    }

    public void setRefuseGroup(Refuse_Group refuseGroup) {
        this.refuseGroup = refuseGroup;
    }

    public int getNeedHandle() {
        return needHandle;
    }

    public void setNeedHandle(int needHandle) {
        this.needHandle = needHandle;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getLinkUserinfo() {
        return linkUserinfo;
    }

    public void setLinkUserinfo(int linkUserinfo) {
        this.linkUserinfo = linkUserinfo;
    }

    /**
     * Despite its boolean-style name this returns the int flag, which is 0 by default; setAgree
     * writes it.
     */
    public int isAgree() {
        return isAgree;
    }

    public void setAgree(int agree) {
        isAgree = agree;
    }

    public Invite_Group_OK getInviteGroupOk() {
        return inviteGroupOk;
    }

    public void setInviteGroupOk(Invite_Group_OK inviteGroupOk) {
        this.inviteGroupOk = inviteGroupOk;
    }

    public Invite_Group getInviteGroup() {
        return inviteGroup;
    }

    public void setInviteGroup(Invite_Group inviteGroup) {
        this.inviteGroup = inviteGroup;
    }

    public Invite_Attention getInviteAttention() {
        return inviteAttention;
    }

    public void setInviteAttention(Invite_Attention inviteAttention) {
        this.inviteAttention = inviteAttention;
    }

    public Group_Failure getGroupFailure() {
        return groupFailure;
    }

    public void setGroupFailure(Group_Failure groupFailure) {
        this.groupFailure = groupFailure;
    }

    public Dissolve_Group getDissolveGroup() {
        return dissolveGroup;
    }

    public void setDissolveGroup(Dissolve_Group dissolveGroup) {
        this.dissolveGroup = dissolveGroup;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Cancel_Attrntion getCancelAttrntion() {
        return cancelAttrntion;
    }

    public void setCancelAttrntion(Cancel_Attrntion cancelAttrntion) {
        this.cancelAttrntion = cancelAttrntion;
    }


    public Attentioned getAttentioned() {
        return attentioned;
    }

    public void setAttentioned(Attentioned attentioned) {
        this.attentioned = attentioned;
    }

    public Apply_Group getApplyGroup() {
        return applyGroup;
    }

    public void setApplyGroup(Apply_Group applyGroup) {
        this.applyGroup = applyGroup;
    }

    /**
     * Returns null for a null message. Otherwise it writes the whole object graph, including every
     * non-null payload, into a fresh byte array. The array is taken after flush() so that buffered
     * bytes are included.
     */
    public static byte[] getData(SystemMessage msg) {
        byte[] data = null;
        if (msg == null) {
            data = null;
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // If any object reached from msg is not serializable, this throws
                // NotSerializableException, which is an IOException, so the catch below runs and
                // null is returned.
                oos.writeObject(msg);
                oos.flush();
                data = baos.toByteArray();
                oos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reverse of getData: returns null for null input, and also for bytes that cannot be read back
     * as a SystemMessage. That covers corrupt data, an unknown class, a serialVersionUID mismatch,
     * or an object of another type, which fails the cast.
     */
    public static SystemMessage getObject(byte[] data) {
        SystemMessage msg = null;
        if (data == null) {
            msg = null;
        } else {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The cast happens after readObject, so bytes holding some other serialized class
                // still deserialize, then fail here with ClassCastException, which the catch below
                // turns into a null result.
                msg = (SystemMessage) ois.readObject();
                ois.close();
                bais.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
