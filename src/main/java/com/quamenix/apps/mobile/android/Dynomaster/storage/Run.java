/*
 * Models one recorded run as an ordered list of sampled points, together with its own row in the
 * "run" table and optional links to a vehicle and a setup. The static loaders build runs from that
 * table, with or without their points. insert, update, delete and reload keep the row and the
 * "data" rows in step. The analysis methods take speed, position and time from the points to
 * produce zone times and values, acceleration and torque traces smoothed by a polynomial fit, and
 * air-density-corrected power. A new run must be inserted before addPoint, because each point is
 * stamped with the run id that insert assigns.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.Interpolator;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PhysicsFormulas;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PolynomialFit;

import java.util.ArrayList;
import java.util.Date;

/**
 * The list order is the sample order: the first element is the start of the run, and every trace
 * compares each element with the one before it.
 */
public final class Run extends ArrayList<DataPoint> {
	/**
	 * Stays 0 for a run built by a public constructor until insert stores the new row id here;
	 * delete, update and reload all use it as their key.
	 */
	private long id;
	private Setup setup = null;
	private Vehicle vehicle = null;
	private long time;
	private String name;
	/**
	 * -1 means no reaction time was recorded. Reaction-zone logic only treats values above 0 as
	 * real.
	 */
	private long reactionTime = -1;
	/**
	 * Passed to PhysicsFormulas.airDensity by peakCorrectedValue and correctedPowers, so the
	 * default of 20 affects power figures until a caller sets it.
	 */
	private int temp = 20;
	private String humidity = "-";
	private String wind = "-";
	private String type = "DM";
	private String notes = "";
	private String weather = "-";
	
