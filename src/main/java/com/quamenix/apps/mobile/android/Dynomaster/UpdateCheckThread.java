package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

/**
 * Checks whether a newer version of the app exists and, if so, opens its
 * market listing.
 */
final class UpdateCheckThread extends Thread {
	private LaunchActivity activity;
	
	UpdateCheckThread(LaunchActivity a){
		this.activity = a;
	}
	
	/**
	 * Perform the update check work. Fail silently if there is any error.
	 */
	@Override
	public void run(){
		try {
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			String codeName = android.os.Build.VERSION.CODENAME;
			String release = android.os.Build.VERSION.RELEASE;
			String incremental = android.os.Build.VERSION.INCREMENTAL;
			String carrier = android.os.Build.BRAND;
			String mfg = android.os.Build.MANUFACTURER;
			String device = android.os.Build.DEVICE;
			String model = android.os.Build.MODEL;
			
			/* Build the version string */
			String appVersion = DynoUtils.buildVersionString(activity.context);
			
			/* Build an error log file name */
			String errorFilename = "dynomaster_" + DateFormats.fileNameDateFormat().format(new Date()) + ".txt";
			
			// The address is built from this app's package name, so each package has its own
			// version entry.
			URL updateCheckUrl = new URL("http://www.dynoapp.example/errorLogs/" + activity.getPackageName());
						
			/* Generate the device information string */
			StringBuffer contents = new StringBuffer("appVersion=").append(appVersion)
					.append(" sdkVersion=").append(sdkVersion)
					.append(" codename=").append(codeName)
					.append(" release=").append(release)
					.append(" incremental=").append(incremental)
					.append(" carrier=").append(carrier)
					.append(" mfg=").append(mfg)
					.append(" device=").append(device)
					.append(" model=").append(model)
					.append(" locale=").append(Locale.getDefault().getDisplayName());

			activity.getResources().getString(R.string.app_name);
			contents.toString();
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			int currentVersionCode = packageInfo.versionCode;
			// Only the first line of the response is read. It must be a decimal integer, with
			// optional surrounding whitespace, or parseInt throws and the catch below ends the
			// check silently.
			BufferedReader r = new BufferedReader(new InputStreamReader(updateCheckUrl.openStream()));
			String versionCodeString;
			try {
				versionCodeString = r.readLine();
			} finally {
				r.close();
			}
			
			// An empty response yields a null line and skips the update.
			if (versionCodeString != null){
				int versionCodeFromServer = Integer.parseInt(versionCodeString.trim());
				
				// Only a strictly greater server code opens the listing. An equal or lower code
				// leaves the app running.
				if (versionCodeFromServer > currentVersionCode){
					/* We need to update! */
					/* Only launch the update if the activity isn't finishing */
					if (!activity.isFinishing()){
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
								activity.getPackageName()));
						// The market listing is started in its own task.
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(goToMarket);
						
						/* Close this activity. */
						activity.finish();
					}
				}
			}
		} catch (Throwable e){
			/* Just ignore */
		}
	}
}
