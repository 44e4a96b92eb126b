/*
 * Runs a startup SQL script from the app assets against the writable app database on its own
 * thread. The script is chosen by the device language and executed one line per statement.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * Background task used to manage execution of the SQL startup script. 
 */
final class DatabaseScriptThread extends Thread {
	
	private LaunchActivity activity;
	
	DatabaseScriptThread(LaunchActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("deprecation")
	public final void run()
	{
		final DynomasterOpenHelper helper = new DynomasterOpenHelper(activity.context);
		
		final SQLiteDatabase db = helper.getWritableDatabase();
		
		try {
			
			Scanner commands = null;
			
			final String lang = activity.context.getResources().getConfiguration().locale.getLanguage();
			
			// Falls back to the English script when no localized one exists.
			try {
				// For the language "de" the asset opened is files/dynomaster_launch_de.sql.
				commands = new Scanner(activity.context.getResources().getAssets().open("files/dynomaster_launch_" + lang + ".sql"));
			} catch(IOException e) {
				commands = new Scanner(activity.context.getResources().getAssets().open("files/dynomaster_launch_en.sql"));
			}
						
			try {
				// Each line goes to execSQL as one statement, so a statement cannot span lines.
				// The first failing statement ends the script, and statements before it stay
				// applied.
				while(commands.hasNext()) {
					db.execSQL(commands.nextLine());
				}
			} finally {
				commands.close();
			}
			
		} catch(Exception e) {
			getClass().getSimpleName();
		} finally {
			// The database closes here even when the script fails.
			db.close();
		}
	}
}
