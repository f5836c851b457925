/*
 * Opens campus.db at schema version 1 and creates the history table the first time the database is
 * made; upgrades change nothing.
 */
package com.velbelia.ui.component;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history database: table history(id, history).
 */
public class CampusDBHelper extends SQLiteOpenHelper {
	public CampusDBHelper(Context context) {
		super(context, "campus.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, history TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
