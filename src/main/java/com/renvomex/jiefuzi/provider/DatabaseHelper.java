/*
 * Creates and upgrades the SQLite schema behind PacketProvider: two message tables with identical
 * columns and a system table, each keyed by an integer _id.
 */
package com.renvomex.jiefuzi.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 新版本号覆盖删除,不需要管理版本数量
 */
class DatabaseHelper extends SQLiteOpenHelper {
    final PacketProvider provider;

    public DatabaseHelper(PacketProvider provider, Context context, String name, int version) {
        super(context, name, null, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {// 创建数据表
        database.execSQL(
                "CREATE TABLE message_ask (_id INTEGER PRIMARY KEY, id TEXT, to_id TEXT, who_id TEXT, body TEXT, type TEXT, time TEXT, status TEXT, session_id TEXT, session_name TEXT);");

        database.execSQL(
                "CREATE TABLE message_ack (_id INTEGER PRIMARY KEY, id TEXT, to_id TEXT, who_id TEXT, body TEXT, type TEXT, time TEXT, status TEXT, session_id TEXT, session_name TEXT);");

        database.execSQL(
                "CREATE TABLE system (_id INTEGER PRIMARY KEY, body TEXT, type TEXT, title TEXT, time TEXT);");
    }

    /**
     * Any version change drops all three tables and recreates them, so every stored message and
     * system entry is lost rather than migrated. IF EXISTS keeps the drop from failing when a
     * table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {// 删除并重建数据表
        db.execSQL("DROP TABLE IF EXISTS message_ack");
        db.execSQL("DROP TABLE IF EXISTS message_ask");
        db.execSQL("DROP TABLE IF EXISTS system");
        onCreate(db);
    }

}
