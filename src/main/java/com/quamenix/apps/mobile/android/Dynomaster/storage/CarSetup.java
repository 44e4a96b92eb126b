/*
 * Holds one car setup as plain fields grouped into brake, shock, sway, alignment and height,
 * corner weight, engine and tire values, and turns them into a ContentValues row. The three
 * constructors differ only in how much they fill: the name-only and id-and-name forms leave every
 * car field at Java's defaults (null strings, 0f floats), while the long form sets them all.
 * Getters and setters read and write single fields with no checks. A value set on an object
 * reaches the map only when toContentValues copies every field, together with the Setup fields
 * type, name, race engineer, general notes and selected, into the map it is given.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;

/**
 * This class contains the various brake, suspension, tire and engine settings for a car
 */
public final class CarSetup extends Setup {
	
	/* SUSPENSION INFO */
	
	/* Brake Settings */
	private String frontPads;
	/**
	 * Free-text brake parts; null is allowed and toContentValues writes it out as a null entry.
	 */
	private String rearPads;
	private String frontRotors;
	private String rearRotors;
	/**
	 * Kept as a bare float with no range check, so whatever the caller sets (0.6f, for example) is
	 * the value later written under brake_bias.
	 */
	private float brakeBias;
	private String brakeNotes;
	/* Shock Settings */
	private String frontShocks;
	private String rearShocks;
	private String frontSprings;
	private String rearSprings;
	/**
	 * Each of the four corners carries its own compression and rebound number, so a car keeps
	 * eight damper values where BikeSetup keeps only a front and a rear one.
	 */
	private float compressionLf;
	private float compressionRf;
	private float compressionLr;
	private float compressionRr;
	private float reboundLf;
	private float reboundRf;
	private float reboundLr;
	private float reboundRr;
	
	/**
	 * These two are read back through getFrontSwayValue and getRearSwayValue, not through getters
	 * named after the fields.
	 */
	private float frontSway;
	private float rearSway;
	
	/**
	 * Caster and camber are kept per corner, while toe below has only a front and a rear value.
	 */
	private float casterLf;
	private float casterRf;
	private float casterLr;
	private float casterRr;
	
	private float camberLf;
	private float camberRf;
	private float camberLr;
	private float camberRr;
	
	private float toeFront;
	private float toeRear;
	
	/**
	 * Ride heights and corner weights are stored independently; nothing here sums the four corner
	 * weights or compares the heights with one another.
	 */
	private float rideHeightLf;
	private float rideHeightRf;
	private float rideHeightLr;
	private float rideHeightRr;
	
	private float cornerWeightLf;
	private float cornerWeightRf;
	private float cornerWeightLr;
	private float cornerWeightRr;
	
	private String suspensionNotes;
	
	/* PERFORMANCE/ENGINE DATA */
	private String map;
	private float airFuel;
	private float boost;
	private float gearRatio;
	private String engineNotes;
	
	/* TIRE INFO */
	private String tires;
	private float pressureLf;
	private float pressureRf;
	private float pressureLr;
	private float pressureRr;
	private String tireNotes;
	
	/**
	 * @constructor: creates an empty car setup with only a name
	 * @param name
	 */
	public CarSetup(String name) {
		// No id is passed here, unlike the id-and-name form; whatever id results is decided by
		// Setup. The 0 is the same second argument the other constructors pass, where BikeSetup
		// passes 1.
		super(0,name);
	}
	
	/**
	 * @constructor: creates an empty car setup with an id and a name
	 * @param id
	 * @param name
	 */
	public CarSetup(long id, String name) {
		// Every car field keeps its default, so toContentValues on an object built this way writes
		// null for each string and 0.0 for each float.
		super(id,0,name);
	}
	
