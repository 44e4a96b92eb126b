package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * Handles the naming of labels that correspond to parameters. The parameter value
 * needs to stay the same so they can be used in the database, but the value
 * shown to the user (the label) needs to be abstracted for internationalization.
 *
 */
public final class KmlTags {

	/**
	 * Created on the first getInstance call and then kept. The labels are read only in the
	 * constructor, so they stay in the language in effect at that time.
	 */
	private static KmlTags kmlTags = null;
	
	private String runLabel; 
	private String dataLabel;
	private String timeLabel;
	private String elapsedTimeLabel;
	private String latitudeLabel;
	private String longitudeLabel;
	private String altitudeLabel;
	private String bearingLabel;
	private String accelLabel;
	private String lateralAccelLabel;
	private String speedLabel;
	private String wheelPowerLabel;
	private String crankPowerLabel;
	private String dragLossLabel;
	  
	/**
	 * Constructor.
	 * @param context
	 * 			the current context.
	 */
	protected KmlTags(Context context){
		  
		// Each label is read from the string resources once. The getters only return these cached
		// strings.
		runLabel = context.getResources().getString(R.string.run_param_label);
		dataLabel = context.getResources().getString(R.string.data_param_label);
		timeLabel = context.getResources().getString(R.string.time_param_label);
		elapsedTimeLabel = context.getResources().getString(R.string.elapsed_time_param_label);
		latitudeLabel = context.getResources().getString(R.string.latitude_param_label);
		longitudeLabel = context.getResources().getString(R.string.longitude_param_label);
		altitudeLabel = context.getResources().getString(R.string.altitude_param_label);
		bearingLabel = context.getResources().getString(R.string.bearing_param_label);
		accelLabel = context.getResources().getString(R.string.accel_param_label);
		lateralAccelLabel = context.getResources().getString(R.string.lateral_accel_param_label);
		speedLabel = context.getResources().getString(R.string.speed_param_label);
		wheelPowerLabel = context.getResources().getString(R.string.wheel_power_param_label);
		crankPowerLabel = context.getResources().getString(R.string.crank_power_param_label);
		dragLossLabel = context.getResources().getString(R.string.drag_loss_param_label);
	}
	
	/**
	 * Gets the singleton instance of this class.
	 * 
	 * @param context
	 * 			the current context.
	 * @return
	 * 			the instance.
	 */
	public static KmlTags getInstance(Context context){
		
		// Only the first caller's context is used. Contexts passed on later calls are ignored once
		// the instance exists.
		if(kmlTags == null){
		
			kmlTags = new KmlTags(context);
		}
		
		return kmlTags;
	}
	
	/**
	 * Returns the value loaded from run_param_label. No separate label is loaded for this getter.
	 */
	public String getLapLabel(){
		return runLabel;
	}

	public String getDataLabel(){
		return dataLabel;
	}

	public String getTimeLabel(){
		return timeLabel;
	}

	public String getElapsedTimeLabel(){
		return elapsedTimeLabel;
	}

	public String getLatitudeLabel(){
		return latitudeLabel;
	}

	public String getLongitudeLabel(){
		return longitudeLabel;
	}

	public String getAltitudeLabel(){
		return altitudeLabel;
	}

	public String getBearingLabel(){
		return bearingLabel;
	}

	public String getAccelLabel(){
		return accelLabel;
	}

	public String getLateralAccelLabel(){
		return lateralAccelLabel;
	}

	public String getWheelPowerLabel(){
		return wheelPowerLabel;
	}

	public String getCrankPowerLabel(){
		return crankPowerLabel;
	}

	public String getSpeedLabel(){
		return speedLabel;
	}

	public String getDragLossLabel(){
		return dragLossLabel;
	}
}
