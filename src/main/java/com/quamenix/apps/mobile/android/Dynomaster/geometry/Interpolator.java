package com.quamenix.apps.mobile.android.Dynomaster.geometry;

import com.google.android.maps.GeoPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;

import java.util.ArrayList;

/**
 * The {@code Interpolator} class is a simple utility class to
 * contain methods related to coordinate transformation,
 * Euclidean distance, and data point interpolation.
 *
 */


final public class Interpolator {

	/**
	 * Find distance between two pairs of latitude and longitude pairs.
	 * <p>
	 * Note that this uses the Euclidean distance between two coordinates
	 * measured in three dimensions (ECEF coordinate system).
	 * 
	 * @param lat1 The first point's latitude.
	 * @param lon1 The first point's longitude.
	 * @param lat2 The second point's latitude.
	 * @param lon2 The second point's longitude.
	 * 
	 * @return The distance between the two points.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		
		// The result is the straight-line chord through the earth between the two ECEF positions,
		// not the arc along the surface. For nearby track points the two are nearly equal.
		EcefPoint ecef1 = EcefPoint.fromLatLon(lat1, lon1);
		EcefPoint ecef2 = EcefPoint.fromLatLon(lat2, lon2);
				
		return euclidean(new double[] {ecef1.ecefX, ecef1.ecefY, ecef1.ecefZ}, new double[] {ecef2.ecefX, ecef2.ecefY, ecef2.ecefZ});
	}

	/**
	 * Find the Euclidean distance between two n-dimensional points.
	 * 
	 * @param point1 The first point.
	 * @param point2 The second point.
	 * 
	 * @return The Euclidean distance.
	 */
	private static double euclidean(double [] point1, double [] point2) {
		
		double sum = 0;
		
		// Only point1's length is iterated, so point2 must have at least as many coordinates.
		for (int i = 0, n = point1.length; i < n; i += 1) {
			
			double diff = point1[i] - point2[i];
			sum += diff * diff;
		}
		
		return Math.sqrt(sum);
	}


	/**
	 * Project a point onto the track to create a {@code DataPoint}
	 * corresponding to the closest point on the track.
	 * 
	 * @param point The point to project.
	 * @param track The track to project the point onto.
	 * @param maxDistance The maximum distance that the point can be away from the track.
	 * 
	 * @return The projected data point.
	 */
	public static DataPoint projectOntoTrack (GeoPoint point, ArrayList track, double maxDistance) {

		DataPoint projectedPoint = null;		
		// An empty track throws IndexOutOfBoundsException here, before any projection is
		// attempted.
		DataPoint p1 = (DataPoint) track.get(0);
		
		EcefPoint ecefTrackPoint = EcefPoint.fromGeoPoint(point);
		
		// Row is the axis (0 = x, 1 = y, 2 = z) and column is the track point index, which is the
		// layout closestSegment expects.
		double[][] trackPoints = new double[3][track.size()];

		for (int i = 0; i < track.size(); i += 1) {
			
			GeoPoint gpi = ((DataPoint) track.get(i)).getPoint();
			p1 = (DataPoint) track.get(i);
			
			EcefPoint ecefi = EcefPoint.fromGeoPoint(gpi);
			
			trackPoints[0][i] = ecefi.ecefX;
			trackPoints[1][i] = ecefi.ecefY;
			trackPoints[2][i] = ecefi.ecefZ;
		}
		
		double list[] = closestSegment(trackPoints, ecefTrackPoint.ecefX, ecefTrackPoint.ecefY, ecefTrackPoint.ecefZ);
		
		int segIndex = (int) list[1];
		double distance = list[0];
		double proportion = list[2];
		
		// closestSegment reports exactly 0.0 or 1.0 when the projection was clamped to a segment
		// end, and always 0.0 for a one-point track. Such points, and those at or beyond
		// maxDistance, give null.
		if (proportion != 1.0 && proportion != 0.0 && distance < maxDistance) {
			
			double[] startPoint = new double[] {trackPoints[0][segIndex], trackPoints[1][segIndex], trackPoints[2][segIndex]};
			// segIndex is at most size - 2, because closestSegment only scans segments i to i + 1,
			// so this index stays inside the track.
			double[] endPoint = new double[] {trackPoints[0][segIndex + 1], trackPoints[1][segIndex + 1], trackPoints[2][segIndex + 1]};
			
			double[] projectedPointCoords = interpolate(startPoint, endPoint, proportion);
			EcefPoint interpolated = new EcefPoint(projectedPointCoords[0], projectedPointCoords[1], projectedPointCoords[2]);
			projectedPoint = interpolatePoint(interpolated, (DataPoint) track.get(segIndex), (DataPoint) track.get(segIndex+1));
		}

		return projectedPoint;
	}
	
