/*
 * Shows one stored vehicle setup for editing, choosing a motorcycle or a car form by the setup's
 * type code, and writes the form back to the SQLite database each time the screen pauses. onCreate
 * loads the setup by the id passed in the Intent, binds that type's fields and builds five tabs;
 * saveSetup reverses that mapping field by field, so the two must stay in step. Buttons open
 * numbered dialogs built in onCreateDialog, and their choices start background export tasks
 * through the static saveSetupSpreadsheet and shareSetupSpreadsheet helpers. On car setups, two
 * image buttons pass corner readings to separate tool apps and copy the values they return back
 * into the fields in onActivityResult.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TwoButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.export.RegionLoadTask;
import com.quamenix.apps.mobile.android.Dynomaster.export.SourceLoadTask;
import com.quamenix.apps.mobile.android.Dynomaster.storage.BikeSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileLister;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

import java.util.Date;

/**
 * The Class EditSetupActivity.
 */
public class EditSetupActivity extends AbstractActivity implements View.OnClickListener{
	/** The setup. */
	Setup setup;
	
	/** The context. */
	Context context;
	
	/** The progress dialog. */
	ProgressDialog progressDialog;
	
	/** The setup loader. */
	FileListAdapter setupLoader;
	
	/** The export task. */
	TaskThread exportTask;
	
	/** The tab host. */
	private TabHost tabHost;
	
	/** The save button. */
	private Button saveButton;
	
	/** The copy button. */
	private Button copyButton;
	
	/** The import button. */
	private Button importButton;
	
	/** The share button. */
	private Button shareButton;
	
	/** The select check. */
	private CheckBox selectCheck;
	
	/** The name edit. */
	private EditText nameEdit;
	
	/** The race engineer edit. */
	private EditText raceEngineerEdit;
	
	/** The general notes edit. */
	private EditText generalNotesEdit;
	
	/**
	 * Brake fields shared by both layouts: onCreate assigns them in either branch and saveSetup
	 * reads them in either branch.
	 */
	private EditText frontPadsEdit;
	private EditText rearPadsEdit;
	private EditText frontRotorsEdit;
	private EditText rearRotorsEdit;
	private EditText brakeBiasEdit;
	private EditText brakeNotesEdit;
	/**
	 * From here down to the tire pressures, fields with front/rear names are assigned only in the
	 * motorcycle branch of onCreate and stay null for a car setup; saveSetup reads them only in
	 * its type 1 branch. The shocks, springs, map, air/fuel, boost, gear ratio, engine notes and
	 * tire notes fields are the exception: both layouts bind and save those.
	 */
	private EditText forkOilWeightEdit;
	private EditText rearShockOilWeightEdit;
	private EditText forkHeightEdit;
	private EditText riderSagFrontEdit;
	private EditText riderSagRearEdit;
	private EditText staticSagFrontEdit;
	private EditText staticSagRearEdit;
	private EditText frontShocksEdit;
	private EditText rearShocksEdit;
	private EditText frontSpringsEdit;
	private EditText rearSpringsEdit;
	private EditText springRateFrontEdit;
	private EditText springRateRearEdit;
	private EditText compressionFrontEdit;
	private EditText compressionRearEdit;
	private EditText reboundFrontEdit;
	private EditText reboundRearEdit;
	private EditText preloadFrontEdit;
	private EditText preloadRearEdit;
	private EditText rideHeightFrontEdit;
	private EditText rideHeightRearEdit;
	private EditText mapEdit;
	private EditText airFuelEdit;
	private EditText boostEdit;
	private EditText gearRatioEdit;
	private EditText engineNotesEdit;
	private EditText tiresFrontEdit;
	private EditText tiresRearEdit;
	private EditText compoundFrontEdit;
	private EditText compoundRearEdit;
	private EditText diameterFrontEdit;
	private EditText diameterRearEdit;
	private EditText pressureFrontEdit;
	private EditText pressureRearEdit;
	private EditText tireNotesEdit;
    
	/**
	 * Per-corner fields (LF, RF, LR, RR) plus sway, toe and the single tires field, assigned only
	 * in the car branch of onCreate; they stay null for a motorcycle setup, and only the car
	 * branch of saveSetup reads them.
	 */
	private EditText compressionLFEdit;
	private EditText compressionRFEdit;
	private EditText reboundLFEdit;
	private EditText reboundRFEdit;
    private EditText compressionLREdit;
    private EditText compressionRREdit;
    private EditText reboundLREdit;
    private EditText reboundRREdit;
	private EditText frontSwayEdit;
	private EditText rearSwayEdit;
	private EditText casterLFEdit;
	private EditText casterRFEdit;
	private EditText casterLREdit;
	private EditText casterRREdit;
	private EditText camberLFEdit;
	private EditText camberRFEdit;
	private EditText camberLREdit;
	private EditText camberRREdit;
	private EditText frontToeEdit;
	private EditText rearToeEdit;
	private EditText rideHeightLFEdit;
	private EditText rideHeightRFEdit;
	private EditText rideHeightLREdit;
	private EditText rideHeightRREdit;
	private EditText cornerWeightLFEdit;
	private EditText cornerWeightRFEdit;
	private EditText cornerWeightLREdit;
	private EditText cornerWeightRREdit;
	/**
	 * Shared by both layouts, so both branches of saveSetup store it.
	 */
	private EditText suspensionNotesEdit;
	private EditText tiresEdit;
	private EditText pressureLFEdit;
	private EditText pressureRFEdit;
	private EditText pressureLREdit;
	private EditText pressureRREdit;
	/**
	 * Bound only for car setups; on a motorcycle setup they stay null, so the matching branches in
	 * onClick can never be taken.
	 */
	private ImageButton camberToolButton;
	private ImageButton cornerWeightsToolButton;

	/**
	 * Update import state.
	 */
	final void updateImportState(){
		// The import button is enabled only when at least one file is found. The same argument 1
		// is passed to the FileListAdapter built in onCreate, so the button state and the import
		// list draw from the same set. This method dereferences importButton and setupLoader, so
		// it must not run before onCreate has assigned them.
		if(FileLister.collectFiles(1).size()==0)
			importButton.setEnabled(false);
		else
			importButton.setEnabled(true);
		
		// The import ListDialog (id 8) is created once and then reused by the Activity, so
		// refreshing its adapter here is what keeps its contents current after a new file has been
		// written.
		setupLoader.refresh();
	}
	
