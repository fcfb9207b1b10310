/*
 * Stores and reads per-user chat data in SQLite: remarks and icons for one-to-one chats, remarks,
 * names and icons for groups, and serialized system messages with their read and agree flags.
 * Callers get the shared instance through getChatMessageDao, which must run first because every
 * other method reads the static helper it sets. Most methods take a writable database into the
 * shared static db field and run one query or write. The table name comes from getTabName with the
 * current User uid, and the method closes the database before returning. getHistoryListRemark
 * merges the single and group lookups into one map keyed by TIM ID or group ID. getSystemmessages
 * splits system messages by subtype, with unagreed ones first.
 */
package com.pelriria.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.SimpleArrayMap;

import com.pelriria.base.User;
import com.pelriria.bean.DBChatSingleinfo;
import com.pelriria.bean.DBGroupinfo;
import com.pelriria.bean.HistoryRemark;
import com.pelriria.bean.SystemMessage;
import com.pelriria.utils.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息及系统消息本地存储
 */

public class ChatMessageDao {
    /**
     * Set on each getChatMessageDao call from the given user id, and every method reaches its
     * database through it, so it stays null until that factory has run once.
     */
    private static ChatDbHelper dbHelper;
    /**
     * Shared by all methods and reassigned at the start of each, so no method depends on a value
     * left here by an earlier call.
     */
    private static SQLiteDatabase db;

    //   单聊信息表
    public static final String TABLE_NAME_Single = "table_chat_message_single";
    /**
     * Column for the app-level user id, the key used by getChatInfo and deleteChatInfo; other
     * single-chat lookups go through the TIM ID column instead.
     */
    public static final String Chat_Uid = "chat_uid";
    public static final String Chat_TM_ID = "chat_tm_identify";    //TIM ID
    public static final String Chat_Remark = "chat_remark";
    public static final String Chat_Icon = "chat_icon";

    //   群组信息表
    public static final String TABLE_NAME_Group = "table_chat_message_group";
    public static final String Group_ID = "group_id";        //TIM ID
    public static final String Group_Remark = "group_remark";
    public static final String Group_Name = "group_name";
    public static final String Group_Icon = "group_icon";

    //   系统消息表
    public static final String TABLE_NAME_System = "table_chat_message_";
    public static final String System_ID = "system_id";        //消息ID
    public static final String System_Message = "system_message";
    /**
     * Holds the message subtype, which getSystemmessages matches against SystemMessage.PerMessage
     * and SystemMessage.GroupMessage.
     */
    public static final String System_IsGroup = "system_isgroup";
    public static final String System_Time = "system_time";
    /**
     * Integer agree state; getSystemmessages treats 0 as not yet agreed and places those rows
     * ahead of all others.
     */
    public static final String System_IsAgree = "system_isagree";
    /**
     * Integer read flag; getMessageCount and setSystemMessageISRead both treat 0 as unread.
     */
    public static final String System_IsRead = "system_isread";

    public static final String ID = "id";

    /**
     * Single shared instance, created lazily by getChatMessageDao; the constructor is public, so
     * any extra instance would still share the same static helper.
     */
    private static ChatMessageDao dbDao;

    public ChatMessageDao() {
    }

    /**
     * Replaces the static helper on every call while the single instance is kept, so the user id
     * given by the most recent caller decides which database every later call on any reference
     * uses.
     */
    public static ChatMessageDao getChatMessageDao(String userId) {
        dbHelper = ChatDbHelper.getInstance(userId);
        if (dbDao == null) {
            dbDao = new ChatMessageDao();
        }
        return dbDao;
    }


