package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void splashShowsVersionBanner() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		TextView banner = (TextView) activity.findViewById(R.id.splash_bottom_banner_view);
		assertEquals(DynoUtils.buildVersionString(activity), banner.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
