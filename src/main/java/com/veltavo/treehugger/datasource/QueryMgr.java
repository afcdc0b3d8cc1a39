/*
 * Base for the query object of one table: subclasses fetch and page results, notify QueryDelegate
 * listeners, manage filters by data source path and push or pop query state. The shared code here
 * sorts rows by distance from the device position read from DictMgr. Each QueryLatLong caches its
 * distance, and DistanceComparator computes it only when needed. The position used last is kept in
 * fields, so the cached distances are cleared whenever the device moves.
 */
package com.veltavo.treehugger.datasource;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.DistAngle;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class QueryMgr {
	/**
	 * Marks a cached distance as not yet computed; DistanceComparator fills it in on first use.
	 */
	protected static final int INVALID_DISTANCE = -1;
	
	//query state status
	public static enum QueryStateStatus {
		READY,
		DIRTY,
		UPDATING,
		APPENDING,
		UPDATE_CANCELLED,
		APPENDING_CANCELLED;
	}
	
	//query lat long class
	public final class QueryLatLong {

		/**
		 * Package-private so DistanceComparator can read and write these directly during a sort.
		 */
		int rowId;
		float latitude;
		float longitude;
		float distance;
		
		
		public float getLat() { return latitude; }
		public float getLong() { return longitude; }		

		public int getRowId() {
			return rowId;
		}

		public void setRowId(int rowId) {
			this.rowId = rowId;
		}

		public float getLatitude() {
			return latitude;
		}

		public void setLatitude(float latitude) {
			this.latitude = latitude;
		}

		public float getLongitude() {
			return longitude;
		}

		public void setLongitude(float longitude) {
			this.longitude = longitude;
		}

		public float getDistance() {
			return distance;
		}

		public void setDistance(float distance) {
			this.distance = distance;
		}
	}
	
	//abstract methods
	public abstract String getPuk();
	public abstract boolean hasMoreResults();
	public abstract void fetchMoreResults();
	public abstract QueryResults getCurrentQueryResults();
	public abstract Object getGeoPoint(QueryResults queryResults, int rowId);
	public abstract DataSource getDatasource();	
	public abstract QueryResults addDelegate(QueryDelegate queryDelegate);
	public abstract void removeDelegate(QueryDelegate queryDelegate);
	public abstract void refresh();
	public abstract QueryFilter addQueryFilterWithPath(DataSourcePath dataSourcePath,
			String value);
	public abstract void clearQueryFiltersForPath(DataSourcePath dataSourcePath);
	public abstract void pushQueryState();
	public abstract void popQueryState();
	public abstract void clearQueryFilters();
	public abstract void clearQueryStateStack();
	
	//comparator class for sorting based on distance
	
	private float mDistanceComparatorLatitude;
	private float mDistanceComparatorLongitude;
	
	/**
	 * An inner class, so compare reads the enclosing manager's stored position when it computes
	 * distances.
	 */
	public final class DistanceComparator implements Comparator<QueryLatLong> {
		
		private boolean sortDescending;
		
		public DistanceComparator(boolean descending) {
			sortDescending = descending;
		}
		
		public int compare(QueryLatLong latLong1, QueryLatLong latLong2) {
			// distance check...
			if (latLong1.distance == INVALID_DISTANCE) {
				latLong1.distance = DistAngle.impreciseDistangleFunc(mDistanceComparatorLatitude, mDistanceComparatorLongitude, latLong1.latitude, latLong1.longitude);
			}
			if (latLong2.distance == INVALID_DISTANCE) {
				latLong2.distance = DistAngle.impreciseDistangleFunc(mDistanceComparatorLatitude, mDistanceComparatorLongitude, latLong2.latitude, latLong2.longitude);
			}
			float distance1;
			float distance2;
			// Swapping the operands reverses the order: with distances 3 and 5, ascending returns
			// -1 and puts 3 first, while descending returns 1 and puts 5 first.
			if (sortDescending) {
				distance1 = latLong2.distance;
				distance2 = latLong1.distance;
			} else {
				distance1 = latLong1.distance;
				distance2 = latLong2.distance;
			}
			if (distance1 > distance2) {
				return 1;
			} else if (distance1 < distance2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	
	//helper queryFunctions
	protected ArrayList<Integer> getRowIdsBySortingLatLongs(HashMap<Integer, QueryLatLong> recIdToLatLongMap, ArrayList<QueryLatLong> latLongs, boolean sortDescending) {
		// current location
		float latitude = Util.zeroFloatIfNotValid(DictMgr.getInstance().getDictValueForKey(DictMgr.DEVICE_LATITUDE_DICT_KEY));
		float longitude = Util.zeroFloatIfNotValid(DictMgr.getInstance().getDictValueForKey(DictMgr.DEVICE_LONGITUDE_DICT_KEY));
		
		// A new position makes every cached distance stale, so each mapped entry is reset to
		// INVALID_DISTANCE and the comparator computes it again.
		if ((latitude != mDistanceComparatorLatitude) || (longitude != mDistanceComparatorLongitude)) {
			// need to recalculate all the distances
			mDistanceComparatorLatitude = latitude;
			mDistanceComparatorLongitude = longitude;
			for (QueryLatLong latLong : recIdToLatLongMap.values()) {
				latLong.distance = INVALID_DISTANCE;
			}
		}
 
		// Uses this.new because DistanceComparator is an inner class that needs this manager's
		// stored position; the sort reorders latLongs in place.
		Collections.sort(latLongs, this.new DistanceComparator(sortDescending));
		// create the rowIds...
		ArrayList<Integer> rowIds = new ArrayList<Integer>();
		// Row ids come out in sorted order, nearest first when ascending.
		for (QueryLatLong nextLatLong : latLongs) {
			rowIds.add(nextLatLong.rowId);
		}
		return rowIds;
	}
}
