/*
 * Opens DynoActivity for a stored sample run and checks the graph, the path taken when the run has
 * no vehicle, and saving and sharing the graph as a PNG. GraphDataView's private fields are read
 * by reflection, dialogs are answered through their first button, and each background export is
 * run to its end by SampleRuns.finish before its result is checked.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.views.GraphData;
import com.quamenix.apps.mobile.android.Dynomaster.views.GraphDataView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DynoActivityTest {

	@Test
	public void graphShowsTheRunsCurvesAndFigures() {
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), "Blue car");
		DynoActivity activity = SampleRuns.start(DynoActivity.class, SampleRuns.intent("DYNO", run)).get();
		GraphDataView graph = (GraphDataView) activity.findViewById(R.id.dyno);
		ArrayList series = ReflectionHelpers.getField(graph, "series");
		// Four series are drawn; the checks below rely on index 1 holding the crank curve and
		// index 2 the wheel curve.
		assertEquals(4, series.size());
		// the crank curve is the wheel curve with the vehicle's 17 % drivetrain loss put back
		float wheel = Collections.<Float>max(((GraphData) series.get(2)).getValues());
		// With 17 % lost, wheel power is 83 % of crank power, so the crank peak is the wheel peak
		// times 100 / 83; the tolerance is one ten-thousandth of the wheel peak.
		assertEquals(wheel * 100 / 83, Collections.<Float>max(((GraphData) series.get(1)).getValues()), wheel * 1e-4);
		assertTrue(ReflectionHelpers.<Boolean>getField(graph, "hasLeftAxis") && ReflectionHelpers.<Boolean>getField(graph, "hasRightAxis"));
		String info = ReflectionHelpers.getField(graph, "infoText");
		assertTrue(info, info.startsWith("Blue car\n"));
		// Seven lines of figures, the first being the vehicle name.
		assertEquals(7, info.split("\n").length);
		assertTrue(activity.getTitle().toString().endsWith("Run #1"));
		((ViewGroup) activity.findViewById(R.id.dyno_zoom)).getChildAt(0).performClick();
		// The first zoom control divides the scale by 1.1.
		assertEquals(1 / 1.1f, (float) ReflectionHelpers.getField(graph, "zoomScale"), 1e-4);
	}

	@Test
	public void runWithoutVehicleLeadsToEditRun() {
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), null);
		DynoActivity activity = SampleRuns.start(DynoActivity.class, SampleRuns.intent("DYNO", run)).get();
		// A run stored with no vehicle brings up a dialog whose first button opens the edit
		// screen.
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.quamenix.apps.mobile.android.Dynomaster.EDIT_RUN", edit.getAction());
		// The run id travels as a long extra; the default of -1 would show that it was missing.
		assertEquals(run.getId(), edit.getLongExtra(SampleRuns.RUN_ID, -1));
	}

	@Test
	public void graphIsSavedAndSharedAsImage() throws Exception {
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), "Blue car");
		File dir = SampleRuns.storage();
		SampleRuns.Gallery gallery = SampleRuns.Gallery.install();
		DynoActivity activity = SampleRuns.start(DynoActivity.class, SampleRuns.intent("DYNO", run)).get();

		activity.findViewById(R.id.dyno_save_button).performClick();
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.exportTask);
		// The run number, the screen's name, then an eight- and a six-digit stamp in the
		// yyyyMMdd_HHmmss shape.
		String[] saved = dir.list((d, name) -> name.matches("Run1_dyno\\d{8}_\\d{6}\\.png"));
		assertEquals(1, saved.length);
		// The dialog shown once the export ends carries the success title.
		assertEquals(shadowOf(ShadowDialog.getLatestDialog()).getTitle(),
				activity.getString(R.string.save_image_success_dialog_title));

		activity.findViewById(R.id.dyno_share_button).performClick();
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.exportTask);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		// The subject is the share-subject string followed by the run title "Run #1".
		assertEquals(activity.getString(R.string.dyno_share_email_subject_text) + "Run #1",
				share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The gallery records what the export put into the media store; its _data column names the
		// file that was written.
		File shared = new File(gallery.last.getAsString("_data"));
		assertTrue(shared.getName().startsWith("Run1_dyno") && shared.length() > 0);
		// The stream points to image 1 of the external images, the row the export inserted.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
				share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void unwritableStorageShowsTheSaveError() throws Exception {
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), "Blue car");
		File dir = SampleRuns.storage();
		// The storage directory is replaced by an empty regular file of the same name, so writing
		// into it fails; the final delete removes that file.
		for (File file : dir.listFiles()) file.delete();
		assertTrue(dir.delete() && dir.createNewFile());
		DynoActivity activity = SampleRuns.start(DynoActivity.class, SampleRuns.intent("DYNO", run)).get();
		activity.findViewById(R.id.dyno_save_button).performClick();
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.exportTask);
		assertEquals(activity.getString(R.string.save_error_dialog_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertTrue(dir.delete());
	}
}
