package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;

/**
 * This class contains the various brake, suspension, tire and engine settings for a motorcycle
 */
public final class BikeSetup extends Setup {
	
	/* SUSPENSION INFO */
	
	/* Brake Settings */
	private String frontPads;
	private String rearPads;
	private String frontRotors;
	private String rearRotors;
	/**
	 * No range check is done anywhere in this class, so any float, including NaN or a negative
	 * value, is stored and later written as is.
	 */
	private float brakeBias;
	private String brakeNotes;
	/* Fork Settings */
	private String forkOilWeight;
	private String rearShockOilWeight;
	private float forkHeight;
	
	private float riderSagFront;
	private float riderSagRear;
	private float staticSagFront;
	private float staticSagRear;
	
	private String frontShocks;
	private String rearShocks;
	private String frontSprings;
	private String rearSprings;
	private float springRateFront;
	private float springRateRear;
	private float compressionFront;
	private float compressionRear;
	private float reboundFront;
	private float reboundRear;
	private float preloadFront;
	private float preloadRear;
	private float rideHeightFront;
	private float rideHeightRear;
	private String suspensionNotes;
	
	/* PERFORMANCE/ENGINE DATA */
	private String map;
	private float airFuel;
	private float boost;
	private float gearRatio;
	private String engineNotes;
	
	/* TIRE INFO */
	private String tiresFront;
	private String tiresRear;
	
	private String compoundFront;
	private String compoundRear;
	
	private float diameterFront;
	private float diameterRear;
	
	private float pressureFront;
	private float pressureRear;
	
	private String tireNotes;

	/**
	 * Only the id and name are set. Every String field stays null and every float stays 0 until a
	 * setter fills it, and toContentValues writes those nulls and zeros unchanged.
	 */
	public BikeSetup(long id, String name) {
		// Every BikeSetup constructor passes 1 here where CarSetup passes 0. Keep the value the
		// same across all three constructors so every bike setup carries one constant.
		super(id, 1, name);
	}

	// the rear tire pressure comes before the front one in the argument list
	public BikeSetup(long id, String name, String raceEngineer,
			String generalNotes, String frontPads, String rearPads,
			String frontRotors, String rearRotors, float brakeBias,
			String brakeNotes, String forkOilWeight,
			String rearShockOilWeight, float forkHeight, float riderSagFront,
			float riderSagRear, float staticSagFront, float staticSagRear,
			String frontShocks, String rearShocks, String frontSprings,
			String rearSprings, float springRateFront, float springRateRear,
			float compressionFront, float compressionRear, float reboundFront,
			float reboundRear, float preloadFront, float preloadRear,
			float rideHeightFront, float rideHeightRear, String suspensionNotes,
			String map, float airFuel, float boost, float gearRatio,
			String engineNotes, String tiresFront, String tiresRear,
			String compoundFront, String compoundRear, float diameterFront,
			float diameterRear, float pressureRear, float pressureFront,
			String tireNotes) {
		// The same constant 1 as the short constructors. raceEngineer and generalNotes go to
		// Setup, and all other arguments are stored below.
		super(id, 1, name, raceEngineer, generalNotes);
		this.frontPads = frontPads;
		this.rearPads = rearPads;
		this.frontRotors = frontRotors;
		this.rearRotors = rearRotors;
		this.brakeBias = brakeBias;
		this.brakeNotes = brakeNotes;
		this.forkOilWeight = forkOilWeight;
		this.rearShockOilWeight = rearShockOilWeight;
		this.forkHeight = forkHeight;
		this.riderSagFront = riderSagFront;
		this.riderSagRear = riderSagRear;
		this.staticSagFront = staticSagFront;
		this.staticSagRear = staticSagRear;
		this.frontShocks = frontShocks;
		this.rearShocks = rearShocks;
		this.frontSprings = frontSprings;
		this.rearSprings = rearSprings;
		this.springRateFront = springRateFront;
		this.springRateRear = springRateRear;
		this.compressionFront = compressionFront;
		this.compressionRear = compressionRear;
		this.reboundFront = reboundFront;
		this.reboundRear = reboundRear;
		this.preloadFront = preloadFront;
		this.preloadRear = preloadRear;
		this.rideHeightFront = rideHeightFront;
		this.rideHeightRear = rideHeightRear;
		this.suspensionNotes = suspensionNotes;
		this.map = map;
		this.airFuel = airFuel;
		this.boost = boost;
		this.gearRatio = gearRatio;
		this.engineNotes = engineNotes;
		this.tiresFront = tiresFront;
		this.tiresRear = tiresRear;
		this.compoundFront = compoundFront;
		this.compoundRear = compoundRear;
		this.diameterFront = diameterFront;
		this.diameterRear = diameterRear;
		// Fields are assigned by name, so the rear-first argument order does not swap the stored
		// values. Callers must still pass the rear pressure first, or the two end up swapped.
		this.pressureFront = pressureFront;
		this.pressureRear = pressureRear;
		this.tireNotes = tireNotes;
	}

