/*
 * Keeps the logged-in user's record in USER_TABLE. setLoginUpdata clears the table and its id
 * counter, then inserts one row with the password replaced by a salted hash; getQuery_User reads
 * every row back into UserBean objects. Each method fetches the shared DBHelper database and
 * closes it in finally.
 */
package com.gd.freetrial.utils.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.gd.freetrial.model.bean.UserBean;
import com.gd.freetrial.utils.db.DBHelper;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Helper {
	/**
	 * 修改数据
	 * 
	 */
	public static boolean setLoginUpdata(Context context, String uid,
			String username, String head_pic, String money, String sc_num,
			String password) {
		

		// Clearing first leaves only the row inserted below; setClear_User closes its database, so
		// a fresh handle is fetched next.
		setClear_User(context);

		SQLiteDatabase db = null;
		boolean inserted = false;
		try {
			db = DBHelper.getInstance(context).getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(UserDBBean.KEY_USERNAME, username);
			// 密码只存盐和PBKDF2散列（Base64，"盐:散列"），不存明文
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// 10000 iterations and a 256-bit key give a 32-byte hash; with the 16-byte salt, the
			// stored text is 24 + 1 + 44 = 69 Base64 characters.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			values.put(UserDBBean.KEY_PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(hash, Base64.NO_WRAP));
			values.put(UserDBBean.KEY_HEADPIC, head_pic);
			values.put(UserDBBean.KEY_UID, uid);
			values.put(UserDBBean.KEY_MONEY, money);
			values.put(UserDBBean.KEY_SCNUM, sc_num);

			// insert returns the new row id or -1 on error; after the reset ids start at 1, so > 0
			// means success.
			if (db.insert(UserDBBean.USER_TABLE, null, values) > 0)
				inserted = true;
			return inserted;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return inserted;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return inserted;
		} catch (Exception e) {
			e.printStackTrace();
			return inserted;
		} finally {
			db.close();
		}

	}

	/**
	 * 查询数据
	 * 
	 * @return
	 */
	public static ArrayList<UserBean> getQuery_User(Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context)
				.getReadableDatabase();

		Cursor myCursor = null;
		try {
			// Columns are found by name with getColumnIndex, so their order here doesn't matter;
			// _id isn't read.
			String sql = "SELECT USERNAME,PASSWORD,HEADPIC,UID,MONEY,SCNUM FROM USER_TABLE";
			myCursor = db.rawQuery(sql, null);
			ArrayList<UserBean> userlists = new ArrayList<UserBean>();
			while (myCursor.moveToNext()) {
				UserBean userBean = new UserBean();
				userBean.setUsername(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_USERNAME)));
				// This receives the stored salt:hash text, not the original password.
				userBean.setPassword(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_PASSWORD)));
				userBean.setHead_pic(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_HEADPIC)));
				userBean.setUid(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_UID)));
				userBean.setMoney(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_MONEY)));
				userBean.setSc_num(myCursor.getString(myCursor.getColumnIndex(UserDBBean.KEY_SCNUM)));
				userlists.add(userBean);
			}
			// An empty table gives an empty list; any exception gives null instead, so callers
			// must handle both.
			return userlists;
		} catch (NullPointerException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
			db.close();
		}
	}

	/**
	 * 清空数据
	 */
	public static void setClear_User(Context context) {
		SQLiteDatabase db = null;
		try {
			db = DBHelper.getInstance(context).getWritableDatabase();
			String sql = "DELETE FROM " + UserDBBean.USER_TABLE + ";";
			db.execSQL(sql);

			// If the DELETE throws, the counter reset is skipped and the error is only logged.
			revertSeq(context, UserDBBean.USER_TABLE);// 重置该表的自增序号
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	/**
	 * 更新自增seq
	 */
	private static void revertSeq(Context context, String TABLE) {
		SQLiteDatabase db = null;
		try {
			// The table name is bound as a parameter; if the table has no sqlite_sequence row yet,
			// nothing changes.
			String sql = "update sqlite_sequence set seq=0 where name=?";
			db = DBHelper.getInstance(context).getWritableDatabase();
			db.execSQL(sql, new Object[] { TABLE });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

}
