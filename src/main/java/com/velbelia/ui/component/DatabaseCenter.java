/*
 * Stores and reads history keywords in the "history" table through CampusDBHelper. Each public
 * method opens its own database handle and closes it in a finally block through closeDB, so no
 * handle is kept between calls. saveHistory inserts one row, getHistory returns every row in
 * descending id order, and delHistory empties the table. Exceptions are caught and turned into a
 * false result, an early return or a partial list, and are not thrown.
 */
package com.velbelia.ui.component;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** 数据库层面的满足查看历史记录和增加历史记录  */
public class DatabaseCenter {
	private static final String TAG = "DatabaseCenter";
	private CampusDBHelper mDBHelper;
	protected Context mContext;
	
	public DatabaseCenter(Context context) {
		mDBHelper = new CampusDBHelper(context);
		this.mContext = context;
	}
	
	
	/**
	 * Returns true only when insert gives a row id; insert reports failure as -1, and any
	 * exception also gives false.
	 */
	public synchronized boolean saveHistory(String keyWord) {
		boolean isSaveSuccess = false;
		SQLiteDatabase db = null;
		try {
			ContentValues v = new ContentValues();
			v.put("history", keyWord);

			db = mDBHelper.getWritableDatabase();

			long id = db.insert("history", null, v);
			if (id == -1) {
				isSaveSuccess = false;
			} else {
				isSaveSuccess = true;
			}
		} catch (Exception e) {
			isSaveSuccess = false;
		} finally {
			closeDB(db);
		}

		return isSaveSuccess;
	}
	public void delHistory(){
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// A null where-clause deletes every row.
			db.delete("history", null, null);
		} catch (Exception e) {
			// The finally block still runs after this return, so the handle is closed.
			return;
		} finally {
			closeDB(db);
		}
	}
	public ArrayList<String> getHistory(){
		ArrayList<String> slist = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			// Descending id order puts the highest id first, so if ids grow with each insert, the
			// latest keyword leads the list.
			mCursor = db.query("history", null, null, null, null, null, "id desc");
			// On an empty table the cursor is already after the last row, so the loop never runs
			// and an empty list is returned.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String history = mCursor.getString(mCursor.getColumnIndex("history"));
				slist.add(history);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database that produced it.
			closeCursor(mCursor);
			closeDB(db);
		}
		return slist;
	}
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void closeDB(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