	/**
	 * Save setup.
	 */
	final void saveSetup(){
		// Copies every bound widget back into the in-memory setup and then writes it to the
		// database; text fields are trimmed before they are stored.
		setup.setSelected(selectCheck.isChecked());
		setup.setName(nameEdit.getText().toString().trim());
		setup.setRaceEngineer(raceEngineerEdit.getText().toString().trim());
		setup.setGeneralNotes(generalNotesEdit.getText().toString().trim());
        
        
		// Type 1 is treated as a motorcycle and every other value as a car. This must match the
		// branch onCreate took, because each branch reads only the widgets that onCreate assigned
		// for that layout. If the type code disagrees with the setup's runtime class, the cast
		// throws.
		switch(setup.getType()){
		case 1: {
			BikeSetup ms = (BikeSetup)setup;
			
			ms.setFrontPads(frontPadsEdit.getText().toString().trim());
			ms.setRearPads(rearPadsEdit.getText().toString().trim());
			ms.setFrontRotors(frontRotorsEdit.getText().toString().trim());
			ms.setRearRotors(rearRotorsEdit.getText().toString().trim());
			// If the text fails to parse, the setter is skipped and the setup keeps the value it
			// already held. For example, "12.5" stores 12.5, but "" or "abc" makes
			// Float.parseFloat throw and leaves the stored number unchanged. Clearing a numeric
			// field therefore never resets it. Every try block below follows the same rule.
			try {
				ms.setBrakeBias(Float.parseFloat(brakeBiasEdit.getText().toString().trim()));
			} catch (Exception bb) {
				// Ignore bad parses
			}
			ms.setBrakeNotes(brakeNotesEdit.getText().toString().trim());
			ms.setForkOilWeight(forkOilWeightEdit.getText().toString().trim());
			ms.setRearShockOilWeight(rearShockOilWeightEdit.getText().toString().trim());
			try {
				ms.setForkHeight(Float.parseFloat(forkHeightEdit.getText().toString().trim()));
			} catch (Exception fh) {
				// Ignore bad parses
			}
			try {
				ms.setRiderSagFront(Float.parseFloat(riderSagFrontEdit.getText().toString().trim()));
			} catch (Exception rsf) {
				// Ignore bad parses
			}
			try {
				ms.setRiderSagRear(Float.parseFloat(riderSagRearEdit.getText().toString().trim()));
			} catch (Exception rsr) {
				// Ignore bad parses
			}
			try {
				ms.setStaticSagFront(Float.parseFloat(staticSagFrontEdit.getText().toString().trim()));
			} catch (Exception ssf) {
				// Ignore bad parses
			}
			try {
				ms.setStaticSagRear(Float.parseFloat(staticSagRearEdit.getText().toString().trim()));
			} catch (Exception ssr) {
				// Ignore bad parses
			}
			ms.setFrontShocks(frontShocksEdit.getText().toString().trim());
			ms.setRearShocks(rearShocksEdit.getText().toString().trim());
			ms.setFrontSprings(frontSpringsEdit.getText().toString().trim());
			ms.setRearSprings(rearSpringsEdit.getText().toString().trim());
			try {
				ms.setSpringRateFront(Float.parseFloat(springRateFrontEdit.getText().toString().trim()));
			} catch (Exception srf) {
				// Ignore bad parses
			}
			try {
				ms.setSpringRateRear(Float.parseFloat(springRateRearEdit.getText().toString().trim()));
			} catch (Exception srr) {
				// Ignore bad parses
			}
			try {
				ms.setCompressionFront(Float.parseFloat(compressionFrontEdit.getText().toString().trim()));
			} catch (Exception cf) {
				// Ignore bad parses
			}
			try {
				ms.setCompressionRear(Float.parseFloat(compressionRearEdit.getText().toString().trim()));
			} catch (Exception cr) {
				// Ignore bad parses
			}
			try {
				ms.setReboundFront(Float.parseFloat(reboundFrontEdit.getText().toString().trim()));
			} catch (Exception rf) {
				// Ignore bad parses
			}
			try {
				ms.setReboundRear(Float.parseFloat(reboundRearEdit.getText().toString().trim()));
			} catch (Exception rr) {
				// Ignore bad parses
			}
			try {
				ms.setPreloadFront(Float.parseFloat(preloadFrontEdit.getText().toString().trim()));
			} catch (Exception pf) {
				// Ignore bad parses
			}
			try {
				ms.setPreloadRear(Float.parseFloat(preloadRearEdit.getText().toString().trim()));
			} catch (Exception pr) {
				// Ignore bad parses
			}
			try {
				ms.setRideHeightFront(Float.parseFloat(rideHeightFrontEdit.getText().toString().trim()));
			} catch (Exception rhf) {
				// Ignore bad parses
			}
			try {
				ms.setRideHeightRear(Float.parseFloat(rideHeightRearEdit.getText().toString().trim()));
			} catch (Exception rhr) {
				// Ignore bad parses
			}
			ms.setSuspensionNotes(suspensionNotesEdit.getText().toString().trim());
			ms.setMap(mapEdit.getText().toString().trim());
			try {
				ms.setAirFuel(Float.parseFloat(airFuelEdit.getText().toString().trim()));
			} catch (Exception af) {
				// Ignore bad parses
			}
			try {
				ms.setBoost(Float.parseFloat(boostEdit.getText().toString().trim()));
			} catch (Exception b) {
				// Ignore bad parses
			}
			try {
				ms.setGearRatio(Float.parseFloat(gearRatioEdit.getText().toString().trim()));
			} catch (Exception gc) {
				// Ignore bad parses
			}
			ms.setEngineNotes(engineNotesEdit.getText().toString().trim());
			ms.setTiresFront(tiresFrontEdit.getText().toString().trim());
			ms.setTiresRear(tiresRearEdit.getText().toString().trim());
			ms.setCompoundFront(compoundFrontEdit.getText().toString().trim());
			ms.setCompoundRear(compoundRearEdit.getText().toString().trim());
			try {
				ms.setDiameterFront(Float.parseFloat(diameterFrontEdit.getText().toString().trim()));
			} catch (Exception df) {
				// Ignore bad parses
			}
			try {
				ms.setDiameterRear(Float.parseFloat(diameterRearEdit.getText().toString().trim()));
			} catch (Exception dr) {
				// Ignore bad parses
			}
			try {
				ms.setPressureFront(Float.parseFloat(pressureFrontEdit.getText().toString().trim()));
			} catch (Exception pf) {
				// Ignore bad parses
			}
			try {
				ms.setPressureRear(Float.parseFloat(pressureRearEdit.getText().toString().trim()));
			} catch (Exception pr) {
				// Ignore bad parses
			}
			ms.setTireNotes(tireNotesEdit.getText().toString().trim());
	
			// A new helper and a writable database are opened for each save and closed right
			// after, so no connection is held between pauses.
			DynomasterOpenHelper openHelper = new DynomasterOpenHelper(this);
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ms.save(db);
			db.close();
			break;
		}
		// Any type other than 1 takes this branch, so the setup must be a CarSetup here.
		default: {
			CarSetup cs = (CarSetup)setup;

			cs.setFrontPads(frontPadsEdit.getText().toString().trim());
			cs.setRearPads(rearPadsEdit.getText().toString().trim());
			cs.setFrontRotors(frontRotorsEdit.getText().toString().trim());
			cs.setRearRotors(rearRotorsEdit.getText().toString().trim());
			try {
				cs.setBrakeBias(Float.parseFloat(brakeBiasEdit.getText().toString().trim()));
			} catch (Exception bb) {
				// Ignore bad parses
			}
			cs.setBrakeNotes(brakeNotesEdit.getText().toString().trim());
			cs.setFrontShocks(frontShocksEdit.getText().toString().trim());
			cs.setRearShocks(rearShocksEdit.getText().toString().trim());
			cs.setFrontSprings(frontSpringsEdit.getText().toString().trim());
			cs.setRearSprings(rearSpringsEdit.getText().toString().trim());
			try {
				cs.setCompressionLf(Float.parseFloat(compressionLFEdit.getText().toString().trim()));
			} catch (Exception clf) {
				// Ignore bad parses
			}
			try {
				cs.setCompressionRf(Float.parseFloat(compressionRFEdit.getText().toString().trim()));
			} catch (Exception crf) {
				// Ignore bad parses
			}
			try {
				cs.setCompressionLr(Float.parseFloat(compressionLREdit.getText().toString().trim()));
			} catch (Exception clr) {
				// Ignore bad parses
			}
			try {
				cs.setCompressionRr(Float.parseFloat(compressionRREdit.getText().toString().trim()));
			} catch (Exception crr) {
				// Ignore bad parses
			}
			try {
				cs.setReboundLf(Float.parseFloat(reboundLFEdit.getText().toString().trim()));
			} catch (Exception rlf) {
				// Ignore bad parses
			}
			try {
				cs.setReboundRf(Float.parseFloat(reboundRFEdit.getText().toString().trim()));
			} catch (Exception rrf) {
				// Ignore bad parses
			}
			try {
				cs.setReboundLr(Float.parseFloat(reboundLREdit.getText().toString().trim()));
			} catch (Exception rlr) {
				// Ignore bad parses
			}
			try {
				cs.setReboundRr(Float.parseFloat(reboundRREdit.getText().toString().trim()));
			} catch (Exception rrr) {
				// Ignore bad parses
			}
			try {
				cs.setFrontSway(Float.parseFloat(frontSwayEdit.getText().toString().trim()));
			} catch (Exception fs) {
				// Ignore bad parses
			}
			try {
				cs.setRearSway(Float.parseFloat(rearSwayEdit.getText().toString().trim()));
			} catch (Exception rs) {
				// Ignore bad parses
			}
			try {
				cs.setCasterLf(Float.parseFloat(casterLFEdit.getText().toString().trim()));
			} catch (Exception clf) {
				// Ignore bad parses
			}
			try {
				cs.setCasterRf(Float.parseFloat(casterRFEdit.getText().toString().trim()));
			} catch (Exception crf) {
				// Ignore bad parses
			}
			try {
				cs.setCasterLr(Float.parseFloat(casterLREdit.getText().toString().trim()));
			} catch (Exception clr) {
				// Ignore bad parses
			}
			try {
				cs.setCasterRr(Float.parseFloat(casterRREdit.getText().toString().trim()));
			} catch (Exception crr) {
				// Ignore bad parses
			}
			try {
				cs.setCamberLf(Float.parseFloat(camberLFEdit.getText().toString().trim()));
			} catch (Exception camblf) {
				// Ignore bad parses
			}
			try {
				cs.setCamberRf(Float.parseFloat(camberRFEdit.getText().toString().trim()));
			} catch (Exception camberf) {
				// Ignore bad parses
			}
			try {
				cs.setCamberLr(Float.parseFloat(camberLREdit.getText().toString().trim()));
			} catch (Exception camblr) {
				// Ignore bad parses
			}
			try {
				cs.setCamberRr(Float.parseFloat(camberRREdit.getText().toString().trim()));
			} catch (Exception camberr) {
				// Ignore bad parses
			}
			try {
				cs.setToeFront(Float.parseFloat(frontToeEdit.getText().toString().trim()));
			} catch (Exception fth) {
				// Ignore bad parses
			}
			try {
				cs.setToeRear(Float.parseFloat(rearToeEdit.getText().toString().trim()));
			} catch (Exception rth) {
				// Ignore bad parses
			}
			try {
				cs.setRideHeightLf(Float.parseFloat(rideHeightLFEdit.getText().toString().trim()));
			} catch (Exception rhlf) {
				// Ignore bad parses
			}
			try {
				cs.setRideHeightRf(Float.parseFloat(rideHeightRFEdit.getText().toString().trim()));
			} catch (Exception rhrf) {
				// Ignore bad parses
			}
			try {
				cs.setRideHeightLr(Float.parseFloat(rideHeightLREdit.getText().toString().trim()));
			} catch (Exception rhlr) {
				// Ignore bad parses
			}
			try {
				cs.setRideHeightRr(Float.parseFloat(rideHeightRREdit.getText().toString().trim()));
			} catch (Exception rhrr) {
				// Ignore bad parses
			}
			try {
				cs.setCornerWeightLf(Float.parseFloat(cornerWeightLFEdit.getText().toString().trim()));
			} catch (Exception cwlf) {
				// Ignore bad parses
			}
			try {
				cs.setCornerWeightRf(Float.parseFloat(cornerWeightRFEdit.getText().toString().trim()));
			} catch (Exception cwrf) {
				// Ignore bad parses
			}
			try {
				cs.setCornerWeightLr(Float.parseFloat(cornerWeightLREdit.getText().toString().trim()));
			} catch (Exception cwlr) {
				// Ignore bad parses
			}
			try {
				cs.setCornerWeightRr(Float.parseFloat(cornerWeightRREdit.getText().toString().trim()));
			} catch (Exception cwrr) {
				// Ignore bad parses
			}
			cs.setSuspensionNotes(suspensionNotesEdit.getText().toString().trim());
			cs.setMap(mapEdit.getText().toString().trim());
			try {
				cs.setAirFuel(Float.parseFloat(airFuelEdit.getText().toString().trim()));
			} catch (Exception af) {
				// Ignore bad parses
			}
			try {
				cs.setBoost(Float.parseFloat(boostEdit.getText().toString().trim()));
			} catch (Exception b) {
				// Ignore bad parses
			}
			try {
				cs.setGearRatio(Float.parseFloat(gearRatioEdit.getText().toString().trim()));
			} catch (Exception gc) {
				// Ignore bad parses
			}
			cs.setEngineNotes(engineNotesEdit.getText().toString().trim());
			cs.setTires(tiresEdit.getText().toString().trim());
			try {
				cs.setPressureLf(Float.parseFloat(pressureLFEdit.getText().toString().trim()));
			} catch (Exception plf) {
				// Ignore bad parses
			}
			try {
				cs.setPressureRf(Float.parseFloat(pressureRFEdit.getText().toString().trim()));
			} catch (Exception prf) {
				// Ignore bad parses
			}
			try {
				cs.setPressureLr(Float.parseFloat(pressureLREdit.getText().toString().trim()));
			} catch (Exception plr) {
				// Ignore bad parses
			}
			try {
				cs.setPressureRr(Float.parseFloat(pressureRREdit.getText().toString().trim()));
			} catch (Exception prr) {
				// Ignore bad parses
			}
			cs.setTireNotes(tireNotesEdit.getText().toString().trim());
	
			// Same open, save, close pattern as the motorcycle branch.
			DynomasterOpenHelper openHelper = new DynomasterOpenHelper(this);
			SQLiteDatabase db = openHelper.getWritableDatabase();
			cs.save(db);
			db.close();
			break;
		}
		}
		
	}
	