	/**
	 * @constructor: creates a setup with all possible values
	 */
	public CarSetup(long id, String name,String raceEngineer, String generalNotes, String frontPads, 
			String rearPads, String frontRotors, String rearRotors,
			float brakeBias, String brakeNotes, String frontShocks, String rearShocks,
			String frontSprings, String rearSprings, float compressionLf,
			float compressionRf, float compressionLr, float compressionRr, 
			float reboundLf, float reboundRf, float reboundLr, float reboundRr, 
			float frontSway, float rearSway, float casterLf, float casterRf,
			float casterLr, float casterRr, float camberLf, float camberRf,
			float camberLr, float camberRr, float toeFront, float toeRear, 
			float rideHeightLf, float rideHeightRf, float rideHeightLr,
			float rideHeightRr, float cornerWeightLf, float cornerWeightRf,
			float cornerWeightLr, float cornerWeightRr, String suspensionNotes, 
			String map, float airFuel, float boost, 
			float gearRatio, String engineNotes, String tires, float pressureLf,
			float pressureRf, float pressureLr, float pressureRr, String tireNotes){
				
		// The parameters are assigned one to one in declaration order. Swapping two arguments of
		// the same type at a call site still compiles, but it stores those values under the wrong
		// fields and later under the wrong keys.
		super(id,0,name,raceEngineer,generalNotes);
		
		// brake info
		this.frontPads = frontPads;
		this.rearPads = rearPads;
		this.frontRotors = frontRotors;
		this.rearRotors = rearRotors;
		this.brakeBias = brakeBias;
		this.brakeNotes = brakeNotes;
		
		//shock info
		this.frontShocks = frontShocks;
		this.rearShocks = rearShocks;
		this.frontSprings = frontSprings;
		this.rearSprings = rearSprings;
		this.compressionLf = compressionLf;
		this.compressionRf = compressionRf;
		this.compressionLr = compressionLr;
		this.compressionRr = compressionRr;
		this.reboundLf = reboundLf;
		this.reboundRf = reboundRf;
		this.reboundLr = reboundLr;
		this.reboundRr = reboundRr;
		
		//sway bar info
		this.frontSway = frontSway;
		this.rearSway = rearSway;
		
		//alignment and height settings
		this.casterLf = casterLf;
		this.casterRf = casterRf;
		this.casterLr = casterLr;
		this.casterRr = casterRr;
		this.camberLf = camberLf;
		this.camberRf = camberRf;
		this.camberLr = camberLr;
		this.camberRr = camberRr;
		this.toeFront = toeFront;
		this.toeRear = toeRear;
		this.rideHeightLf = rideHeightLf;
		this.rideHeightRf = rideHeightRf;
		this.rideHeightLr = rideHeightLr;
		this.rideHeightRr = rideHeightRr;
		this.cornerWeightLf = cornerWeightLf;
		this.cornerWeightRf = cornerWeightRf;
		this.cornerWeightLr = cornerWeightLr;
		this.cornerWeightRr = cornerWeightRr;
	
		//suspension notes and engines info
		this.suspensionNotes = suspensionNotes;
		this.map = map;
		this.airFuel = airFuel;
		this.boost = boost;
		this.gearRatio = gearRatio;
		this.engineNotes = engineNotes;
		
		//tire info
		this.tires = tires;
		this.pressureLf = pressureLf;
		this.pressureRf = pressureRf;
		this.pressureLr = pressureLr;
		this.pressureRr = pressureRr;
		this.tireNotes = tireNotes;		
	}

	/**
	 * @return the casterRf
	 */
	public float getCasterRf() {
		// Returns the stored float as it is; a field that was never set reads 0.0f.
		return casterRf;
	}

	/**
	 * @param cornerWeightRf the cornerWeightRf to set
	 */
	public void setCornerWeightRf(float cornerWeightRf) {
		// Corner weight setters store any float, negative or NaN included, with no link to the
		// other three corners.
		this.cornerWeightRf = cornerWeightRf;
	}

	/**
	 * @return the casterLr
	 */
	public float getCasterLr() {
		return casterLr;
	}

