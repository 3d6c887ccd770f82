/*
 * Only builds a DBHelper for the given context and offers no methods.
 */
package com.sellatec.smartorder.core;

import android.content.Context;

/**
* 功能描述：数据库sql服务
*/
public class DBSqlService {

    private DBHelper dbHelper;

    public DBSqlService(Context context) {
        this.dbHelper = new DBHelper(context);
    }
}
