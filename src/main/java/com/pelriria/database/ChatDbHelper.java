/*
 * Opens a per-user SQLite chat cache with three tables: single chats keyed by uid, groups keyed by
 * group id, and system messages keyed by id. getInstance records the user id, closes any earlier
 * helper, builds a new one and opens it for writing. Opening for writing runs onCreate when the
 * database file is new. Table names end in that user id, while the file name ends in the uid from
 * User.
 */
package com.pelriria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelriria.app.DYWApplication;
import com.pelriria.base.User;
import com.pelriria.utils.Loger;

public class ChatDbHelper extends SQLiteOpenHelper {
    
    /**
     * Static so onCreate, called from inside getInstance, can use the id that call was given.
     */
    private static String id;
    //版本
    private static final int VERSION = 1;

    private static ChatDbHelper instance = null;
    private static final String DB_NAME = "DYWChatCacheAAA";

    private ChatDbHelper(Context context) {

        super(context, DB_NAME + User.getInstance().getUid(), null, VERSION);
        Loger.e("SQLiteDatabase", "数据库初始化");
    }

    public static ChatDbHelper getInstance(String userId) {
        Loger.e("SQLiteDatabase", "数据库创 getInstance");

        id = userId;
        if (instance != null) {
            instance.close();
        }
        instance = new ChatDbHelper(DYWApplication.getInstance());
        // Opening here, rather than on the first query, creates the tables immediately.
        instance.getWritableDatabase();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Loger.e("SQLiteDatabase", "数据库创onCreate");
        db.execSQL(createSQLSingleChatTable(id));
        db.execSQL(createSQLGroupChatTable(id));

        db.execSQL(createSQLSystemChatTable(id));

        Loger.e("SQLiteDatabase", "数据库创建成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Nulls the shared instance after closing its database, so getInstance is needed before
     * further use.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    // 单聊
    public String createSQLSingleChatTable(String id) {
        Loger.e("SQLiteDatabase", "创建单聊数据库表");

        // Example: id 42 gives the table name table_chat_message_single42.
        return "CREATE TABLE " + getTabName("table_chat_message_single", id) + " ("
                + "chat_tm_identify" + " TEXT, "
                + "chat_remark" + " TEXT, "
                + "chat_icon" + " TEXT, "
                + "chat_uid" + " TEXT PRIMARY KEY" + ");";
    }

    // 群聊
    public String createSQLGroupChatTable(String id) {
        Loger.e("SQLiteDatabase", "创建群聊数据库表");
        return "CREATE TABLE " + getTabName("table_chat_message_group", id) + " ("
                + "group_remark" + " TEXT, "
                + "group_icon" + " TEXT, "
                + "group_name" + " TEXT, "
                + "group_id" + " TEXT PRIMARY KEY" + ");";
    }

    public String createSQLSystemChatTable(String id) {
        Loger.e("SQLiteDatabase", "创建系统消息数据库表");
        // The system table name is just the prefix plus the id, for example table_chat_message_42.
        return "CREATE TABLE " + getTabName("table_chat_message_", id) + " ("
                + "system_isagree" + " integer, "
                + "system_isgroup" + " integer, "
                + "system_isread" + " integer, "
                + "system_message" + " BLOB, "
                + "system_time" + "  double, "
                + "system_id" + " TEXT PRIMARY KEY" + ");";
    }

    /**
     * Plain concatenation with no separator, as the examples above show.
     */
    public String getTabName(String tab, String id) {

        return tab + id;
    }
}