	/** Nothing to set up: the setup was saved just before the task starts. */
	final void prepareForTask(){
	}

	/** After a task: a file written may now be imported. Callable from any thread. */
	final void refresh(){
		// The body is posted to the UI thread, so a background task can call this safely;
		// updateImportState then runs there and touches the button and adapter views.
		runOnUiThread(new Runnable(){
			public void run(){
				updateImportState();
			}
		});
	}

	/**
	 * Delegates to refresh, so it can also be called from off the UI thread.
	 */
	final void onTaskDone(){
		refresh();
	}

	/**
	 * Saves the setup to a spreadsheet file in the background.
	 */
	static void saveSetupSpreadsheet(EditSetupActivity activity){
		// showDialog(4) builds or reuses the save progress spinner from onCreateDialog case 4.
		activity.prepareForTask();
		activity.showDialog(4);
		// Every character outside A–Z, a–z and 0–9 is removed from the name before "_setup", the
		// formatted current date and ".xls" are appended. For example, "Spa GP #2" becomes
		// "SpaGP2_setup" followed by the date text and ".xls". A name made only of symbols yields
		// a file name that begins with "_setup".
		String fileName = activity.setup.getName().replaceAll("[^a-zA-Z0-9]", "") + "_setup"
				+ DateFormats.fileNameDateFormat().format(new Date()) + ".xls";
		EditSetupProgressListener listener = new EditSetupProgressListener(activity);
		// The task is kept in exportTask, and its listener is set before start() is called so that
		// it is already attached when the task begins.
		activity.exportTask = new SourceLoadTask(activity, activity.setup, fileName);
		activity.exportTask.setListener(listener);
		activity.exportTask.start();
	}
	