	/**
	 * @param cornerWeightLr the cornerWeightLr to set
	 */
	public void setCornerWeightLr(float cornerWeightLr) {
		this.cornerWeightLr = cornerWeightLr;
	}

	/**
	 * @return the casterRr
	 */
	public float getCasterRr() {
		return casterRr;
	}

	/**
	 * @param cornerWeightRr the cornerWeightRr to set
	 */
	public void setCornerWeightRr(float cornerWeightRr) {
		this.cornerWeightRr = cornerWeightRr;
	}

	/**
	 * @return the camberLf
	 */
	public float getCamberLf() {
		return camberLf;
	}

	/**
	 * @param airFuel the airFuel to set
	 */
	public void setAirFuel(float airFuel) {
		// The new value reaches the ContentValues map only when toContentValues is next called on
		// this object.
		this.airFuel = airFuel;
	}

	/**
	 * @return the camberRf
	 */
	public float getCamberRf() {
		return camberRf;
	}

	/**
	 * @param boost the boost to set
	 */
	public void setBoost(float boost) {
		this.boost = boost;
	}

	/**
	 * @return the camberLr
	 */
	public float getCamberLr() {
		return camberLr;
	}

	/**
	 * @param gearRatio the gearRatio to set
	 */
	public void setGearRatio(float gearRatio) {
		this.gearRatio = gearRatio;
	}

	/**
	 * @return the camberRr
	 */
	public float getCamberRr() {
		return camberRr;
	}

	/**
	 * @param pressureLf the pressureLf to set
	 */
	public void setPressureLf(float pressureLf) {
		// Example: setPressureLf(32.5f) followed by toContentValues gives the entry pressure_lf =
		// 32.5 and leaves the other three pressures unchanged.
		this.pressureLf = pressureLf;
	}

	/**
	 * @return the toeFront
	 */
	public float getToeFront() {
		return toeFront;
	}

	/**
	 * @param pressureRf the pressureRf to set
	 */
	public void setPressureRf(float pressureRf) {
		this.pressureRf = pressureRf;
	}

	/**
	 * @return the toeRear
	 */
	public float getToeRear() {
		return toeRear;
	}

	/**
	 * @param pressureLr the pressureLr to set
	 */
	public void setPressureLr(float pressureLr) {
		this.pressureLr = pressureLr;
	}

	/**
	 * @return the rideHeightLf
	 */
	public float getRideHeightLf() {
		// Gives read access to the value that toContentValues writes as ride_height_lf.
		return rideHeightLf;
	}

	/**
	 * @param pressureRr the pressureRr to set
	 */
	public void setPressureRr(float pressureRr) {
		this.pressureRr = pressureRr;
	}

	/**
	 * @return the rideHeightRf
	 */
	public float getRideHeightRf() {
		return rideHeightRf;
	}

	/**
	 * @return the rideHeightLr
	 */
	public float getRideHeightLr() {
		return rideHeightLr;
	}

	/**
	 * @return the rideHeightRr
	 */
	public float getRideHeightRr() {
		return rideHeightRr;
	}

	/**
	 * @return the cornerWeightLf
	 */
	public float getCornerWeightLf() {
		return cornerWeightLf;
	}

	/**
	 * @return the cornerWeightRf
	 */
	public float getCornerWeightRf() {
		return cornerWeightRf;
	}

	/**
	 * @return the cornerWeightLr
	 */
	public float getCornerWeightLr() {
		return cornerWeightLr;
	}

	/**
	 * @return the cornerWeightRr
	 */
	public float getCornerWeightRr() {
		return cornerWeightRr;
	}

	/**
	 * @return the map
	 */
	public String getMap() {
		// Returns null when the setup came from the name-only or id-and-name constructor and
		// setMap was never called.
		return map;
	}

	/**
	 * @return the airFuel
	 */
	public float getAirFuel() {
		return airFuel;
	}