	/**
	 * Interpolate a {@code DataPoint} given an array of coordinates representing
	 * a Euclidean point.
	 * 
	 * @param interpolatedPoint The coordinates of the new point.
	 * @param point1 The first reference point.
	 * @param point2 The second reference point.
	 * 
	 * @return The interpolated data point.
	 */
	private static DataPoint interpolatePoint(EcefPoint interpolatedPoint, DataPoint point1, DataPoint point2) {
		
		// Get the total distance between the two points.
		double upperEcef[] = EcefPoint.fromGeoPoint(point1.getPoint()).toArray();
		double lowerEcef[] = EcefPoint.fromGeoPoint(point2.getPoint()).toArray();
		double distance = euclidean(upperEcef, lowerEcef);
		
		// Get the distance from the first point to the one being calculated.
		double midEcef[] = interpolatedPoint.toArray();
		double distanceMid = euclidean(upperEcef, midEcef);
		
		// Get the time at this new point.
		long elapsedTime = (long)((distanceMid / distance) * (point2.getTime() - point1.getTime()));
		long interpolatedTime = point1.getTime() + elapsedTime;
		
		// Compute speed based on the change in distance and the time between
		// data points.
		float interpolatedSpeed = (float) ((distanceMid) / (elapsedTime / 1000.0));
		
		// If the speed doesn't make sense, set it to one of the endpoints
		if (Float.isNaN(interpolatedSpeed) || Float.isInfinite(interpolatedSpeed)) {
			interpolatedSpeed = point2.getSpeed();
		} else if (isBetween(point1.getSpeed(), point2.getSpeed(), interpolatedSpeed) == false) {			
			// An out-of-range value becomes the midpoint of the two endpoint speeds. For example,
			// 10 and 20 give 15, whichever endpoint is larger.
			float diff = Math.abs(point1.getSpeed() - point2.getSpeed()) / 2.0f;
			interpolatedSpeed = (point1.getSpeed() < point2.getSpeed()) ? point1.getSpeed() + diff : point2.getSpeed() + diff;
		}
		
		// Altitude, bearing and run id are taken from point2 as they are, not interpolated.
		double interpolatedAltitude = point2.getAltitude();
		
		// Compute the linear acceleration based on the interpolated speed
		// diff and the time difference.
		float interpolatedAccel = (float) ((interpolatedSpeed - point1.getSpeed()) / (elapsedTime / 1000.0));
		
		// If the acceleration doesn't make sense, set it to one of the endpoints.
		if (Float.isNaN(interpolatedAccel) || Float.isInfinite(interpolatedAccel)) {
			interpolatedAccel = point2.getAccel();
		} else if (isBetween(point1.getAccel(), point2.getAccel(), interpolatedAccel) == false) {			
			float diff = Math.abs(point1.getAccel() - point2.getAccel()) / 2.0f;
			interpolatedAccel = (point1.getAccel() < point2.getAccel()) ? point1.getAccel() + diff : point2.getAccel() + diff;
		}
		
		// Lateral acceleration is always the plain midpoint of the endpoints, with no weighting by
		// position.
		float lateralAccelDiff = Math.abs(point1.getLateralAccel() - point2.getLateralAccel()) / 2.0f;
		float interpolatedLatAccel = (point1.getLateralAccel() < point2.getLateralAccel()) ? point1.getLateralAccel() + lateralAccelDiff : point2.getLateralAccel() + lateralAccelDiff;
		
		float interpolatedBearing = point2.getBearing();
		long interpolatedRunId = point2.getRunId();
		
		// Calculate latitude and longitude from the ECEF coordinates
		double x = interpolatedPoint.ecefX;
		double y = interpolatedPoint.ecefY;
		double z = interpolatedPoint.ecefZ;
		
		double rhoSq = x * x + y * y;
		double rho = Math.sqrt(rhoSq);
		double scaledZ = 1.0026 * z;
		double scaledLength = Math.sqrt(rhoSq + scaledZ * scaledZ);
		double st = scaledZ / scaledLength;
		double ct = rho / scaledLength;
		// The latitude below comes from a one-step closed form using the scaled z and these fixed
		// constants, with no iteration. Longitude needs only atan2.
		double e_prime = z + st * (st * st) * 42841.311603977185;
		double p_prime = rho - ct * (ct * ct) * 42697.67279723613;
		
		double magP_prime = Math.sqrt(e_prime * e_prime + p_prime * p_prime);
		
		double longitude = Math.toDegrees(Math.atan2(y, x));
		// magP_prime cancels, so this is atan(e_prime / p_prime), which keeps latitude within -90
		// to 90 degrees.
		double latitude = Math.toDegrees(Math.atan(e_prime / magP_prime / (p_prime / magP_prime)));
		
		// GeoPoint holds microdegrees as int. The cast truncates toward zero, so 43.6532219 is
		// stored as 43653221 and read back as 43.653221.
		GeoPoint gp = new GeoPoint((int)(latitude * 1000000), (int)(longitude * 1000000));
		
		return new DataPoint(	interpolatedRunId,
								interpolatedAltitude,
								interpolatedBearing,
								gp.getLatitudeE6() / 1000000.0,
					  			gp.getLongitudeE6() / 1000000.0,
					  			interpolatedSpeed,
					  			interpolatedAccel,
					  			interpolatedLatAccel,
					  			interpolatedTime);
	}
	
