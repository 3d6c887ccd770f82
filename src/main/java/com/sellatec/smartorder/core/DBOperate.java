/*
 * Wraps a single SQLiteDatabase taken from DBHelper and maps its rows onto bean objects by column
 * name. The generic insert, query, update, delete and raw-SQL methods use the shared db field and
 * need open() before them and close() after. The table-specific readers, saveDeskTags and
 * deleteTable call open and close themselves. Because they close the shared connection when they
 * return, a caller working with the generic methods must reopen afterwards.
 */
package com.sellatec.smartorder.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DBOperate {


    private Context mContext;
    private DBHelper dbHelper;
    /**
     * Null until open() is called, and replaced on each open; every generic method dereferences it
     * directly.
     */
    private SQLiteDatabase db;

    /**
     * Only builds the helper; the database file is not opened or created until open() runs.
     */
    public DBOperate(Context context){
        this.dbHelper = new DBHelper(context);
        this.mContext = context;
    }

    /**
     * On the first call this creates the tables through DBHelper.onCreate, or rebuilds them
     * through onUpgrade after DB_VERSION is raised.
     */
    public void open(){
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void close(){
        this.db.close();
    }

    /**
     * True when the database file DB_NAME exists.
     */
    public boolean isopen() {
        // Checks only that the file is on disk. It neither opens it nor looks at the tables, so an
        // empty database still returns true.
        return mContext.getDatabasePath(DBHelper.DB_NAME).exists();
    }

    /**
     * 新增
     */
    public long insert(String talbe, ContentValues values){
        long res;
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; saveDeskTags
        // counts only positive results as successes.
        res = this.db.insert(talbe, null, values);
        return res;
    }

    public void insertSql(String sql) {
        this.db.execSQL(sql);
    }

    /**
     * 查询
     */
    public Cursor query(String talbe, String[] columns, String selection, String[] selectionArgs
            , String groupBy, String having, String orderBy){
        Cursor cursor;
        // A null columns array returns every column, and null selection arguments are allowed. The
        // caller owns the cursor and must close it before calling close().
        cursor = this.db.query(talbe, columns, selection, selectionArgs, groupBy, having, orderBy);
        return cursor;
    }

    public Cursor querySql(String sql) {
        Cursor cursor;
        // No bind arguments are passed, so any values must already be written into the SQL string.
        cursor = this.db.rawQuery(sql, null);
        return cursor;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
        int res;
        // Returns the number of rows changed; a null whereClause updates every row.
        res = this.db.update(table, values, whereClause, whereArgs);
        return res;
    }

    public int delete(String table, String whereClause, String[] whereArgs){
        int res;
        // Returns the number of rows removed; a null whereClause empties the table.
        res = this.db.delete(table, whereClause, whereArgs);
        return res;
    }

    /**
     * 重置数据库
     */
    public void deleteTable(){
        // Runs the same drop-then-create sequence as onUpgrade, but without a version change.
        // Calling onCreate directly leaves all five tables empty.
        this.open();
        List<String> listsql = DBCreateString.deleteListSql();
        for (int i=0; i<listsql.size(); i++){
            this.db.execSQL(listsql.get(i));
        }
        this.dbHelper.onCreate(this.db);
        this.close();
    }

    public String getDeskTag(Context context, String table, String id){
        this.open();
        String name = "";
        // Returns the name of the first row whose id matches in the given table, or "" when no row
        // matches.
        Cursor mCursor = query(table, new String[]{"name"},
                "id=?", new String[]{id}, null, null, null);
       if (mCursor != null){
           if (mCursor.moveToFirst()){
               name = mCursor.getString(0);
           }
           mCursor.close();
           this.close();
       }else {
           this.close();
       }
        return name;
    }

    public String getTableName(Context context, String table, String id){
        this.open();
        String name = "";
        // Same lookup as getDeskTag, but the name column is located by name instead of by position
        // 0.
        Cursor mCursor = query(table, new String[]{"name"},
                "id=?", new String[]{id}, null, null, null);
        if (mCursor.moveToFirst()){
            name = mCursor.getString(mCursor.getColumnIndex("name"));
        }
        mCursor.close();
        this.close();
        return name;
    }

    public String getTableIdByCode(Context context, String table, String code){
        this.open();
        String id = "";
        // Maps a code to its id. If several rows share the code, the first row the cursor yields
        // wins, and with no orderBy that order is unspecified.
        Cursor mCursor = query(table, new String[]{"id"},
                "code=?", new String[]{code}, null, null, null);
        if (mCursor.moveToFirst()){
            id = mCursor.getString(mCursor.getColumnIndex("id"));
        }
        mCursor.close();
        this.close();
        return id;
    }

    public TableInfoBean getTableById(Context context, String id){
        this.open();
        TableInfoBean info = new TableInfoBean();
        // A missing id does not produce null: the bean is returned as constructed, with no setter
        // called, so callers must inspect its fields to detect "not found".
        Cursor mCursor = query("TableInfoBean", null,
                "id=?", new String[]{id}, null, null, null);
        if (mCursor.moveToFirst()){
            info.setId(mCursor.getString(mCursor.getColumnIndex("id")));
            info.setName(mCursor.getString(mCursor.getColumnIndex("name")));
            info.setCapacity_max(mCursor.getInt(mCursor.getColumnIndex("capacity_max")));
            info.setCapacity(mCursor.getInt(mCursor.getColumnIndex("capacity")));
            info.setStatus(mCursor.getString(mCursor.getColumnIndex("status")));
            info.setStatus_desc(mCursor.getString(mCursor.getColumnIndex("status_desc")));
            info.setCode(mCursor.getString(mCursor.getColumnIndex("code")));
            info.setTag_id(mCursor.getString(mCursor.getColumnIndex("tag_id")));
            info.setTag_name(mCursor.getString(mCursor.getColumnIndex("tag_name")));
            info.setAlias(mCursor.getString(mCursor.getColumnIndex("alias")));
        }
        mCursor.close();
        this.close();
        return info;
    }

    public List<CategoryInfoBean> getGoodTags(Context context) {
        this.open();
        List<CategoryInfoBean> tags = new ArrayList<>();
        // Reads every row in no set order; an empty table gives an empty list.
        Cursor mCursor = query("CategoryInfoBean", null,
                null, null, null, null, null);
        if (mCursor.moveToFirst()){
            do{
                CategoryInfoBean bean = new CategoryInfoBean();
                bean.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                bean.setName(mCursor.getString(mCursor.getColumnIndex("name")));
                tags.add(bean);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        this.close();
        return tags;
    }

    public CategoryInfoBean getGoodTagById(String id) {
        this.open();
        CategoryInfoBean tag = new CategoryInfoBean();
        Cursor mCursor = query("CategoryInfoBean", new String[]{"id", "name"},
                "id=?", new String[]{id}, null, null, null);
        // The loop overwrites the same bean on each matching row, so with duplicate ids the last
        // row read wins. For example, rows ("3","A") then ("3","B") yield name B.
        if (mCursor.moveToFirst()){
            do{
                tag.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                tag.setName(mCursor.getString(mCursor.getColumnIndex("name")));
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        this.close();
        return tag;
    }

    public CategoryInfoBean getGoodTagByName(String name) {
        this.open();
        CategoryInfoBean tag = new CategoryInfoBean();
        Cursor mCursor = query("CategoryInfoBean", new String[]{"id", "name"},
                "name=?", new String[]{name}, null, null, null);
        // As in getGoodTagById, a duplicated name leaves the id of the last matching row.
        if (mCursor.moveToFirst()){
            do{
                tag.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                tag.setName(mCursor.getString(mCursor.getColumnIndex("name")));
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        this.close();
        return tag;
    }

    public boolean saveDeskTags(Context context, String table, List<ContentValues> values){
        boolean isOK = false;
        long confirmnum = 0;
        this.open();
        // All inserts share one transaction, which is committed only if every insert returned a
        // positive row id. With 5 values and 4 successes, confirmnum is 4, not 5, so
        // endTransaction rolls back all 4 rows and the method returns false. An empty list gives 0
        // == 0, so it returns true with nothing written.
        db.beginTransaction();
        for (int i=0; i<values.size(); i++){
            if(insert(table, values.get(i)) > 0){
                confirmnum++;
            }
        }
        if(confirmnum == values.size()){
            this.db.setTransactionSuccessful();
            isOK = true;
        }
        this.db.endTransaction();
        this.close();
        return isOK;
    }

    public List<TableInfoBean> getTableList(Context context, String selection, String[]args){
        this.open();
        List<TableInfoBean> tables = new ArrayList<>();
        // Selection and args go straight into the query; a null selection lists every table row.
        Cursor mCursor = query("TableInfoBean", null,
                selection, args, null, null, null);
        if (mCursor.moveToFirst()){
            do{
                TableInfoBean bean = new TableInfoBean();
                bean.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                bean.setName(mCursor.getString(mCursor.getColumnIndex("name")));
                bean.setCode(mCursor.getString(mCursor.getColumnIndex("code")));
                bean.setAlias(mCursor.getString(mCursor.getColumnIndex("alias")));
                bean.setCapacity(mCursor.getInt(mCursor.getColumnIndex("capacity")));
                bean.setCapacity_max(mCursor.getInt(mCursor.getColumnIndex("capacity_max")));
                bean.setTag_id(mCursor.getString(mCursor.getColumnIndex("tag_id")));
                bean.setTag_name(mCursor.getString(mCursor.getColumnIndex("tag_name")));
                bean.setStatus(mCursor.getString(mCursor.getColumnIndex("status")));
                bean.setStatus_desc(mCursor.getString(mCursor.getColumnIndex("status_desc")));
                tables.add(bean);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        this.close();
        return tables;
    }

    public List<MealInfoBean> getGoodList(Context context, String selection){
        this.open();
        List<MealInfoBean> goods = new ArrayList<>();
        // The selection is used with no bind arguments, so any values must be written into the
        // string itself.
        Cursor cursor = query("MealInfoBean", null,
                selection, null, null, null, null);
        try{
            if (cursor.moveToFirst()){
                do{
                    MealInfoBean bean = new MealInfoBean();
                    bean.setId(cursor.getString(cursor.getColumnIndex("id")));
                    bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    bean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    bean.setIs_takeout(cursor.getInt(cursor.getColumnIndex("is_takeout")));
                    bean.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));
                    bean.setIs_hot(cursor.getInt(cursor.getColumnIndex("is_hot")));
                    bean.setTag_id(cursor.getString(cursor.getColumnIndex("tag_id")));
                    bean.setHot_star(cursor.getInt(cursor.getColumnIndex("hot_star")));
                    bean.setB_img(cursor.getString(cursor.getColumnIndex("b_img")));
                    bean.setOriginal_price(cursor.getString(cursor.getColumnIndex("original_price")));
                    bean.setImg(cursor.getString(cursor.getColumnIndex("img")));
                    bean.setG_img(cursor.getString(cursor.getColumnIndex("g_img")));
                    bean.setName_en(cursor.getString(cursor.getColumnIndex("name_en")));
                    bean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    bean.setMeal_num(cursor.getInt(cursor.getColumnIndex("meal_num")));
                    bean.setGoods_type(cursor.getString(cursor.getColumnIndex("goods_type")));
                    bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                    goods.add(bean);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.e("getGoodList", "getGoodList为空");
            return goods;
        }finally {
            cursor.close();
            this.close();
        }
        return goods;
    }
}