	/**
	 * @return the boost
	 */
	public float getBoost() {
		return boost;
	}

	/**
	 * @return the gearRatio
	 */
	public float getGearRatio() {
		return gearRatio;
	}

	/**
	 * @return the tires
	 */
	public String getTires() {
		// Like the other strings, this is null unless the long constructor or setTires supplied a
		// value.
		return tires;
	}

	/**
	 * @return the pressureLf
	 */
	public float getPressureLf() {
		return pressureLf;
	}

	/**
	 * @return the pressureRf
	 */
	public float getPressureRf() {
		return pressureRf;
	}

	/**
	 * @return the pressureLr
	 */
	public float getPressureLr() {
		return pressureLr;
	}

	/**
	 * @return the pressureRr
	 */
	public float getPressureRr() {
		return pressureRr;
	}
	
	/**
	 * @return the brakeNotes
	 */
	public String getBrakeNotes(){
		// The notes strings come back exactly as they were stored, null included.
		return brakeNotes;
	}

	/**
	 * @return the suspensionNotes
	 */
	public String getSuspensionNotes() {
		return suspensionNotes;
	}

	/**
	 * @return the engineNotes
	 */
	public String getEngineNotes() {
		return engineNotes;
	}

	/**
	 * @return the tireNotes
	 */
	public String getTireNotes() {
		return tireNotes;
	}

	/**
	 * @param brakeBias the brakeBias to set
	 */
	public void setBrakeBias(float brakeBias) {
		// Replaces the previous bias outright; there is no clamping, so 1.5f or -1f is kept as
		// given.
		this.brakeBias = brakeBias;
	}
	/**
	 * Fills the caller's ContentValues with one entry per stored value, each under a fixed key.
	 * Because put replaces an earlier entry with the same key, a reused map ends up holding this
	 * setup's value for every key written here, while keys not written here are left as they were.
	 */
	@Override
	protected void toContentValues(ContentValues values) {
		// type, name, raceEngineer, generalNotes and selected are inherited from Setup and read
		// directly, so those keys appear alongside the car-only ones.
		values.put("type", type);
		values.put("name", name); 
		values.put("race_engineer", raceEngineer);
		values.put("general_notes", generalNotes);
		
				
		//brake info
		values.put("front_pads", frontPads);
		values.put("rear_pads", rearPads);	
		values.put("front_rotors", frontRotors);
		values.put("rear_rotors", rearRotors);
		values.put("brake_bias", brakeBias);
		values.put("brake_notes", brakeNotes);
	
		//suspension info			
		values.put("front_shocks", frontShocks);
		values.put("rear_shocks", rearShocks);							
		values.put("front_springs", frontSprings);
		values.put("rear_springs", rearSprings);								
		// The per-corner values all use the same _lf, _rf, _lr, _rr key suffixes, shared by
		// compression, rebound, caster, camber, ride height, corner weight and pressure.
		values.put("compression_lf", compressionLf);
		values.put("compression_rf", compressionRf);		
		values.put("compression_lr", compressionLr);
		values.put("compression_rr", compressionRr);		
		values.put("rebound_lf", reboundLf);
		values.put("rebound_rf", reboundRf);	
		values.put("rebound_lr", reboundLr);
		values.put("rebound_rr", reboundRr);
		
		// These go out under front_sway and rear_sway even though their getters are named
		// getFrontSwayValue and getRearSwayValue.
		values.put("front_sway", frontSway);
		values.put("rear_sway", rearSway);
		
		values.put("caster_lf", casterLf);
		values.put("caster_rf", casterRf);
		values.put("caster_lr", casterLr);
		values.put("caster_rr", casterRr);
		values.put("camber_lf", camberLf);
		values.put("camber_rf", camberRf);
		values.put("camber_lr", camberLr);
		values.put("camber_rr", camberRr);
		values.put("toe_front", toeFront);
		values.put("toe_rear", toeRear);
		values.put("ride_height_lf", rideHeightLf);
		values.put("ride_height_rf", rideHeightRf);
		values.put("ride_height_lr", rideHeightLr);
		values.put("ride_height_rr", rideHeightRr);
		values.put("corner_weight_lf", cornerWeightLf);
		values.put("corner_weight_rf", cornerWeightRf);
		values.put("corner_weight_lr", cornerWeightLr);
		values.put("corner_weight_rr", cornerWeightRr);
		values.put("suspension_notes", suspensionNotes);		
		
		//engine info
		values.put("map", map);
		values.put("air_fuel", airFuel);
		values.put("boost", boost);
		values.put("gear_ratio", gearRatio);	
		values.put("engine_notes", engineNotes);
		
		//tire info
		values.put("tires", tires);
		values.put("pressure_lf", pressureLf);
		values.put("pressure_rf", pressureRf);	
		values.put("pressure_lr", pressureLr);
		values.put("pressure_rr", pressureRr);		
		values.put("tire_notes", tireNotes);
		
		// selected comes from Setup; where it sits in this sequence does not matter, because each
		// entry is looked up by its key.
		values.put("selected",selected);		
	}

