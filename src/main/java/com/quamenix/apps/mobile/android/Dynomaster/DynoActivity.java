/*
 * Shows one stored run as a graph plus a text summary, and exports that graph as an image.
 * onCreate loads the run named by the intent's run id and finishes when none is found. onStart
 * reloads the run and rebuilds every graph series, both axes and the info text, so changes made
 * elsewhere show on return. The share and save buttons open choice dialogs 0 and 1, whose image
 * buttons use DynoSecondClickListener and DynoFirstClickListener. shareImage and saveImage each
 * show a progress dialog and start a background task on the graph view, held in exportTask, with a
 * listener attached.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TwoButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.share.SaveViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.ShareViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.views.GraphData;
import com.quamenix.apps.mobile.android.Dynomaster.views.GraphDataView;

import java.util.Date;

/**
 * Activity to display a dyno (run results graphically and numerically).
 */
public class DynoActivity extends AbstractActivity implements
		View.OnClickListener {

	/**
	 * Points at this activity; used wherever a Context is needed for resources and unit
	 * conversions.
	 */
	Context					        context;
	private Button									shareButton;
  private Button                  saveButton;
  
	/**
	 * Holds the plotted series and is also the view handed to both export tasks.
	 */
	GraphDataView						graphView;
	/**
	 * Set by onCreateDialog for id 5 or 6, so it refers to whichever progress dialog was created
	 * last.
	 */
	ProgressDialog					progressDialog;
	/**
	 * The export task most recently started by saveImage or shareImage; each call replaces it.
	 */
	com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread  exportTask;
	
	/**
	 * Loaded with its samples in onCreate and reloaded from the database in every onStart.
	 */
	Run							        run;
	
	final void saveImage()
	{
		prepareForTask();
		// Id 5 is the save progress spinner, shown before the task is created.
		showDialog(5);
		
		// File name from the run name without special characters plus a timestamp
		String fileName = run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_dyno"
				+ DateFormats.fileNameFormat().format(new Date()) + ".png";
		
		// For a run named "My Run #2" the name above is "MyRun2_dyno", then the formatted current
		// time, then ".png". The listener is set before start() so the task has it from its first
		// step.
		DynoProgressListener listener = new DynoProgressListener(this);
		exportTask = new SaveViewTask(this, graphView, fileName);
		exportTask.setTaskListener(listener);
		exportTask.start();
	}
	
	final void shareImage()
	{
		prepareForTask();
		// Id 6 is the share progress spinner, shown before the share task is created.
		showDialog(6);
		
		// File name from the run name without special characters plus a timestamp
		String fileName = run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_dyno"
				+ DateFormats.fileNameFormat().format(new Date()) + ".png";
		// The run name is appended directly to the localised subject text; no separator is added
		// here.
		String subject = context.getResources().getString(R.string.dyno_share_email_subject_text)
				+ run.getName();
		String body = context.getResources().getString(R.string.dyno_share_file_body_text);
		
		// Unlike saveImage, sharing reports to a ProgressDialogController rather than a
		// DynoProgressListener.
		ProgressDialogController listener = new ProgressDialogController(this);
		exportTask = new ShareViewTask(this, graphView, fileName, subject, body);
		exportTask.setTaskListener(listener);
		exportTask.start();
	}
	
	/** Nothing to set up: the graph is captured as it stands. */
	final void prepareForTask()
	{
	}

	/** Called by the task threads when an image is written: the graph is drawn again. */
	final void onExportFinished()
	{
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		graphView.postInvalidate();
	}

	final void refresh()
	{
		// Only redraws the graph; it neither reloads the run nor rebuilds the series.
		onExportFinished();
	}

	@Override
	public void onClick(View v) 
	{
		// The two buttons are told apart by reference, and clicks from any other view are ignored.
		if(v == shareButton) 
		{
		  // After a valid selection in the dialog, start the share background task
			showDialog(0);
		}
		else if (v == saveButton)
		{
      // After a valid selection in the dialog, start the save background task
      showDialog(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.dyno);

		shareButton = (Button) findViewById(R.id.dyno_share_button);
		shareButton.setOnClickListener(this);
		
		saveButton = (Button) findViewById(R.id.dyno_save_button);
		saveButton.setOnClickListener(this);
		
		// Only the x axis is set here; the series and both y axes are added in onStart.
		graphView = (GraphDataView) findViewById(R.id.dyno);
		graphView.setXAxisTitle(getResources().getString(R.string.elapsed_time_label));
		
		ZoomControls zc = (ZoomControls) findViewById(R.id.dyno_zoom);
		graphView.attachZoomControls(zc);
		
		// A read-only handle is enough; it is closed as soon as the run and its samples are
		// loaded.
		SQLiteDatabase db = new DynomasterOpenHelper(this)
					.getReadableDatabase();		
		
    // Get the ID of the selected run
    long runId = getIntent().getExtras()
        .getLong("com.quamenix.apps.mobile.android.Dynomaster.run_id");
		
		run = Run.loadWithSamples(runId, db);		
		db.close();
		
		// Without a run there is nothing to draw, so the activity finishes instead of setting a
		// title.
		if(run == null)
		{
			finish();
		}
		else
		{
			String title = getResources().getString(R.string.dyno_activity_title);
			title = title + " " + run.getName();
			setTitle(title);
		}
	}
	
	/**
	 * Android calls this once per id and reuses the dialog on later showDialog calls, so texts and
	 * listeners are set only on first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{					
		// Dialog ids: 0 share choice, 1 save choice, 3 save error, 4 save success, 5 save
		// progress, 6 share progress, 7 out of memory, 8 no-vehicle warning. Any other id gets the
		// share error dialog.
		Dialog dialog;
		// Only cases 0, 1 and 8 build a TwoButtonDialog, and in each of them the second button is
		// a plain cancel.
		TwoButtonDialog dlg;
		
		switch(id) 
		{
      case 0:
      {
        dlg = new TwoButtonDialog(this, R.string.dyno_share_file_dialog_title,
            R.string.dyno_share_file_dialog_text);
        dialog = dlg;
        
        dlg.setButton1Icon(R.drawable.dialog_image);
        dlg.setButton1Text(R.string.share_file_dialog_image);
        dlg.setButton1Listener(new DynoSecondClickListener(this));

        dlg.setButton2CancelIcon();
        dlg.setButton2CancelText();          
      }
      break; 

      case 6:
      {
        progressDialog = DynoUtils.createSpinnerProgressDialog(this,
            R.string.share_image_progress_dialog_title,
            getResources().getString(R.string.share_image_progress_dialog_message));
        progressDialog.incrementProgressBy(1);
        dialog = progressDialog;
      }
      break;
      
      case 3:
      {
        dialog = DynoUtils.createSaveErrorDialog(this);
      }
      break;

      case 1:
      {
        dlg = new TwoButtonDialog(this, R.string.dyno_save_file_dialog_title,
            R.string.dyno_save_file_dialog_text);
        dialog = dlg;

        dlg.setButton1Icon(R.drawable.dialog_image);
        dlg.setButton1Text(R.string.save_file_dialog_image);

        // The save choice differs from the share choice only in its texts and in using
        // DynoFirstClickListener.
        dlg.setButton1Listener(new DynoFirstClickListener(this));          
        dlg.setButton2CancelIcon();
        dlg.setButton2CancelText();
      }
      break; 
      
      case 5:
      {
        progressDialog = DynoUtils.createSpinnerProgressDialog(this,
            R.string.save_image_progress_dialog_title,
            getResources().getString(R.string.save_image_progress_dialog_message));
        progressDialog.incrementProgressBy(1);
        dialog = progressDialog;
      }
      break;
      
      case 4:
      {
        dialog = DynoUtils.createSaveImageSuccessDialog(this);
      }
      break;
      
      case 7:
      {
      	dialog = DynoUtils.createOutOfMemoryDialog(this);
      }
      break;
      
      case 8:
      {
        dlg = new TwoButtonDialog(this, R.string.dyno_results_warning_dialog_title,
            R.string.dyno_results_warning_dialog_text);
        dialog = dlg;

        dlg.setButton1Icon(R.drawable.dialog_vehicle_pic);
        dlg.setButton1Text(R.string.menu_select);
        // The no-vehicle warning's first button is wired to EditRunClickListener, with this
        // activity passed in.
        dlg.setButton1Listener(new EditRunClickListener(this));          
        dlg.setButton2CancelIcon();
        dlg.setButton2CancelText();
      }
      break;
			
			default:
			{
			 	dialog = DynoUtils.createShareErrorDialog(this);
			}
		}
		
		return dialog;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// The run is reloaded here to pick up changes made while the activity was not visible.
		SQLiteDatabase db = new DynomasterOpenHelper(this)
					.getReadableDatabase();		
		run.reload(db);
		db.close();
		
		// Cleared first so that repeated onStart calls do not stack duplicate curves.
		graphView.clearSeries();
		              
		// Speed is plotted from run.valueList() in green and gets its own right axis, scaled from
		// this series' own min and max.
		GraphData speed = new GraphData(
		    getResources().getString(R.string.speed_label) + " (" 
		      + UnitConversions.speedUnitLabel(context) + ")",
		    run.valueList(),
		    Color.GREEN);
		
		graphView.addSeries(speed);
		
		graphView.enableRightAxis(UnitConversions.speedUnitLabel(context),
		    UnitConversions.toDisplaySpeed(context, speed.getMin()),
		    UnitConversions.toDisplaySpeed(context, speed.getMax()));
		
		// Three curves in power units follow: the crank power label plots smoothedTorques in
		// yellow, the wheel power label smoothedAccelerations in cyan, and the drag loss label
		// correctedPowers in magenta.
		GraphData peakCrankPowerCurve = new GraphData(
        getResources().getString(R.string.crank_power_label)
          + " (" + UnitConversions.powerUnitLabel(context) + ")",
        run.smoothedTorques(), 
        Color.YELLOW);      
	  graphView.addSeries(peakCrankPowerCurve);
	  
	  GraphData peakWheelPowerCurve = new GraphData(
        getResources().getString(R.string.wheel_power_label)
          + " (" + UnitConversions.powerUnitLabel(context) + ")",
        run.smoothedAccelerations(), 
        Color.CYAN);
	  graphView.addSeries(peakWheelPowerCurve);
			
		GraphData speedCorrectedPeakPower = new GraphData(
				getResources().getString(R.string.drag_loss_label) 
					+ " (" + UnitConversions.powerUnitLabel(context) + ")",
				run.correctedPowers(),
				Color.MAGENTA);
		
	  graphView.addSeries(speedCorrectedPeakPower);
	  
    // Find the lowest and highest value over all power curves
	  float dataMin = speedCorrectedPeakPower.getMin();
    // If drag loss spans 0 to 50, crank 10 to 200 and wheel 5 to 150, this gives dataMin 0 and,
    // below, dataMax 200, which all three curves then share.
    if (peakCrankPowerCurve.getMin() < dataMin) dataMin = peakCrankPowerCurve.getMin();
    if (peakWheelPowerCurve.getMin() < dataMin) dataMin = peakWheelPowerCurve.getMin();
    
		float dataMax = speedCorrectedPeakPower.getMax();
		if (peakCrankPowerCurve.getMax() > dataMax) dataMax = peakCrankPowerCurve.getMax();
    if (peakWheelPowerCurve.getMax() > dataMax) dataMax = peakWheelPowerCurve.getMax();
    
    // reset the min and max values of all power curves so they line up
    // along the power axis
    speedCorrectedPeakPower.setCachedMin(dataMin);
    speedCorrectedPeakPower.setCachedMax(dataMax);
    peakCrankPowerCurve.setCachedMin(dataMin);
    peakCrankPowerCurve.setCachedMax(dataMax);
    peakWheelPowerCurve.setCachedMin(dataMin);
    peakWheelPowerCurve.setCachedMax(dataMax);
		
		// Use a coarser axis step for a wide power range
		float interval = ((dataMax - dataMin) > 298279.94F)
				? 50 : 20;
    // The step test above uses the raw span before conversion, while the bounds passed here are
    // converted to display power units.
    graphView.enableLeftAxis(UnitConversions.powerUnitLabel(context), interval,
  		  UnitConversions.toDisplayPower(context, dataMin),
    		UnitConversions.toDisplayPower(context, dataMax));
    
		// Collects the info text line by line; each line is a label, " = ", a formatted value and
		// a unit, and only the last line has no newline.
		StringBuffer value = new StringBuffer();
		
    // Without a vehicle a default weight is used and the user is warned
		float weight = 1500f;
    // Dialog 8 is shown from onStart, so the warning comes back on each return while the run has
    // no vehicle.
    if(run.getVehicle() == null) 
		{
		  showDialog(8);
		} 
    else 
    {
      // The vehicle's weight replaces the default, and its name becomes the first info line.
      weight = run.getVehicle().getWeight();
      value.append(run.getVehicle().getName());
      value.append("\n");
    }
		
    // Add calculated performance numbers
		value.append(DateFormats.valueFormat().format(UnitConversions.toDisplayWeight(context, weight)));
		// The weight shown above is converted to display units, and its unit label follows.
		value.append(" ").append(UnitConversions.weightUnitLabel(context)).append("\n");
		
    value.append(getResources().getString(R.string.top_speed_label));
		value.append(" = ");
		// Top speed comes from run.maxValue(), the same source as the plotted speed series.
		value.append(DateFormats.speedFormat().format(
		    UnitConversions.toDisplaySpeed(context, run.maxValue())));
		value.append(" ").append(UnitConversions.speedUnitLabel(context)).append("\n");		
    
		value.append(getResources().getString(R.string.max_wheel_power_label));
		value.append(" = ");
		// The peaks come from the same sources as the curves: wheel from maxAcceleration, crank
		// from maxTorque, drag loss from peakCorrectedValue.
		value.append(DateFormats.valueFormat().format(
				UnitConversions.toDisplayPower(context, run.maxAcceleration())));
		value.append(" ").append(UnitConversions.powerUnitLabel(context)).append("\n");
		 
	    value.append(getResources().getString(R.string.max_crank_power_label));
		value.append(" = ");
		value.append(DateFormats.valueFormat().format(
		    UnitConversions.toDisplayPower(context, run.maxTorque())));
		value.append(" ").append(UnitConversions.powerUnitLabel(context)).append("\n");
		 
		value.append(getResources().getString(R.string.max_drag_loss_label));
		value.append(" = ");
		value.append(DateFormats.valueFormat().format(
				UnitConversions.toDisplayPower(context, run.peakCorrectedValue())));
		value.append(" ").append(UnitConversions.powerUnitLabel(context)).append("\n");
		
		value.append(getResources().getString(R.string.power_to_weight_label));
		value.append(" = ");
		// Uses max crank power and the weight chosen above, so a run with no vehicle is rated
		// against 1500.
		value.append(DateFormats.ratioFormat().format(
		    UnitConversions.powerToWeightRatio(context, run.maxTorque(), weight)));

		graphView.setInfoText(value.toString());
	}
	
}
