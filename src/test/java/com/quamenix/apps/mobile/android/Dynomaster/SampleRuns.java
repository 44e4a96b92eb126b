package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** A stored run as the logger leaves it, and the run screen's intents for the analysis screens. */
final class SampleRuns {

	static final String RUN_ID = "com.quamenix.apps.mobile.android.Dynomaster.run_id";

	/** A 12 s run from 0 to 48 m/s over about 400 m, with a vehicle when one is named. */
	static Run insert(Context context, String vehicleName) {
		TestSupport.reset();
		SQLiteDatabase db = new DynomasterOpenHelper(context).getWritableDatabase();
		Run run = new Run(1700000000000L, "DM");
		run.setName("Run #1");
		if (vehicleName != null) {
			Vehicle vehicle = new Vehicle(vehicleName);
			vehicle.setWeight(1200);
			vehicle.setCoeffDrag(0.3f);
			vehicle.setFrontalArea(2.0f);
			vehicle.insert(db);
			run.setVehicle(vehicle);
		}
		run.insert(db);
		double distance = 0;
		for (int i = 0; i <= 120; i++) {
			float speed = 48f * (float) Math.sqrt(i / 120.0);
			distance += speed * 0.1;
			run.addPoint(new DataPoint(0, 100, 0, 45.0 + distance / 111000.0, 7.0, speed,
					0.8f - i * 0.01f, (i % 5 - 2) * 0.25f, 1700000000000L + i * 100L), db);
		}
		db.close();
		return run;
	}

	/** The built-in splits, as the first start's script stores them. */
	static void builtInSplits(Context context) throws IOException {
		SQLiteDatabase db = new DynomasterOpenHelper(context).getWritableDatabase();
		try (Scanner script = new Scanner(context.getAssets().open("files/dynomaster_launch_en.sql"))) {
			while (script.hasNextLine()) {
				String line = script.nextLine();
				if (line.startsWith("INSERT OR IGNORE INTO et ")) db.execSQL(line);
			}
		}
		db.close();
	}

	static Intent intent(String screen, Run run) {
		return new Intent("com.quamenix.apps.mobile.android.Dynomaster." + screen).putExtra(RUN_ID, run.getId());
	}

	/** Starts the screen the manifest gives the intent's action. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(screen.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Clicks the first button of a two button dialog. */
	static void clickFirst(Dialog dialog) {
		dialog.findViewById(R.id.dialog_button1_button).performClick();
	}

	/** Waits for a task thread, then runs what it posted to the main thread. */
	static void finish(Thread task) throws InterruptedException {
		task.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The gallery of the old platforms the manifest targets, which takes the file's path in the
	 * _data column (Robolectric's own media provider refuses it); it keeps the last row.
	 */
	static final class Gallery extends ContentProvider {
		ContentValues last;

		static Gallery install() {
			Gallery gallery = new Gallery();
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
			return gallery;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			last = values;
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The app's folder on external storage, made anew for each test. */
	static File storage() {
		File dir = new File(StorageConstants.appStorageDirectory);
		dir.getParentFile().mkdirs();
		if (dir.isFile()) dir.delete();
		assertTrue(dir.isDirectory() || dir.mkdir());
		return dir;
	}
}