	/**
	 * @return the frontSwayValue
	 */
	public float getFrontSwayValue() {
		// This is the same value the front_sway entry carries.
		return frontSway;
	}
	
	/**
	 * @return the rearSwayValue
	 */
	public float getRearSwayValue() {
		return rearSway;
	}
	
	/**
	 * @return the compressionLf
	 */
	public float getCompressionLf() {
		return compressionLf;
	}

	/**
	 * @return the compressionRf
	 */
	public float getCompressionRf() {
		return compressionRf;
	}

	/**
	 * @return the compressionLr
	 */
	public float getCompressionLr() {
		return compressionLr;
	}
	
	/**
	 * @return the compressionRr
	 */
	public float getCompressionRr() {
		return compressionRr;
	}
	
	/**
	 * @return the reboundLf
	 */
	public float getReboundLf() {
		return reboundLf;
	}
	/**
	 * @return the reboundRf
	 */
	public float getReboundRf() {
		return reboundRf;
	}
	/**
	 * @return the reboundLr
	 */
	public float getReboundLr() {
		return reboundLr;
	}
	/**
	 * @return the reboundRr
	 */
	public float getReboundRr() {
		return reboundRr;
	}
	
	/**
	 * @return the casterLf
	 */
	public float getCasterLf() {
		return casterLf;
	}
	
	/**
	 * The brake part getters return the string held by the object, or null when it was never set.
	 */
	public String getFrontPads() {
		return frontPads;
	}

	public String getRearPads() {
		return rearPads;
	}

	public String getFrontRotors() {
		return frontRotors;
	}

	public String getRearRotors() {
		return rearRotors;
	}

	/**
	 * Returns the last value given to setBrakeBias or to the long constructor, and 0f otherwise.
	 */
	public float getBrakeBias() {
		return brakeBias;
	}

	public String getFrontShocks() {
		return frontShocks;
	}

	public String getRearShocks() {
		return rearShocks;
	}

	public String getFrontSprings() {
		return frontSprings;
	}

	public String getRearSprings() {
		return rearSprings;
	}

	/**
	 * The brake and shock setters accept null, which toContentValues then writes as a null entry.
	 */
	public void setFrontPads(String frontPads) {
		this.frontPads = frontPads;
	}

	public void setRearPads(String rearPads) {
		this.rearPads = rearPads;
	}

	public void setFrontRotors(String frontRotors) {
		this.frontRotors = frontRotors;
	}

	public void setRearRotors(String rearRotors) {
		this.rearRotors = rearRotors;
	}

	/**
	 * Each corner's compression and rebound has its own setter, so changing one corner leaves the
	 * other three as they were.
	 */
	public void setCompressionLf(float compressionLf) {
		this.compressionLf = compressionLf;
	}

