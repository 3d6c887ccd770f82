package com.sellatec.smartorder.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Opens smartorder.db. Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on existing
 * installs the next time the database is opened; it drops the tables and creates them empty.
 */
public class DBHelper extends SQLiteOpenHelper {

    // 版本号
    private static int DB_VERSION = 2;
    // 数据库名
    public static String DB_NAME = "smartorder.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase dbs) {
        List<String> listsql = DBCreateString.getListSql();
        for (int i=0; i<listsql.size(); i++){
            dbs.execSQL(listsql.get(i));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase dbs, int oldVersion, int newVersion) {
        List<String> dropsql = DBCreateString.deleteListSql();
        for (int i=0; i<dropsql.size(); i++){
            dbs.execSQL(dropsql.get(i));
        }
        List<String> listsql = DBCreateString.getListSql();
        for (int i=0; i<listsql.size(); i++){
            dbs.execSQL(listsql.get(i));
        }
    }
}