	/**
	 * Interpolate a {@code DataPoint} at the speed provided.
	 * 
	 * @param point1 The first data point.
	 * @param point2 The second data point.
	 * @param speed The speed which the interpolated point should be at.
	 * 
	 * @return The interpolated data point.
	 */
	public static DataPoint interpolateAtSpeed(DataPoint point1, DataPoint point2, float speed) {
		
		DataPoint point = null;
		
		// The range test is ordered, so this returns null unless point1's speed <= speed <=
		// point2's speed.
		if (inValueRange(point1, point2, speed) == true) {
			
			// Get the proportion along the two segments the interpolated point should be.
			float valueRange = point2.getSpeed() - point1.getSpeed();
			// For example, speeds 10 and 20 with a target of 14 give a proportion of 0.4.
			double proportion = (valueRange == 0) ? 0 : (speed - point1.getSpeed()) / valueRange;
			
			// Transform the two endpoints to a Cartesian representation.
			EcefPoint ecefPoint1 = EcefPoint.fromLatLon(point1.getLatitude(), point1.getLongitude());
			EcefPoint ecefPoint2 = EcefPoint.fromLatLon(point2.getLatitude(), point2.getLongitude());
			
			// Interpolate the segment at the speed given.
			double pointArray[] = interpolate(ecefPoint1.toArray(), ecefPoint2.toArray(), proportion);
			
			EcefPoint interpolatedPoint = new EcefPoint(pointArray[0], pointArray[1], pointArray[2]);
			
			// Interpolate the rest of the fields of the data point.
			point = interpolatePoint(interpolatedPoint, point1, point2);
			// interpolatePoint derives its own speed from distance over time, so the requested
			// speed is written back over it.
			point.setSpeed(speed);
		}
		
		return point;
	}
	
