/*
 * Runs the read queries of a mortar volume calculator against one SQLite database. It returns
 * either open Cursors of id and name rows for pick lists, or single numeric and text values. The
 * list methods form a chain in which each takes the ids picked in earlier ones: applications,
 * mortars, anchors, anchor sizes, embedment ranges, drill diameters, dispensers, sleeves and
 * sleeve sizes, with lookups for cross sections, diameters, trigger pulls and foil packs
 * alongside. A shared instance comes from getInstance, which opens the database on its first call,
 * and every query reads the same volumeDataDb handle. Two pieces of state cross calls: the static
 * countryName is spliced in as a column name so only rows flagged 1 for that country are kept, and
 * getMortarList records the application id that getDispenserList later reads.
 */
package com.landalia.mobile.volcalc.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Class for accessing the volume calculator database.
 */

public class VolumeData {
	/**
	 * Instance of VolumeData.
	 */
	public static VolumeData data;

	/**
	 * Instance of the database.
	 */
	private SQLiteDatabase volumeDataDb;

	/**
	 * Instance of the database helper class.
	 */
	private DbHelper dbHelper;

	/**
	 * Instance of AssetManager
	 */
	private final AssetManager assets;

	/** The context. */
	private static Context context;

	/**
	 * Log tag used only by open() and close(); the query methods log under their own tags.
	 */
	private static final String TAG = "VolumeCalcDBHelper";
	/**
	 * Within this class it is only ever set to true, in getInstance right after the first open(),
	 * so a later close() does not make getInstance open the database again.
	 */
	public static boolean isDbOpen = false;

	/** The country name, used as the column that flags availability per country. */
	public static String countryName = "";

	/**
	 * Application id from the latest getMortarList call, read by getDispenserList to decide the
	 * dispenser exclusion for country 62. It is 0 until getMortarList runs, and 0 matches none of
	 * the ids 2, 3 or 4 tested there.
	 */
	private int applicationTypeId;

	/**
	 * Creates a new instance of the class.
	 * 
	 * @param context
	 *            The application context.
	 * @param assets
	 *            The asset manager holding the bundled database.
	 */
	public VolumeData(Context context, AssetManager assets) {
		// The context lives in a static field, so building a second instance replaces the context
		// that every instance's open() hands to a newly created helper.
		VolumeData.context = context;
		this.assets = assets;
	}

	/**
	 * Opens the volume database.
	 * 
	 * @throws SQLException
	 *             if the database could be neither opened or created.
	 */
	public void open() throws SQLException {
		// The helper is created once per instance on the first open() and reused afterwards, so
		// later calls only fetch the database from it.
		if (dbHelper == null) {
			dbHelper = new DbHelper(context, assets);
		}
		// Asks the helper again only when no handle exists yet or the held one reports it is
		// closed, so repeated open() calls keep the same handle and an open() after close() can
		// obtain a fresh one.
		if (volumeDataDb == null || !volumeDataDb.isOpen()) {
			volumeDataDb = dbHelper.getWritableDatabase();
			Log.i(TAG, "open=" + volumeDataDb);
		}
	}

