package com.landalia.mobile.volcalc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.landalia.mobile.volcalc.InputFragment;
import com.landalia.mobile.volcalc.ResultFragment;
import com.landalia.mobile.volcalc.adapter.SavedResultAdapter;

/**
 * class has functions for performing database transaction.
 */
public class DbAdapter {

	/**
	 * Must match the table created in DbHelper.onCreate.
	 */
	private static final String DATABASE_TABLE_FAVORITES = "Favorite";
	private static final String TAG = "VolumeCalculatorDBAdapter";

	/**
	 * Column names must match the Favorite schema in DbHelper.onCreate.
	 */
	public static String KEY_ID = "id";
	public static String INJECTION_MORTAR = "mortar";
	public static String COUNTRY = "country";
	public static String TITLE = "title_heading";
	public static String ANCHOR = "anchor";
	public static String ANCHOR_SIZE = "anchor_size";
	public static String MORTAR_PIC = "mortar_image";
	public static String ANCHOR_PIC = "anchor_image";
	public static String DISPENSER_PIC = "dispenser_image";
	public static String DIAMETER = "diameter";
	public static String DISPENSER = "dispenser";
	public static String EMBEDMENT = "embedment";
	public static String SLEEVE = "sleeve";
	public static String HDE_WHEEL_NUMBER = "hdeWheelNumber";
	public static String SLEEVE_SIZE = "sleeve_size";
	public static String NO_OF_ANCHORS = "no_of_anchors";
	public static String WORKING_CONDITIONS = "working_condition";
	public static String ANCHOR_MORTAR_VOLUME = "mortar_volume";
	public static String VOL1 = "vol1";
	public static String VOL2 = "vol2";
	public static String VOL3 = "vol3";
	public static String CART1 = "cart1";
	public static String CART2 = "cart2";
	public static String CART3 = "cart3";
	public static String APPLICATION_ID = "application_id";
	public static String COUNTRY_ID = "country_id";
	public static String ANCHOR_ID = "anchor_id";
	public static String ANCHORSIZE_ID = "anchorsize_id";
	public static String MORTAR_ID = "mortar_id";
	public static String DIAMETER_ID = "diameter_id";
	public static String DISPENSER_ID = "dispenser_id";
	public static String SLEEVESIZE_ID = "sleevesize_id";
	public static String EMBEDMENT_ID = "embedment_id";

	private final Context context;

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Row buffer overwritten by setValuesForUpdate or setValuesForInsert right before each update
	 * or insert.
	 */
	public static int id;
	public static String country;
	public static int countryId;
	public static String title;
	public static String anchor;
	public static String anchorSize;
	public static String mortarPic;
	public static String dispenserPic;
	public static String anchorPic;
	public static String mortar;
	public static String diameter;
	public static String dispenser;
	/**
	 * Declared double while the column is integer. Under INTEGER affinity SQLite stores a whole
	 * value such as 3.0 as the integer 3.
	 */
	public static double embedmentId;
	public static String sleeve;
	public static String sleeveSize;
	public static int noOfAnchors;
	public static int workingCondition;
	public static int applicationId;
	public static String embedment;
	public static String anchorMortarVolume;
	public static String vol1;
	public static String vol2;
	public static String vol3;
	public static String cart1;
	public static String cart2;
	public static String cart3;
	public static String hdeWheelNumber;
	public static int mortarId;
	public static int anchorId;
	public static int anchorsizeId;
	public static int sleevesizeId;
	public static int dispenserId;
	public static int diameterId;

	/**
	 * Constructor which setups attributes
	 * 
	 * @param ctx
	 *            - Application context
	 */
	public DbAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Opens a database connection if it is not already open
	 * 
	 * @throws SQLiteException
	 *             - throws exception if something goes wrong in the opening of
	 *             database.
	 */