	/**
	 * Interpolate a {@code DataPoint} on the segment from {@code point2} to
	 * {@code origNextPoint} at the distance from the first point provided.
	 * 
	 * @param point1 The first data point.
	 * @param point2 The start of the segment.
	 * @param origNextPoint The end of the segment.
	 * @param distance The distance from the first point which the interpolated point should be at.
	 * 
	 * @return The interpolated data point, or {@code null} if the segment ends closer than the distance.
	 */
	public static DataPoint interpolateInSegment(DataPoint point1, DataPoint point2, DataPoint origNextPoint, float distance) {
		
		DataPoint point = null;
		
		// Every distance is a straight chord measured from point1, not a length summed along the
		// path.
		if ((float) distance(point1.getLatitude(), point1.getLongitude(), origNextPoint.getLatitude(), origNextPoint.getLongitude()) >= distance) {
		
			float segLength = (float) distance(point2.getLatitude(), point2.getLongitude(), origNextPoint.getLatitude(), origNextPoint.getLongitude());
			// The remainder is measured from point2 toward origNextPoint. For example, a target of
			// 150 with point1 to point2 at 120 and a segment of 60 gives 30 / 60 = 0.5.
			float leftoverDist = distance - (float) distance(point1.getLatitude(), point1.getLongitude(), point2.getLatitude(), point2.getLongitude());
			
			double proportion = (leftoverDist) / segLength;
			
			EcefPoint ecefPoint1 = EcefPoint.fromLatLon(point2.getLatitude(), point2.getLongitude());
			EcefPoint ecefPoint2 = EcefPoint.fromLatLon(origNextPoint.getLatitude(), origNextPoint.getLongitude());
	
			double pointArray[] = interpolate(ecefPoint1.toArray(), ecefPoint2.toArray(), proportion);
			
			EcefPoint interpolatedPoint = new EcefPoint(pointArray[0], pointArray[1], pointArray[2]);
			point = interpolatePoint(interpolatedPoint, point2, origNextPoint);
		}
		
		return point;
	}
	
	/**
	 * Interpolate a {@code DataPoint} given a collection of data points that lie on a
	 * parametric curve where the parameter is the speed value of each point.
	 * 
	 * @param curve The data points on the curve.
	 * @param valueOnAxis The speed where the point should be interpolated.
	 * 
	 * @return The interpolated data point.
	 */
	public static DataPoint interpolateAtValue(ArrayList curve, float valueOnAxis) {
		
		DataPoint point = null;
		
		if (curve.size() > 1) {
			
			for (int i = 0; i < curve.size() - 1; i += 1) {
				// Only the first segment whose speeds rise through the value is used. Segments
				// with falling speed never match, and fewer than two points gives null.
				if (inValueRange((DataPoint) curve.get(i), (DataPoint) curve.get(i + 1), valueOnAxis) == true) {
					point = interpolateAtSpeed((DataPoint) curve.get(i), (DataPoint) curve.get(i + 1), valueOnAxis);
					break;
				}
			}
		}
		
		return point;
	}
	
	/**
	 * Check to see if a value lies between two bounds.
	 * 
	 * @param minVal The lower bound.
	 * @param maxVal The upper bound.
	 * @param value The value to check.
	 * 
	 * @return {@code true} if the value lies between the bounds given, {@code false} otherwise.
	 */
	private static boolean isBetween(float minVal, float maxVal, float value) {
		
		boolean isBetween = true;
		
		if (minVal < maxVal) {
			// Both bounds are inclusive, and the bounds may be given in either order.
			isBetween = (value >= minVal && value <= maxVal);
		} else if (minVal > maxVal){
			isBetween = (value <= minVal && value >= maxVal);
		} else {
			// Equal bounds count as outside, even when the value equals them.
			isBetween = false;
		}
		
		return isBetween;
	}
	
	/**
	 * Get the linear interpolation between two n-dimensional points
	 * given a proportional distance.
	 * 
	 * @param point1 The first point.
	 * @param point2 The second point.
	 * @param proportionalDistance The proportion the interpolated point lies between the bounds.
	 *  
	 * @return The interpolated point between points 1 and 2.
	 */
	private static double[] interpolate(double[] point1, double[] point2, double proportionalDistance) {

		int dimension = point1.length;
		
		// Points of different dimensions give null rather than a partial result.
		if (point1.length != point2.length) {
			return null;
		}
		
		double[] interpolatedPoint = new double[dimension];
		
		for (int i = 0; i < dimension; i += 1) {
			        		
			interpolatedPoint[i] = point1[i] + (point2[i] - point1[i]) * proportionalDistance;
		}
		
		return interpolatedPoint;
	}
	