    /**
     * 修改或添加单聊信息
     *
     * @param value 单聊信息
     * @return
     */
    public long updateChatInfo(DBChatSingleinfo value) {
        // Stays 0 when value is null or the database is not open, while SQLiteDatabase.replace
        // itself returns -1 on error, so a caller can tell the two outcomes apart.
        long id = 0;
        if (value != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(Chat_Uid, value.getUid());
                values.put(Chat_TM_ID, value.getIdentify());
                values.put(Chat_Remark, value.getRemark());
                values.put(Chat_Icon, value.getIcon());
                // replace issues INSERT OR REPLACE: a row that conflicts with a unique constraint
                // on this table is removed and the new one inserted; otherwise the values are
                // simply added, and the new row id is returned.
                id = db.replace(dbHelper.getTabName(TABLE_NAME_Single, User.getInstance().getUid()), null, values);
                Loger.e("ChatMessageDao", "修改数据 updateChatInfo =" + id);
                // Closed on every path that opened it, so the next call reopens through
                // dbHelper.getWritableDatabase.
                db.close();
            }
        }
        return id;
    }


    /**
     * 查询本地聊天信息
     *
     * @param lcUid 用户ID
     * @return
     */
    public DBChatSingleinfo getChatInfo(String lcUid) {
        DBChatSingleinfo dbChatSingleinfo = null;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // The uid goes in as a bound argument rather than being concatenated, so only the
            // table name is built into the SQL text.
            Cursor cursor = db.rawQuery("select * from " + dbHelper.getTabName(TABLE_NAME_Single, User.getInstance().getUid()) + " WHERE  " + Chat_Uid + " =? ", new String[]{lcUid});
            // Each matching row overwrites the previous result, so when one uid has several rows
            // the last row returned wins; with no match the method returns null.
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex(Chat_Uid));
                String id = cursor.getString(cursor.getColumnIndex(Chat_TM_ID));
                String remark = cursor.getString(cursor.getColumnIndex(Chat_Remark));
                String icon = cursor.getString(cursor.getColumnIndex(Chat_Icon));
                dbChatSingleinfo = new DBChatSingleinfo(uid, id, remark, icon);
            }
            cursor.close();
            db.close();
        }
        return dbChatSingleinfo;
    }


    /**
     * 查询本地聊天信息
     *
     * @param lcTMID TIM ID
     * @return
     */
    public DBChatSingleinfo getChatInfoByIdentify(String lcTMID) {
        DBChatSingleinfo dbChatSingleinfo = null;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Same lookup as getChatInfo but keyed by the TIM ID column, for when only the
            // messaging identity is known.
            Cursor cursor = db.rawQuery("select * from " + dbHelper.getTabName(TABLE_NAME_Single,
                    User.getInstance().getUid()) + " WHERE  " + Chat_TM_ID + " =? ", new String[]{lcTMID});
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex(Chat_Uid));
                String id = cursor.getString(cursor.getColumnIndex(Chat_TM_ID));
                String remark = cursor.getString(cursor.getColumnIndex(Chat_Remark));
                String icon = cursor.getString(cursor.getColumnIndex(Chat_Icon));
                dbChatSingleinfo = new DBChatSingleinfo(uid, id, remark, icon);
            }
            cursor.close();
            db.close();
        }
        return dbChatSingleinfo;
    }


    /**
     * 删除本地单聊信息
     *
     * @param lcUid 用户ID
     * @return
     */
    public long deleteChatInfo(String lcUid) {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Returns the number of deleted rows: 0 when the uid has no row or when the database
            // was not open.
            rows = db.delete(dbHelper.getTabName(TABLE_NAME_Single, User.getInstance().getUid()), Chat_Uid + "=?", new String[]{lcUid});
            db.close();
        }
        return rows;
    }

    /**
     * 修改或添加群组信息
     *
     * @param value 群组信息
     * @return
     */
    public long updateGroupInfo(DBGroupinfo value) {
        long id = 0;
        if (value != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(Group_ID, value.getGroupId());
                values.put(Group_Remark, value.getRemark());
                values.put(Group_Icon, value.getGroupIcon());
                values.put(Group_Name, value.getGroupName());
                // Same INSERT OR REPLACE behaviour as updateChatInfo, applied to the group table.
                id = db.replace(dbHelper.getTabName(TABLE_NAME_Group, User.getInstance().getUid()),
                        null, values);
                Loger.e("ChatMessageDao", "修改数据id=" + id);
                db.close();
            }
        }
        return id;
    }

    /**
     * 查询本地群组信息
     *
     * @param lcGroupID 群组ID
     * @return
     */
    public DBGroupinfo getGroupInfo(String lcGroupID) {
        DBGroupinfo groupInfo = null;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from "
                    + dbHelper.getTabName(TABLE_NAME_Group, User.getInstance().getUid()) +
                    " WHERE  " + Group_ID + " =? ", new String[]{lcGroupID});
            while (cursor.moveToNext()) {
                String groupId = cursor.getString(cursor.getColumnIndex(Group_ID));
                String remark = cursor.getString(cursor.getColumnIndex(Group_Remark));
                String Icon = cursor.getString(cursor.getColumnIndex(Group_Icon));
                String groupName = cursor.getString(cursor.getColumnIndex(Group_Name));
                // Only the last matching row survives the loop, and null is returned when no group
                // row matches.
                groupInfo = new DBGroupinfo(groupId, remark, groupName, Icon);
            }
            cursor.close();
            db.close();
        }
        return groupInfo;
    }


    /**
     * 查询本地聊天信息
     *
     * @param identifySingle IDList
     * @return
     */
    public SimpleArrayMap<String, HistoryRemark> getHistoryListRemark(List<String> identifySingle, List<String> identifyGroup) {
        // Single-chat entries go in first and group entries second, so when a TIM ID equals a
        // group ID the group entry replaces the single one under that key.
        SimpleArrayMap<String, HistoryRemark> listRemark = new SimpleArrayMap<>();
        getChatSingleListInfo(listRemark, identifySingle);
        getChatGroupListInfo(listRemark, identifyGroup);
        return listRemark;
    }

    /**
     * Adds one HistoryRemark per matching group row to listRemark, keyed by group ID; a null list
     * leaves the map untouched.
     */
    private void getChatGroupListInfo(SimpleArrayMap<String, HistoryRemark> listRemark, List<String> identifyGroup) {
        HistoryRemark historyRemark;
        if (identifyGroup != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                // 每个ID一个占位符
                StringBuffer sb = new StringBuffer();
                String[] args = new String[identifyGroup.size()];
                // Builds one placeholder per id alongside the argument array: for ids [a, b, c],
                // sb becomes "?,?,?" and args holds a, b, c in order, so the IN list lines up with
                // the bound values.
                for (int i = 0; i < identifyGroup.size(); i++) {
                    // String.valueOf turns a null element into the text "null" rather than a null
                    // bind argument.
                    args[i] = String.valueOf(identifyGroup.get(i));
                    if (i == identifyGroup.size() - 1) {
                        sb.append("?");
                    } else {
                        sb.append("?,");
                    }
                }
                Cursor cursor = db.rawQuery("select * from " +
                        dbHelper.getTabName(TABLE_NAME_Group, User.getInstance().getUid()) +
                        "  WHERE  " + Group_ID + " IN (" + sb.toString() + ") ", args);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(Group_ID));
                    String remark = cursor.getString(cursor.getColumnIndex(Group_Remark));
                    String Icon = cursor.getString(cursor.getColumnIndex(Group_Icon));
                    String groupName = cursor.getString(cursor.getColumnIndex(Group_Name));
                    historyRemark = new HistoryRemark(id, remark, groupName, Icon);
                    // Ids with no stored row get no entry, so a missing key in the map means
                    // nothing is stored for that id.
                    listRemark.put(id, historyRemark);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                cursor.close();
                db.close();
            }
        }
    }

    /**
     * Same batch lookup as getChatGroupListInfo but over the single-chat table, keyed by TIM ID;
     * it is public, so a caller can also fill its own map with it.
     */
    public void getChatSingleListInfo(SimpleArrayMap<String, HistoryRemark> map, List<String> identifySingle) {
        if (identifySingle != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                // 每个ID一个占位符
                StringBuffer sb = new StringBuffer();
                String[] args = new String[identifySingle.size()];
                for (int i = 0; i < identifySingle.size(); i++) {
                    args[i] = String.valueOf(identifySingle.get(i));
                    if (i == identifySingle.size() - 1) {
                        sb.append("?");
                    } else {
                        sb.append("?,");
                    }
                }
                Cursor cursor = db.rawQuery("select * from " +
                        dbHelper.getTabName(TABLE_NAME_Single, User.getInstance().getUid()) +
                        " WHERE  " + Chat_TM_ID + " IN (" + sb.toString() + ")  ", args);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(Chat_TM_ID));
                    String remark = cursor.getString(cursor.getColumnIndex(Chat_Remark));
                    String icon = cursor.getString(cursor.getColumnIndex(Chat_Icon));
                    // Single chats have no group name, so an empty string takes that position.
                    HistoryRemark historyRemark = new HistoryRemark(id, remark, "", icon);
                    map.put(id, historyRemark);
                }
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Deletes the group row with that ID and returns the number of rows removed, which is 0 if
     * none matched or the database was not open.
     */
    public long deleteGroupInfo(String lcGroupID) {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            rows = db.delete(dbHelper.getTabName(TABLE_NAME_Group, User.getInstance().getUid()),
                    Group_ID + "=?", new String[]{lcGroupID});
            db.close();
        }
        return rows;
    }

    /**
     * 查询系统消息是否存在
     *
     * @return 是否存在
     */
    public boolean checkSystemMessageIsExist(String systemId) {
        SystemMessage systemMessage = null;
        boolean isExist = false;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " +
                    dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()) +
                    " WHERE  " + System_ID + " = ? ", new String[]{systemId});
            // Only the blob of the last matching row is decoded, and existence is judged from the
            // decoded object, so a row whose blob SystemMessage.getObject turns into null counts
            // as absent.
            while (cursor.moveToNext()) {
                byte[] messageData = cursor.getBlob(cursor.getColumnIndex(System_Message));
                systemMessage = SystemMessage.getObject(messageData);
            }
            cursor.close();
            db.close();
        }
        if (systemMessage != null) {
            isExist = true;
        }
        return isExist;
    }


    /**
     * 插入系统信息
     *
     * @return id
     */
    public long insertSystemMessage(SystemMessage systemMessage, int isRead, int isAgree) {
        long id = 0;
        // The message is serialized first; if SystemMessage.getData returns null, nothing is
        // written and 0 is returned.
        byte[] data = SystemMessage.getData(systemMessage);
        if (data != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(System_ID, systemMessage.getMid());
                values.put(System_IsAgree, isAgree);
                values.put(System_IsGroup, systemMessage.getSubType());
                values.put(System_IsRead, isRead);
                values.put(System_Message, data);
                values.put(System_Time, systemMessage.getCreateTime());
                // A plain insert rather than replace, so a second call with the same mid adds
                // another row unless the table's constraints reject it, in which case insert
                // returns -1.
                id = db.insert(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()), null, values);
                Loger.e("ChatMessageDao", "插入数据数据id=" + id);
                db.close();
            }
        }
        return id;
    }

    /**
     * 更新系统信息 0：未同意
     *
     * @return id
     */
    public long upDataSystemMessage(SystemMessage message, int isRead, int isAgree) {
        long rows = 0;
        byte[] data = SystemMessage.getData(message);
        if (data != null) {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(System_ID, message.getMid());
                values.put(System_IsAgree, isAgree);
                values.put(System_IsGroup, message.getSubType());
                values.put(System_IsRead, isRead);
                values.put(System_Message, data);
                values.put(System_Time, message.getCreateTime());
                // Rewrites every column of the rows whose id equals getMid(), including the id
                // with its same value; returns the row count, and when no row has that id nothing
                // is inserted and 0 comes back.
                rows = db.update(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()),
                        values, System_ID + " =  ?", new String[]{message.getMid()});
                Loger.e("ChatMessageDao", "更新数据数据id=" + rows);
                db.close();
            }
        }
        return rows;
    }

    /**
     * 更新系统信息同意状态 0：未同意
     *
     * @return id
     */
    public long upDataSystemMessageIsAgree(String systemID, int isAgree) {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(System_IsAgree, isAgree);
            // Changes only the agree column and leaves the blob, read flag and time as stored.
            rows = db.update(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()),
                    values, System_ID + " =  ?", new String[]{systemID});
            Loger.e("ChatMessageDao", "更新数据数据id=" + rows);
            db.close();
        }
        return rows;
    }

    /**
     * 删除系统消息
     */
    public long deleteSystemMessage(String systemID) {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            rows = db.delete(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()),
                    System_ID + "=?", new String[]{systemID});
            db.close();
            Loger.e("ChatMessageDao", "删除系统消息 id = " + rows);
        }
        return rows;
    }

    /**
     * 删除系统表数据
     */
    public long deleteSystemTable() {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // A null where clause deletes every row in this user's system table, while the table
            // itself remains.
            rows = db.delete(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()), null, null);
            Loger.e("ChatMessageDao", "删除系统表 id = " + rows);
            db.close();
        }
        return rows;
    }

    /**
     * 查询系统消息，未同意的在前
     *
     * @return 0：全部 1：个人 2：群组
     */
    public SimpleArrayMap<Integer, List<SystemMessage>> getSystemmessages() {
        SimpleArrayMap<Integer, List<SystemMessage>> messagesBySubType = new SimpleArrayMap<>();
        List<SystemMessage> personage = new ArrayList<>();
        List<SystemMessage> group = new ArrayList<>();
        List<SystemMessage> all = new ArrayList<>();
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // This first pass reads rows with agree state 0, newest first; the second pass below
            // reads every other agree value, also newest first, so each list holds unagreed
            // messages before the rest.
            Cursor cursor = db.rawQuery("select * from " +
                    dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()) +
                    " WHERE " + System_IsAgree + " = ? order by " +
                    System_Time + " desc  ", new String[]{String.valueOf(0)});
            while (cursor.moveToNext()) {
                // The stored flags are copied onto the decoded object because the columns, not the
                // blob, hold the current state after upDataSystemMessageIsAgree or
                // setSystemMessageISRead.
                int isAgree = cursor.getInt(cursor.getColumnIndex(System_IsAgree));
                int isGroup = cursor.getInt(cursor.getColumnIndex(System_IsGroup));
                int isRead = cursor.getInt(cursor.getColumnIndex(System_IsRead));
                byte[] messageData = cursor.getBlob(cursor.getColumnIndex(System_Message));
                SystemMessage systemMessage = SystemMessage.getObject(messageData);
                cursor.getString(cursor.getColumnIndex(System_ID));
                systemMessage.setAgree(isAgree);
                systemMessage.setIsRead(isRead);
                all.add(systemMessage);
                // A subtype that matches neither constant still lands in all but in neither
                // per-type list.
                switch (isGroup) {
                    case SystemMessage.PerMessage:
                        personage.add(systemMessage);
                        break;
                    case SystemMessage.GroupMessage:
                        group.add(systemMessage);
                        break;
                }
            }
            cursor.close();
            Cursor cursor1 = db.rawQuery("select * from " +
                    dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()) +
                    " WHERE " + System_IsAgree + " <> ? order by " +
                    System_Time + " desc  ", new String[]{String.valueOf(0)});
            while (cursor1.moveToNext()) {
                int isAgree = cursor1.getInt(cursor1.getColumnIndex(System_IsAgree));
                int isGroup = cursor1.getInt(cursor1.getColumnIndex(System_IsGroup));
                int isRead = cursor1.getInt(cursor1.getColumnIndex(System_IsRead));
                byte[] messageData = cursor1.getBlob(cursor1.getColumnIndex(System_Message));
                SystemMessage systemMessage = SystemMessage.getObject(messageData);
                cursor1.getString(cursor1.getColumnIndex(System_ID));
                systemMessage.setAgree(isAgree);
                systemMessage.setIsRead(isRead);
                all.add(systemMessage);
                switch (isGroup) {
                    case SystemMessage.PerMessage:
                        personage.add(systemMessage);
                        break;
                    case SystemMessage.GroupMessage:
                        group.add(systemMessage);
                        break;
                }
            }
            // Whenever the database opened, the keys ALL, PerMessage and GroupMessage are present
            // even if their lists are empty; otherwise the returned map has no entries.
            messagesBySubType.put(SystemMessage.ALL, all);
            messagesBySubType.put(SystemMessage.PerMessage, personage);
            messagesBySubType.put(SystemMessage.GroupMessage, group);
            cursor1.close();
            db.close();
        }
        return messagesBySubType;
    }

    /**
     * 查询最新一条系统消息
     *
     * @return SystemMessage
     */
    public SystemMessage getLastMessage() {
        SystemMessage systemMessage = null;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " +
                    dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()) +
                    " order by " +
                    System_Time + " desc limit 0,1", null);
            while (cursor.moveToNext()) {
                byte[] messageData = cursor.getBlob(cursor.getColumnIndex(System_Message));
                systemMessage = SystemMessage.getObject(messageData);
            }
            cursor.close();
            db.close();
        }
        return systemMessage;
    }


    /**
     * 获取未读信息数量
     */
    public long getMessageCount() {
        db = dbHelper.getWritableDatabase();
        // count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
        // unread total, which is 0 on an empty table.
        Cursor cursor = db.rawQuery("select  count(*) from " +
                dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()) +
                " WHERE  " + System_IsRead + " = ? ", new String[]{String.valueOf(0)});
        cursor.moveToFirst();
        Long result = cursor.getLong(0);
        cursor.close();
        return result;
    }


    /**
     * 将所有未读系统消息改为指定的已读状态
     *
     * @param isRead 0：未读
     * @return id
     */
    public long setSystemMessageISRead(int isRead) {
        long rows = 0;
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(System_IsRead, isRead);
            // Only rows still at 0 are touched, so the return value is how many messages were
            // unread: with 3 unread and isRead 1, three rows change and getMessageCount then
            // returns 0.
            rows = db.update(dbHelper.getTabName(TABLE_NAME_System, User.getInstance().getUid()),
                    values, System_IsRead + " =  ?", new String[]{String.valueOf(0)});
            Loger.e("ChatMessageDao", "批量更新数据数据id=" + rows);
            db.close();
        }
        return rows;
    }
}
