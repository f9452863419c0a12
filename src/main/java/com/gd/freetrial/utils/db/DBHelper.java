/*
 * Opens the app's SQLite database FREETRIAL.db at version 1 through a lazily created shared
 * helper, and runs the user-table statement from UserDBBean when the file is first created.
 */
package com.gd.freetrial.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gd.freetrial.utils.db.bean.UserDBBean;

public class DBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;// 版本号
	private static final String DATABASE_NAME = "FREETRIAL.db"; 
	// 数据库名

	public static DBHelper helper = null;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads can't create two helpers; only the first call's Context is
	 * used, and later contexts are ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DBHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(UserDBBean.DATABASE_CREATE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
