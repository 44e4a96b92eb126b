/*
 * Settings row for choosing the logger layout: the inherited spinner makes the choice, and a
 * centered button added under it opens a market search for more layouts. Each selection is saved
 * at once as a package name in AppSettings.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.KeyValue;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.util.ArrayList;

final class LoggerLayoutView extends SettingSpinnerRow implements
		View.OnClickListener {

	private SettingsActivity activity;

	public LoggerLayoutView(SettingsActivity c, Context context,
			SettingOption option) {
		super(c, context, option);

		activity = c;

		String view = context.getResources().getString(
				R.string.logger_layout_find_more_button);

		Button b = new Button(context);
		b.setText(view);
		b.setOnClickListener(this);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(b, lp);
		this.addView(layout);
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view,
			int idx, long arg3) {
		// Position 0 is the built-in default layout; every later position is shifted by one into
		// the list findLoggerPackages returns, so position 2 stores the value of packages.get(1).
		if (idx == 0) { // Default
			AppSettings.getInstance(activity.context)
					.setLoggerLayoutPackageName(
							"com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default");
		} else {
			ArrayList<KeyValue> packages = DynoUtils
					.findLoggerPackages(activity.context);
			// If the lookup throws, as for a position past the end of the list, the exception is
			// swallowed and the stored name stays as it was.
			try {
				AppSettings.getInstance(activity.context)
						.setLoggerLayoutPackageName(
								packages.get(idx - 1).getValue());
			} catch (Exception ex) {
				getClass().getSimpleName();
			}

		}

	}

	@Override
	public final void onClick(View v) {

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q='Dynomaster layout'")));

	}
}