	/**
	 * Same defaults as the id constructor: null Strings and zero floats. Setup receives no id
	 * here.
	 */
	public BikeSetup(String name) {
		super(1, name);
	}

	public float getCompressionRear() {
		return compressionRear;
	}

	public float getReboundFront() {
		return reboundFront;
	}

	public float getReboundRear() {
		return reboundRear;
	}

	public float getPreloadFront() {
		return preloadFront;
	}

	public float getPreloadRear() {
		return preloadRear;
	}

	public float getRideHeightFront() {
		return rideHeightFront;
	}

	public float getRideHeightRear() {
		return rideHeightRear;
	}

	public String getSuspensionNotes() {
		return suspensionNotes;
	}

	public String getMap() {
		return map;
	}

	public float getAirFuel() {
		return airFuel;
	}

	public float getBoost() {
		return boost;
	}

	public float getGearRatio() {
		return gearRatio;
	}

	public String getEngineNotes() {
		return engineNotes;
	}

	public String getTiresFront() {
		return tiresFront;
	}

	public String getTiresRear() {
		return tiresRear;
	}

	public String getCompoundFront() {
		return compoundFront;
	}

	public String getCompoundRear() {
		return compoundRear;
	}

	public float getDiameterFront() {
		return diameterFront;
	}

	public float getDiameterRear() {
		return diameterRear;
	}

	public float getPressureFront() {
		return pressureFront;
	}

	public float getPressureRear() {
		return pressureRear;
	}

	public String getTireNotes() {
		return tireNotes;
	}

	/**
	 * @param brakeBias the brakeBias to set
	 */
	public void setBrakeBias(float brakeBias) {
		// The value is stored with no check. Zero is also what an unset setup holds, so a stored 0
		// cannot be told apart from a value that was never entered.
		this.brakeBias = brakeBias;
	}

