/*
 * A persisted record that exposes its row id and inserts, updates, deletes or reloads itself using
 * a supplied SQLiteDatabase.
 */
package com.quamenix.apps.mobile.android.Dynomaster.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseObject {
	long getId();
	boolean insert(SQLiteDatabase db);
	boolean update(SQLiteDatabase db);
	boolean delete(SQLiteDatabase db);
	void refresh(SQLiteDatabase db);
}