	/**
	 * Shares the setup as a spreadsheet file in the background.
	 */
	static void shareSetupSpreadsheet(EditSetupActivity activity){
		activity.prepareForTask();
		// showDialog(2) builds or reuses the share progress spinner from onCreateDialog case 2.
		activity.showDialog(2);
		String fileName = activity.setup.getName().replaceAll("[^a-zA-Z0-9]", "") + "_setup"
				+ DateFormats.fileNameDateFormat().format(new Date()) + ".xls";
		// The mail subject uses the raw setup name, unlike the sanitized file name.
		// activity.context is only assigned in onCreate, so this helper must not run before then.
		String subject = activity.context.getResources().getString(R.string.edit_setup_name_label) + " " + activity.setup.getName();
		String body = activity.context.getResources().getString(R.string.edit_setup_share_file_body_text);
		EditSetupProgressHandler listener = new EditSetupProgressHandler(activity);
		activity.exportTask = new RegionLoadTask(activity, activity.setup, fileName, subject, body);
		activity.exportTask.setListener(listener);
		activity.exportTask.start();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 is the request code onClick uses for the camber tool, and 101 is the one it
		// uses for the corner-weights tool. Results with any other code, or any result other than
		// RESULT_OK, are ignored.
		if(requestCode==100){
			if(resultCode==Activity.RESULT_OK){
				try{
					// If data or its extras are null, these getExtras() calls throw before any
					// field has been changed; the catch below swallows the exception and the form
					// stays as it was.
					String camberLF = data.getExtras().getString("camberLF");
					String camberRF = data.getExtras().getString("camberRF");
					String camberLR = data.getExtras().getString("camberLR");
					String camberRR = data.getExtras().getString("camberRR");
					
					// Only keys that are present overwrite a field, so a tool that returns fewer
					// than four values leaves the other corners untouched. The values are taken as
					// text and are parsed only when saveSetup runs.
					if(camberLF!=null)
						camberLFEdit.setText(camberLF);
					if(camberRF!=null)
						camberRFEdit.setText(camberRF);
					if(camberLR!=null)
						camberLREdit.setText(camberLR);
					if(camberRR!=null)
						camberRREdit.setText(camberRR);
					
				} catch (Exception e){
					// The call's result is discarded, so a failed result is dropped without any
					// message.
					getClass().getSimpleName();
				}
			}
		} else if(requestCode==101){
			if(resultCode==Activity.RESULT_OK){
				try{
					// Same rules as the camber block: a failure in getExtras leaves the form
					// unchanged, and only non-null values are written.
					String cornerWeightLF = data.getExtras().getString("cornerWeightLF");
					String cornerWeightRF = data.getExtras().getString("cornerWeightRF");
					String cornerWeightLR = data.getExtras().getString("cornerWeightLR");
					String cornerWeightRR = data.getExtras().getString("cornerWeightRR");
					
					if(cornerWeightLF!=null)
						cornerWeightLFEdit.setText(cornerWeightLF);
					if(cornerWeightRF!=null)
						cornerWeightRFEdit.setText(cornerWeightRF);
					if(cornerWeightLR!=null)
						cornerWeightLREdit.setText(cornerWeightLR);
					if(cornerWeightRR!=null)
						cornerWeightRREdit.setText(cornerWeightRR);
					
				} catch (Exception e){
					getClass().getSimpleName();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Each button maps to a dialog id handled in onCreateDialog: 0 falls through to its
		// default copy dialog, 3 opens the share chooser, 5 opens the save chooser and 8 opens the
		// import list.
		if(view == copyButton){
			showDialog(0);
		} else if(view == shareButton){
			showDialog(3);
		} else if(view == saveButton){
			showDialog(5);
		} else if(view == importButton){
			showDialog(8);
		} else if(view == camberToolButton){
			// If the tool package is installed, its action is launched with request code 100.
			// Otherwise dialog 11 offers a button wired to CamberGaugeMarketListener.
			if(DynoUtils.isPackageInstalled(this, "com.quamenix.apps.mobile.tools.CamberGauge"))
				startActivityForResult(new Intent("com.quamenix.apps.mobile.tools.CamberGauge.CAMBER_GAUGE"), 100);
			else
				showDialog(11);
		} else if(view == cornerWeightsToolButton){
			// The current four corner texts are sent as extras under the same keys that
			// onActivityResult reads back for request 101. If the tool is not installed, dialog 10
			// is shown instead.
			if(DynoUtils.isPackageInstalled(this, "com.quamenix.apps.mobile.tools.CornerWeights")){
				Intent cwIntent = new Intent("com.quamenix.apps.mobile.tools.CornerWeights.CORNER_WEIGHTS");
				cwIntent.putExtra("cornerWeightLF", cornerWeightLFEdit.getText().toString());
				cwIntent.putExtra("cornerWeightRF", cornerWeightRFEdit.getText().toString());
				cwIntent.putExtra("cornerWeightLR", cornerWeightLREdit.getText().toString());
				cwIntent.putExtra("cornerWeightRR", cornerWeightRREdit.getText().toString());
				startActivityForResult(cwIntent, 101);
			}
			else
				showDialog(10);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The setup id comes from the Intent extra, and -1 is used when the key is absent.
		long setupId = intent.getExtras().getLong("com.quamenix.apps.mobile.android.Dynomaster.setup_id", -1);
		DynomasterOpenHelper openHelper = new DynomasterOpenHelper(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// The database is closed straight after loading, so the Setup object is the only copy that
		// is edited until saveSetup writes it back.
		setup = Setup.load(setupId, db);
		db.close();

		// When no setup is found the activity finishes, and none of the widgets below are bound.
		if(setup==null){
			finish();
		} else {
			// Picks the layout by type code, with the same split as saveSetup: 1 means motorcycle
			// and every other value means car. Each field is looked up and then filled from its
			// getter.
			switch(setup.getType()){
			case 1: 
				setContentView(R.layout.edit_motorcycle_setup);
				BikeSetup ms = (BikeSetup)setup;

				frontPadsEdit = (EditText)findViewById(R.id.edit_setup_front_pads_edit);
				frontPadsEdit.setText(ms.getFrontPads());
				rearPadsEdit = (EditText)findViewById(R.id.edit_setup_rear_pads_edit);
				rearPadsEdit.setText(ms.getRearPads());
				frontRotorsEdit = (EditText)findViewById(R.id.edit_setup_front_rotors_edit);
				frontRotorsEdit.setText(ms.getFrontRotors());
				rearRotorsEdit = (EditText)findViewById(R.id.edit_setup_rear_rotors_edit);
				rearRotorsEdit.setText(ms.getRearRotors());
				brakeBiasEdit = (EditText)findViewById(R.id.edit_setup_brake_bias_edit);
				// Numeric values are shown with Float.toString, so 0 appears as "0.0" and 12.5 as
				// "12.5". saveSetup parses that text back.
				brakeBiasEdit.setText(Float.toString(ms.getBrakeBias()));
				brakeNotesEdit = (EditText)findViewById(R.id.edit_setup_brake_notes_edit);
				brakeNotesEdit.setText(ms.getBrakeNotes());
				forkOilWeightEdit = (EditText)findViewById(R.id.edit_setup_fork_oil_weight_edit);
				forkOilWeightEdit.setText(ms.getForkOilWeight());
				rearShockOilWeightEdit = (EditText)findViewById(R.id.edit_setup_rear_shock_oil_weight_edit);
				rearShockOilWeightEdit.setText(ms.getRearShockOilWeight());
				forkHeightEdit = (EditText)findViewById(R.id.edit_setup_fork_height_edit);
				forkHeightEdit.setText(Float.toString(ms.getForkHeight()));
				riderSagFrontEdit = (EditText)findViewById(R.id.edit_setup_rider_sag_front_edit);
				riderSagFrontEdit.setText(Float.toString(ms.getRiderSagFront()));
				riderSagRearEdit = (EditText)findViewById(R.id.edit_setup_rider_sag_rear_edit);
				riderSagRearEdit.setText(Float.toString(ms.getRiderSagRear()));
				staticSagFrontEdit = (EditText)findViewById(R.id.edit_setup_static_sag_front_edit);
				staticSagFrontEdit.setText(Float.toString(ms.getStaticSagFront()));
				staticSagRearEdit = (EditText)findViewById(R.id.edit_setup_static_sag_rear_edit);
				staticSagRearEdit.setText(Float.toString(ms.getStaticSagRear()));
				frontShocksEdit = (EditText)findViewById(R.id.edit_setup_front_shocks_edit);
				frontShocksEdit.setText(ms.getFrontShocks());
				rearShocksEdit = (EditText)findViewById(R.id.edit_setup_rear_shocks_edit);
				rearShocksEdit.setText(ms.getRearShocks());
				frontSpringsEdit = (EditText)findViewById(R.id.edit_setup_front_springs_edit);
				frontSpringsEdit.setText(ms.getFrontSprings());
				rearSpringsEdit = (EditText)findViewById(R.id.edit_setup_rear_springs_edit);
				rearSpringsEdit.setText(ms.getRearSprings());
				springRateFrontEdit = (EditText)findViewById(R.id.edit_setup_spring_rate_front_edit);
				springRateFrontEdit.setText(Float.toString(ms.getSpringRateFront()));
				springRateRearEdit = (EditText)findViewById(R.id.edit_setup_spring_rate_rear_edit);
				springRateRearEdit.setText(Float.toString(ms.getSpringRateRear()));
				compressionFrontEdit = (EditText)findViewById(R.id.edit_setup_compression_front_edit);
				compressionFrontEdit.setText(Float.toString(ms.getCompressionFront()));
				compressionRearEdit = (EditText)findViewById(R.id.edit_setup_compression_rear_edit);
				compressionRearEdit.setText(Float.toString(ms.getCompressionRear()));
				reboundFrontEdit = (EditText)findViewById(R.id.edit_setup_rebound_front_edit);
				reboundFrontEdit.setText(Float.toString(ms.getReboundFront()));
				reboundRearEdit = (EditText)findViewById(R.id.edit_setup_rebound_rear_edit);
				reboundRearEdit.setText(Float.toString(ms.getReboundRear()));
				preloadFrontEdit = (EditText)findViewById(R.id.edit_setup_preload_front_edit);
				preloadFrontEdit.setText(Float.toString(ms.getPreloadFront()));
				preloadRearEdit = (EditText)findViewById(R.id.edit_setup_preload_rear_edit);
				preloadRearEdit.setText(Float.toString(ms.getPreloadRear()));
				rideHeightFrontEdit = (EditText)findViewById(R.id.edit_setup_ride_height_front_edit);
				rideHeightFrontEdit.setText(Float.toString(ms.getRideHeightFront()));
				rideHeightRearEdit = (EditText)findViewById(R.id.edit_setup_ride_height_rear_edit);
				rideHeightRearEdit.setText(Float.toString(ms.getRideHeightRear()));
				suspensionNotesEdit = (EditText)findViewById(R.id.edit_setup_suspension_notes_edit);
				suspensionNotesEdit.setText(ms.getSuspensionNotes());
				mapEdit = (EditText)findViewById(R.id.edit_setup_map_edit);
				mapEdit.setText(ms.getMap());
				airFuelEdit = (EditText)findViewById(R.id.edit_setup_air_fuel_edit);
				airFuelEdit.setText(Float.toString(ms.getAirFuel()));
				boostEdit = (EditText)findViewById(R.id.edit_setup_boost_edit);
				boostEdit.setText(Float.toString(ms.getBoost()));
				gearRatioEdit = (EditText)findViewById(R.id.edit_setup_gear_ratio_edit);
				gearRatioEdit.setText(Float.toString(ms.getGearRatio()));
				engineNotesEdit = (EditText)findViewById(R.id.edit_setup_engine_notes_edit);
				engineNotesEdit.setText(ms.getEngineNotes());
				tiresFrontEdit = (EditText)findViewById(R.id.edit_setup_tires_front_edit);
				tiresFrontEdit.setText(ms.getTiresFront());
				tiresRearEdit = (EditText)findViewById(R.id.edit_setup_tires_rear_edit);
				tiresRearEdit.setText(ms.getTiresRear());
				compoundFrontEdit = (EditText)findViewById(R.id.edit_setup_compound_front_edit);
				compoundFrontEdit.setText(ms.getCompoundFront());
				compoundRearEdit = (EditText)findViewById(R.id.edit_setup_compound_rear_edit);
				compoundRearEdit.setText(ms.getCompoundRear());
				diameterFrontEdit = (EditText)findViewById(R.id.edit_setup_diameter_front_edit);
				diameterFrontEdit.setText(Float.toString(ms.getDiameterFront()));
				diameterRearEdit = (EditText)findViewById(R.id.edit_setup_diameter_rear_edit);
				diameterRearEdit.setText(Float.toString(ms.getDiameterRear()));
				pressureFrontEdit = (EditText)findViewById(R.id.edit_setup_pressure_front_edit);
				pressureFrontEdit.setText(Float.toString(ms.getPressureFront()));
				pressureRearEdit = (EditText)findViewById(R.id.edit_setup_pressure_rear_edit);
				pressureRearEdit.setText(Float.toString(ms.getPressureRear()));
				tireNotesEdit = (EditText)findViewById(R.id.edit_setup_tire_notes_edit);
				tireNotesEdit.setText(ms.getTireNotes());
				break;
			default:
				setContentView(R.layout.edit_car_setup);
				CarSetup cs = (CarSetup)setup;

				frontPadsEdit = (EditText)findViewById(R.id.edit_setup_front_pads_edit);
				frontPadsEdit.setText(cs.getFrontPads());
				rearPadsEdit = (EditText)findViewById(R.id.edit_setup_rear_pads_edit);
				rearPadsEdit.setText(cs.getRearPads());
				frontRotorsEdit = (EditText)findViewById(R.id.edit_setup_front_rotors_edit);
				frontRotorsEdit.setText(cs.getFrontRotors());
				rearRotorsEdit = (EditText)findViewById(R.id.edit_setup_rear_rotors_edit);
				rearRotorsEdit.setText(cs.getRearRotors());
				brakeBiasEdit = (EditText)findViewById(R.id.edit_setup_brake_bias_edit);
				brakeBiasEdit.setText(Float.toString(cs.getBrakeBias()));
				brakeNotesEdit = (EditText)findViewById(R.id.edit_setup_brake_notes_edit);
				brakeNotesEdit.setText(cs.getBrakeNotes());
				frontShocksEdit = (EditText)findViewById(R.id.edit_setup_front_shocks_edit);
				frontShocksEdit.setText(cs.getFrontShocks());
				rearShocksEdit = (EditText)findViewById(R.id.edit_setup_rear_shocks_edit);
				rearShocksEdit.setText(cs.getRearShocks());
				frontSpringsEdit = (EditText)findViewById(R.id.edit_setup_front_springs_edit);
				frontSpringsEdit.setText(cs.getFrontSprings());
				rearSpringsEdit = (EditText)findViewById(R.id.edit_setup_rear_springs_edit);
				rearSpringsEdit.setText(cs.getRearSprings());
				compressionLFEdit = (EditText)findViewById(R.id.edit_setup_compressionLF_edit);
				compressionLFEdit.setText(Float.toString(cs.getCompressionLf()));
				compressionRFEdit = (EditText)findViewById(R.id.edit_setup_compressionRF_edit);
				compressionRFEdit.setText(Float.toString(cs.getCompressionRf()));
				compressionLREdit = (EditText)findViewById(R.id.edit_setup_compressionLR_edit);
				compressionLREdit.setText(Float.toString(cs.getCompressionLr()));
				compressionRREdit = (EditText)findViewById(R.id.edit_setup_compressionRR_edit);
				compressionRREdit.setText(Float.toString(cs.getCompressionRr()));
				reboundLFEdit = (EditText)findViewById(R.id.edit_setup_reboundLF_edit);
				reboundLFEdit.setText(Float.toString(cs.getReboundLf()));
				reboundRFEdit = (EditText)findViewById(R.id.edit_setup_reboundRF_edit);
				reboundRFEdit.setText(Float.toString(cs.getReboundRf()));
				reboundLREdit = (EditText)findViewById(R.id.edit_setup_reboundLR_edit);
				reboundLREdit.setText(Float.toString(cs.getReboundLr()));
				reboundRREdit = (EditText)findViewById(R.id.edit_setup_reboundRR_edit);
				reboundRREdit.setText(Float.toString(cs.getReboundRr()));
				frontSwayEdit = (EditText)findViewById(R.id.edit_setup_front_sway_edit);
				frontSwayEdit.setText(Float.toString(cs.getFrontSwayValue()));
				rearSwayEdit = (EditText)findViewById(R.id.edit_setup_rear_sway_edit);
				rearSwayEdit.setText(Float.toString(cs.getRearSwayValue()));
				casterLFEdit = (EditText)findViewById(R.id.edit_setup_casterLF_edit);
				casterLFEdit.setText(Float.toString(cs.getCasterLf()));
				casterRFEdit = (EditText)findViewById(R.id.edit_setup_casterRF_edit);
				casterRFEdit.setText(Float.toString(cs.getCasterRf()));
				casterLREdit = (EditText)findViewById(R.id.edit_setup_casterLR_edit);
				casterLREdit.setText(Float.toString(cs.getCasterLr()));
				casterRREdit = (EditText)findViewById(R.id.edit_setup_casterRR_edit);
				casterRREdit.setText(Float.toString(cs.getCasterRr()));
				camberLFEdit = (EditText)findViewById(R.id.edit_setup_camberLF_edit);
				camberLFEdit.setText(Float.toString(cs.getCamberLf()));
				camberRFEdit = (EditText)findViewById(R.id.edit_setup_camberRF_edit);
				camberRFEdit.setText(Float.toString(cs.getCamberRf()));
				camberLREdit = (EditText)findViewById(R.id.edit_setup_camberLR_edit);
				camberLREdit.setText(Float.toString(cs.getCamberLr()));
				camberRREdit = (EditText)findViewById(R.id.edit_setup_camberRR_edit);
				camberRREdit.setText(Float.toString(cs.getCamberRr()));
				frontToeEdit = (EditText)findViewById(R.id.edit_setup_front_toe_edit);
				frontToeEdit.setText(Float.toString(cs.getToeFront()));
				rearToeEdit = (EditText)findViewById(R.id.edit_setup_rear_toe_edit);
				rearToeEdit.setText(Float.toString(cs.getToeRear()));
				rideHeightLFEdit = (EditText)findViewById(R.id.edit_setup_ride_heightLF_edit);
				rideHeightLFEdit.setText(Float.toString(cs.getRideHeightLf()));
				rideHeightRFEdit = (EditText)findViewById(R.id.edit_setup_ride_heightRF_edit);
				rideHeightRFEdit.setText(Float.toString(cs.getRideHeightRf()));
				rideHeightLREdit = (EditText)findViewById(R.id.edit_setup_ride_heightLR_edit);
				rideHeightLREdit.setText(Float.toString(cs.getRideHeightLr()));
				rideHeightRREdit = (EditText)findViewById(R.id.edit_setup_ride_heightRR_edit);
				rideHeightRREdit.setText(Float.toString(cs.getRideHeightRr()));	
				cornerWeightLFEdit = (EditText)findViewById(R.id.edit_setup_corner_weightLF_edit);
				cornerWeightLFEdit.setText(Float.toString(cs.getCornerWeightLf()));
				cornerWeightRFEdit = (EditText)findViewById(R.id.edit_setup_corner_weightRF_edit);
				cornerWeightRFEdit.setText(Float.toString(cs.getCornerWeightRf()));
				cornerWeightLREdit = (EditText)findViewById(R.id.edit_setup_corner_weightLR_edit);
				cornerWeightLREdit.setText(Float.toString(cs.getCornerWeightLr()));
				cornerWeightRREdit = (EditText)findViewById(R.id.edit_setup_corner_weightRR_edit);
				cornerWeightRREdit.setText(Float.toString(cs.getCornerWeightRr()));
				suspensionNotesEdit = (EditText)findViewById(R.id.edit_setup_suspension_notes_edit);
				suspensionNotesEdit.setText(cs.getSuspensionNotes());
				mapEdit = (EditText)findViewById(R.id.edit_setup_map_edit);
				mapEdit.setText(cs.getMap());
				airFuelEdit = (EditText)findViewById(R.id.edit_setup_air_fuel_edit);
				airFuelEdit.setText(Float.toString(cs.getAirFuel()));
				boostEdit = (EditText)findViewById(R.id.edit_setup_boost_edit);
				boostEdit.setText(Float.toString(cs.getBoost()));
				gearRatioEdit = (EditText)findViewById(R.id.edit_setup_gear_ratio_edit);
				gearRatioEdit.setText(Float.toString(cs.getGearRatio()));
				engineNotesEdit = (EditText)findViewById(R.id.edit_setup_engine_notes_edit);
				engineNotesEdit.setText(cs.getEngineNotes());
				tiresEdit = (EditText)findViewById(R.id.edit_setup_tires_edit);
				tiresEdit.setText(cs.getTires());
				pressureLFEdit = (EditText)findViewById(R.id.edit_setup_pressureLF_edit);
				pressureLFEdit.setText(Float.toString(cs.getPressureLf()));
				pressureRFEdit = (EditText)findViewById(R.id.edit_setup_pressureRF_edit);
				pressureRFEdit.setText(Float.toString(cs.getPressureRf()));
				pressureLREdit = (EditText)findViewById(R.id.edit_setup_pressureLR_edit);
				pressureLREdit.setText(Float.toString(cs.getPressureLr()));
				pressureRREdit = (EditText)findViewById(R.id.edit_setup_pressureRR_edit);
				pressureRREdit.setText(Float.toString(cs.getPressureRr()));
				tireNotesEdit = (EditText)findViewById(R.id.edit_setup_tire_notes_edit);
				tireNotesEdit.setText(cs.getTireNotes());
				
				// The tool buttons exist only in the car layout, so they are bound only here.
				camberToolButton = (ImageButton)findViewById(R.id.edit_setup_camber_tool);
				camberToolButton.setOnClickListener(this);
				cornerWeightsToolButton = (ImageButton)findViewById(R.id.edit_setup_corner_weights_tool);
				cornerWeightsToolButton.setOnClickListener(this);
			}
			// Kept so that the static share helper and dialog 9 can reach the resources through
			// the activity.
			context = this;

			copyButton = (Button)findViewById(R.id.edit_setup_copy_button);
			copyButton.setOnClickListener(this);
			saveButton = (Button)findViewById(R.id.edit_setup_save_button);
			saveButton.setOnClickListener(this);
			importButton = (Button)findViewById(R.id.edit_setup_import_button);
			importButton.setOnClickListener(this);
			shareButton = (Button)findViewById(R.id.edit_setup_share_button);
			shareButton.setOnClickListener(this);

			// The adapter feeds the import ListDialog (id 8). updateImportState refreshes it, and
			// that first happens in onStart, after this point.
			setupLoader = new FileListAdapter(this, 1);

			selectCheck = (CheckBox)findViewById(R.id.edit_setup_select_check);
			selectCheck.setChecked(setup.isSelected());
			nameEdit = (EditText)findViewById(R.id.edit_setup_name_edit);
			nameEdit.setText(setup.getName());
			raceEngineerEdit = (EditText)findViewById(R.id.edit_setup_race_engineer_edit);
			raceEngineerEdit.setText(setup.getRaceEngineer());
			generalNotesEdit = (EditText)findViewById(R.id.edit_setup_general_notes_edit);
			generalNotesEdit.setText(setup.getGeneralNotes());

			// TabHost.setup() must be called before addTab when the TabHost comes from a layout
			// rather than from a TabActivity. Each tab shows one section of the layout that was
			// chosen above.
			tabHost = (TabHost)findViewById(android.R.id.tabhost);
			tabHost.setup();
			tabHost.addTab(tabHost.newTabSpec("General")
					.setIndicator(getResources().getString(R.string.edit_setup_general_tab_label), 
							getResources().getDrawable(R.drawable.tab_setup_general))
							.setContent(R.id.edit_setup_general));
			tabHost.addTab(tabHost.newTabSpec("Brakes")
					.setIndicator(getResources().getString(R.string.edit_setup_brakes_tab_label), 
							getResources().getDrawable(R.drawable.tab_setup_brakes))
							.setContent(R.id.edit_setup_brakes));
			tabHost.addTab(tabHost.newTabSpec("Suspension")
					.setIndicator(getResources().getString(R.string.edit_setup_suspension_tab_label), 
							getResources().getDrawable(R.drawable.tab_setup_suspension))
							.setContent(R.id.edit_setup_suspension));
			tabHost.addTab(tabHost.newTabSpec("Engine")
					.setIndicator(getResources().getString(R.string.edit_setup_engine_tab_label), 
							getResources().getDrawable(R.drawable.tab_setup_engine))
							.setContent(R.id.edit_setup_engine));
			tabHost.addTab(tabHost.newTabSpec("Tires")
					.setIndicator(getResources().getString(R.string.edit_setup_tires_tab_label), 
							getResources().getDrawable(R.drawable.tab_setup_tires))
							.setContent(R.id.edit_setup_tires));

			// The title is the activity title string followed by the setup name as it was when
			// loaded; renaming the setup does not update it while the screen stays open.
			setTitle(getResources().getString(R.string.edit_setup_activity_title) + " " + setup.getName());
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		// The Activity calls this once for each id and then reuses the dialog it returned. As a
		// result, progressDialog holds whichever spinner (id 2 or id 4) was created most recently.
		Dialog dialog = null;

		switch(id){
		case 1:
			dialog = DynoUtils.createShareErrorDialog(this);
			break;
		case 2:
			progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.share_file_progress_dialog_title, 
					getResources().getString(R.string.share_file_progress_dialog_message));
			progressDialog.incrementProgressBy(1);
			dialog = progressDialog;
			break;
		case 3:
			// The share chooser's single action is an EditSetupResetClickListener; the second
			// button cancels.
			TwoButtonDialog tbdx = new TwoButtonDialog(this, R.string.edit_setup_share_file_dialog_title, R.string.edit_setup_share_file_dialog_text);	
			tbdx.setButton1Icon(R.drawable.dialog_spreadsheet);
			tbdx.setButton1Text(R.string.share_file_dialog_xls);
			tbdx.setButton1Listener(new EditSetupResetClickListener(this));
			tbdx.setButton2CancelIcon();
			tbdx.setButton2CancelText();
			dialog = tbdx;
			break;
		case 4:
			progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.save_file_progress_dialog_title, 
					getResources().getString(R.string.save_file_progress_dialog_message));
			progressDialog.incrementProgressBy(1);
			dialog = progressDialog;
			break;
		case 5:
			// The save chooser's single action is an EditSetupRefreshClickListener; the second
			// button cancels.
			TwoButtonDialog tbd = new TwoButtonDialog(this, R.string.edit_setup_save_file_dialog_title, R.string.edit_setup_save_file_dialog_text);	
			tbd.setButton1Icon(R.drawable.dialog_spreadsheet);
			tbd.setButton1Text(R.string.save_file_dialog_xls);
			tbd.setButton1Listener(new EditSetupRefreshClickListener(this));
			tbd.setButton2CancelIcon();
			tbd.setButton2CancelText();
			dialog = tbd;
			break;
		case 6:
			dialog = DynoUtils.createSaveErrorDialog(this);
			break;
		case 7:
			dialog = DynoUtils.createSaveSuccessDialog(this);
			break;
		case 8:
			// The list is built over setupLoader, so files exported later appear once
			// updateImportState refreshes the adapter. Picking an item goes to
			// ExcelImportItemClickListener.
			ListDialog ld = new ListDialog(this, R.string.import_dialog_title, R.string.import_dialog_text, setupLoader);
			ld.setItemClickListener(new ExcelImportItemClickListener(this));
			dialog = ld;
			break;
		case 9:
			// Uses the context field, which onCreate sets to this activity.
			dialog = DynoUtils.createOutOfMemoryDialog(context);
			break;
		case 10:
			TwoButtonDialog cwtbd = new TwoButtonDialog(this, R.string.edit_setup_get_corner_weights_dialog_title, R.string.edit_setup_get_corner_weights_dialog_text);	
			cwtbd.setButton2CancelIcon();
			cwtbd.setButton2CancelText();
			cwtbd.setButton1Icon(R.drawable.dialog_market);
			cwtbd.setButton1Text(R.string.edit_setup_get_tool_button);
			cwtbd.setButton1Listener(new CornerWeightsMarketListener(this));
			dialog = cwtbd;
			break;
		case 11:
			TwoButtonDialog camtbd = new TwoButtonDialog(this, R.string.edit_setup_get_camber_gauge_dialog_title, R.string.edit_setup_get_camber_gauge_dialog_text);	
			camtbd.setButton2CancelIcon();
			camtbd.setButton2CancelText();
			camtbd.setButton1Icon(R.drawable.dialog_market);
			camtbd.setButton1Text(R.string.edit_setup_get_tool_button);
			camtbd.setButton1Listener(new CamberGaugeMarketListener(this));
			dialog = camtbd;
			break;
		default:
			// Copy setup dialog
			TextInputDialog tid = new TextInputDialog(this, R.string.edit_setup_copy_dialog_title, R.string.edit_setup_copy_dialog_text);
			dialog = tid;
			tid.setOkListener(new SaveSetupClickListener(this, tid));
			break;
		}

		return dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause(){
		super.onPause();
		// Every pause writes the whole form to the database, so leaving the screen always keeps
		// the edits, subject to the parse rule in saveSetup.
		saveSetup();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart(){
		super.onStart();
		// Runs on every start, so the import button reflects files created while the screen was
		// hidden.
		updateImportState();
	}
}
