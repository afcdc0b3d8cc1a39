/*
 * Manages a data source backed by a local SQLite file named after the source ID, along with its
 * primary tables and the query managers created for them on demand. openDatabase must run before
 * anything that touches the database: it opens the file, loads the key/value rows of __meta_data
 * into a map, and runs any one-off launch SQL. The date getters read that map: createdAt plus
 * checkAfter or refuseAfter hours, and updatedAt plus updateAfter hours. update uses those dates
 * to decide whether to fetch new SQL over HTTP, records the result as a status, and may close the
 * database.
 */
package com.veltavo.treehugger.datasource.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.PrimaryTable;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.Constants;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.URLRequestDelegate;
import com.veltavo.treehugger.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.cookie.DateUtils;

public class LocalDataSource extends DataSource {
	private static final String CLASSTAG = LocalDataSource.class.getSimpleName();
	
	public static Formatter DATE_FORMATTER;

	private String mMetaUrl;
	private Database mDatabase;
	/**
	 * Holds the key/value rows of __meta_data; it is empty until openDatabase and is refilled by
	 * each loadMetadata call.
	 */
	private HashMap<String,String> mMetadata;
	
	private HashMap<String, LocalPrimaryTable> mPrimaryTablesByName = new HashMap<String, LocalPrimaryTable>();
	/**
	 * Filled lazily by getQueryMgrWithTableName, so it holds managers only for tables that have
	 * been asked for.
	 */
	private HashMap<String, LocalQueryMgr> mQueryMgrsByPrimaryTableName;

	/**
	 * Result of the last update attempt; NONE means update has not reached the fetch step yet.
	 */
	public enum DataSourceUpdateStatus {
		NONE, FAILED, UNCHAGED,
		SUCEEDED, OUTOFSPACE
	}

	private DataSourceUpdateStatus mUpdateStatus;
	/**
	 * Covers only the SQL-statement step, so it stays NONE until newer server data has been found
	 * at least once.
	 */
	private DataSourceUpdateStatus mSqlUpdateStatus;

	public LocalDataSource(HashMap<String, String> attributesMap) {
		super(attributesMap);
		mMetaUrl = attributesMap.get("metaUrl");
		mMetadata = new HashMap<String,String>();
		mQueryMgrsByPrimaryTableName = new HashMap<String, LocalQueryMgr>();
		mUpdateStatus = DataSourceUpdateStatus.NONE;
		mSqlUpdateStatus = DataSourceUpdateStatus.NONE;
	}

	/**
	 * A second call closes and reopens the same Database object instead of creating a new one.
	 */
	public void openDatabase() {
		if (mDatabase == null) {
			mDatabase = new Database(getDatabasePath());
			if (LogMgr.isLoggable(Log.DEBUG)) LogMgr.debug(CLASSTAG, "Database created: " + getName());
		} else {
			mDatabase.close();
		}
		// Order matters: the metadata query needs an open database, and launch SQL is read from
		// the loaded metadata.
		mDatabase.open();
		loadMetadata();
		executeLaunchSql();
	}
	
	/**
	 * Nulling the field makes update skip fetching and makes the next openDatabase build a new
	 * Database.
	 */
	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public String getDatabasePath() {
		// For example, source ID "trees" maps to "trees.db" in the app documents directory.
		return AppResource.getDocumentsAppPathForFile(mDataSourceID + ".db");
	}

	@Override
	public Set<String> getPrimaryTableNames() {
		return mPrimaryTablesByName.keySet();
	}

	@Override
	public void addPrimaryTable(PrimaryTable primaryTable) {
		// Throws ClassCastException for any PrimaryTable that is not a LocalPrimaryTable.
		mPrimaryTablesByName.put(primaryTable.getName(),(LocalPrimaryTable) primaryTable);
	}

	@Override
	public QueryMgr getQueryMgrWithTableName(String tableName) {
		LocalQueryMgr queryMgr = mQueryMgrsByPrimaryTableName.get(tableName);
		if (queryMgr == null) {
			LocalPrimaryTable primaryTable = mPrimaryTablesByName.get(tableName);
			//make sure the primary table is valid otherwise return an dummy query manager
			if (primaryTable == null) {
				LogMgr.error(CLASSTAG, "Primary Table not valid: Table: " + tableName + " Datasource ID: " + mDataSourceID);
				// Unknown names get a new manager over an empty source and table; it is never
				// cached, so each such call logs and builds another one.
				return new LocalQueryMgr(new LocalDataSource(new HashMap<String,String>()), new LocalPrimaryTable(new HashMap<String,String>()));
			}

			queryMgr = new LocalQueryMgr(this, primaryTable);
			// Cached under the table's own name, which can differ from tableName if
			// putPrimaryTableByName registered it under another key.
			mQueryMgrsByPrimaryTableName.put(primaryTable.getName(), queryMgr);
		}
		return queryMgr;
	}

