/*
 * Robolectric tests of the time-slip screen for one run. Each test opens the screen through
 * start() and then drives it with button clicks and the dialogs those clicks open. Results are
 * checked in two places: the adapter, and the rows that stored() reads back from the database.
 * newSplit chains the three dialogs behind the new button. joinThreads waits for the screen's
 * background threads and then drains the main looper, so the list updates they post are applied
 * before the assertions run. Split counts move from seven built-in, to nine after two additions,
 * to eight after one delete, and back to seven after delete-all.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeSlipActivityTest {

	/**
	 * Inserts a run named "Blue car" and the built-in splits, then starts the activity with a
	 * "TIME_SLIP" intent carrying that run; every test assumes this yields seven list rows.
	 */
	private static TimeSlipActivity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Run run = SampleRuns.insert(context, "Blue car");
		SampleRuns.builtInSplits(context);
		return SampleRuns.start(TimeSlipActivity.class, SampleRuns.intent("TIME_SLIP", run)).get();
	}

	/**
	 * Opens a new helper on the application database, so the result reflects what the activity
	 * wrote rather than what the adapter holds; the database is closed before the list is
	 * returned.
	 */
	private static ArrayList<SpeedZone> stored() {
		SQLiteDatabase db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		ArrayList<SpeedZone> zones = SpeedZone.loadAll(db);
		db.close();
		return zones;
	}

	/**
	 * Builds the row with no recycled view, so its text always comes from the adapter's current
	 * item at that position.
	 */
	private static String cell(TimeSlipActivity activity, int position, int id) {
		View row = activity.adapter.getView(position, null, activity.getListView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The latest dialog is the one opened by the previous click; the button id picks one of its
	 * three choices.
	 */
	private static void clickThreeButtonDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** New split, of the kind of the button; the entry dialog gets the texts and OK. */
	private static Dialog newSplit(TimeSlipActivity activity, int button, int[] fields, String... texts) {
		activity.findViewById(R.id.time_slip_new_button).performClick();
		clickThreeButtonDialog(button);
		Dialog entry = ShadowDialog.getLatestDialog();
		// Texts are paired with fields by index, so callers pass at least as many texts as field
		// ids.
		for (int i = 0; i < fields.length; i++) ((EditText) entry.findViewById(fields[i])).setText(texts[i]);
		entry.findViewById(R.id.dialog_ok_button).performClick();
		return entry;
	}

	/**
	 * Speed splits take a start and an end speed in that order; distance splits take one value.
	 */
	private static final int[] SPEEDS = { R.id.dialog_start_speed, R.id.dialog_end_speed };
	private static final int[] DISTANCE = { R.id.dialog_textfield_edit };

	/** Waits for the screen's threads of that type, which may have ended already. */
	private static void joinThreads(Class<?> type) throws InterruptedException {
		// Only live threads are listed, so a thread that has already ended is skipped; the
		// 20-second join bounds the wait if a thread hangs.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(thread)) thread.join(20000);
		}
		// Runs the work the thread posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void splitsAreListedAddedToggledViewedAndDeleted() throws Exception {
		TimeSlipActivity activity = start();
		assertEquals(7, activity.adapter.getCount());
		// 0-30 mph, reached by the run: a speed and a time
		int zeroToThirty = 0;
		while (!((SpeedZone) activity.adapter.getItem(zeroToThirty)).getName().equals("0-30 mph")) zeroToThirty++;
		// The expected text is the stored name with a trailing asterisk.
		assertEquals("0-30 mph*", cell(activity, zeroToThirty, R.id.et_name));
		// The time cell must begin with digits, a dot and digits, followed by a space and more
		// text.
		assertTrue(cell(activity, zeroToThirty, R.id.et_result_time).matches("\\d+\\.\\d+ .*"));

		// toggle the display of the first split
		boolean shown = ((SpeedZone) activity.adapter.getItem(0)).isDisplay();
		activity.adapter.getView(0, null, activity.getListView()).findViewById(R.id.et_display).performClick();
		// Reads the first stored row, which assumes the database order matches the adapter order
		// for index 0.
		assertEquals(!shown, stored().get(0).isDisplay());

		// a new speed split, then a new distance split
		newSplit(activity, R.id.dialog_button1_button, SPEEDS, "20", "40");
		newSplit(activity, R.id.dialog_button2_button, DISTANCE, "100");
		// Seven built-in splits plus the two new ones give nine.
		assertEquals(9, activity.adapter.getCount());
		ArrayList<SpeedZone> zones = stored();
		// Exactly one row of type 2 (speed) and one of type 3 (distance) also shows that none of
		// the built-in splits use those types.
		assertEquals(1, zones.stream().filter(z -> z.getType() == 2).count());
		assertEquals(1, zones.stream().filter(z -> z.getType() == 3).count());

		// view the new speed split on the map, past the first split (now hidden) and the 1/4 mile
		// (not reached by the run): the run screen shows that split
		int speedSplit = 0;
		while (((SpeedZone) activity.adapter.getItem(speedSplit)).getType() != 2) speedSplit++;
		shadowOf(activity.getListView()).performItemClick(speedSplit);
		Intent view = shadowOf(activity).getNextStartedActivity();
		// The default of -1 makes the assertion fail if the run id extra is missing.
		assertEquals(activity.run.getId(), view.getLongExtra(SampleRuns.RUN_ID, -1));
		RunAnalysisActivity map = SampleRuns.start(RunAnalysisActivity.class, view).get();
		String bubble = ((TextView) map.findViewById(R.id.split_data_toast)).getText().toString();
		// The bubble must start with the split's name and a newline; the bubble text is the
		// failure message.
		assertTrue(bubble, bubble.startsWith(((SpeedZone) activity.adapter.getItem(speedSplit)).getName() + "\n"));

		// delete the speed split through its context menu
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, speedSplit, 0);
		// Item id 1 is the delete entry; getMenuInfo is overridden so the activity can find the
		// row.
		activity.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		// Nine rows less the deleted split leave eight.
		assertEquals(8, stored().size());

		// delete all: the built-in splits stay
		activity.findViewById(R.id.time_slip_delete_all_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		// Delete-all runs on a ClearTimeSlipsThread, so the counts are read only after it ends.
		joinThreads(ClearTimeSlipsThread.class);
		assertEquals(7, stored().size());
		assertEquals(7, activity.adapter.getCount());
		// With only built-in splits left, the delete-all button is disabled.
		assertFalse(activity.findViewById(R.id.time_slip_delete_all_button).isEnabled());
	}

	@Test
	public void slipIsSharedAsTextAndImageAndSavedAsImage() throws Exception {
		TimeSlipActivity activity = start();
		File dir = SampleRuns.storage();
		// Installing the gallery records what is inserted into it; gallery.last is read below for
		// the shared file.
		SampleRuns.Gallery gallery = SampleRuns.Gallery.install();

		activity.findViewById(R.id.time_slip_share_button).performClick();
		clickThreeButtonDialog(R.id.dialog_button1_button);
		// Text sharing runs on a TimeSlipShareThread, so the intent exists only after that thread
		// ends.
		joinThreads(TimeSlipShareThread.class);
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals("text/plain", text.getType());
		String slip = text.getStringExtra(Intent.EXTRA_TEXT);
		// The slip must name the run number and the vehicle, and must contain a line that starts
		// with "0-60 mph" followed by two spaces.
		assertTrue(slip, slip.contains("Run #1") && slip.contains("Blue car") && slip.contains("\n0-60 mph  "));

		activity.findViewById(R.id.time_slip_share_button).performClick();
		clickThreeButtonDialog(R.id.dialog_button2_button);
		// Image sharing and saving run through activity.task, which SampleRuns.finish runs to
		// completion before the started intent is read.
		SampleRuns.finish(activity.task);
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, image.getAction());
		assertEquals("image/png", image.getType());
		File shared = new File(gallery.last.getAsString("_data"));
		// The name is checked first; delete() returns true only when the file actually existed on
		// disk.
		assertTrue(shared.getName().startsWith("Run1_timeslip") && shared.delete());

		activity.findViewById(R.id.time_slip_save_button).performClick();
		// Chooses the first option in the save dialog.
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.task);
		assertEquals(activity.getString(R.string.save_image_success_dialog_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// Exactly one file in storage must match the name pattern: "Run1_timeslip", eight digits,
		// an underscore, six digits, then ".png".
		assertEquals(1, dir.list((d, name) -> name.matches("Run1_timeslip\\d{8}_\\d{6}\\.png")).length);
	}

	@Test
	public void emptyRangesAreRefusedAndAskedAgain() throws Exception {
		TimeSlipActivity activity = start();
		// With equal start and end speeds (60 to 60) the range is empty, so an error dialog is
		// shown instead of a stored split.
		Dialog speed = newSplit(activity, R.id.dialog_button1_button, SPEEDS, "60", "60");
		assertEquals(activity.getString(R.string.time_slip_new_speed_et_error_dialog_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// Dismissing the error returns to the same entry dialog, which is still showing, so the
		// user can correct the values.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(speed, ShadowDialog.getLatestDialog());

		// A distance of 0 is refused in the same way.
		newSplit(activity, R.id.dialog_button2_button, DISTANCE, "0");
		assertEquals(activity.getString(R.string.time_slip_new_distance_et_error_dialog_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// Neither refused split was written, so only the seven built-in rows remain.
		assertEquals(7, stored().size());
	}
}
