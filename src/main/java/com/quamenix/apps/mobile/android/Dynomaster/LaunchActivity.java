/*
 * Shows a splash screen with a version banner, then leads the user through a trial check, EULA
 * acceptance and an optional tip before opening the logger screen. onCreate posts a delayed
 * message to splashHandler. Before the "eula" preference is true, it also starts a database script
 * thread and lengthens the wait. checkLicenseAndProceed picks the next step: dialog 2 if the trial
 * package is installed, dialog 1 if the EULA is not yet accepted, otherwise showTipsOrProceed.
 * That method shows tip dialog 0 or calls openLogger. onActivityResult re-enters the same check.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.EulaDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.InfoDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.tips.TipProvider;

import java.io.File;
import java.io.PrintStream;

public class LaunchActivity extends Activity {

	private LaunchHandler splashHandler = new LaunchHandler(this);
	private Thread loaderThread = null;
	
	Context context;

	/**
	 * Delays are in milliseconds: 3000 normally, or 3000 + 3000 = 6000 while the EULA is not yet
	 * accepted.
	 */
	private static final int SPLASH_TIME = 3000;
	private static final int SCRIPT_WAIT_EXTRA_TIME = 3000;
		
	/**
	 * The tip dialog is shown only when tips mode is on. If showDialog throws, the failure is
	 * swallowed and openLogger is not reached from here.
	 */
	final void showTipsOrProceed() {
		if (AppSettings.getInstance(this).getTipsMode() == SettingOption.TipsMode_On) {
			try {
				showDialog(0);
			} catch (Exception e) {
				//Ignored; the dialog could not be shown
			}
		} else {
			openLogger();
		}
	}
	
	/**
	 * finish() removes the splash from the back stack, so Back from the logger does not return
	 * here.
	 */
	final void openLogger() {
		startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER"));
		
		finish();
	}
	
	/**
	 * The trial package is looked for only when running under the full package name; under any
	 * other name hasTrial stays false.
	 */
	final void checkLicenseAndProceed() {
		//Check if we have been installed with the trial version installed
		String packageName = this.getPackageName();
		
		boolean hasTrial = false;
		
		if (packageName.equals("com.quamenix.apps.mobile.android.Dynomaster")) {
			hasTrial = DynoUtils.isPackageInstalled(this, "com.quamenix.apps.mobile.android.trial.Dynomaster");
		}
		
		if (hasTrial) {
			showDialog(2);
		} else {
			// The EULA flag defaults to false when never stored. The return keeps the tip dialog
			// from opening on top of the EULA dialog.
			if (!AppSettings.getInstance(context).getPreferences().getBoolean("eula", false)) {
				showDialog(1);
				
				return;
			}
			
			showTipsOrProceed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// requestCode and resultCode are ignored; any returned result re-runs the whole
		// trial/EULA/tips check.
		checkLicenseAndProceed();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.launch);
		
		DynoUtils.ensureDirectoryExists();

		TextView banner = (TextView)findViewById(R.id.splash_bottom_banner_view);
		banner.setText(DynoUtils.buildVersionString((Context) this));
		
		int waitTime = SPLASH_TIME;
		
		//Before the EULA is accepted, start the loader thread and wait longer
		if (!AppSettings.getInstance(context).getPreferences().getBoolean("eula", false)) {
			// The null check keeps a second loader thread from starting, and the wait from growing
			// twice, if onCreate runs again on this instance.
			if (loaderThread == null) {
				loaderThread = new DatabaseScriptThread(this);
				loaderThread.start();
				
				waitTime += SCRIPT_WAIT_EXTRA_TIME;
			}
		}
		
		try {
			//Try to set a log file for the stderr stream
			File errFile = new File(StorageConstants.appStorageDirectory, "err.txt");
					
			// PrintStream(File) throws if err.txt cannot be created. UpdateCheckThread is in the
			// same try, so in that case no update check is started either.
			System.setErr(new PrintStream(errFile));
				
			new UpdateCheckThread(this).start();
		} catch (Exception e) {
			//Ignored; startup continues normally
			this.getClass().getSimpleName();
		}
		
		// Message 0 is removed in onDestroy, so it cannot fire after the activity is gone.
		splashHandler.sendEmptyMessageDelayed(0, waitTime);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog outputDialog = null;

		// Id 0 is the tip, id 2 is the trial notice, and every other id (1 in practice) is the
		// EULA dialog.
		switch (dialogId) {
		case 2:
			OkDialog trialDialog = new OkDialog(this, R.string.launch_trial_uninstall_dialog_title, R.string.launch_trial_uninstall_dialog_text,
					new LaunchUninstallClickListener(this));

			//The trial dialog cannot be dismissed
			trialDialog.setCancelable(false);
			
			outputDialog = trialDialog;

			break;
		case 0:
			outputDialog = new InfoDialog(this, TipProvider.getInstance(this).getRandomTip(), new LaunchButtonClickListener(this));

			break;
		default:
			outputDialog = new EulaDialog(this, new EulaAcceptClickListener(this));

			break;
		}
		
		return outputDialog;
	}
	@Override
	protected void onDestroy() {
		this.removeDialog(0);
		
		splashHandler.removeMessages(0);
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