	@Override
	public List<QueryMgr> getAllQueryMgrs() {
		// Returns a copy holding only the managers created so far.
		return new ArrayList<QueryMgr>(mQueryMgrsByPrimaryTableName.values());
	}

	public String getUpdateUrl() {
		return Util.blankIfNull(mMetadata.get("updateUrl"));
	}

	public Date getCreatedAtDate() {
		String value = mMetadata.get("createdAt");
		return (value == null) ? null : Util.parseDate(value);
	}

	public Date getUpdatedAtDate() {
		String value = mMetadata.get("updatedAt");
		return (value == null) ? null : Util.parseDate(value);
	}

	/**
	 * For example, createdAt 10:00 with checkAfter "24" gives 10:00 the next day; returns null if
	 * either value is missing, and throws NumberFormatException if checkAfter is not an integer.
	 */
	public Date getCheckAfterDate() {
		Date after = null;
		Date createdAt = getCreatedAtDate();
		String checkAfter = mMetadata.get("checkAfter");
		if (createdAt != null && checkAfter != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(createdAt);
			cal.add(Calendar.HOUR, Integer.parseInt(checkAfter));
			after = cal.getTime();
		}
		return after;
	}

	public Date getRefuseAfterDate() {
		Date after = null;
		Date createdAt = getCreatedAtDate();
		String refuseAfter = mMetadata.get("refuseAfter");
		if (createdAt != null && refuseAfter != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(createdAt);
			cal.add(Calendar.HOUR, Integer.parseInt(refuseAfter));
			after = cal.getTime();
		}
		return after;
	}

	/**
	 * Gets date after which to update datasource.
	 * 
	 * This method does not guarantee that this date has passed yet,
	 * and it may be null; it is merely the date to ask after in order
	 * to see if the datasource <i>can</i> be updated.
	 * 
	 * @return the date to check after for updates, or null
	 */
	public Date getUpdateAfterDate() {
		// Same hour arithmetic as getCheckAfterDate, but counted from updatedAt, so each
		// successful update moves this date forward.
		Date after = null;
		Date updatedAt = getUpdatedAtDate();
		String updateAfter = mMetadata.get("updateAfter");
		if (updatedAt != null && updateAfter != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(updatedAt);
			cal.add(Calendar.HOUR, Integer.parseInt(updateAfter));
			after = cal.getTime();
		}
		return after;
	}

	/**
	 * Method updates the updatedAt field in database and meta object
	 */
	public void updateUpdatedAtDate() {
		// Uses the first of METADATA_DATE_FORMATS so the stored value is in the same form that the
		// date getters parse.
		String updateAtValue = DateUtils.formatDate(Calendar.getInstance().getTime(), Constants.METADATA_DATE_FORMATS[0]);
		String updateSql = "update __meta_data set value = '"+updateAtValue+"' where key = 'updatedAt'";

		// Writes the table first and then the map so the two agree; this requires an open
		// database.
		mDatabase.executeSQL(updateSql);
		mMetadata.put("updatedAt", updateAtValue);
	}

