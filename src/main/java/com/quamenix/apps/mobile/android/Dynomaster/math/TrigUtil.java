package com.quamenix.apps.mobile.android.Dynomaster.math;

import com.google.android.maps.GeoPoint;
import com.quamenix.apps.mobile.android.Dynomaster.data.Data;

import java.util.ArrayList;

public class TrigUtil {

    /**
     * Projects P onto the line through A and B. With isSeg set, the result is clamped to the
     * nearer endpoint, and the A or B array itself is returned. If A equals B, denom is 0, so u
     * and every Z coordinate are NaN. No comparison below then fires, and Z is returned.
     */
    private static double[] getProjection(double [] A, double [] B, double [] P, boolean isSeg) {
        int n = A.length;
        double [] AB = new double [n];
        double [] PA = new double [n];
        for (int i=0;i<n;i++) {
            AB[i] = A[i] - B[i];
            PA[i] = P[i] - A[i];
        }
        double numer = 0;
        double denom = 0;
        for (int i=0;i<n;i++) {
            numer += PA[i]*AB[i];
            denom += AB[i]*AB[i];
        }
        double u = numer/denom;
        double [] Z = new double [n];
        for (int i=0;i<n;i++) {
            Z[i] = A[i]+u*AB[i];
        }
        int notbetween = 0;  // 0 = between, 1 = beyond A, 2 = beyond B
        if (isSeg) {  // if we want to know if the projection is between the two points, or on the extension of the line.
            for (int i=0;i<n;i++) {
                if (Z[i] > A[i] && Z[i] > B[i]) {
                    if (A[i]>B[i]) { notbetween=1; }  // Z lies beyond A
                    else { notbetween=2; }
                    break;
                }
                else if (Z[i] < A[i] && Z[i] < B[i]) {
                    if (A[i]<B[i]) { notbetween=1; }  // Z lies beyond A
                    else { notbetween=2; }
                    break;
                }
            }
        }
        if (notbetween == 0) { return Z; }  // projection between A and B (if isSeg is true)
        if (notbetween == 1) { return A; }  // projection beyond A
        else { return B; }  // projection beyond B
    }


    /**
     * APnts holds rows x, y, z, with one column per curve point. The result is {min distance,
     * start index of the closest segment, fraction of that segment from its start to the
     * projection}. With one point, the result is its distance, index 0 and weight 0. Ties keep the
     * earlier segment because the comparison is strict.
     */
    private static double[] getDistSegWt(double [][] APnts, double PX, double PY, double PZ) {
        int m = APnts[0].length;
        double mindist = Double.MAX_VALUE;
        int minindex = 0;
        double lenAB=0, lenAZ=0, wt=0;
        if (m == 1) {
            mindist = Math.sqrt((PX-APnts[0][0])*(PX-APnts[0][0]) + (PY-APnts[1][0])*(PY-APnts[1][0]) + (PZ-APnts[2][0])*(PZ-APnts[2][0]));
        }
        else {
            for (int i=0; i<m-1; i++) {
                double [] A = new double [] { APnts[0][i], APnts[1][i], APnts[2][i] };
                double [] B = new double [] { APnts[0][i+1], APnts[1][i+1], APnts[2][i+1] };
                double [] P = new double [] { PX, PY, PZ };

                // For each segment of the curve, get the point on that segment which is closest from the point in question

                double [] Z = getProjection(A,B,P,true);

                // Get distance of point in question from that projection

                double dist = getDistance(P,Z);

                // Get the min distance and the index of the segment and percent of segment that is closest to the point in question.

                if (dist < mindist) {
                    minindex = i;
                    mindist = dist;
                    lenAB = getDistance(A, B);
                    lenAZ = getDistance(A, Z);
                    wt = lenAZ/lenAB;
                }
            }
        }
        double [] retvals = new double [] { mindist, minindex, wt };
        return retvals;
    }


