/*
 * Creates contacts_table on the first open of whatever file and version the caller names; the test
 * helper uses contacts.db at version 1. With AUTOINCREMENT, ids only grow and deleted ones are not
 * reused. Upgrades do nothing.
 */
package com.elbetec.smsndb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The contacts that get an SMS at prayer time. Callers insert a null id, which the database
 * fills.
 */
public class MyDataBase extends SQLiteOpenHelper {

	public MyDataBase(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts_table (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
