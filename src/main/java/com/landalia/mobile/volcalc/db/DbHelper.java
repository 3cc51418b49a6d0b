/*
 * Creates and versions the SQLite database behind DbAdapter. On the first open, SQLiteOpenHelper
 * calls onCreate, which runs the statements of an asset SQL file one line at a time and then
 * creates the Favorite table whose columns DbAdapter's key constants name. When the stored version
 * is older than DATABASE_VERSION, onUpgrade drops the listed tables, saved favorites included, and
 * runs onCreate again. DbAdapter.open gets the writable database through this helper, and that
 * call is what triggers these callbacks.
 */
package com.landalia.mobile.volcalc.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class with helper functions for requesting, creating and accessing database
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String TAG = "VolumeCalcDBHelper";

	/**
	 * Used as the database file name, so changing it makes the app open a new, empty database.
	 */
	public static final String DATABASE_NAME = "VolumeCalculator";
	public static final String DATABASE_FILE = "VolumeCalculator.sql";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * all data. Setting it below the installed version makes opening fail, because the default
	 * onDowngrade throws.
	 */
	private static final int DATABASE_VERSION = 245;

	private final Context context;
	/**
	 * Set only by the two-argument constructor. onCreate reads DATABASE_FILE through it.
	 */
	private final AssetManager mAssets;

	/**
	 * Constructor to intiate the database name and version
	 * 
	 * @param context
	 *            - instance of the app context
	 * @param assets
	 *            - asset manager used to read the SQL file
	 */
	public DbHelper(Context context, AssetManager assets) {

		// The super constructor does not open the database. Opening waits until
		// getWritableDatabase or getReadableDatabase is called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mAssets = assets;
		this.context = context;
	}

	/**
	 * Constructor without an asset manager
	 * 
	 * @param context
	 *            - instance of the app context
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		mAssets = null;
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		// the SQL asset file is executed line by line. A failure is thrown on, so the creation is
		// rolled back and runs again at the next open.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
					mAssets.open(DATABASE_FILE)))) {
			String sql = null;
			// Each line goes to execSQL as its own statement. The asset file must therefore hold
			// one complete statement per line, since a statement split across lines fails.
			while ((sql = br.readLine()) != null) {
				Log.i(TAG, sql);
				database.execSQL(sql);
			}

		} catch (IOException e) {
			Log.e(TAG, "io error", e);
			// onCreate cannot throw checked exceptions, so the IOException is wrapped in the
			// unchecked SQLException. It then leaves the helper's creation transaction without
			// that transaction being committed.
			throw new SQLException("io error", e);
		} catch (SQLException e) {
			Log.e(TAG, "sql error", e);
			throw e;
		}

		// Create Table for storing Favorite Results
		database.execSQL("CREATE TABLE Favorite (id integer primary key AUTOINCREMENT, "
				+ "country_id integer, "
				+ "country Text, "
				+ "title_heading Text, "
				+ "anchor Text, "
				+ "anchor_size Text, "
				+ "mortar Text, "
				+ "embedment Text, "
				+ "hdeWheelNumber Text, "
				+ " diameter Text, "
				+ "sleeve Text, "
				+ "sleeve_size Text, "
				+ "dispenser Text, "
				+ "mortar_image Text, "
				+ "mortar_volume Text, "
				+ "vol1 Text,"
				+ "vol2 Text,"
				+ "vol3 Text,"
				+ "cart1 Text,"
				+ "cart2 Text,"
				+ "cart3 Text,"
				+ "no_of_anchors Integer, "
				+ "working_condition Integer, "
				+ "application_id int,"
				+ "anchor_image Text, "
				+ "dispenser_image Text, "
				+ "anchor_id integer, "
				+ "anchorsize_id integer, "
				+ "diameter_id integer, "
				+ "embedment_id integer, "
				+ "dispenser_id integer, "
				+ "sleevesize_id integer, " + "mortar_id integer)");
	}

	// Drops all tables and creates the database again.
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Each table the asset file creates needs a drop here. A table left in place makes a plain
		// CREATE TABLE for it fail when onCreate runs below.
		database.execSQL("DROP TABLE IF EXISTS application");
		database.execSQL("DROP TABLE IF EXISTS mortar");
		database.execSQL("DROP TABLE IF EXISTS application_mortar");
		database.execSQL("DROP TABLE IF EXISTS languages");
		database.execSQL("DROP TABLE IF EXISTS country");
		database.execSQL("DROP TABLE IF EXISTS application_mortar_country");
		database.execSQL("DROP TABLE IF EXISTS foilpacksize");
		database.execSQL("DROP TABLE IF EXISTS mortar_foilpacksize");
		database.execSQL("DROP TABLE IF EXISTS mortar_foilpacksize_country");
		database.execSQL("DROP TABLE IF EXISTS drillbit");
		database.execSQL("DROP TABLE IF EXISTS drillbit_country");
		database.execSQL("DROP TABLE IF EXISTS anchor");
		database.execSQL("DROP TABLE IF EXISTS anchorsize");
		database.execSQL("DROP TABLE IF EXISTS anchor_anchorsize");
		database.execSQL("DROP TABLE IF EXISTS anchor_anchorsize_country");
		database.execSQL("DROP TABLE IF EXISTS anchor_anchorsize_drillbit");
		database.execSQL("DROP TABLE IF EXISTS structural_rebar");
		database.execSQL("DROP TABLE IF EXISTS concrete");
		database.execSQL("DROP TABLE IF EXISTS working_condition");
		database.execSQL("DROP TABLE IF EXISTS dispenser");
		database.execSQL("DROP TABLE IF EXISTS dispenser_country");
		database.execSQL("DROP TABLE IF EXISTS dispenser_foilpacksize");
		database.execSQL("DROP TABLE IF EXISTS dispenser_mortar");
		database.execSQL("DROP TABLE IF EXISTS sleeve");
		database.execSQL("DROP TABLE IF EXISTS sleevesize");
		database.execSQL("DROP TABLE IF EXISTS sleeve_sleevesize");
		database.execSQL("DROP TABLE IF EXISTS sleeve_sleevesize_country");
		database.execSQL("DROP TABLE IF EXISTS hollow");
		database.execSQL("DROP TABLE IF EXISTS solid");
		database.execSQL("DROP TABLE IF EXISTS conversion_units");
		// Favorite is dropped as well, so every saved result is lost on each version change.
		database.execSQL("DROP TABLE IF EXISTS Favorite");
		database.execSQL("DROP TABLE IF EXISTS anchor_hasd_results");
		database.execSQL("DROP TABLE IF EXISTS hollow_results");
		database.execSQL("DROP TABLE IF EXISTS hollow_brick");
		database.execSQL("DROP TABLE IF EXISTS hollow_cmu");
		database.execSQL("DROP TABLE IF EXISTS hollow_core_concrete");
		database.execSQL("DROP TABLE IF EXISTS solid_brick");
		database.execSQL("DROP TABLE IF EXISTS grout_filled_cmu");
		database.execSQL("DROP TABLE IF EXISTS solid_multiwhythe");
		database.execSQL("DROP TABLE IF EXISTS application_country");
		// Runs inside the same upgrade transaction. If it throws, the old tables and version
		// number stay in place.
		onCreate(database);
		try {
			// Adds five seconds to the upgrade, and so to the first getWritableDatabase call after
			// a version change. An interrupt only ends the wait early.
			Thread.sleep(5000);
		} catch (InterruptedException e) {

		}
		Log.e(TAG, "upgrade done");
	}

}