	/**
	 * Writes one key per field, plus the inherited type, name, race_engineer, general_notes and
	 * selected. The id is not among the keys put here. Renaming a key changes which column
	 * receives the value.
	 */
	@Override
	protected void toContentValues(ContentValues values) {
		// type, name, raceEngineer, generalNotes and selected are inherited fields, so their
		// values come from whatever the Setup constructor was given.
		values.put("type", type);
		values.put("name", name); 
		values.put("race_engineer", raceEngineer);
		values.put("general_notes", generalNotes);
		
				
		//brake info
		values.put("front_pads", frontPads);
		// String fields that were never set are put as null, so the row holds null rather than an
		// empty string.
		values.put("rear_pads", rearPads);	
		values.put("front_rotors", frontRotors);
		values.put("rear_rotors", rearRotors);
		// Floats are boxed on put. Unset ones are written as 0, never null.
		values.put("brake_bias", brakeBias);
		values.put("brake_notes", brakeNotes);
	
		//suspension info
		values.put("fork_oil_weight", forkOilWeight);
		values.put("rear_shock_oil_weight", rearShockOilWeight);
		values.put("fork_height", forkHeight);
		values.put("rider_sag_front", riderSagFront);
		values.put("rider_sag_rear", riderSagRear);		
		values.put("static_sag_front", staticSagFront);
		values.put("static_sag_rear", staticSagRear);
		
	
		values.put("front_shocks", frontShocks);
		values.put("rear_shocks", rearShocks);							
		values.put("front_springs", frontSprings);
		values.put("rear_springs", rearSprings);								
		values.put("spring_rate_front", springRateFront);
		values.put("spring_rate_rear", springRateRear);		
		values.put("compression_front", compressionFront);
		values.put("compression_rear", compressionRear);		
		values.put("rebound_front", reboundFront);
		values.put("rebound_rear", reboundRear);	
		values.put("preload_front", preloadFront);
		values.put("preload_rear", preloadRear);
		values.put("ride_height_front", rideHeightFront);
		values.put("ride_height_rear", rideHeightRear);	
		values.put("suspension_notes", suspensionNotes);		
		
		//engine info
		values.put("map", map);
		// air_fuel and the other engine floats are written from their own fields. Each key must
		// stay paired with the field of the same name.
		values.put("air_fuel", airFuel);
		values.put("boost", boost);
		values.put("gear_ratio", gearRatio);	
		values.put("engine_notes", engineNotes);
		
		//tire info
		values.put("tires_front", tiresFront);	
		values.put("tires_rear", tiresRear);
		values.put("compound_front", compoundFront);
		values.put("compound_rear", compoundRear);
		values.put("diameter_front", diameterFront);
		values.put("diameter_rear", diameterRear);		
		// Front pressure goes under pressure_front and rear under pressure_rear, independent of
		// the constructor's rear-first argument order.
		values.put("pressure_front", pressureFront);
		values.put("pressure_rear", pressureRear);		
		values.put("tire_notes", tireNotes);	
		// The boolean is written last, and its value is the inherited selected flag as last set
		// through setSelected.
		values.put("selected", selected);	
	}

	/**
	 * @param selected the selected to set
	 */
	@Override
	public void setSelected(boolean selected) {
		// Assigns the field inherited from Setup. The next toContentValues call writes this value
		// under "selected".
		this.selected = selected;
	}

	/**
	 * @param forkHeight the forkHeight to set
	 */
	public void setForkHeight(float forkHeight) {
		this.forkHeight = forkHeight;
	}

	/**
	 * @param riderSagFront the riderSagFront to set
	 */
	public void setRiderSagFront(float riderSagFront) {
		this.riderSagFront = riderSagFront;
	}

	/**
	 * @return the selected
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param riderSagRear the riderSagRear to set
	 */
	public void setRiderSagRear(float riderSagRear) {
		this.riderSagRear = riderSagRear;
	}

	/**
	 * @param frontPads the frontPads to set
	 */
	public void setFrontPads(String frontPads) {
		this.frontPads = frontPads;
	}

	/**
	 * @param staticSagFront the staticSagFront to set
	 */
	public void setStaticSagFront(float staticSagFront) {
		this.staticSagFront = staticSagFront;
	}

	/**
	 * @param rearPads the rearPads to set
	 */
	public void setRearPads(String rearPads) {
		this.rearPads = rearPads;
	}

	/**
	 * @param staticSagRear the staticSagRear to set
	 */
	public void setStaticSagRear(float staticSagRear) {
		this.staticSagRear = staticSagRear;
	}

	/**
	 * @param frontRotors the frontRotors to set
	 */
	public void setFrontRotors(String frontRotors) {
		this.frontRotors = frontRotors;
	}

	/**
	 * @return the frontPads
	 */
	public String getFrontPads() {
		return frontPads;
	}