    private static double getDistance(double [] P1, double [] P2) {
        int n = P1.length;
        double dist=0;
        for (int i=0;i<n;i++) {
            dist += (P1[i]-P2[i])*(P1[i]-P2[i]);
        }
        dist = Math.sqrt(dist);
        return dist;
    }

    /**
     * This is the straight-line distance through the ECEF frame, not a distance along the surface.
     */
    public static double computeDistance(double latitude1, double longitude1,
    		double altitude1, double latitude2, double longitude2, double altitude2){
        ECEFPoint point1 = ECEFPoint.toECEF(latitude1, longitude1, altitude1);
        ECEFPoint point2 = ECEFPoint.toECEF(latitude2, longitude2, altitude2);
        return getDistance(new double[]{point1.x, point1.y, point1.z}, new double[]{point2.x, point2.y, point2.z});
	}

    /**
     * This is linear interpolation per coordinate. For example, 0 to 10 at 0.25 gives 2.5. A
     * percent outside 0..1 extrapolates. Arrays of different lengths return null.
     */
    public static double[] computePtOnSegment(double[] p1ECEF, double[] p2ECEF, double percent){

        if (p1ECEF.length == p2ECEF.length){
            double[] midPointECEF = new double[p1ECEF.length];
            for (int i = 0; i < p1ECEF.length; i++){
                double distanceECEF = p2ECEF[i] - p1ECEF[i];
                midPointECEF[i] = p1ECEF[i] + (distanceECEF * percent);
            }
            return midPointECEF;
        }
        return null;
    }
    
    public static Data isInRangeOfCurve(GeoPoint geoPoint, ArrayList<Data> dataFilters, double isInRangeDistance){
    	// GeoPoint has no altitude, so the marker borrows the first entry's altitude. An empty
    	// list throws here.
    	ECEFPoint markerXY = ECEFPoint.toECEF(geoPoint, dataFilters.get(0).getAltitude());
    	
    	// 1, Set up the input for the math.
        double[][] segmentArr = new double [3][dataFilters.size()];
        
        for ( int i = 0 ; i < dataFilters.size() ; i++) {
        	ECEFPoint ecefDataFilterPoint = ECEFPoint.toECEF(dataFilters.get(i).getLocation(), dataFilters.get(i).getAltitude());	
        	segmentArr[0][i]=ecefDataFilterPoint.x;
        	segmentArr[1][i]=ecefDataFilterPoint.y;
        	segmentArr[2][i]=ecefDataFilterPoint.z;
        }
        
        // 2, Run the math.
        double[] segdistances = getDistSegWt(segmentArr, markerXY.x, markerXY.y, markerXY.z);

        // 3, Get out the results
        double distMarker = segdistances[0];
        
        // Get the middle point.
        if (segdistances[2] != 1.0 && segdistances[2] != 0.0 && distMarker < isInRangeDistance) {
        	int segIndex = (int) segdistances[1];
        	double[] point1AB = new double[] { segmentArr[0][segIndex],
                    segmentArr[1][segIndex], segmentArr[2][segIndex] };
            double[] point2AB = new double[] { segmentArr[0][segIndex + 1],
                    segmentArr[1][segIndex + 1], segmentArr[2][segIndex + 1] };

            double fraction = segdistances[2];
            double[] midPointAB = TrigUtil.computePtOnSegment(point1AB, point2AB, fraction);
            ECEFPoint midPoint = new ECEFPoint(midPointAB[0], midPointAB[1], midPointAB[2]);
            
            // segIndex + 1 exists because a weight strictly between 0 and 1 comes only from a real
            // segment.
            Data midData = calculateMidPointData(midPoint, dataFilters.get(segIndex), dataFilters.get(segIndex + 1));
            
            return midData;
        }
    	return null;
    }
    
