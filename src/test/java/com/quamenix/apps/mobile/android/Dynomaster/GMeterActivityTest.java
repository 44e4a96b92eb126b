/*
 * Opens GMeterActivity for a stored sample run and checks the meter's samples, its extreme-g
 * labels, the vehicle icon drawn as the meter face, zoom, and saving and sharing the meter as a
 * PNG. GMeterDataView's private fields are read by reflection; dialogs are answered through their
 * first button, and the activity's background task is run to its end before results are read.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.views.GMeterDataView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GMeterActivityTest {

	/**
	 * Reads the shown text of the TextView with this id.
	 */
	private static String text(GMeterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void meterShowsEveryPointWithItsExtremes() throws Exception {
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), "Blue car");
		File icon = new File(SampleRuns.storage(), "icon.png");
		// A 100 × 50 PNG written to storage becomes the vehicle's icon through its file URI,
		// stored with update before the activity opens.
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SQLiteDatabase db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		run.getVehicle().setIconUri(Uri.fromFile(icon).toString());
		run.getVehicle().update(db);
		db.close();

		GMeterActivity activity = SampleRuns.start(GMeterActivity.class, SampleRuns.intent("GMETER", run)).get();
		GMeterDataView meter = (GMeterDataView) activity.findViewById(R.id.gmeter);
		// 121 samples are drawn for the sample run.
		assertEquals(121, ((java.util.ArrayList) ReflectionHelpers.getField(meter, "samples")).size());
		// Lateral and longitudinal labels show minimum/maximum g; the total label shows the
		// largest combined g.
		assertEquals("-0.5/0.5", text(activity, R.id.gmeter_max_lateral_g_value));
		assertEquals("-0.4/0.8", text(activity, R.id.gmeter_max_longitudinal_g_value));
		assertEquals("0.9", text(activity, R.id.gmeter_max_total_g_value));
		// the icon, scaled to 200 dp on its longest edge
		BitmapDrawable face = ReflectionHelpers.getField(meter, "meterDrawable");
		// The width is the longer edge of the 100 × 50 picture, so it is the edge that reaches
		// 200.
		assertEquals(200, face.getBitmap().getWidth());

		((ViewGroup) activity.findViewById(R.id.gmeter_zoom)).getChildAt(1).performClick();
		// The second zoom control multiplies the scale by 1.1.
		assertEquals(1.1f, (float) ReflectionHelpers.getField(meter, "zoomScale"), 1e-4);
	}

	@Test
	public void meterIsSavedAndSharedAsImage() throws Exception {
		// The run has no vehicle, yet the meter is still saved and shared.
		Run run = SampleRuns.insert(RuntimeEnvironment.getApplication(), null);
		File dir = SampleRuns.storage();
		SampleRuns.Gallery gallery = SampleRuns.Gallery.install();
		GMeterActivity activity = SampleRuns.start(GMeterActivity.class, SampleRuns.intent("GMETER", run)).get();

		activity.findViewById(R.id.gmeter_save_button).performClick();
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.task);
		// One file named by run number, screen name and the eight- and six-digit time stamp.
		assertEquals(1, dir.list((d, name) -> name.matches("Run1_gmeter\\d{8}_\\d{6}\\.png")).length);
		assertEquals(activity.getString(R.string.save_image_success_dialog_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		activity.findViewById(R.id.gmeter_share_button).performClick();
		SampleRuns.clickFirst(ShadowDialog.getLatestDialog());
		SampleRuns.finish(activity.task);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		// The share attaches the file that the export put into the gallery.
		assertTrue(new File(gallery.last.getAsString("_data")).getName().startsWith("Run1_gmeter"));
	}
}