	/**
	 * Project a point onto a collection of three dimensional ECEF coordinates
	 * representing a track.
	 * 
	 * @param trackPoints An array of ECEF coordinates representing a track.
	 * @param x The x coordinate of the point to be projected.
	 * @param y The y coordinate of the point to be projected.
	 * @param z The z coordinate of the point to be projected.
	 * 
	 * @return The distance to the closest segment, its index and the proportion
	 * along that segment of the projected point.
	 */
    private static double[] closestSegment(double [][] trackPoints, double x, double y, double z) {

	    double[] p = new double[]{x,y,z};
	    double minDist = Double.MAX_VALUE;
	    double minProportion = 0;
	    int minSegIndex = 0;
	    
	    // A one-point track has no segments, so the distance is taken to that single point with
	    // index 0 and proportion 0.
	    if(trackPoints[0].length != 1) {

		    for(int i = 0, n = trackPoints[0].length; i < n-1; i++) {
		    	
			    double point_array[] = new double[3];
			    double point_array2[] = new double[3];
	            point_array[0] = trackPoints[0][i];
	            point_array[1] = trackPoints[1][i];
	            point_array[2] = trackPoints[2][i];
	            
	            point_array2[0] = trackPoints[0][i+1];
	            point_array2[1] = trackPoints[1][i+1];
	            point_array2[2] = trackPoints[2][i+1];
	
			    double point_array3[] = new double[3];
	            point_array3[0] = x;
	            point_array3[1] = y;
	            point_array3[2] = z;
	            
                final int dim = point_array.length;
                final double line_vec[] = new double[dim];
                final double pnt_vec[] = new double[dim];
                for(int j = 0; j < dim; j += 1) {

            		// line_vec points from the segment end back to its start. Adding line_vec *
            		// fraction to the start still lands on the foot of the perpendicular,
            		// whichever way it points.
            		line_vec[j] = point_array[j] - point_array2[j];
            		pnt_vec[j] = point_array3[j] - point_array[j];
            	}
            	double dotProd = 0.0;
            	double lineSum = 0.0;
            	
            	for(int j = 0; j < dim; j += 1) {
            		
            		dotProd += (pnt_vec[j] * line_vec[j]);
            		lineSum += (line_vec[j] * line_vec[j]);
            	}
            	
            	// Two identical consecutive points make this 0 / 0 = NaN. The resulting NaN
            	// distance fails the comparison below, so that segment is never chosen.
            	final double fraction = dotProd / lineSum;
            	final double close_vec[] = new double[dim];
            	
            	for(int j = 0; j < dim; j += 1) {
            		
            		close_vec[j] = point_array[j] + line_vec[j] * fraction;
            	}
            	// Clamp the projection to the segment's end points if it falls outside.
            	int within = 0;
            	// The projection is outside the segment if, on any axis, it lies beyond both
            	// endpoints. A value of 1 means clamp to the start and 2 means clamp to the end.
            	for(int j = 0; j < dim; j += 1) {
            		
            		if(close_vec[j] > point_array[j] && close_vec[j] > point_array2[j]) {
            			if (point_array[j] > point_array2[j]) {
            				within = 1;
            			} else {
            				within = 2;
            			}
            			break;
            		} else if (close_vec[j] < point_array[j] && close_vec[j] < point_array2[j]) {
            			if (point_array[j] < point_array2[j]) {
            				within = 1;
            			} else {
            				within = 2;
            			}
            			break;
            		}
            	}
	            	
	            	if (within != 0) {
	            		if (within == 1) {
	            			
	            			close_vec[0] = point_array[0];
	            			close_vec[1] = point_array[1];
	            			close_vec[2] = point_array[2];
	            		} else {
	            			close_vec[0] = point_array2[0];
	            			close_vec[1] = point_array2[1];
	            			close_vec[2] = point_array2[2];
	            		}
	            	}
		        double valueDistance = Interpolator.euclidean(p, close_vec);
			    // The comparison is strict, so on a tie the earliest segment wins.
			    if (valueDistance < minDist) {
			    	
			    	double segmentLength = Interpolator.euclidean(point_array, point_array2);
			    	double segmentCount = Interpolator.euclidean(point_array, close_vec);

			    	// After clamping, this is exactly 0.0 at the start and exactly 1.0 at the end,
			    	// because the same distances are computed. Callers test for those exact
			    	// values.
			    	double proportion = segmentCount / segmentLength;
			    	
			    	minDist = valueDistance;
			    	minSegIndex = i;
			    	minProportion = proportion;
			    }
		    }
	    } else {
	    	
	    	double xx = x - trackPoints[0][0];
	    	double yy = y - trackPoints[1][0];
	    	double zz = z - trackPoints[2][0];
	    	
	    	minDist = Math.sqrt(xx*xx+yy*yy+zz*zz);
	    	minSegIndex = 0;
	    	minProportion = 0;
	    }
	    
	    // The segment index is returned as a double, and callers cast it back to int.
	    return new double[] {minDist, minSegIndex, minProportion};
	}
    