	public void setCompressionRf(float compressionRf) {
		this.compressionRf = compressionRf;
	}

	public void setCompressionLr(float compressionLr) {
		this.compressionLr = compressionLr;
	}

	public void setCompressionRr(float compressionRr) {
		this.compressionRr = compressionRr;
	}

	public void setReboundLf(float reboundLf) {
		this.reboundLf = reboundLf;
	}

	public void setReboundRf(float reboundRf) {
		this.reboundRf = reboundRf;
	}

	public void setReboundLr(float reboundLr) {
		this.reboundLr = reboundLr;
	}

	public void setReboundRr(float reboundRr) {
		this.reboundRr = reboundRr;
	}
	
	public void setFrontShocks(String frontShocks) {
		this.frontShocks = frontShocks;
	}

	public void setRearShocks(String rearShocks) {
		this.rearShocks = rearShocks;
	}

	/**
	 * Sets the value read by getFrontSwayValue and written out as front_sway.
	 */
	public void setFrontSway(float frontSway) {
		this.frontSway = frontSway;
	}

	public void setFrontSprings(String frontSprings) {
		this.frontSprings = frontSprings;
	}

	public void setRearSway(float rearSway) {
		this.rearSway = rearSway;
	}

	public void setRearSprings(String rearSprings) {
		this.rearSprings = rearSprings;
	}

	public void setCasterLf(float casterLf) {
		this.casterLf = casterLf;
	}

	/**
	 * There is no trimming or empty-string check; an empty map string is stored and written
	 * exactly as given.
	 */
	public void setMap(String map) {
		this.map = map;
	}

	public void setCasterRf(float casterRf) {
		this.casterRf = casterRf;
	}

	public void setTires(String tires) {
		this.tires = tires;
	}

	public void setCasterLr(float casterLr) {
		this.casterLr = casterLr;
	}

	public void setBrakeNotes(String brakeNotes) {
		this.brakeNotes = brakeNotes;
	}

	public void setCasterRr(float casterRr) {
		this.casterRr = casterRr;
	}

	public void setSuspensionNotes(String suspensionNotes) {
		this.suspensionNotes = suspensionNotes;
	}

	/**
	 * The camber setters store any float and do not check its sign, so negative and positive
	 * values are both kept unchanged.
	 */
	public void setCamberLf(float camberLf) {
		this.camberLf = camberLf;
	}

	public void setEngineNotes(String engineNotes) {
		this.engineNotes = engineNotes;
	}

	public void setCamberRf(float camberRf) {
		this.camberRf = camberRf;
	}

	public void setTireNotes(String tireNotes) {
		this.tireNotes = tireNotes;
	}

	public void setCamberLr(float camberLr) {
		this.camberLr = camberLr;
	}

	public void setCamberRr(float camberRr) {
		this.camberRr = camberRr;
	}

	/**
	 * There are only a front and a rear toe value, so these two setters cover all toe settings.
	 */
	public void setToeFront(float toeFront) {
		this.toeFront = toeFront;
	}

	public void setToeRear(float toeRear) {
		this.toeRear = toeRear;
	}

	/**
	 * Each ride height setter updates one corner only, and the four values are never compared with
	 * each other.
	 */
	public void setRideHeightLf(float rideHeightLf) {
		this.rideHeightLf = rideHeightLf;
	}

	public void setRideHeightRf(float rideHeightRf) {
		this.rideHeightRf = rideHeightRf;
	}

	public void setRideHeightLr(float rideHeightLr) {
		this.rideHeightLr = rideHeightLr;
	}

	public void setRideHeightRr(float rideHeightRr) {
		this.rideHeightRr = rideHeightRr;
	}

	/**
	 * With the other three corner weight setters, this lets each corner be updated on its own; all
	 * four reach the map only through toContentValues.
	 */
	public void setCornerWeightLf(float cornerWeightLf) {
		this.cornerWeightLf = cornerWeightLf;
	}

}