	/**
	 * @param springRateFront the springRateFront to set
	 */
	public void setSpringRateFront(float springRateFront) {
		this.springRateFront = springRateFront;
	}

	/**
	 * @param rearRotors the rearRotors to set
	 */
	public void setRearRotors(String rearRotors) {
		this.rearRotors = rearRotors;
	}

	/**
	 * @return the rearPads
	 */
	public String getRearPads() {
		return rearPads;
	}

	/**
	 * @param springRateRear the springRateRear to set
	 */
	public void setSpringRateRear(float springRateRear) {
		this.springRateRear = springRateRear;
	}

	/**
	 * @param brakeNotes the brakeNotes to set
	 */
	public void setBrakeNotes(String brakeNotes) {
		this.brakeNotes = brakeNotes;
	}

	/**
	 * @return the frontRotors
	 */
	public String getFrontRotors() {
		return frontRotors;
	}

	/**
	 * @param compressionFront the compressionFront to set
	 */
	public void setCompressionFront(float compressionFront) {
		this.compressionFront = compressionFront;
	}

	/**
	 * @param forkOilWeight the forkOilWeight to set
	 */
	public void setForkOilWeight(String forkOilWeight) {
		this.forkOilWeight = forkOilWeight;
	}

	/**
	 * @return the rearRotors
	 */
	public String getRearRotors() {
		return rearRotors;
	}

	/**
	 * @param compressionRear the compressionRear to set
	 */
	public void setCompressionRear(float compressionRear) {
		this.compressionRear = compressionRear;
	}

	/**
	 * @param rearShockOilWeight the rearShockOilWeight to set
	 */
	public void setRearShockOilWeight(String rearShockOilWeight) {
		this.rearShockOilWeight = rearShockOilWeight;
	}

	/**
	 * @return the brakeBias
	 */
	public float getBrakeBias() {
		return brakeBias;
	}

	/**
	 * @param reboundFront the reboundFront to set
	 */
	public void setReboundFront(float reboundFront) {
		this.reboundFront = reboundFront;
	}

	/**
	 * @param frontShocks the frontShocks to set
	 */
	public void setFrontShocks(String frontShocks) {
		this.frontShocks = frontShocks;
	}

	/**
	 * @return the brakeNotes
	 */
	public String getBrakeNotes() {
		return brakeNotes;
	}

	/**
	 * @param reboundRear the reboundRear to set
	 */
	public void setReboundRear(float reboundRear) {
		this.reboundRear = reboundRear;
	}

	/**
	 * @param rearShocks the rearShocks to set
	 */
	public void setRearShocks(String rearShocks) {
		this.rearShocks = rearShocks;
	}

	/**
	 * @return the forkOilWeight
	 */
	public String getForkOilWeight() {
		return forkOilWeight;
	}

	/**
	 * @param preloadFront the preloadFront to set
	 */
	public void setPreloadFront(float preloadFront) {
		this.preloadFront = preloadFront;
	}

	/**
	 * @param frontSprings the frontSprings to set
	 */
	public void setFrontSprings(String frontSprings) {
		this.frontSprings = frontSprings;
	}

	/**
	 * @return the rearShockOilWeight
	 */
	public String getRearShockOilWeight() {
		return rearShockOilWeight;
	}

	/**
	 * @param preloadRear the preloadRear to set
	 */
	public void setPreloadRear(float preloadRear) {
		this.preloadRear = preloadRear;
	}

	/**
	 * @param rearSprings the rearSprings to set
	 */
	public void setRearSprings(String rearSprings) {
		this.rearSprings = rearSprings;
	}

	/**
	 * @return the forkHeight
	 */
	public float getForkHeight() {
		return forkHeight;
	}

	/**
	 * @param rideHeightFront the rideHeightFront to set
	 */
	public void setRideHeightFront(float rideHeightFront) {
		this.rideHeightFront = rideHeightFront;
	}