	/**
	 * Close the volume database.
	 */
	public void close() {
		Log.i(TAG, "close=" +volumeDataDb );
		// Only the helper is closed; the instance, the volumeDataDb reference and the isDbOpen
		// flag stay as they are, so a caller that wants to query again must call open() itself.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Returns an instance of the volume database.
	 * 
	 * @param context
	 *            The application context.
	 * @return {@link VolumeData}.
	 */
	public static VolumeData getInstance(final Context context) {

		// The first call builds the shared instance from the given context and its asset manager;
		// while data stays set, later calls return it as is, whatever context they pass.
		if (data == null) {

			data = new VolumeData(context, context.getAssets());

			// On the first call this test passes because isDbOpen is still false, so open() runs
			// before the instance is handed out and queries can use volumeDataDb straight away.
			if (!isDbOpen) {
				data.open();

				isDbOpen = true;
			}

		}

		return data;
	}

	/**
	 * Returns the applications linked to the country through application_country.
	 */
	public Cursor getApplicationList(int countryId) {
		// Comma-separated tables act as an inner join: an application row is kept only when
		// application_country links it to the given country id. The id is embedded as a quoted
		// literal, so countryId 12 becomes country_id='12'.
		String ApplicationList = "SELECT application._id, application.application AS name, image FROM application,application_country,country "
				+ " WHERE application._id=application_country.application_id"
				+ " AND application_country.country_id=country._id AND country_id='"+ countryId+"' ";
		Log.d("ApplicationList", ApplicationList);
		// The cursor belongs to the caller, who must move and close it; the same ownership holds
		// for every method here that returns a Cursor.
		return volumeDataDb.rawQuery(ApplicationList, null);

	}

	/**
	 * Lists mortars linked to the application and offered in the country through
	 * application_mortar_country, and also stores applicationId in applicationTypeId, a side
	 * effect that getDispenserList depends on.
	 */
	public Cursor getMortarList(int applicationId, int countryId) {

		final String query;
		// This must run before getDispenserList for the same selection; otherwise the country 62
		// test there still sees the previously stored application.
		applicationTypeId = applicationId;
		// Both queries select the same columns with the same filters and differ only in sort
		// order: countryId 8 sorts by mortar_sorting_order_sweden_ct100, any other country by
		// mortar_sorting_order_imperial, which is the sort column returned in both cases.
		if(countryId==8) {
			query = "SELECT DISTINCT mortar._id, mortar AS name, mortar_sorting_order_imperial, image "
					+ "FROM application_mortar, mortar, application_mortar_country "
					+ "WHERE mortar_id=mortar._id "
					+ "AND application_id='"
					+ applicationId
					+ "' AND application_mortar._id=application_mortar_country.application_mortar_id"
					+ " AND country_id='" + countryId + "' ORDER BY mortar_sorting_order_sweden_ct100";
		} else {
			query = "SELECT DISTINCT mortar._id, mortar AS name, mortar_sorting_order_imperial, image "
					+ "FROM application_mortar, mortar, application_mortar_country "
					+ "WHERE mortar_id=mortar._id "
					+ "AND application_id='"
					+ applicationId
					+ "' AND application_mortar._id=application_mortar_country.application_mortar_id"
					+ " AND country_id='" + countryId + "' ORDER BY mortar_sorting_order_imperial";
		}
		Log.d("MortarList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Lists anchors that fit the mortar in the application's table for the country. Concrete (1)
	 * and rebar (4) reach the anchor through anchorsize_drillbit_id and
	 * anchor_anchorsize_drillbit, while the masonry tables (2, 3 and 5 to 10) match the mortar
	 * through dispenser_mortar and link anchor_anchorsize directly.
	 */
	public Cursor getAnchorList(int applicationId, int mortarId, int countryId) {

		String query;
		String imagePath;
		String sortOrderColumn = "";
		// Countries 50 and 51 read the anchor picture from imperial_image and all others from
		// image; either way it is aliased to image so callers read one column name. For example,
		// countryId 50 yields anchor.imperial_image as image.
		if (countryId == 50 || countryId == 51) {
			imagePath = "imperial_image";
		} else {
			imagePath = "image";
		}
		// these countries use a separate sort order column
		if (countryId == 54 || countryId == 55 || countryId == 56
				|| countryId == 57 || countryId == 58 || countryId == 59
				|| countryId == 60 || countryId == 61) {
			// Example: countryId 57 lies in 54 to 61 and sorts by anchor_sorting_order_W2, while
			// countryId 53 sorts by anchor_sorting_order. The column returned in the select list
			// is anchor_sorting_order in both cases.
			sortOrderColumn = "anchor_sorting_order_W2";
		} else {
			sortOrderColumn = "anchor_sorting_order";
		}

		// The else branch gives query a value on every path, as Java requires before a local is
		// read, and each later if block overwrites it for its own id from 2 to 10.
		if (applicationId == 1) {
			// countryName is inserted as a column of concrete, so only rows whose column for the
			// current country holds 1 are kept; it must therefore name an existing column before
			// this call. The chain concrete, anchor_anchorsize_drillbit, anchor_anchorsize and
			// anchor finds the anchor, and anchor_anchorsize_country limits it to the country id.
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" "
					+ "as image "
					+ "FROM concrete, anchor, anchorsize, anchor_anchorsize, "
					+ "anchor_anchorsize_drillbit, anchor_anchorsize_country "
					+ "WHERE anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ " AND concrete."
					+ countryName
					+ "=1 AND concrete.mortar_id='"
					+ mortarId
					+ "' AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id"
					+ " AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id"
					+ " AND anchor_anchorsize_country.country_id='"+countryId+"'"
					+ " ORDER BY  " + sortOrderColumn;
		} else {
			query = null;
		}
		if (applicationId == 2) {
			// Hollow rows carry dispenser_mortar_id rather than mortar_id, so the mortar is
			// matched through dispenser_mortar; DISTINCT folds anchors that would otherwise repeat
			// once per matching dispenser or size row.
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM hollow, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE hollow.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND hollow."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' AND hollow.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}
		if (applicationId == 3) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM solid, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE solid.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND solid."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND solid.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}
		if (applicationId == 4) {
			// Rebar follows the concrete pattern, with mortar_id and anchorsize_drillbit_id read
			// from structural_rebar.
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order,  anchor."+imagePath+" as image "
					+ "FROM structural_rebar, anchor, anchorsize, anchor_anchorsize, "
					+ "anchor_anchorsize_drillbit, anchor_anchorsize_country "
					+ "WHERE anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ " AND structural_rebar."
					+ countryName
					+ "=1 AND structural_rebar.mortar_id='"
					+ mortarId
					+ "' AND structural_rebar.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id"
					+ " AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id"
					+ " AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		// Ids 5 to 10 repeat the hollow query shape against solid_brick, grout_filled_cmu,
		// solid_multiwhythe, hollow_brick, hollow_cmu and hollow_core_concrete in turn.
		if (applicationId == 5) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM solid_brick, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE solid_brick.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND solid_brick."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND solid_brick.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		if (applicationId == 6) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM grout_filled_cmu, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE grout_filled_cmu.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND grout_filled_cmu."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND grout_filled_cmu.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId +"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		if (applicationId == 7) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM solid_multiwhythe, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE solid_multiwhythe.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND solid_multiwhythe."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND solid_multiwhythe.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		if (applicationId == 8) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM hollow_brick, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE hollow_brick.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_brick."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND hollow_brick.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		if (applicationId == 9) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM hollow_cmu, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE hollow_cmu.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_cmu."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND hollow_cmu.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		if (applicationId == 10) {
			query = "SELECT DISTINCT anchor._id AS _id, anchor AS name, anchor_sorting_order, anchor."+imagePath+" as image "
					+ "FROM hollow_core_concrete, dispenser_mortar,anchor, anchor_anchorsize, anchor_anchorsize_country "
					+ "WHERE hollow_core_concrete.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_core_concrete."
					+ countryName
					+ "=1 AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "'"
					+ " AND hollow_core_concrete.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id"
					+ " AND anchor_anchorsize.anchor_id=anchor._id "
					+ "AND anchor_anchorsize_country.country_id='"+countryId+"' "
					+ "ORDER BY " + sortOrderColumn;
		}

		// For an applicationId outside 1 to 10 none of the blocks above assigns a query, so query
		// is still null at this point.
		Log.d("AnchorList", query); 
		Cursor resultCursor = volumeDataDb.rawQuery(query, null);
		
		Log.d("AnchorList", "Query done"); 
		return resultCursor;
	}

	/**
	 * Lists the sizes of one anchor for the mortar, application and country, ordered by the sort
	 * column. Every branch returns _id, name and sort, so the caller reads the same columns
	 * whatever the application.
	 */
	public Cursor getAnchorSizeList(int applicationId, int mortarId,
			int anchorId, int countryId) {

		String query;

		if (applicationId == 1) // CONCRETE
		{
			// The two concrete queries are identical apart from the NOT LIKE '#%' test added for
			// countryId 51.
			if (countryId == 51) {
				// skip sizes whose name starts with '#'
				query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
						+ "FROM concrete, anchor, anchorsize, "
						+ "anchor_anchorsize, anchor_anchorsize_drillbit, anchor_anchorsize_country "
						+ "WHERE name NOT LIKE '#%' "
						+ "AND anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
						+ " AND concrete."
						+ countryName
						+ "=1 AND concrete.mortar_id='"
						+ mortarId
						+ "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchor_id='"
						+ anchorId
						+ "' "
						+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
						+ "AND anchor_anchorsize_country.country_id='"
						+ countryId + "'" + "ORDER BY sort";
			} else {
				query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
						+ "FROM concrete, anchor, anchorsize, "
						+ "anchor_anchorsize, anchor_anchorsize_drillbit, anchor_anchorsize_country "
						+ "WHERE anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
						+ " AND concrete."
						+ countryName
						+ "=1 AND concrete.mortar_id='"
						+ mortarId
						+ "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchor_id='"
						+ anchorId
						+ "' "
						+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
						+ "AND anchor_anchorsize_country.country_id='"
						+ countryId + "'" + "ORDER BY sort";
			}
		}

		else {
			query = null;
		}

		// Query for hollow
		if (applicationId == 2) {
			// Masonry sizes are limited by country in up to three ways: the dispenser must be
			// listed in dispenser_country, the anchor size in anchor_anchorsize_country, and for
			// hollow, multiwhythe and ids 8 to 10 also the sleeve in sleeve_sleevesize_country.
			// The solid, solid brick and grout-filled queries leave out the sleeve test.
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM hollow, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country, ")
					+ String.valueOf("sleeve_sleevesize_country ")
					+ "WHERE hollow.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND hollow.sleeve_sleevesize_id=sleeve_sleevesize_country.sleeve_sleevesize_id "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId + "'" + "ORDER BY sort";
		}

		// Query for solid
		if (applicationId == 3) {
			// No sleeve join here, so a size qualifies without any sleeve being offered in the
			// country.
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM solid, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country ")
					+ "WHERE solid.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND solid."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND solid.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "ORDER BY sort";
		}

		// Query for Rebar
		if (applicationId == 4) {
			// rebar sizes are always looked up under the "Rebar" anchor
			anchorId = getAnchorId("Rebar");

			// Uses the concrete-style drill bit chain on structural_rebar; the anchorId passed in
			// has already been replaced by the id of the anchor named Rebar, so any anchor the
			// caller picked is disregarded.
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, "
					+ "sort FROM structural_rebar, anchor, anchorsize, "
					+ String.valueOf("anchor_anchorsize, anchor_anchorsize_drillbit, anchor_anchorsize_country ")
					+ String.valueOf("WHERE anchorsize_drillbit_id=anchor_anchorsize_drillbit._id ")
					+ " AND structural_rebar."
					+ countryName+"=1 AND structural_rebar.mortar_id='"+mortarId+"' "
					+ "AND structural_rebar.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id='" + anchorId + "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='" + countryId + "'" + "ORDER BY sort";
		}

		// Same three country checks as solid, again without a sleeve join.
		if (applicationId == 5) // Fill Anchor Sizes for solid brick
		{
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM solid_brick, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country ")
					+ "WHERE solid_brick.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND solid_brick."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND solid_brick.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "ORDER BY sort";
		}

		if (applicationId == 6) {
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM grout_filled_cmu, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country ")
					+ "WHERE grout_filled_cmu.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND grout_filled_cmu."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND grout_filled_cmu.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "ORDER BY sort";
		}

		if (applicationId == 7) // Fill Anchor Sizes for solid multiwhythe
		{
			// Multiwhythe rows also carry a sleeve size, so the sleeve country check applies here
			// as it does for hollow.
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM solid_multiwhythe, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country, ")
					+ String.valueOf("sleeve_sleevesize_country ")
					+ "WHERE solid_multiwhythe.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND solid_multiwhythe."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND solid_multiwhythe.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND solid_multiwhythe.sleeve_sleevesize_id=sleeve_sleevesize_country.sleeve_sleevesize_id "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId + "'" + "ORDER BY sort";

		}

		if (applicationId == 8) {
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM hollow_brick, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country, ")
					+ String.valueOf("sleeve_sleevesize_country ")
					+ "WHERE hollow_brick.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_brick."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow_brick.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND hollow_brick.sleeve_sleevesize_id=sleeve_sleevesize_country.sleeve_sleevesize_id "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId + "'" + "ORDER BY sort";
		}

		if (applicationId == 9) {
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM hollow_cmu, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country, ")
					+ String.valueOf("sleeve_sleevesize_country ")
					+ "WHERE hollow_cmu.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_cmu."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow_cmu.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND hollow_cmu.sleeve_sleevesize_id=sleeve_sleevesize_country.sleeve_sleevesize_id "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId + "'" + "ORDER BY sort";
		}

		if (applicationId == 10) {
			query = "SELECT DISTINCT anchorsize._id AS _id, nominal_size AS name, sort "
					+ "FROM hollow_core_concrete, dispenser_mortar, "
					+ String.valueOf("dispenser_country, ")
					+ String.valueOf("anchor, anchorsize, anchor_anchorsize, ")
					+ String.valueOf("anchor_anchorsize_country, ")
					+ String.valueOf("sleeve_sleevesize_country ")
					+ "WHERE hollow_core_concrete.dispenser_mortar_id=dispenser_mortar._id "
					+ " AND hollow_core_concrete."
					+ countryName
					+ "=1 "
					+ "AND dispenser_mortar.dispenser_id="
					+ String.valueOf("dispenser_country.dispenser_id ")
					+ "AND dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow_core_concrete.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND hollow_core_concrete.sleeve_sleevesize_id=sleeve_sleevesize_country.sleeve_sleevesize_id "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId + "'" + "ORDER BY sort";
		}

		Log.d("AnchorSizeList", query);
		Cursor cursor = volumeDataDb.rawQuery(query, null);
		Log.d("AnchorSizeList", "Query done");

		return cursor;
	}

	/**
	 * Lists drill bit sizes for an anchor size whose embedment range covers the given depth,
	 * ordered by nominal_drillsize_calc. Ids 1 and 3 both read the concrete table, 4 reads
	 * structural_rebar, and 5 to 7 read their own tables; ids 2, 8, 9, 10 and any other value
	 * build no query.
	 */
	public Cursor getDiameterList(int applicationId, int mortarId,
			int anchorId, int anchorSizeId, double embedmentDepth, int countryId) {

		String query = null;
		if (applicationId == 1 || applicationId == 3) // Drill Diameter for
														// concrete or Solid
														// mortor
		{
			// for "cn" and anchor 7 the country column is not checked
			if (countryName.equals("cn") && anchorId == 7) {
				// The depth is concatenated as a double inside quotes, so a depth of 90 becomes
				// '90.0' in both embedment tests; only the concrete country flag is left out of
				// this variant.
				query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, "
						+ "drillbit._id AS _id FROM concrete,anchorsize,"
						+ "anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country "
						+ "WHERE concrete.mortar_id='"
						+ mortarId
						+ "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
						+ "AND anchorsize._id=\'" + anchorSizeId + "\' "
						+ "AND anchor_anchorsize.anchor_id=\'" + anchorId + "\' "
						+ "AND embedment_min<=\'" + embedmentDepth + "\' "
						+ "AND embedment_max>=\'" + embedmentDepth + "\' "
						+ "AND drillbit_country.country_id=\'" + countryId + "\' "
						+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
						+ "order by nominal_drillsize_calc";
			} else {
				// The general case tests the concrete column named by countryName and keeps rows
				// whose embedment_min is at most the depth and whose embedment_max is at least the
				// depth, e.g. a range of 60 to 120 accepts 90.0.
				query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, "
						+ "drillbit._id AS _id FROM concrete,anchorsize,"
						+ "anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country "
						+ "WHERE concrete.mortar_id='" + mortarId + "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
						+ " AND concrete." + countryName + "=1 "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
						+ "AND anchorsize._id=\'" + anchorSizeId + "\' "
						+ "AND anchor_anchorsize.anchor_id=\'" + anchorId + "\' "
						+ "AND embedment_min<=\'" + embedmentDepth + "\' "
						+ "AND embedment_max>=\'" + embedmentDepth + "\' "
						+ "AND drillbit_country.country_id=\'" + countryId
						+ "\' "
						+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
						+ "order by nominal_drillsize_calc";
			}

			Log.wtf("drill query is ", query);
		}

		if (applicationId == 4) // For Rebar
		{
			// rebar diameters are always looked up under the "Rebar" anchor
			anchorId = getAnchorId("Rebar");
			// Also returns structural_rebar.anchorsize_drillbit_id beside name and _id, a column
			// the other branches do not supply, and uses the Rebar anchor id in place of the
			// caller's anchorId.
			query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, "
					+ String.valueOf("structural_rebar.anchorsize_drillbit_id AS anchorsize_drillbit_id, ")
					+ String.valueOf("drillbit._id AS _id FROM structural_rebar,anchorsize,")
					+ String.valueOf("anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country ")
					+ "WHERE structural_rebar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND structural_rebar.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ "AND structural_rebar."+countryName+"=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND anchorsize._id=\'" + anchorSizeId + "\' "
					+ "AND anchor_anchorsize.anchor_id=\'" + anchorId + "\' "
					+ "AND embedment_min<=\'" + embedmentDepth + "\' "
					+ "AND embedment_max>=\'" + embedmentDepth + "\' "
					+ "AND drillbit_country.country_id=\'" + countryId + "\' "
					+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
					+ "order by nominal_drillsize_calc";
		}

		if (applicationId == 5) // Drill Diameter for Solid Brick
		{
			// Solid brick, grout-filled CMU and multiwhythe rows link straight to
			// anchor_anchorsize_drillbit through their own anchor_anchorsize_drillbit_id and carry
			// their own mortar_id, so no dispenser_mortar join is needed.
			query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, " 
					+ "drillbit._id AS _id "
					+ "FROM solid_brick,anchorsize,anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country "
					+ "WHERE solid_brick.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
					+ "AND solid_brick."+countryName+"=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND anchorsize._id=\'" + anchorSizeId + "\' "
					+ "AND solid_brick.mortar_id=\'" + mortarId + "\' "
					+ "AND anchor_anchorsize.anchor_id=\'" + anchorId + "\' "
					+ "AND embedment_min<=\'" + embedmentDepth + "\' "
					+ "AND embedment_max>=\'" + embedmentDepth + "\' "
					+ "AND drillbit_country.country_id=\'" + countryId + "\' "
					+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
					+ "order by nominal_drillsize_calc";

		}

		if (applicationId == 6) // Drill Diameter for grout filled CMU
		{
			query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, "
					+ "drillbit._id AS _id FROM grout_filled_cmu,anchorsize,"
					+ "anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country "
					+ "WHERE  grout_filled_cmu.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ " AND grout_filled_cmu."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND anchorsize._id=\'"
					+ anchorSizeId
					+ "\' "
					+ "AND grout_filled_cmu.mortar_id=\'"
					+ mortarId
					+ "\' "
					+ "AND anchor_anchorsize.anchor_id=\'"
					+ anchorId
					+ "\' "
					+ "AND embedment_min<=\'"
					+ embedmentDepth
					+ "\' "
					+ "AND embedment_max>=\'"
					+ embedmentDepth
					+ "\' "
					+ "AND drillbit_country.country_id=\'"
					+ countryId
					+ "\' "
					+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
					+ "order by nominal_drillsize_calc";

		}

		if (applicationId == 7) {
			// Multiwhythe rows hold one fixed embedment instead of a range, so the depth must
			// equal it exactly; this pairs with getEmbedmentDepth, which returns that single value
			// as default, minimum and maximum.
			query = "SELECT DISTINCT drillbit.nominal_drillsize AS name, "
					+ "drillbit._id AS _id FROM solid_multiwhythe,anchorsize,"
					+ "anchor_anchorsize,anchor_anchorsize_drillbit,drillbit,drillbit_country "
					+ "WHERE solid_multiwhythe.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND solid_multiwhythe.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ " AND solid_multiwhythe."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id=anchorsize._id "
					+ "AND anchorsize._id=\'"
					+ anchorSizeId
					+ "\' "
					+ "AND anchor_anchorsize.anchor_id=\'"
					+ anchorId
					+ "\' "
					+ "AND embedment=\'"
					+ embedmentDepth
					+ "\' "
					+ "AND drillbit_country.country_id=\'"
					+ countryId
					+ "\' "
					+ "AND anchor_anchorsize_drillbit.drillbit_id=drillbit._id "
					+ "order by nominal_drillsize_calc";

		}

		Log.d("DiameterList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Returns the embedment range for an anchor size. Ids 1, 3 and 4 collapse all matching rows
	 * into one row of averaged default, lowest minimum and highest maximum, while 5, 6 and 7
	 * return one row per match; ids 2 and 8 to 10 build no query.
	 */
	public Cursor getEmbedmentDepth(int applicationId, int mortarId,
			int anchorId, int anchorSizeId) {

		String query;
		if (applicationId == 1) // Embedment depth for Concrete
		{
			// Example: two matching rows with defaults 80 and 100, minima 60 and 70 and maxima 200
			// and 240 give embedment_default 90, embedment_min 60 and embedment_max 240. As an
			// aggregate without GROUP BY it yields one row even when nothing matches, with null
			// aggregates.
			query = "SELECT concrete._id AS _id,AVG(embedment_default) AS embedment_default, "
					+ "MIN(embedment_min) AS embedment_min, MAX(embedment_max) AS embedment_max "
					+ "FROM concrete,anchor_anchorsize,anchor_anchorsize_drillbit WHERE mortar_id='"
					+ mortarId
					+ "' "
					+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id  "
					+ "AND concrete."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId + "'";
		} else {
			query = null;
		}

		// The solid application reads its range from the concrete table, the same source
		// getDiameterList uses for it.
		if (applicationId == 3) {
			// for "cn" and anchor 7 the country column is not checked
			if (countryName.equals("cn") && anchorId == 7) {
				// Mirrors the cn and anchor 7 exception in getDiameterList, so both methods
				// consider the same concrete rows for that pair.
				query = "SELECT concrete._id AS _id,AVG(embedment_default) AS embedment_default, "
						+ "MIN(embedment_min) AS embedment_min, MAX(embedment_max) AS embedment_max "
						+ "FROM concrete,anchor_anchorsize,anchor_anchorsize_drillbit WHERE mortar_id='"
						+ mortarId
						+ "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchor_id='"
						+ anchorId
						+ "' "
						+ "AND anchor_anchorsize.anchorsize_id='"
						+ anchorSizeId + "'";
			} else {
				query = "SELECT concrete._id AS _id,AVG(embedment_default) AS embedment_default, "
						+ "MIN(embedment_min) AS embedment_min, MAX(embedment_max) AS embedment_max "
						+ "FROM concrete,anchor_anchorsize,anchor_anchorsize_drillbit WHERE mortar_id='"
						+ mortarId
						+ "' "
						+ "AND concrete.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
						+ "AND concrete."
						+ countryName
						+ "=1 "
						+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
						+ "AND anchor_anchorsize.anchor_id='"
						+ anchorId
						+ "' "
						+ "AND anchor_anchorsize.anchorsize_id='"
						+ anchorSizeId + "'";
			}
		}

		// solid rebar
		if (applicationId == 4) {
			// rebar embedment is always looked up under the "Rebar" anchor
			anchorId = getAnchorId("Rebar");

			// Built in three pieces joined with +=, the result has the same shape as the concrete
			// query, with structural_rebar as source and anchorId already replaced by the Rebar
			// anchor's id.
			query = "SELECT structural_rebar._id AS _id,AVG(embedment_default)" + String.valueOf(" AS embedment_default, ")
					+ String.valueOf("MIN(embedment_min) AS embedment_min, MAX(embedment_max) AS embedment_max ")
					+ String.valueOf("FROM structural_rebar,anchor_anchorsize,anchor_anchorsize_drillbit ")
					+ "WHERE mortar_id='" + mortarId + "' "
					+ "AND structural_rebar.anchorsize_drillbit_id=anchor_anchorsize_drillbit._id ";
					query+= "AND structural_rebar."+countryName+"=1 ";
					query+= "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id='" + anchorId + "' "
					+ "AND anchor_anchorsize.anchorsize_id='" + anchorSizeId + "'";
		}

		if (applicationId == 5) // embedmentlist for Solid Brick
		{
			// Per-row values rather than aggregates, so several cursor rows come back when several
			// drill bit links match.
			query = "SELECT solid_brick._id AS _id, embedment_default, "
					+ "embedment_min, embedment_max "
					+ "FROM solid_brick,anchor_anchorsize,anchor_anchorsize_drillbit "
					+ "WHERE solid_brick.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND solid_brick.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ "AND solid_brick."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id='" + anchorSizeId + "'";

		}

		if (applicationId == 6) // embedmentlist for grout filled CMU
		{
			query = "SELECT grout_filled_cmu._id AS _id, embedment_default, "
					+ "embedment_min, embedment_max "
					+ "FROM grout_filled_cmu,anchor_anchorsize,anchor_anchorsize_drillbit "
					+ "WHERE grout_filled_cmu.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND grout_filled_cmu.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id "
					+ "AND grout_filled_cmu."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id='" + anchorSizeId + "'";
		}

		if (applicationId == 7) // embedmentlist for solid multiwhythe
		{
			// The single embedment column is aliased three times so callers read
			// embedment_default, embedment_min and embedment_max just as they do for other
			// applications.
			query = "SELECT solid_multiwhythe._id AS _id, embedment AS embedment_default, "
					+ "embedment AS embedment_min, embedment AS embedment_max "
					+ "FROM solid_multiwhythe,anchor_anchorsize,anchor_anchorsize_drillbit WHERE mortar_id='"
					+ mortarId
					+ "' "
					+ "AND solid_multiwhythe.anchor_anchorsize_drillbit_id=anchor_anchorsize_drillbit._id  "
					+ "AND solid_multiwhythe."
					+ countryName
					+ "=1 "
					+ "AND anchor_anchorsize_drillbit.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND anchor_anchorsize.anchorsize_id='" + anchorSizeId + "'";
		}

		Log.d("EmbedmentDepthList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Lists dispensers that both carry the mortar through dispenser_mortar and are offered in the
	 * country through dispenser_country, ordered by sort_order. Two special cases drop one
	 * dispenser id with NOT IN, and the country 48 test is checked before the country 62 one.
	 */
	public Cursor getDispenserList(int mortarId, int countryId) {

		String query;
		// Example: countryId 48 with mortarId 16 excludes dispenser 4 whatever the application,
		// while countryId 48 with mortarId 7 falls through. countryId 62 drops dispenser 10 only
		// when applicationTypeId, stored by the last getMortarList call, is 2, 3 or 4, so after
		// application 1 every dispenser comes back.
		if (countryId == 48 && (mortarId == 6 || mortarId == 16
				|| mortarId == 23 || mortarId == 24)) {
			// these mortars exclude dispenser 4 in country 48
			query = "SELECT DISTINCT dispenser._id AS _id, dispenser AS name,image "
					+ "FROM dispenser,dispenser_mortar,dispenser_country "
					+ "WHERE dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND dispenser_mortar.dispenser_id=dispenser._id "
					+ "AND dispenser_country.dispenser_id=dispenser._id "
					+ "AND dispenser_country.country_id='" + countryId
					+ " 'AND dispenser._id NOT IN (4)  " +
					"ORDER BY sort_order";

		} else if (countryId == 62
				&& (applicationTypeId == 2 || applicationTypeId == 3 || applicationTypeId == 4)) {
			// these applications exclude dispenser 10 in country 62
			query = "SELECT DISTINCT dispenser._id AS _id, dispenser AS name,image "
					+ "FROM dispenser,dispenser_mortar,dispenser_country "
					+ "WHERE dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND dispenser_mortar.dispenser_id=dispenser._id "
					+ "AND dispenser_country.dispenser_id=dispenser._id "
					+ "AND dispenser_country.country_id='" + countryId
					+ " 'AND dispenser._id NOT IN (10)  " + "ORDER BY sort_order";
		} else
		{
			// Used for every other combination, including country 62 before getMortarList has run,
			// when applicationTypeId is still 0.
			query = "SELECT DISTINCT dispenser._id AS _id, dispenser AS name,image "
					+ "FROM dispenser,dispenser_mortar,dispenser_country "
					+ "WHERE dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND dispenser_mortar.dispenser_id=dispenser._id "
					+ "AND dispenser_country.dispenser_id=dispenser._id "
					+ "AND dispenser_country.country_id='" + countryId + "' "
					+ "ORDER BY sort_order";
		}

		Log.d("DispenserList", query);
		
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Lists sleeves for an anchor size in the hollow (2), solid multiwhythe (7) and ids 8 to 10
	 * tables. A sleeve is kept only when it is linked to a row flagged for countryName, matches
	 * the mortar and anchor pair, and is offered in the country through sleeve_sleevesize_country.
	 */
	public Cursor getSleeveList(int applicationId, int mortarId, int anchorId,
			int anchorSizeId, int countryId) {

		String query;
		if (applicationId == 2) {
			query = "SELECT DISTINCT sleeve._id AS _id, sleeve AS name, image "
					+ "FROM dispenser_mortar, dispenser_country, hollow, sleeve, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country,anchor_anchorsize "
					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND hollow.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND hollow." + countryName + "=1 "
					+ "AND hollow.sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id=sleeve._id";
		} else {
			query = null;
		}

		if (applicationId == 7) // for solid multiwhythe
		{
			query = "SELECT DISTINCT sleeve._id AS _id, sleeve AS name, image "
					+ "FROM dispenser_mortar, dispenser_country, solid_multiwhythe, sleeve, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country,anchor_anchorsize "
					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND solid_multiwhythe.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND solid_multiwhythe.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND solid_multiwhythe."
					+ countryName
					+ "=1 "
					+ "AND solid_multiwhythe.sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id=sleeve._id";
		}

		// Ids 8, 9 and 10 share one query, with only the table name differing.
		if (applicationId == 8 ||
		applicationId == 9 ||
		applicationId == 10)
		{
			String tableName;
			// Example: applicationId 9 gives tableName hollow_cmu, so the query joins
			// hollow_cmu.dispenser_mortar_id and tests the hollow_cmu column named by countryName;
			// any id reaching the final else is 10.
			if (applicationId == 8) {
				tableName = "hollow_brick";
			} else if (applicationId == 9) {
				tableName = "hollow_cmu";
			} else
			{
				tableName = "hollow_core_concrete";
			}

			query = "SELECT DISTINCT sleeve._id AS _id, sleeve AS name, image "
					+ "FROM dispenser_mortar, dispenser_country, "
					+ tableName
					+ ", sleeve, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country,anchor_anchorsize "
					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND "
					+ tableName
					+ ".dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND "
					+ tableName
					+ ".anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND "
					+ tableName
					+ "."
					+ countryName
					+ "=1 "
					+ "AND "
					+ tableName
					+ ".sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id=sleeve._id";
		}

		Log.d("SleeveList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Lists sizes of one sleeve using the same joins as getSleeveList, plus
	 * sleeve_sleevesize.sleeve_id equal to sleeveId. Only the hollow query also returns
	 * sleevesize.image; the others return _id and name alone, so a caller reading image can expect
	 * it only for application 2.
	 */
	public Cursor getSleeveSizeList(int applicationId, int mortarId,
			int anchorId, int anchorSizeId, int sleeveId, int countryId) {

		String query;

		if (applicationId == 2) {
			query = "SELECT DISTINCT sleevesize._id AS _id, sleevesize AS name, sleevesize.image AS image "
					+ "FROM dispenser_mortar, dispenser_country, hollow, sleeve, sleevesize, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country, anchor_anchorsize "
					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND hollow.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND hollow.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND hollow." + countryName + "=1 "
					+ "AND hollow.sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id='" + sleeveId + "' "
					+ "AND sleeve_sleevesize.sleevesize_id=sleevesize._id";
		} else {
			query = null;
		}

		if (applicationId == 7) // solid multiwhythe
		{
			query = "SELECT DISTINCT sleevesize._id AS _id, sleevesize AS name "
					+ "FROM dispenser_mortar, dispenser_country, solid_multiwhythe, sleeve, sleevesize, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country, anchor_anchorsize "
					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND solid_multiwhythe.dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND solid_multiwhythe.anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND solid_multiwhythe."
					+ countryName
					+ "=1 "
					+ "AND solid_multiwhythe.sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id='"
					+ sleeveId
					+ "' "
					+ "AND sleeve_sleevesize.sleevesize_id=sleevesize._id";
		}

		if (applicationId == 8 ||
		applicationId == 9 ||
		applicationId == 10)
		{
			String tableName;
			// Table choice matches getSleeveList: 8 picks hollow_brick, 9 hollow_cmu, and 10
			// hollow_core_concrete.
			if (applicationId == 8) {
				tableName = "hollow_brick";
			} else if (applicationId == 9) {
				tableName = "hollow_cmu";
			} else
			{
				tableName = "hollow_core_concrete";
			}

			query = "SELECT DISTINCT sleevesize._id AS _id, sleevesize AS name "
					+ "FROM dispenser_mortar, dispenser_country, "
					+ tableName
					+ ", sleeve, sleevesize, sleeve_sleevesize,"
					+ " sleeve_sleevesize_country, anchor_anchorsize "

					+ "WHERE dispenser_country.country_id='"
					+ countryId
					+ "' "
					+ "AND "
					+ tableName
					+ ".dispenser_mortar_id=dispenser_mortar._id "
					+ "AND dispenser_mortar.mortar_id='"
					+ mortarId
					+ "' "
					+ "AND "
					+ tableName
					+ ".anchor_anchorsize_id=anchor_anchorsize._id "
					+ "AND anchor_anchorsize.anchorsize_id='"
					+ anchorSizeId
					+ "' "
					+ " AND anchor_anchorsize.anchor_id='"
					+ anchorId
					+ "' "
					+ "AND sleeve_sleevesize_country.country_id='"
					+ countryId
					+ "' "
					+ "AND sleeve_sleevesize_country.sleeve_sleevesize_id=sleeve_sleevesize._id  "
					+ "AND "
					+ tableName
					+ "."
					+ countryName
					+ "=1 "
					+ "AND "
					+ tableName
					+ ".sleeve_sleevesize_id=sleeve_sleevesize._id "
					+ "AND sleeve_sleevesize.sleeve_id='"
					+ sleeveId
					+ "' "
					+ "AND sleeve_sleevesize.sleevesize_id=sleevesize._id";
		}

		Log.d("SleeveSizeList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	// ---------------------------------------------- /
	// Additional Database Functions
	// ---------------------------------------------- /

	public int getAnchorId(String anchor) {
		int anchorId;

		// The name is bound through the ? placeholder rather than spliced into the SQL, so any
		// characters in it are passed as a plain value.
		String query = "SELECT _id FROM anchor WHERE anchor=?";
		Log.d("QResult_AnchorName", query);
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(anchor) });
		// The result of moveToFirst is not checked, so the anchor name must exist in the anchor
		// table for the read below to return an id.
		cursor.moveToFirst();
		// getColumnIndex finds the column by name, so the read keeps working if the select list
		// order changes.
		anchorId = cursor.getInt(cursor.getColumnIndex("_id"));
		// Closed here because only the id leaves the method; callers of getAnchorId hold no
		// cursor.
		cursor.close();
		Log.d("AnchorName", anchorId + "");

		return anchorId;

	}

	/**
	 * Get working condition details
	 * @param ID the working condition id
	 * @return cursor with WK1, WK2 and WK3
	 */
	public Cursor getWorkingCondition(int ID) {
		// Returns the WK1, WK2 and WK3 columns of one working condition row, with the id embedded
		// as a quoted literal.
		String query = "SELECT _id,WK1,WK2,WK3 FROM working_condition WHERE _id='"+ID+"'";
		Log.d("WorkingCondition Query", query);
		return volumeDataDb.rawQuery(query, null);
	}

	
	/**
	 * Get Cross Section
	 * @param anchor_id
	 * @param anchorSize_id
	 * @return the cross section
	 */
	public double getCrossSection(int anchor_id,int anchorSize_id) {
		// The anchor and size pair picks an anchor_anchorsize row; if several matched, only the
		// first one's cross_section is read.
		String q2 = "SELECT _id,cross_section FROM anchor_anchorsize WHERE anchor_id='"+anchor_id+"' AND anchorsize_id='"+anchorSize_id+"'";
		Log.d("CrossSection Query", q2);
		
		Cursor cursor = volumeDataDb.rawQuery(q2, null);
		
		// As with getAnchorId, the row is read without a count check, so the pair must exist.
		cursor.moveToFirst();
		double value = cursor.getDouble(cursor.getColumnIndex("cross_section"));

		cursor.close();
		Log.d("Cross Section", value + "");
		
		return value;
	}
	
	/**
	 * Get Diameter Actual
	 * @param diameter_id the drill bit id
	 * @return the cutting diameter
	 */
	public double getDiameterActual(int diameter_id) {
		// Reads the cutting diameter of one drill bit, for example the _id of a row returned by
		// getDiameterList.
		String q2 = "SELECT drillbit._id, cutting_diameter FROM drillbit "
				+ "WHERE drillbit._id='"+diameter_id+"'";
		Log.d("DiameterActual Query", q2);
		Cursor cursor = volumeDataDb.rawQuery(q2, null);

		cursor.moveToFirst();

		double value = cursor.getDouble(cursor.getColumnIndex("cutting_diameter"));

		cursor.close();
		Log.d("DiameterActual", value + "");
		
		return value;
	}

	/**
	 * Get external diameter
	 * 
	 * @param anchorSize_id
	 * @return the external diameter
	 */
	public double getExternalDiameter(int anchorSize_id) {
		// Reads external_diameter of one anchorsize row; the id must exist, since the first row is
		// read unchecked.
		String q2 = "SELECT _id,external_diameter FROM anchorsize WHERE _id='"+anchorSize_id+"'";
		Log.d("ExternalDiameter Query", q2);
		
		Cursor cursor = volumeDataDb.rawQuery(q2, null);
		
		cursor.moveToFirst();
		double value = cursor.getDouble(cursor.getColumnIndex("external_diameter"));

		cursor.close();
		Log.d("ExternalDiameter", value + "");
		
		return value;
	}

	/**
	 * Get Hollow No. of Triggerpulls
	 * @param mortarID
	 * @param anchorID
	 * @param anchorSizeID
	 * @param sleeveid
	 * @param sleeve_sizeID
	 * @param dispenserID
	 * @return the number of trigger pulls, or 0 if none is found
	 */
	public double getNumberOfTriggerPullsHollow(int mortarID, int anchorID,int anchorSizeID, int sleeveid,int sleeve_sizeID,int dispenserID) {
		// Finds the hollow row whose dispenser_mortar, anchor_anchorsize and sleeve_sleevesize
		// links all match the given ids and returns its triggerpulls; no country filter applies
		// here.
		String q2 = "SELECT hollow._id, triggerpulls FROM hollow, dispenser_mortar, " +
				"anchor_anchorsize, sleeve_sleevesize " +
				"WHERE hollow.dispenser_mortar_id=dispenser_mortar._id " +
				"AND hollow.anchor_anchorsize_id=anchor_anchorsize._id " +
				"AND hollow.sleeve_sleevesize_id=sleeve_sleevesize._id " +
				"AND sleeve_sleevesize.sleeve_id='"+sleeveid+"' " +
				"AND sleeve_sleevesize.sleevesize_id='"+sleeve_sizeID+"' " +
				"AND anchor_anchorsize.anchor_id='"+anchorID+"' " +
				"AND anchor_anchorsize.anchorsize_id='"+anchorSizeID+"' " +
				"AND dispenser_mortar.dispenser_id='"+dispenserID+"' AND dispenser_mortar.mortar_id='"+mortarID+"'";
		
		Log.d("Pulls Hollow Query", q2);
		
		Cursor cursor = volumeDataDb.rawQuery(q2, null);
		// Starting at 0 means a failed read below leaves 0 as the result.
		double value = 0;
		
		cursor.moveToFirst();
		
		// Any exception while reading the first row, such as when no row matched, is caught and
		// logged so the method returns 0 instead of passing the exception on.
		try
		{
		 value = cursor.getDouble(cursor.getColumnIndex("triggerpulls"));
		}
		catch(Exception e)
		{
			Log.d("No of pulls hollow", "Error"+e.getMessage());
		}

		cursor.close();
		Log.d("No of pulls hollow", value + "");
		
		return value;
	}

	/**
	 * Get Volume of Triggerpulls
	 * @param mortar_id
	 * @param dispenser_id
	 * @return the volume per trigger pull, or 0 if none is found
	 */
	public double getVolumeOfTriggerPulls(int mortar_id,int dispenser_id) 
	{
		// Volume per trigger pull for one dispenser and mortar pair, taken from the V_p_ml column
		// of dispenser_mortar.
		String q2 = "SELECT _id, V_p_ml FROM dispenser_mortar WHERE dispenser_id='"+dispenser_id+"' AND mortar_id='"+mortar_id+"'";
		Log.d("Vol of pulls Query", q2);
		
		double value = 0;
		
		Cursor cursor = volumeDataDb.rawQuery(q2, null);
		cursor.moveToFirst();
		// Same fallback as the hollow trigger pull lookup: a read that throws is logged and the
		// method returns 0.
		try
		{
		  value = cursor.getDouble(cursor.getColumnIndex("V_p_ml"));
		}
		catch(Exception e)
		{
			Log.d("Volume of Triggerpulls", "Error"+e.getMessage());
		}

		cursor.close();
		Log.d("Volume of Triggerpulls", value + "");
		
		return value;
	}

	/**
	 * Get Foil Pack Size.
	 * @param mortar_id
	 * @param countryId
	 * @return cursor with the foil pack sizes ordered by V_fp_ef
	 */
	public Cursor getFoilPackSize(int mortar_id,int countryId) 
	{
		// Rows are ordered by V_fp_ef ascending, so the smallest pack comes first.
		final	String query = "SELECT DISTINCT mortar_foilpacksize._id AS _id,metric, V_fp_ef, V_netto,V_sm,V_ds, fractional " +
				"FROM mortar_foilpacksize, foilpacksize,mortar_foilpacksize_country " +
				"WHERE mortar_foilpacksize.mortar_id='"+mortar_id+"' "+"AND mortar_foilpacksize_country.country_id='"+countryId+"' " +
				"AND mortar_foilpacksize_country.mortar_foilpacksize_id=mortar_foilpacksize._id "+"AND mortar_foilpacksize.foilpacksize_id=foilpacksize._id ORDER BY V_fp_ef";
		
		Log.d("FoilPackSize Query", query);
		
		// Each row pairs the mortar with a foil pack size that mortar_foilpacksize_country lists
		// for the country.
		return volumeDataDb.rawQuery(query, null);
	}

	/**
	 * Get the Hollow Masonry Result.
	 * @param sleeveSize_id
	 * @return the mortar volume, or 0 if none is found
	 */
	public int getHollowMasonryResult(int sleeveSize_id) {
		// hollow_results is keyed by sleeve size alone, and the mortar volume is read as an int.
		String q2 = "SELECT mortar_volume FROM hollow_results WHERE sleevesize_id='"+sleeveSize_id+"'";

		Cursor cursor = volumeDataDb.rawQuery(q2, null);

		cursor.moveToFirst();

		int value = 0;

		// Unlike the trigger pull lookups, this one checks the row count instead of catching an
		// exception; with no rows it returns 0.
		if (cursor.getCount() > 0) {
			value = cursor.getInt(cursor.getColumnIndex("mortar_volume"));
		}

		cursor.close();
		Log.d("DiameterActual", value + "");
		
		return value;
	}

	/**
	 * Get the HAS-D result volume.
	 * @param anchorSizeID
	 * @param driller 2 for the normal volume, otherwise the optimized volume
	 * @return the volume, or 0 if none is found
	 */
	public double getHasdResultVolume(int anchorSizeID, int driller) {
		
		String q2;
		
		// driller picks the column: 2 selects normal_volume and any other value, such as 1 or 0,
		// selects optimized_volume. The read below repeats the same test so the column it asks for
		// is the one selected.
		if(driller == 2)
		{
			q2 = "SELECT normal_volume FROM anchor_hasd_results WHERE anchorsize_id='"+anchorSizeID+"'";
		}
		else
		{
			q2 = "SELECT optimized_volume FROM anchor_hasd_results WHERE anchorsize_id='"+anchorSizeID+"'";
		}

		Cursor cursor = volumeDataDb.rawQuery(q2,null);

		cursor.moveToFirst();

		double value = 0.0;

		// A count of zero skips the read and leaves 0.0.
		if (cursor.getCount() > 0) 
		{
			if(driller == 2)
			{
				value = cursor.getDouble(cursor.getColumnIndex("normal_volume"));
			}
			else
			{
				value = cursor.getDouble(cursor.getColumnIndex("optimized_volume"));
			}
		}

		cursor.close();
		Log.d("Volume", value + "");
		
		return value;
	}
	/**
	 * Get Foil Pack Size for masonry.
	 * @param mortar_id
	 * @param dispenser_id
	 * @param countryId
	 * @return cursor with the foil pack sizes ordered by V_fp_ef
	 */
	public Cursor getFoilPackSizeMasonry(int mortar_id,int dispenser_id,int countryId) 
	{
		// Like getFoilPackSize but also requires dispenser_foilpacksize to link the pack to the
		// dispenser, so only packs usable in that dispenser come back, smallest V_fp_ef first.
		final String query = "SELECT DISTINCT mortar_foilpacksize._id AS _id,metric, V_fp_ef, V_netto, V_sm, V_ds, fractional "
				+"FROM mortar_foilpacksize, foilpacksize,mortar_foilpacksize_country,dispenser_foilpacksize "
				+"WHERE  mortar_foilpacksize.foilpacksize_id=foilpacksize._id "
				+"AND mortar_foilpacksize.mortar_id='"+mortar_id+"' "
				+"AND dispenser_foilpacksize.foilpacksize_id=foilpacksize._id "
				+"AND dispenser_foilpacksize.dispenser_id='"+dispenser_id+"' "
				+ "AND mortar_foilpacksize_country.mortar_foilpacksize_id=mortar_foilpacksize._id "
				+ "AND mortar_foilpacksize_country.country_id='"+countryId+"' "
				+ "ORDER BY V_fp_ef";
		Log.d("FoilPackSizeMasonry", query);
		
		return volumeDataDb.rawQuery(query, null);
	}

	// -------------------------------------------------
	// Country List
	// -------------------------------------------------
	public Cursor getCountryList(String lang) {
		// lang is spliced in both as a selected column and as the sort key, so it must name an
		// existing column of the country table; rows come back sorted by that column in ascending
		// order.
		String q = "SELECT _id, country, "+lang+" FROM country ORDER BY " + lang
				+ " ASC";
		Log.d("CountryList", q);
		return volumeDataDb.rawQuery(q, null);
	}

	/**
	 * Get Country Id
	 * @param countryName
	 * @return the id of the country
	 */
	public int getCountryId(String countryName) {
		// Matches on the country column through a bound parameter; the name must exist, since the
		// first row is read unchecked.
		String query = "SELECT _id, country FROM country WHERE country=?";
		Log.d("CountryId Query", query);
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		cursor.moveToFirst();
		int value = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();
		Log.d("CountryId", value + "");
		
		return value;
	}
	
	/**
	 * Get Contact details of a country like landalia online, landalia center and phone no.
	 * @param countryName
	 * @return Cursor with LandaliaOnline, LandaliaCenter and Phone Number in the same order.
	 */
	public Cursor getCountryContact(String countryName)
	{
		// The cursor is returned unpositioned, so callers move it to the first row and close it;
		// columns arrive as _id followed by the three contact columns.
		String query="SELECT _id, landalia_online, landalia_center, phone FROM country WHERE country=?";
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		Log.d("Contact Details Query", query);
		return cursor;
	}

	public Cursor getLanguageList() {
		// No ORDER BY is given, so rows come back in whatever order SQLite yields.
		final String query = "SELECT _id, language FROM languages";

		Cursor resultCursor = volumeDataDb.rawQuery(query, null);
		Log.d("LanguageList", query);

		return resultCursor;
	}

	// -------------------------------------------------
	// Favorite List
	// -------------------------------------------------

	public Cursor getHeaderForSavedResult(int id) {
		// Reads every row of Favorite; the header and detail methods scan the same table, so
		// callers can match header and detail rows through the id column both return.
		String query = "SELECT id, mortar_image, title_heading FROM Favorite";

		Log.d("HeaderList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	public Cursor getChildDetailForSavedResult(int id, int placeHolder) {
		// Returns every Favorite row with the saved display text, images, volumes and the ids of
		// each choice made, in the column order listed.
		String query = "SELECT id, "
				+ "mortar, "
				+ "anchor, "
				+ "anchor_size, "
				+ "embedment, "
				+ "country, "
				+ "diameter, "
				+ "dispenser, "
				+ "hdeWheelNumber, "
				+ "sleeve, "
				+ "sleeve_size, "
				+ "mortar_volume, "
				+ "vol1, "
				+ "vol2, "
				+ "vol3, "
				+ "cart1, "
				+ "cart2, "
				+ "cart3, "
				+ "no_of_anchors, "
				+ "working_condition, "
				+ "anchor_image, "
				+ "dispenser_image, "
				+ "application_id, "
				+ "mortar_image, "
				+ "anchor_id , mortar_id, anchorsize_id , diameter_id , embedment_id , dispenser_id , sleevesize_id "
				+ " FROM Favorite";

		Log.d("childList", query);
		return volumeDataDb.rawQuery(query, null);
	}

	public int getCountFavorites() {
		// Counts favorites by loading every row and taking the cursor's count before closing it;
		// an empty table gives 0.
		final String query = "SELECT * FROM Favorite";
		Cursor cursor = volumeDataDb.rawQuery(query, null);
		int  count =cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Get the number of languages of a country.
	 * @param countryName
	 * @return the language count
	 */
	public int getLanguageCount(String countryName) {
		// The table is written Country here; SQLite table names ignore case, so this is the same
		// country table the other lookups use, and the country must exist.
		String query = "SELECT language_count FROM Country WHERE country=?";
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		cursor.moveToFirst();
		
		int value = cursor.getInt(cursor.getColumnIndex("language_count"));
		cursor.close();
		
		return value;
	}

	/**
	 * @param countryName
	 * @return the first language of the country
	 */
	public String getlang1(String countryName) {
		// getlang1, getlang2 and getlang3 differ only in the column they read; each expects the
		// country row to exist and closes its cursor before returning the text.
		String query = "SELECT lang1 FROM country WHERE country=?";
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		cursor.moveToFirst();
		
		String value = cursor.getString(cursor.getColumnIndex("lang1"));
		cursor.close();
		
		return value;
	}
	
	/**
	 * @param countryName
	 * @return the second language of the country
	 */
	public String getlang2(String countryName) {
		String query = "SELECT lang2 FROM country WHERE country=?";
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		cursor.moveToFirst();
		
		String value = cursor.getString(cursor.getColumnIndex("lang2"));
		cursor.close();
		
		return value;
	}
	
	/**
	 * @param countryName
	 * @return the third language of the country
	 */
	public String getlang3(String countryName) {
		String query = "SELECT lang3 FROM country WHERE country=?";
		Cursor cursor = volumeDataDb.rawQuery(query, new String[] { String.valueOf(countryName) });
		cursor.moveToFirst();
		
		String value = cursor.getString(cursor.getColumnIndex("lang3"));
		cursor.close();
		
		return value;
	}
}
