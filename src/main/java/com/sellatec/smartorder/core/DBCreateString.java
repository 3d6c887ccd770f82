/*
 * Builds the SQL text for the app's five SQLite tables: getListSql returns the create statements
 * and deleteListSql returns the matching drop statements. DBHelper.onCreate runs getListSql.
 * DBHelper.onUpgrade and DBOperate.deleteTable run deleteListSql and then getListSql, so the two
 * lists must name the same tables or a reset leaves a stale or missing table.
 */
package com.sellatec.smartorder.core;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述：数据表创建
*/
public class DBCreateString {

    /**
     * Returns a new list on each call. The statements have no IF NOT EXISTS, so running them while
     * the tables exist raises an error; that is why every caller outside onCreate drops the tables
     * first.
     */
    public static List<String> getListSql(){
        List<String> listsql = new ArrayList<String>();

        // Key/value pairs, both required, with no primary key, so the schema itself does not
        // reject two rows with the same key.
        listsql.add("create table " +
                "Flags" +
                "(" +
                "key" + " varchar(64) not null," +
                "value" + " varchar(64) not null" +
                ")");

        // The columns line up with the fields that DBOperate.getGoodList reads back by name;
        // prices are held as text and read with getString.
        listsql.add("create table " +
                "MealInfoBean" +
                "(" +
                "id" + " varchar(32) not null," +
                "name" + " varchar(32) not null," +
                "meal_num" + " int," +
                "code" + " varchar(32) not null," +
                "is_takeout" + " int," +
                "is_new" + " int," +
                "b_img" + " nvachar(64) null," +
                "g_img" + " nvarchar(64) null," +
                "img" + " nvarchar(64) null," +
                "is_hot" + " int," +
                "hot_star" + " int," +
                "price" + " varchar(32) null," +
                "original_price" + " varchar(32) null," +
                "name_en" + " varchar(32) null," +
                "tag_id" + " varchar(32) not null," +
                "img_list" + " nvarchar(64) null," +
                "goods_no" + " nvarchar(32),"+ // 商品标识
                "find_code" + " nvarchar(32),"+
                "goods_type" + " varchar not null,"+ // 商品类型
                "desc" + " nvarchar(64) null " +
                ")" );

        listsql.add("create table " +
                "CategoryInfoBean" + // goodtags
                "(" +
                "id" + " varchar(32) not null," +
                "name" + " varchar(32) not null" +
                ")");

        listsql.add("create table " +
                "DeskCategoryBean" + // desktags
                "(" +
                "id" + " varchar(32) not null," +
                "name" + " varchar(32) not null" +
                ")");

        // Stores tag_name next to tag_id, so getTableList and getTableById return the tag name
        // without looking it up in DeskCategoryBean.
        listsql.add("create table " +
                "TableInfoBean" + // desks
                "(" +
                "id" + " varchar(32) not null," +
                "name" + " varchar(32) not null," +
                "code" + " varchar(32) not null," +
                "alias" + " varchar(32) null," +
                "capacity" + " int," +
                "capacity_max" + " int," +
                "tag_id" + " varchar(32) not null," +
                "tag_name" + " nvarchar(32) not null," +
                "status" + " vachar(32) null," +
                "status_desc" + " varchar(32) null" +
                ")");

        return listsql;
    }

    /**
     * IF EXISTS makes each drop a no-op when its table is absent, so this list also runs cleanly
     * on a fresh or partly created database.
     */
    public static List<String> deleteListSql(){
        List<String> listsql = new ArrayList<String>();
        listsql.add("drop table IF EXISTS "+"DeskCategoryBean");
        listsql.add("drop table IF EXISTS "+"CategoryInfoBean");
        listsql.add("drop table IF EXISTS "+"TableInfoBean");
        listsql.add("drop table IF EXISTS "+"Flags");
        listsql.add("drop table IF EXISTS "+"MealInfoBean");
        return listsql;
    }
}