	private void loadMetadata() {
		// Clearing first stops keys that were deleted from the table from lingering in the map.
		mMetadata.clear();
		Cursor cur = mDatabase.executeQuery("Select key, value From __meta_data");
		// With a null cursor the map stays empty, so every date getter returns null and update
		// never fetches.
		if (cur != null) {
			while (cur.moveToNext()) {
				mMetadata.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
	}

	private void executeLaunchSql() {
		final String LAUNCH_SQL = "launchSql";
		final String DBDIR_TOKEN = "$DBDIR$";

		String lsql = mMetadata.get(LAUNCH_SQL);

		if (lsql != null && lsql.length() > 0) {
			// For example, "$DBDIR$/x.db" becomes the documents directory followed by "/x.db".
			lsql = lsql.replace(DBDIR_TOKEN, AppResource.getDocumentsAppDir());
			// One statement per line; unlike update, blank lines are not skipped here.
			String[] statements = lsql.split("\n");
			for (String statement : statements) {
				mDatabase.executeSQL(statement);
			}
			// Blanked only in the map, so the next loadMetadata reads the stored launchSql again.
			mMetadata.put(LAUNCH_SQL, "");
		}
	}

	/**
	 * Brings the data up to date from the update server, on the calling thread. After checkAfter,
	 * once updateAfter has passed, metaUrl gives the date of the server's data; when that is newer
	 * than updatedAt, updateUrl gives the SQL statements (one a line) that update it. Past
	 * refuseAfter, data that was not updated is refused: the database is closed.
	 */
	public void update() {
		Date now = new Date();
		Date checkAfter = getCheckAfterDate();
		Date updateAfter = getUpdateAfterDate();
		// If any condition fails, mUpdateStatus is left as it was and only the refuse check below
		// runs.
		if (mDatabase != null && checkAfter != null && now.after(checkAfter) && (updateAfter == null || now.after(updateAfter))) {
			try {
				// The metaUrl body must be a date string; trim drops a trailing newline, and a
				// null parse result takes the UNCHAGED branch.
				Date serverDate = Util.parseDate(fetch(getMetaUrl()).trim());
				Date updatedAt = getUpdatedAtDate();
				if (serverDate != null && (updatedAt == null || serverDate.after(updatedAt))) {
					// Starts at SUCEEDED; a failed statement changes it to FAILED, but later
					// statements still run and updatedAt is still advanced.
					mSqlUpdateStatus = DataSourceUpdateStatus.SUCEEDED;
					for (String statement : fetch(getUpdateUrl()).split("\n")) {
						if (statement.trim().length() > 0 && !mDatabase.executeSQL(statement)) mSqlUpdateStatus = DataSourceUpdateStatus.FAILED;
					}
					updateUpdatedAtDate();
					// Reloaded so that rows the update SQL changed in __meta_data, such as new
					// hour limits, take effect.
					loadMetadata();
					mUpdateStatus = mSqlUpdateStatus;
				} else {
					mUpdateStatus = DataSourceUpdateStatus.UNCHAGED;
				}
			} catch (SQLiteFullException e) {
				mUpdateStatus = DataSourceUpdateStatus.OUTOFSPACE;
			} catch (Exception e) {
				// Also handles the IOException thrown by fetch for any non-200 response.
				LogMgr.warn(CLASSTAG, "Update of " + getName() + " failed: " + e);
				mUpdateStatus = DataSourceUpdateStatus.FAILED;
			}
		}
		Date refuseAfter = getRefuseAfterDate();
		// Only SUCEEDED keeps the data, and the status may come from an earlier call; for example,
		// an UNCHAGED result after refuseAfter closes the database.
		if (refuseAfter != null && now.after(refuseAfter) && mUpdateStatus != DataSourceUpdateStatus.SUCEEDED) {
			LogMgr.warn(CLASSTAG, getName() + " is out of date: its data is refused");
			closeDatabase();
		}
	}

	/** The body at the URL, fetched on the calling thread. */
	private static String fetch(String url) throws IOException {
		final StringBuilder body = new StringBuilder();
		URLRequest request = new URLRequest(url);
		// The body is filled only by the data callback; the failure callbacks do nothing, and
		// failure is detected by the status check that follows.
		request.start(new URLRequestDelegate() {
			public void finishWithData(URLRequest request, StringBuilder data) {
				body.append(data);
			}

			public void finishWithFile(String path) {
			}

			public void failedWithError(URLRequest request, String error) {
			}
		});
		// A missing response or any status other than 200 becomes an IOException, which update
		// records as FAILED.
		if (request.getHttpResponse() == null || request.getHttpResponse().getStatusLine().getStatusCode() != 200) throw new IOException(url + ": no data");
		return body.toString();
	}

	public void putPrimaryTableByName(String tableName, LocalPrimaryTable primeTable) {
		// Unlike addPrimaryTable, the key is supplied by the caller and does not have to match the
		// table's name.
		mPrimaryTablesByName.put(tableName, primeTable);
	}

	public String getMetaUrl() {
		return Util.blankIfNull(mMetaUrl);
	}

	public Database getDatabase() {
		return mDatabase;
	}

	public DataSourceUpdateStatus getUpdateStatus() {
		return mUpdateStatus;
	}

	/**
	 * Overwrites the status that the refuse check in update reads.
	 */
	public void setUpdateStatus(DataSourceUpdateStatus updateStatus) {
		mUpdateStatus = updateStatus;
	}

	public DataSourceUpdateStatus getSqlUpdateStatus() {
		return mSqlUpdateStatus;
	}

	public String getDescription() {
		return CLASSTAG + " id=\"" + mDataSourceID + "\" name=\"" + mName;
	}
}