	public Run(long time, String type) {
		// Uses the start time, formatted by the shared DateFormats pattern, as the default display
		// name.
		name = DateFormats.getFormat().format(new Date(time));
		this.time = time;
		this.type = type;
	}
	private Run(long id, String name, long time, long reactionTime, String type, String notes, String weather, int temp, String humidity, String wind) {
		this.id = id;
		this.name = name;
		this.time = time;
		this.reactionTime = reactionTime;
		this.type = type;
		this.notes = notes;
		this.weather = weather;
		this.temp = temp;
		this.humidity = humidity;
		this.wind = wind;
	}
	/**
	 * Leaves time at 0, type at "DM" and id at 0, so insert must be called before points are
	 * added.
	 */
	public Run(String name) {
		this.name = name;
	}
	public static Run loadWithSamples(long id, SQLiteDatabase db) {
		String[] columns = {"_id", "vehicle_id", "setup_id", "name", "time", 
				"reaction_time", "type", "notes", "weather", 
				"temp", "humidity", "wind"};
		// The id is concatenated into the selection string rather than bound as an argument. Only
		// the first matching row is read.
		Cursor runCursor = db.query("run", columns, "_id=" + id, null, null, null, null);
		Run ret = null;
		if (runCursor != null) {
			if (runCursor.moveToFirst()) {
				ret = new Run(runCursor.getLong(0), runCursor.getString(3), runCursor.getLong(4), runCursor.getLong(5), runCursor.getString(6), 
						runCursor.getString(7), runCursor.getString(8), runCursor.getInt(9), runCursor.getString(10), runCursor.getString(11));
				long vid = runCursor.getLong(1);
				// insert and update write -1 when no vehicle or setup is linked, so -1 here skips
				// the lookup and leaves the field null.
				if (vid != -1) {
					ret.vehicle = Vehicle.findById(vid, db);
				}
				long sid = runCursor.getLong(2);
				if (sid != -1) {
					ret.setup = Setup.findById(sid, db);
				}
				// Loads the points after the header. In loadHeader and loadAll this step is
				// absent, so those runs stay empty lists.
				ret.addAll(DataPoint.loadForRun(ret.id, db));
			}
		}
		runCursor.close();
		return ret; 
	}
	/**
	 * Same row mapping as loadWithSamples but without points. Methods that read getFirstPoint,
	 * such as the power methods, will throw on the result until reload fills it.
	 */
	public static Run loadHeader(long rid, SQLiteDatabase db) {
		String[] columns = {"_id", "vehicle_id", "setup_id", "name", "time", 
				"reaction_time", "type", "notes", "weather", 
				"temp", "humidity", "wind"};
		Cursor runCursor = db.query("run", columns, "_id=" + rid, null, null, null, null);
		Run ret = null;
		if (runCursor != null) {
			if (runCursor.moveToFirst()) {
				ret = new Run(runCursor.getLong(0), runCursor.getString(3), runCursor.getLong(4), runCursor.getLong(5), runCursor.getString(6), 
						runCursor.getString(7), runCursor.getString(8), runCursor.getInt(9), runCursor.getString(10), runCursor.getString(11));
				long vid = runCursor.getLong(1);
				if (vid != -1) {
					ret.vehicle = Vehicle.findById(vid, db);
				}
				long sid = runCursor.getLong(2);
				if (sid != -1) {
					ret.setup = Setup.findById(sid, db);
				}
			}
		}
		runCursor.close();
		return ret;
	}
	public static ArrayList<Run> loadAll(SQLiteDatabase db) {
		String[] columns = {"_id", "vehicle_id", "setup_id", "name", "time", 
				"reaction_time", "type", "notes", "weather", 
				"temp", "humidity", "wind"};
		// No selection and no ordering are given, so every run row is returned in whatever order
		// the database yields them.
		Cursor runCursor = db.query("run", columns, null, null, null, null, null);
		ArrayList<Run> ret = new ArrayList<Run>();
		while (runCursor.moveToNext()) {
			Run run = new Run(runCursor.getLong(0), runCursor.getString(3), runCursor.getLong(4), runCursor.getLong(5), runCursor.getString(6), 
					runCursor.getString(7), runCursor.getString(8), runCursor.getInt(9), runCursor.getString(10), runCursor.getString(11));
			long vid = runCursor.getLong(1);
			if (vid != -1) {
				run.vehicle = Vehicle.findById(vid, db);
			}
			long sid = runCursor.getLong(2);
			if (sid != -1) {
				run.setup = Setup.findById(sid, db);
			}
			ret.add(run);
		}
		runCursor.close();
		return ret;
	}
	/**
	 * Builds every run with its points first and closes the cursor. Only then does it call delete
	 * on each, which removes both the "data" rows and the "run" row.
	 */
	public static void deleteAll(SQLiteDatabase db) {
		String[] columns = {"_id", "vehicle_id", "setup_id", "name", "time", 
				"reaction_time", "type", "notes", "weather", 
				"temp", "humidity", "wind"};
		Cursor runCursor = db.query("run", columns, null, null, null, null, null);
		ArrayList<Run> ret = new ArrayList<Run>();
		while (runCursor.moveToNext()) {
			Run run = new Run(runCursor.getLong(0), runCursor.getString(3), runCursor.getLong(4), runCursor.getLong(5), runCursor.getString(6), 
					runCursor.getString(7), runCursor.getString(8), runCursor.getInt(9), runCursor.getString(10), runCursor.getString(11));
			long vid = runCursor.getLong(1);
			if (vid != -1) {
				run.vehicle = Vehicle.findById(vid, db);
			}
			long sid = runCursor.getLong(2);
			if (sid != -1) {
				run.setup = Setup.findById(sid, db);
			}
			run.addAll(DataPoint.loadForRun(run.id, db));
			ret.add(run);
		}
		runCursor.close();
		for (Run run : ret) {
			run.delete(db);
		}
	}
	/**
	 *	Returns the minimum speed value in this set of points
	 */
	private float minValue() {
		// Starts at Float.MAX_VALUE, so an empty run reports that value. The "minimum below
		// threshold" checks in the zone methods then pass for any zone.
		float val = Float.MAX_VALUE;
		for (DataPoint point : this) {
			float curVal = point.getSpeed();
			if (curVal < val) val = curVal;
		}
		return val;
	}
	/**
	 * Compute the acceleration trace, return it without smoothing
	 */
	private ArrayList<Float>computeAccelerations() {
		float mass = 1500;
		if (vehicle != null) {
			mass = vehicle.getWeight(); 
		}
		ArrayList<Float> ret = new ArrayList<Float>();
		// Yields size()-1 entries, and entry k describes the step from point k to point k+1. A run
		// with zero or one point gives an empty list.
		for (int n=1 ; n < this.size() ; n++) {
			DataPoint lastPoint = this.get(n-1);
			DataPoint curPoint = this.get(n);
			float distance = (float)Interpolator.distance(lastPoint.getLatitude(), lastPoint.getLongitude(), curPoint.getLatitude(), curPoint.getLongitude());
			long timeDiff = curPoint.getTime() - lastPoint.getTime();
			// The pair's distance, elapsed milliseconds, previous speed and the mass (the vehicle
			// weight, or 1500 without a vehicle) are handed to the current point, which does the
			// calculation.
			float curAcc = curPoint.calcFromSpeedAndTime(mass, lastPoint.getSpeed(), distance, timeDiff);
			ret.add(curAcc);
		}
		return ret;
	}
	/**
	 * Compute the torque trace, return it without smoothing
	 */
	private ArrayList<Float> computeTorques(){
		float mass = 1500;
		float lossCompensation = 1.2048193f;
		if (vehicle != null) {
			mass = vehicle.getWeight();
			// Scales each value up to make up for the drivetrain loss percentage. For example, a
			// loss of 20 gives 100/80 = 1.25.
			lossCompensation = (100f / (100-vehicle.getDrivetrainLoss()));
		}
		ArrayList<Float> accelList = new ArrayList<Float>();
		// Same per-pair calculation as computeAccelerations, multiplied by lossCompensation, so
		// the two traces have the same length and indexing.
		for (int n=1 ; n < this.size() ; n++) {
			DataPoint lastPoint = this.get(n-1);
			DataPoint curPoint = this.get(n);
			float distance = (float)Interpolator.distance(lastPoint.getLatitude(), lastPoint.getLongitude(), curPoint.getLatitude(), curPoint.getLongitude());
			long timeDiff = curPoint.getTime() - lastPoint.getTime();
			float curAcc = curPoint.calcFromSpeedAndTime(mass, lastPoint.getSpeed(), distance, timeDiff);
			accelList.add(curAcc * lossCompensation);
		}
		return accelList;
	}
	public long getId() {
		return id;
	}
	/**
	 * Returns a long time indicating how long it took in ms for the run to reach the target of the zone
	 * @param zone the zone to compute the time for
	 */
	public long timeToTarget(SpeedZone zone){
		// Remains -1 only for a reaction zone with no recorded reaction time. Every other
		// unreached case returns 0.
		long retVal = -1;
		float minVal = minValue();
		// reaction time zone
		if (zone.getType() == -1) {
			if (this.reactionTime > 0) {
				retVal = this.reactionTime;
			}
		}
		// distance zones
		else if (zone.getType() == 1 || zone.getType() == 3) {
			DataPoint endPoint = Interpolator.interpolateAtDistance(this, zone.getDistance());
			if (endPoint == null) {
				retVal = 0;
			} else {
				retVal = endPoint.getTime() - this.getFirstPoint().getTime();
			}
		}
		else if (minVal > zone.getStartSpeed() && minVal > 2.2352f) {
			retVal = 0;
		}
		else {
			//If there is a start speed defined, then the time measured is from the start speed to the end speed
			if (zone.getStartSpeed() != 0) {
				DataPoint startPoint = Interpolator.interpolateAtValue(this, zone.getStartSpeed());
				DataPoint endPoint = Interpolator.interpolateAtValue(this, zone.getEndSpeed());
				if (startPoint != null && endPoint != null) {
					retVal = endPoint.getTime() - startPoint.getTime();
				} else {
					retVal = 0;
				}
			}
			//Otherwise the time measured is from the first point to the end speed
			else {
				DataPoint endPoint = Interpolator.interpolateAtValue(this, zone.getEndSpeed());
				if (null == endPoint) {
					retVal = 0;
				} else {
					retVal = endPoint.getTime() - this.getFirstPoint().getTime();
				}
			}												
		}
		return retVal;
	}
	/**
	 * Returns a list of points within the run that match each of the given zones (by interpolating if necessary)
	 * @param zones The set of zones to get the point for
	 * @return a List of points corresponding to the given zones
	 */
	public ArrayList<DataPoint> pointsFor(ArrayList<SpeedZone> zones) {
		ArrayList<DataPoint> ret = new ArrayList<DataPoint>();
		for (SpeedZone zone : zones) {			
			DataPoint cur = pointAt(zone);
			if (cur != null) {
				cur.setLabel(zone.getName());
				ret.add(cur);
			}
		}
		return ret;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setSetup(Setup setup) {
		this.setup = setup;
	}
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	/**
	 * Add a point to this run, and write it to the database using the connection passed in.
	 * @param point The DataPoint to add
	 * @param db The database connection
	 */
	public void addPoint(DataPoint point, SQLiteDatabase db) {
		point.setRunId(id);
		point.insert(db);
		this.add(point);
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean delete(SQLiteDatabase db) {
		// Removes the run's data rows first and then the run row. The result reflects only whether
		// the run row existed.
		db.delete("data", "run_id=" + id, null);
		return db.delete("run", "_id=" + id, null) > 0;
	}
	/**
	 * Fits a polynomial to the raw acceleration trace, using the sample index 0..n-2 as x. It
	 * evaluates the fit at index nAxis and clamps negative results to 0. For example, with 5
	 * accelerations, nAxis 2 reads the fitted curve at the third step.
	 */
	public float smoothedAcceleration(int nAxis) {
		ArrayList<Float> accelList = computeAccelerations();
		PolynomialFit fit = new PolynomialFit();
		for (int i=0; i<accelList.size() ; i++) {
			fit.addSample(i, accelList.get(i));
		}
		float ret = (float)(fit.solve().evaluate(nAxis));
		if (ret < 0) ret = 0;
		return ret;
	}	
	/**
	 * Returns the speed value that corresponds to a SpeedZone, or 0 if the run does not reach it.
	 */
	public float valueAt(SpeedZone zone) {
		float val;
		float minVal = minValue();
		// A reaction zone returns the first point's speed when a reaction time exists, and -1
		// otherwise. This differs from the 0 given in the doc comment for unreached zones.
		if (zone.getType() == -1) {
	        if (this.reactionTime > 0) {
	        	DataPoint firstPoint = this.getFirstPoint();
	        	val = firstPoint.getSpeed();
	        } else {
	        	val = -1;
	        }
		}
		else if (zone.getType() == 1 || zone.getType() == 3) {
	        	DataPoint endPoint = Interpolator.interpolateAtDistance(this, zone.getDistance());
	        	if (null == endPoint) {
	        		val = 0;
	        	} else {
	        		val = endPoint.getSpeed();
	        	}
		}
		else if (minVal > zone.getStartSpeed() && minVal > 2.2352f) {
			val = 0;
		}
		else if (this.maxValue() < zone.getEndSpeed()) {
			val = 0;
		} else {
				val = zone.getEndSpeed();
		}
		return val;
	}
	public Vehicle getVehicle() {
		return vehicle;
	}
	public void setReactionTime(long time) {
		this.reactionTime = time;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	/**
	 * On success the new row id becomes this run's id. A -1 result from SQLiteDatabase.insert
	 * leaves id unchanged and returns false.
	 */
	public boolean insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("reaction_time", reactionTime);
		values.put("name", name);
		values.put("type", type.toString());
		values.put("notes", notes);
		values.put("weather", weather);
		values.put("temp", temp);
		values.put("humidity", humidity);
		values.put("wind", wind);
		// -1 is written for a missing vehicle or setup, which is the value the loaders and reload
		// test for.
		if (vehicle != null) {
			values.put("vehicle_id", vehicle.getRowId());
		} else {
			values.put("vehicle_id", -1);
		}
		if (setup != null) {
			values.put("setup_id", setup.getId());
		} else {
			values.put("setup_id", -1);
		}
		long curTime = db.insert("run", null, values);
		if (curTime != -1) {
			id = curTime;
			return true;
		}
		return false;		
	}
	/**
	 * Same fit-and-clamp as smoothedAcceleration, applied to the loss-compensated trace from
	 * computeTorques.
	 */
	public float smoothedTorque(int nAxis) {
		ArrayList<Float> torqueList = computeTorques();
		PolynomialFit fit = new PolynomialFit();
		for (int i=0; i<torqueList.size() ; i++) {
			fit.addSample(i, torqueList.get(i));
		}
		float ret = (float)(fit.solve().evaluate(nAxis));
		if (ret < 0) ret = 0;
		return ret;
	}
	public Setup getSetup() {
		return this.setup;
	}
	/**
	 * Returns a point that corresponds to a SpeedZone, interpolated where necessary.
	 */
	public DataPoint pointAt(SpeedZone zone) {
		DataPoint ret = null;
		float minVal = minValue();
		// For the reaction zone, builds a new point at the first point's position. It has this
		// run's id, and its time is shifted by reactionTime. Without a reaction time, speed and
		// time are set to -1.
		if (zone.getType() == -1) {
	        DataPoint firstPoint = this.getFirstPoint();
	        if (this.reactionTime > 0) {
	        	ret = new DataPoint(id, firstPoint.getAltitude(), firstPoint.getBearing(), firstPoint.getPoint(), firstPoint.getSpeed(), firstPoint.getAccel(), firstPoint.getLateralAccel(), firstPoint.getTime() + this.reactionTime);
	        } else {
	        	ret = new DataPoint(id, firstPoint.getAltitude(), firstPoint.getBearing(), firstPoint.getPoint(), -1, 0, 0, -1);
	        }
		}
		else if (zone.getType() == 1 || zone.getType() == 3) {
	        	ret = Interpolator.interpolateAtDistance(this, zone.getDistance());
		}
		else if (!(minVal > zone.getStartSpeed() && minVal > 2.2352f)) {
			ret = Interpolator.interpolateAtValue(this, zone.getEndSpeed());
		}
		return ret;
	}
	/**
	 * Returns the maximum speed value in this set of points
	 */
	public float maxValue() {
		// Starts at 0, so an empty run, or one with only negative speeds, reports 0.
		float val = 0;
		for (DataPoint point : this) {
			float curVal = point.getSpeed();
			if (curVal > val) val = curVal;
		}
		return val;
	}
	/**
	 * Returns the average speed of this run
	 */
	public float averageValue() {
		float ttlValue = 0;
		for (DataPoint point : this) {
			ttlValue += point.getSpeed();
		}
		// An empty run divides 0 by 0 and returns NaN.
		ttlValue /= this.size();
		return ttlValue;
	}
	public long getTime() {
		return time;
	}
	/**
	 * Returns the peak corrected power of this run
	 */
	public float peakCorrectedValue() {
		// Air density comes from the run temperature and the first point's altitude, so the run
		// must have at least one point. Without a vehicle the fixed drag coefficient and frontal
		// area below are used.
		float density = PhysicsFormulas.airDensity(this.temp, (float) this.getFirstPoint().getAltitude());
		float Cd = 0.37f;
		float area = 2.0067058f;
		if (vehicle != null) {
			Cd = vehicle.getCoeffDrag();
			area = vehicle.getFrontalArea();
		}
		// Starting at 0 means a run whose every computed power is negative reports 0.
		float maxPower = 0;
		for (int i=0; i < this.size() ; i++) {
			DataPoint curPoint = this.get(i);
			float curPower = curPoint.calcFromSpeed(density, Cd, area);
			if (curPower > maxPower) maxPower = curPower;
		}
		return maxPower;
	}
	public float maxTorque() {
		// Reads the maximum from the smoothed, clamped trace, so it is never below 0. An empty
		// trace gives 0.
		ArrayList<Float> torques = smoothedTorques();
		float ret = 0;
		for (float torque : torques) {
			if (torque > ret) {
				ret = torque;
			}
		}
		return ret;
	}
	public String getName() {
		return name;
	}
	public float maxAcceleration() {
		ArrayList<Float> accelerations = smoothedAccelerations();
		float ret = 0;
		for (float acceleration : accelerations) {
			if (acceleration > ret) {
				ret = acceleration;
			}
		}
		return ret;
	}
	/**
	 * Returns the first point in this run
	 */
	public DataPoint getFirstPoint() {
		// Throws IndexOutOfBoundsException on an empty run, through ArrayList.get.
		return this.get(0);
	}
	public ArrayList<Float>valueList() {
		ArrayList<Float> ret = new ArrayList<Float>();
		for (DataPoint point : this) {
			ret.add(point.getSpeed());
		}
		return ret;
	}
	
	/**
	 * Produces one smoothed value per raw acceleration, at the same indices, with negatives
	 * replaced by 0.
	 */
	public ArrayList<Float> smoothedAccelerations() {
		ArrayList<Float> accelList = computeAccelerations();
		PolynomialFit fit = new PolynomialFit();
		for (int i=0; i<accelList.size() ; i++) {
			fit.addSample(i, accelList.get(i));
		}
		ArrayList<Float> ret = new ArrayList<Float>();
		for (int i=0 ; i<accelList.size() ; i++) {
			float newVal = (float)(fit.solve().evaluate(i));
			if (newVal < 0) newVal = 0;
			ret.add(newVal);
		}
		return ret;
	}
	public ArrayList<Float> smoothedTorques() {
		ArrayList<Float> torqueList = computeTorques();
		PolynomialFit fit = new PolynomialFit();
		for (int i=0; i<torqueList.size() ; i++) {
			fit.addSample(i, torqueList.get(i));
		}
		ArrayList<Float> ret = new ArrayList<Float>();
		for (int i=0 ; i<torqueList.size() ; i++) {
			float newVal = (float)(fit.solve().evaluate(i));
			if (newVal < 0) newVal = 0;
			ret.add(newVal);
		}
		return ret;
	}
	/**
	 * Returns one value per point, in point order, with negative powers clamped to 0. This differs
	 * from the pair-based traces, which have one entry fewer.
	 */
	public ArrayList<Float> correctedPowers() {
		float density = PhysicsFormulas.airDensity(this.temp, (float) this.getFirstPoint().getAltitude());
		float Cd = 0.37f;
		float area = 2.0067058f;
		if (vehicle != null) {
			Cd = vehicle.getCoeffDrag();
			area = vehicle.getFrontalArea();
		}
		ArrayList<Float> ret = new ArrayList<Float>();
		for (int i=0; i<this.size() ; i++) {
			DataPoint curPoint = this.get(i);
			float curPower = curPoint.calcFromSpeed(density, Cd, area);
			if (curPower < 0) curPower = 0;
			ret.add(curPower);
		}
		return ret;
	}
	/**
	 * Refreshes the editable columns and relinks the vehicle and setup, setting them to null when
	 * the stored id is -1. time, reactionTime and type are not re-read.
	 */
	public void reload(SQLiteDatabase db) {
		String[] columns = {"vehicle_id", "setup_id", "name", "notes", 
				"weather", "temp", "humidity", "wind"};
		Cursor runCursor = db.query("run", columns, "_id=" + this.id, null, null, null, null);
		if (runCursor != null) {
			if (runCursor.moveToFirst()) {
				long vid = runCursor.getLong(0);
				if (vid != -1) {
					this.vehicle = Vehicle.findById(vid, db);
				} else {
					this.vehicle = null;
				}
				long sid = runCursor.getLong(1);
				if (sid != -1) {
					this.setup = Setup.findById(sid, db);
				}  else {
					this.setup = null;
				}
				this.name = runCursor.getString(2);
				this.notes = runCursor.getString(3);
				this.weather = runCursor.getString(4);
				this.temp = runCursor.getInt(5);
				this.humidity = runCursor.getString(6);
				this.wind = runCursor.getString(7);
			}
		}
		// The points are cleared and reloaded even when no row matched, which leaves the run empty
		// if its row is gone.
		this.clear();
		this.addAll(DataPoint.loadForRun(this.id, db));
		runCursor.close();
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}
	public String getWeather() {
		return weather;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public int getTemp() {
		return temp;
	}
	public String getWind() {
		return wind;
	}
	public boolean update(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("reaction_time", reactionTime);
		values.put("name", name);
		values.put("type", type.toString());
		values.put("notes", notes);
		values.put("weather", weather);
		values.put("temp", temp);
		values.put("humidity", humidity);
		values.put("wind", wind);
		if (vehicle != null) {
			values.put("vehicle_id", vehicle.getRowId());
		} else {
			values.put("vehicle_id", -1);
		}
		
		if (setup != null) {
			values.put("setup_id", setup.getId());
		} else {
			values.put("setup_id", -1);
		}
		// Reports success only when exactly one row with this id was updated, so a run that was
		// never inserted returns false.
		long result = db.update("run", values, "_id=" + id, null);
		if (result == 1) return true;
		return false;
	}
	public String getType() {
		return this.type;
	}
	public String getNotes() {
		return this.notes;
	}
}