    /**
     * Calculates if a GeoPoint is in range of a given list of dataFilters. Returns -1 if out of range or
     * the dataFilter index which results in the point being in range.
     */
    public static int isInRangeOfCurveDataIndex(GeoPoint geoPoint, ArrayList<Data> dataFilters, double isInRangeDistance){
    	ECEFPoint markerXY = ECEFPoint.toECEF(geoPoint, dataFilters.get(0).getAltitude());
    	
    	// 1, Set up the input for the math.
        double[][] segmentArr = new double [3][dataFilters.size()];
        
        for ( int i = 0 ; i < dataFilters.size() ; i++) {
        	ECEFPoint ecefDataFilterPoint = ECEFPoint.toECEF(dataFilters.get(i).getLocation(), dataFilters.get(i).getAltitude());	
        	segmentArr[0][i]=ecefDataFilterPoint.x;
        	segmentArr[1][i]=ecefDataFilterPoint.y;
        	segmentArr[2][i]=ecefDataFilterPoint.z;
        }
        
        // 2, Run the math.
        double[] segdistances = getDistSegWt(segmentArr, markerXY.x, markerXY.y, markerXY.z);

        // 3, Get out the results
        double distMarker = segdistances[0];
        
        // Index of the end point of the closest segment.
        if (segdistances[2] != 1.0 && segdistances[2] != 0.0 && distMarker < isInRangeDistance) {
        	int segIndex = (int) segdistances[1];
        	// This is the index of the closest segment's end point.
        	return segIndex + 1;
        }
    	return -1;
    }
    
    /**
     * Returns the interpolated data point where the given speed is reached between dataD1 and dataD2,
     * or null if it isn't reached there.
     */
    public static Data getSpeedMetSplit(Data dataD1, Data dataD2, float speed){
    	// Here d2 >= speed > d1, so speedChange is positive and the fraction lies in (0, 1]. For
    	// example, 20 and 30 with a target of 24 give 0.4.
    	if (dataD2.getSpeed() >= speed && dataD1.getSpeed() < speed){
    		float speedChange = dataD2.getSpeed() - dataD1.getSpeed();
    		float percentChange = (speed - dataD1.getSpeed()) / speedChange;
    		ECEFPoint p1ECEF = ECEFPoint.toECEF(dataD1.getLatitude(), dataD1.getLongitude(), dataD1.getAltitude());
    		ECEFPoint p2ECEF = ECEFPoint.toECEF(dataD2.getLatitude(), dataD2.getLongitude(), dataD2.getAltitude());
    		double[] xyz = computePtOnSegment(p1ECEF.toArray(), p2ECEF.toArray(), percentChange);
    		ECEFPoint ecefPoint = new ECEFPoint(xyz[0], xyz[1], xyz[2]);
    		Data midPointData =  calculateMidPointData(ecefPoint, dataD1, dataD2);
    		// The exact target replaces the speed that calculateMidPointData estimated.
    		midPointData.setSpeed(speed);
    		return midPointData;
    	}
    	return null;
    }
    
    /**
     * Returns the interpolated data point where the given speed is first reached in dataList, or null.
     */
    public static Data getSpeedMetSplit(ArrayList<Data> dataList, float speed){
    	if (dataList.size() > 1){
        	for (int i = 0; i < dataList.size() - 1; i++){
        		if (isSpeedMet(dataList.get(i), dataList.get(i + 1), speed)){
        			return getSpeedMetSplit(dataList.get(i), dataList.get(i + 1), speed);
        		}
        	}
    	}	
    	return null;
    }
    
    /**
     * Returns the dataList index of where the split is made. Returns -1 if the splitSpeed isn't met.
     */
    public static int getSpeedMetDataIndex(ArrayList<Data> dataList, float splitSpeed){
    	if (dataList.size() > 1){
    		for (int i = 0; i < dataList.size() - 1; i++){
        		if (isSpeedMet(dataList.get(i), dataList.get(i + 1), splitSpeed)){
        			return i;
        		}
        	}
    	}
        return -1;
    }