	/**
	 * @param suspensionNotes the suspensionNotes to set
	 */
	public void setSuspensionNotes(String suspensionNotes) {
		this.suspensionNotes = suspensionNotes;
	}

	/**
	 * @return the riderSagFront
	 */
	public float getRiderSagFront() {
		return riderSagFront;
	}

	/**
	 * @param rideHeightRear the rideHeightRear to set
	 */
	public void setRideHeightRear(float rideHeightRear) {
		this.rideHeightRear = rideHeightRear;
	}

	/**
	 * @param map the map to set
	 */
	public void setMap(String map) {
		this.map = map;
	}

	/**
	 * @return the riderSagRear
	 */
	public float getRiderSagRear() {
		return riderSagRear;
	}

	/**
	 * @param airFuel the airFuel to set
	 */
	public void setAirFuel(float airFuel) {
		this.airFuel = airFuel;
	}

	/**
	 * @param engineNotes the engineNotes to set
	 */
	public void setEngineNotes(String engineNotes) {
		this.engineNotes = engineNotes;
	}

	/**
	 * @return the staticSagFront
	 */
	public float getStaticSagFront() {
		return staticSagFront;
	}

	/**
	 * @param boost the boost to set
	 */
	public void setBoost(float boost) {
		this.boost = boost;
	}

	/**
	 * @param tiresFront the tiresFront to set
	 */
	public void setTiresFront(String tiresFront) {
		this.tiresFront = tiresFront;
	}

	/**
	 * @return the staticSagRear
	 */
	public float getStaticSagRear() {
		return staticSagRear;
	}

	/**
	 * @param gearRatio the gearRatio to set
	 */
	public void setGearRatio(float gearRatio) {
		this.gearRatio = gearRatio;
	}

	/**
	 * @param tiresRear the tiresRear to set
	 */
	public void setTiresRear(String tiresRear) {
		this.tiresRear = tiresRear;
	}

	/**
	 * @return the frontShocks
	 */
	public String getFrontShocks() {
		return frontShocks;
	}

	/**
	 * @param diameterFront the diameterFront to set
	 */
	public void setDiameterFront(float diameterFront) {
		this.diameterFront = diameterFront;
	}

	/**
	 * @param compoundFront the compoundFront to set
	 */
	public void setCompoundFront(String compoundFront) {
		this.compoundFront = compoundFront;
	}

	/**
	 * @return the rearShocks
	 */
	public String getRearShocks() {
		return rearShocks;
	}

	/**
	 * @param diameterRear the diameterRear to set
	 */
	public void setDiameterRear(float diameterRear) {
		this.diameterRear = diameterRear;
	}

	/**
	 * @param compoundRear the compoundRear to set
	 */
	public void setCompoundRear(String compoundRear) {
		this.compoundRear = compoundRear;
	}

	/**
	 * @return the frontSprings
	 */
	public String getFrontSprings() {
		return frontSprings;
	}

	/**
	 * @param pressureFront the pressureFront to set
	 */
	public void setPressureFront(float pressureFront) {
		this.pressureFront = pressureFront;
	}

	/**
	 * @param tireNotes the tireNotes to set
	 */
	public void setTireNotes(String tireNotes) {
		this.tireNotes = tireNotes;
	}

	/**
	 * @return the rearSprings
	 */
	public String getRearSprings() {
		return rearSprings;
	}

	/**
	 * @param pressureRear the pressureRear to set
	 */
	public void setPressureRear(float pressureRear) {
		this.pressureRear = pressureRear;
	}

	/**
	 * @return the springRateFront
	 */
	public float getSpringRateFront() {
		return springRateFront;
	}

	/**
	 * @return the springRateRear
	 */
	public float getSpringRateRear() {
		return springRateRear;
	}

	/**
	 * @return the compressionFront
	 */
	public float getCompressionFront() {
		return compressionFront;
	}

}