	public void open() throws SQLiteException {
		// The helper is created once. The database handle is fetched again only when it is null or
		// has been closed, so repeated calls cost nothing.
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
			Log.i(TAG, "open=" + db);
		}
	}

	/**
	 * checks whether the database connection is open
	 */
	public boolean isOpen() {
		// False before the first open().
		if (db != null)
			return db.isOpen();
		return false;
	}

	/**
	 * close the database connection
	 */
	public void close() {
		{
			Log.i(TAG, "close=" + db);
			// Closing the helper closes the database it handed out, so isOpen() then returns false
			// and open() fetches a new handle.
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * function runs a raw query on the database.
	 * 
	 * @param query
	 *            - query by which to get data
	 * @return - cursor with required queried data
	 */
	public Cursor RawQuery(String query) {
		// open() must have run first. The query text is executed as given, with no bound
		// arguments.
		return db.rawQuery(query, null);
	}

	/**
	 * function performs transaction with favorite table for performing
	 * insertion, deletion and updation based on the operation parameter
	 * 
	 * @param operation
	 *            - 0- update, 1 - add new favorite, 2 - delete favorite
	 * @param favoriteId
	 *            - primary id of the favorite to delete
	 * @return number of affected rows for update and delete, row id of the
	 *         new favorite for insertion, or -1 for an unknown operation
	 * @see SavedResultAdapter
	 */
	public int updateFavorite(int operation, int favoriteId) {
		// 0 = update, 1 = insert, 2 = delete. Any other code returns -1.
		if (operation == 0) {
			/*
			 * if update operation is called, ContentValues with updated values
			 * are created and then db is updated
			 */
			setValuesForUpdate();

			ContentValues values = new ContentValues();
			values.put(NO_OF_ANCHORS, noOfAnchors);
			values.put(WORKING_CONDITIONS, workingCondition);
			values.put(ANCHOR_MORTAR_VOLUME, anchorMortarVolume);

			values.put(VOL1, vol1);
			values.put(VOL2, vol2);
			values.put(VOL3, vol3);

			values.put(CART1, cart1);
			values.put(CART2, cart2);
			values.put(CART3, cart3);
			values.put(ANCHOR_MORTAR_VOLUME, anchorMortarVolume);
			values.put(HDE_WHEEL_NUMBER, hdeWheelNumber);

			// The row is chosen by the id copied from SavedResultAdapter.childId, e.g. "id=5".
			// Returns the number of rows changed, which is 0 when no row has that id.
			return db.update(DATABASE_TABLE_FAVORITES, values, KEY_ID + "=" + id, null);
		} else if (operation == 1) {
			/*
			 * if insert operation is called, ContentValues with the new values
			 * are created and then inserted into db
			 */
			setValuesForInsert();
			ContentValues values1 = new ContentValues();
			values1.put(COUNTRY_ID, countryId);
			values1.put(COUNTRY, country);
			values1.put(APPLICATION_ID, applicationId);
			values1.put(MORTAR_PIC, mortarPic);
			values1.put(ANCHOR_PIC, anchorPic);
			values1.put(DISPENSER_PIC, dispenserPic);

			values1.put(TITLE, title);
			values1.put(ANCHOR, anchor);
			values1.put(ANCHOR_SIZE, anchorSize);
			values1.put(INJECTION_MORTAR, mortar);
			values1.put(EMBEDMENT, embedment);
			values1.put(DIAMETER, diameter);

			values1.put(SLEEVE, sleeve);
			values1.put(SLEEVE_SIZE, sleeveSize);
			values1.put(DISPENSER, dispenser);
			values1.put(HDE_WHEEL_NUMBER, hdeWheelNumber);
			values1.put(ANCHOR_MORTAR_VOLUME, anchorMortarVolume);
			values1.put(VOL1, vol1);
			values1.put(VOL2, vol2);
			values1.put(VOL3, vol3);

			values1.put(CART1, cart1);
			values1.put(CART2, cart2);
			values1.put(CART3, cart3);
			values1.put(ANCHOR_ID, anchorId);
			values1.put(MORTAR_ID, mortarId);

			values1.put(ANCHORSIZE_ID, anchorsizeId);
			values1.put(EMBEDMENT_ID, embedmentId);
			values1.put(DIAMETER_ID, diameterId);
			values1.put(SLEEVESIZE_ID, sleevesizeId);
			values1.put(DISPENSER_ID, dispenserId);

			values1.put(NO_OF_ANCHORS, noOfAnchors);
			values1.put(WORKING_CONDITIONS, workingCondition);

			// insert returns the new row id as a long, or -1 if the insert fails.
			return (int) db.insert(DATABASE_TABLE_FAVORITES, null, values1);
		} else if (operation == 2) {
			/*
			 * if delete operation is called, the row is deleted by its
			 * primary key and the number of deleted rows is returned
			 */
			return db.delete(DATABASE_TABLE_FAVORITES, KEY_ID + "="
					+ favoriteId, null);
		}
		return -1;
	}

	/**
	 * function sets the values of global attributes which are used to update
	 * data. data are fetched from the result fragment.
	 */
	private void setValuesForUpdate() {
		// The row to update is the child selected in the saved-result list.
		id = SavedResultAdapter.childId;

		vol1 = ResultFragment.vol1;
		vol2 = ResultFragment.vol2;
		vol3 = ResultFragment.vol3;

		cart1 = ResultFragment.cart1;
		cart2 = ResultFragment.cart2;
		cart3 = ResultFragment.cart3;

		noOfAnchors = ResultFragment.selectedAnchor;
		workingCondition = ResultFragment.workingCondition;
		anchorMortarVolume = ResultFragment.anchorMortarVolumeVal;
		hdeWheelNumber = ResultFragment.hdeWheelNumberName;
	}

	/**
	 * function gets the input values from the input and result fragments so
	 * that they can be inserted into the database table.
	 */
	private void setValuesForInsert() {
		country = InputFragment.country;
		countryId = InputFragment.countryId;
		applicationId = ResultFragment.applicationId;
		mortarPic = ResultFragment.mortarPic;
		dispenserPic = ResultFragment.dispenserPic;
		anchorPic = ResultFragment.anchorPic;

		anchor = ResultFragment.anchorName;

		anchorSize = ResultFragment.anchorSizeName;

		mortar = ResultFragment.mortarName;

		embedment = ResultFragment.embedmentName;

		diameter = ResultFragment.diameterName;
		// only these applications use a sleeve
		if (applicationId == 2 || applicationId == 7 || applicationId == 8
				|| applicationId == 9 || applicationId == 10) {
			sleeve = ResultFragment.sleeveName;
			sleeveSize = ResultFragment.sleeveSizeName;
		} else {
			sleeve = "";
			sleeveSize = "";
		}
		dispenser = ResultFragment.dispenserName;

		// titleHeading must be non-null here. The title is always stored upper-cased.
		title = ResultFragment.titleHeading.toUpperCase();

		anchorMortarVolume = ResultFragment.anchorMortarVolumeVal;

		vol1 = ResultFragment.vol1;
		vol2 = ResultFragment.vol2;
		vol3 = ResultFragment.vol3;

		cart1 = ResultFragment.cart1;
		cart2 = ResultFragment.cart2;
		cart3 = ResultFragment.cart3;

		mortarId = ResultFragment.mortarId;
		anchorId = ResultFragment.anchorId;
		anchorsizeId = ResultFragment.anchorSizeId;
		diameterId = ResultFragment.diameter;
		sleevesizeId = ResultFragment.sleeveSizeId;
		dispenserId = ResultFragment.dispenserId;
		embedmentId = ResultFragment.embedment;

		noOfAnchors = ResultFragment.selectedAnchor;
		workingCondition = ResultFragment.workingCondition;
		hdeWheelNumber = ResultFragment.hdeWheelNumberName;
	}

}