    /**
	 * Find the index of the track point that ends the segment closest to
	 * the point given.
	 * 
	 * @param point The point to be projected.
	 * @param track The track to project the point onto.
	 * @param maxDistance The maximum distance that the point can be away from the track.
	 * 
	 * @return The index of the segment's end point, or -1 if the point does not
	 * project inside a segment within the maximum distance.
	 */
    public static int findSegmentIndex(GeoPoint point, ArrayList track, double maxDistance) {
		
		DataPoint p1 = (DataPoint) track.get(0);
		
		EcefPoint ecefTrackPoint = EcefPoint.fromGeoPoint(point);
		
		double[][] trackPoints = new double[3][track.size()];

		for (int i = 0; i < track.size(); i += 1) {
			
			GeoPoint gpi = ((DataPoint) track.get(i)).getPoint();
			p1 = (DataPoint) track.get(i);
			
			EcefPoint ecefi = EcefPoint.fromGeoPoint(gpi);
			
			trackPoints[0][i] = ecefi.ecefX;
			trackPoints[1][i] = ecefi.ecefY;
			trackPoints[2][i] = ecefi.ecefZ;
		}
		
		double list[] = closestSegment(trackPoints, ecefTrackPoint.ecefX, ecefTrackPoint.ecefY, ecefTrackPoint.ecefZ);
		
		int segIndex = (int) list[1];
		double distance = list[0];
		double proportion = list[2];
		int closest = -1;
		
		// The same acceptance rule as projectOntoTrack. The index returned is the segment's end
		// point.
		if (proportion != 1.0 && proportion != 0.0 && distance < maxDistance) {
			closest = segIndex + 1;
		}

		return closest;
    }
	
	/**
	 * Interpolate a {@code DataPoint} at the distance from the first point of the curve.
	 * 
	 * @param curve The data points on the curve.
	 * @param distanceOnAxis The distance from the first point where the point should be interpolated.
	 * 
	 * @return The interpolated data point.
	 */
	public static DataPoint interpolateAtDistance(ArrayList curve, float distanceOnAxis) {
		
		DataPoint point = null;
		
		if (curve.size() > 1) {
			
			DataPoint point1 = (DataPoint) curve.get(0);
			
			// When i is 1, point1 is also the segment start, so the whole target distance falls
			// inside the first segment.
			for (int i = 1; i < curve.size(); i += 1) {
				if (inDistanceRange(point1, (DataPoint) curve.get(i), distanceOnAxis) == true) {
					point = interpolateInSegment(point1, (DataPoint) curve.get(i-1), (DataPoint) curve.get(i), distanceOnAxis);
					break;
				}
			}
		}
		
		return point;
	}
	
	/**
	 * Check to see if the speed provided is inside the range defined by the
	 * speeds of two points.
	 * @param point1 The point with the lower speed.
	 * @param point2 The point with the upper speed.
	 * @param speed The speed to check.
	 * @return {@code true} if the speed lies in the range, {@code false} otherwise.
	 */
	public static boolean inValueRange(DataPoint point1, DataPoint point2, float speed) {
		
		// The test is inclusive and ordered: point1 must hold the lower speed.
		return (point1.getSpeed() <= speed && speed <= point2.getSpeed());
	}
	
	/**
	 * True once point2 is at least the given chord distance from point1.
	 */
	public static boolean inDistanceRange(DataPoint point1, DataPoint point2, float distance) {
		
		return (float) distance(point1.getLatitude(), point1.getLongitude(), point2.getLatitude(), point2.getLongitude()) >= distance;
	}
}
