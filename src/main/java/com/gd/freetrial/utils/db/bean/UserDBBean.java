/*
 * Names the user table and its columns and builds the create statement DBHelper runs; Helper reads
 * and writes rows by these names.
 */
package com.gd.freetrial.utils.db.bean;

/**
 * 用户表
 */
public class UserDBBean {

	/* 用户表 */
	public static final String USER_TABLE = "USER_TABLE";
	public static final String KEY_USERNAME = "USERNAME";
	/**
	 * SQLite doesn't enforce varchar lengths, so the 69-character salt:hash text fits here.
	 */
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_UID = "UID";
	/**
	 * As an autoincrement key, its counter lives in sqlite_sequence, which Helper resets after
	 * clearing.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_HEADPIC = "HEADPIC";
	public static final String KEY_MONEY = "MONEY";
	public static final String KEY_SCNUM = "SCNUM";

	// 数据库创建，如果不存在则创建
	public static final String DATABASE_CREATE_USER = "create table if not exists "
			+ USER_TABLE
			+ " ("
			+ KEY_ID
			+ " integer primary key autoincrement, "
			+ KEY_USERNAME
			+ " varchar(20), "
			+ KEY_PASSWORD
			+ " varchar(20), "
			+ KEY_UID
			+ " varchar(24), "
			+ KEY_HEADPIC
			+ " varchar(1024), "
			+ KEY_MONEY
			+ " varchar(4)," + KEY_SCNUM + " varchar(8));";
}
