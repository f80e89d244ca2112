/*
 * Opens the SQLite database named "data" at schema version 1 and, when it is first created, builds
 * the user table that History lists and deletes from.
 */
package com.quarovan.calculator.dragsittings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDb extends SQLiteOpenHelper {
    public FileDb(Context context) {
        super(context, "data", null, 1);
    }
    //    创建表的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A column left out of an insert reads back as an empty string, and AUTOINCREMENT gives
        // each newer row a larger _id.
        db.execSQL("CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长的id
                + "inputText TEXT DEFAULT \"\","
                + "time TEXT DEFAULT \"\"," //创建时间
                + "memText TEXT DEFAULT \"\""
                + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