    public static boolean isSpeedMet(Data previousData, Data nextData, float speed){
    	// Only a rising crossing counts. A list whose first speed is already at or above the
    	// target, or that only falls through it, never meets it.
    	if (nextData.getSpeed() >= speed && previousData.getSpeed() < speed){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the interpolated data point between previousData and nextData that lies the given
     * distance from lastSplitData, or null if nextData is closer than that.
     */
    public static Data getDistanceMetSplit(Data lastSplitData, Data previousData, Data nextData, float distance){
    	float distanceConstraint = (float) computeDistance(lastSplitData.getLatitude(), lastSplitData.getLongitude(), lastSplitData.getAltitude(),
    			nextData.getLatitude(), nextData.getLongitude(), nextData.getAltitude());
    	if (distanceConstraint >= distance){
    		float fromPreviousDistance = (float) computeDistance(lastSplitData.getLatitude(), lastSplitData.getLongitude(), lastSplitData.getAltitude(),
    				previousData.getLatitude(), previousData.getLongitude(), previousData.getAltitude());
    		float modDis = distance - fromPreviousDistance;
    		float distanceToNext = (float) computeDistance(previousData.getLatitude(), previousData.getLongitude(), previousData.getAltitude(),
    				nextData.getLatitude(), nextData.getLongitude(), nextData.getAltitude());
    		float percent = modDis / distanceToNext;
    		ECEFPoint p1ECEF = ECEFPoint.toECEF(previousData.getLatitude(), previousData.getLongitude(), previousData.getAltitude());
    		ECEFPoint p2ECEF = ECEFPoint.toECEF(nextData.getLatitude(), nextData.getLongitude(), nextData.getAltitude());
    		double[] xyz = computePtOnSegment(p1ECEF.toArray(), p2ECEF.toArray(), percent);
    		ECEFPoint ecefPoint = new ECEFPoint(xyz[0], xyz[1], xyz[2]);
    		Data midPointData =  calculateMidPointData(ecefPoint, previousData, nextData);
    		return midPointData;
    	}
    	return null;
    }
    
    /**
     * Returns the interpolated data point at the given distance from the first entry of dataList, or null.
     */
    public static Data getDistanceMetSplit(ArrayList<Data> dataList, float distance){
    	if (dataList.size() > 1){
    		Data lastSplitData = dataList.get(0);
    		// The start stays fixed at the first entry. The loop stops at the first entry whose
    		// chord from it reaches the distance.
    		for (int i = 1; i < dataList.size(); i++){
    			if (isDistanceMet(lastSplitData, dataList.get(i), distance)){
    				return getDistanceMetSplit(lastSplitData, dataList.get(i - 1), dataList.get(i), distance);
    			}
    		}
    	}
    	return null;
    }

    /**
     * Returns the dataList index of where the split is made. Returns -1 if the splitDistance isn't met.
     */
    public static int getDistanceMetSplitDataIndex(ArrayList<Data> dataList, float splitDistance){
    	if (dataList.size() > 1){
    		Data startData = dataList.get(0);
    		for (int i = 1; i < dataList.size(); i++){
    			if (isDistanceMet(startData, dataList.get(i), splitDistance)){
    				// This returns the index of the entry that reaches the distance.
    				// getSpeedMetDataIndex instead returns the entry just before the crossing.
    				return i;
    			}
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns true if the distance is met between two points.
     */
    public static boolean isDistanceMet(Data startData, Data endData, float distance){
    	float distanceConstraint = (float) computeDistance(startData.getLatitude(), startData.getLongitude(), startData.getAltitude(),
    			endData.getLatitude(), endData.getLongitude(), endData.getAltitude());
    	if (distanceConstraint >= distance){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Interpolates time from the chord fraction newDis/distance. For example, a 30 m segment with
     * newDis 12 m over 2000 ms gives 800 ms. Dividing by 1000 treats the times as milliseconds.
     * Altitude, bearing and run id come from dataFilter2, and lateral is the average of the two
     * entries.
     */
    private static Data calculateMidPointData(ECEFPoint midPointECEF, Data dataFilter1, Data dataFilter2){    	
    	// Make new midpoint data.
        double[] midPointECEFArray = midPointECEF.toArray();
        
        double distance = getDistance(ECEFPoint.toECEF(dataFilter1.getLocation(),
        		dataFilter1.getAltitude()).toArray(), ECEFPoint.toECEF(dataFilter2.getLocation(), dataFilter2.getAltitude()).toArray());
        
        double newDis = getDistance(ECEFPoint.toECEF(dataFilter1.getLocation(), dataFilter1.getAltitude()).toArray(), midPointECEFArray);
        long time = dataFilter2.getTime() - dataFilter1.getTime();
        
        double perc1 = newDis / distance; 
        
        long modTime = (long) (perc1 * time);
        
        // (speed) = (distance) / (time)
        long time2 = dataFilter1.getTime() + modTime;
        float speed = (float) ((newDis) / (modTime / 1000.0));
        // When modTime is 0, the division gives NaN or infinity, so dataFilter2's speed is used
        // instead.
        if (Float.isNaN(speed) || Float.isInfinite(speed)){
        	speed = dataFilter2.getSpeed();
        } else if (!isInRange(dataFilter1.getSpeed(), dataFilter2.getSpeed(), speed)){
        	float speedAverage = Math.abs(dataFilter1.getSpeed() - dataFilter2.getSpeed()) / 2;
            speed = dataFilter2.getSpeed() + speedAverage;
            if (dataFilter1.getSpeed() < dataFilter2.getSpeed()){
            	speed = dataFilter1.getSpeed() + speedAverage;
            }
        }
        
        double alt = dataFilter2.getAltitude();
        // (accel) = (speed) / (time)
        float accel = (float) ((speed - dataFilter1.getSpeed()) / (modTime / 1000.0));
        if (Float.isNaN(accel) || Float.isInfinite(accel)){
        	accel = dataFilter2.getAccel();
        } else if (!isInRange(dataFilter1.getAccel(), dataFilter2.getAccel(), accel)){
        	float accelAverage = Math.abs(dataFilter1.getAccel() - dataFilter2.getAccel()) / 2;
        	accel = dataFilter2.getAccel() + accelAverage;
        	if (dataFilter1.getAccel() < dataFilter2.getAccel()){
        		accel = dataFilter1.getAccel() + accelAverage;
        	}
        }

        float lateral = dataFilter2.getLateralAccel() + Math.abs(dataFilter1.getLateralAccel() - dataFilter2.getLateralAccel()) / 2;
        if (dataFilter1.getLateralAccel() < dataFilter2.getLateralAccel()){
            lateral = dataFilter1.getLateralAccel() + Math.abs(dataFilter1.getLateralAccel() - dataFilter2.getLateralAccel()) / 2;
        }
        
        float heading = dataFilter2.getBearing();
        long runId = dataFilter2.getRunId();
        
        GeoPoint geoPoint = ECEFPoint.toGeoPoint(midPointECEF);
        // GeoPoint stores whole micro-degrees, so the returned position is rounded to 1e-6
        // degrees.
        double lat = geoPoint.getLatitudeE6() / 1E6;
        double lng = geoPoint.getLongitudeE6() / 1E6;
       
        return new Data(runId, alt, heading, lat, lng, speed,
                accel, lateral, time2);
    }
    
    /**
     * The bounds are inclusive and may be given in either order. When start equals end this is
     * always false, even if value equals them.
     */
    private static boolean isInRange(float start, float end, float value){
    	if (start < end){
    		if (value >= start && value <= end){
    			return true;
    		}
    	} else if (start > end){
    		if (value <= start && value >= end){
    			return true;
    		}
    	}
    	return false;
    }

}
