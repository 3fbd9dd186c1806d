/*
 * Opens or creates ContactImage.db at version 1 and creates the empty table on the first open.
 * createDataBase and openDataBase only trigger that open; the database they get is not kept.
 */
package com.elbetec.smsndb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Contact pictures bundled with the app: ContactImage maps a phone number (AddressId) to a file
 * under assets/ContactImage/ (ImageName). The table starts empty.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "ContactImage.db", null, 1);
	}

	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ContactImage (AddressId TEXT, ImageName TEXT)");
	}

	/**
	 * Upgrades do nothing, so a higher version keeps the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
