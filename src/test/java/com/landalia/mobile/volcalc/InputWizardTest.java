/*
 * Drives the input wizard step by step through the inherited walk, click and idle helpers, then
 * checks three things: the step title, the breadcrumb trail and the choices written to the
 * "SharedPrefVolumeCalculator" preferences. Tests reach the wizard's grids and trail through
 * InputFragment's static view fields, so each check reads whatever step was shown last. One test
 * rewrites a seed row in the app's SQLite file before querying VolumeData directly. Another clears
 * the preferences and starts a new process so a second walk can run in the same test.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.mobile.volcalc.db.DbHelper;
import com.landalia.mobile.volcalc.db.VolumeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J6: the input wizard. */
public class InputWizardTest extends AppDriver {

    /**
     * Every read below passes a default (-1 or null) that differs from the expected value, so a
     * key the wizard never wrote fails the assertion instead of passing as the default.
     */
    private SharedPreferences input() {
        return app.getSharedPreferences("SharedPrefVolumeCalculator", Context.MODE_PRIVATE);
    }

    private static String title(TabControl tabs) {
        return tabs.<TextView>findViewById(R.id.input_title).getText().toString();
    }

    /**
     * getChildAt returns null past the last crumb, so an index beyond the trail fails with a
     * NullPointerException rather than returning empty text.
     */
    private static String crumb(int i) {
        return ((TextView) InputFragment.breadcrumLinearLayout.getChildAt(i)).getText().toString();
    }

    @Test
    public void aConcreteWalkWritesEveryChoiceAndOpensTheResult() {
        // Concrete path with eight positions after the country; the test expects the last one to
        // have opened the fragment tagged "Result".
        TabControl tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0);
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag("Result"));
        SharedPreferences input = input();
        assertEquals(1, input.getInt("APPLICATION_ID", -1));
        assertEquals("Landalia MX 500", input.getString("INJECTION_MORTAR", null));
        assertEquals("mortar_mx500", input.getString("MORTAR_PIC", null));
        assertEquals("HAS-U", input.getString("ANCHOR_NAME", null));
        assertEquals(1, input.getInt("ANCHORSIZE_ID", -1));
        assertEquals(90f, input.getFloat("EMBEDMENT", -1), 0);
        assertEquals("90 mm", input.getString("EMBEDMENT_NAME", null));
        assertEquals(1, input.getInt("DIAMETER", -1));
        assertEquals("12 mm", input.getString("DIAMETER_NAME", null));
        // With no sleeve step on the concrete path, the sleeve id is stored as 0 and its size name
        // as an empty string.
        assertEquals(0, input.getInt("SLEEVE_ID", -1));
        assertEquals("", input.getString("SLEEVESIZE_NAME", null));
        assertEquals("HDE 500-A22", input.getString("DISPENSER_NAME", null));
        assertEquals("dispenser_hde_500a22", input.getString("DISPENSER_PIC", null));
        // Index 6 is the seventh crumb, the drill bit diameter chosen on this path.
        assertEquals("Drill bit diameter: 12 mm", crumb(6));
    }

    @Test
    public void aMasonryWalkAsksSleeveAndSleeveSizeInstead() {
        // The masonry walk stops on the sleeve step; position 1 of the main grid is the sleeve
        // stored below as id 2, "Plastic sleeve".
        TabControl tabs = walk("CH", 1, 0, 0, 0);
        assertEquals("Select sleeve", title(tabs));
        click(InputFragment.view, 1);
        assertEquals("Select sleeve size", title(tabs));
        // The sleeve size is picked from the second grid, anchorSleeveView, not from the main
        // grid.
        click(InputFragment.anchorSleeveView, 0);
        click(InputFragment.view, 0);
        SharedPreferences input = input();
        assertEquals(2, input.getInt("APPLICATION_ID", -1));
        assertEquals(2, input.getInt("SLEEVE_ID", -1));
        assertEquals("Plastic sleeve", input.getString("SLEEVE_NAME", null));
        assertEquals("16x130", input.getString("SLEEVESIZE_NAME", null));
        // Masonry skips depth and diameter, so these keys hold 0 and an empty name.
        assertEquals(0f, input.getFloat("EMBEDMENT", -1), 0);
        assertEquals(0, input.getInt("DIAMETER", -1));
        assertEquals("", input.getString("EMBEDMENT_NAME", null));
    }

    @Test
    public void theTabsOwnGridAdaptersDrawTheRowsTheyAreGiven() {
        TabControl tabs = startTabs("US");
        // Takes the adapter currently bound to the main grid, so its cursor holds exactly the rows
        // on screen.
        CursorAdapter shown = (CursorAdapter) InputFragment.view.getAdapter();
        // Hands that same cursor to the activity's own inputAdapter, so both adapters draw the
        // same rows and any label difference comes from the drawing code.
        tabs.inputAdapter.changeCursor(shown.getCursor());
        for (int i = 0; i < shown.getCount(); i++) {
            assertEquals(label(shown.getView(i, null, InputFragment.view), R.id.name),
                    label(tabs.inputAdapter.getView(i, null, InputFragment.view), R.id.name));
        }
        // Three first-position clicks reach the step whose options fill anchorSleeveView.
        click(InputFragment.view, 0);
        click(InputFragment.view, 0);
        click(InputFragment.view, 0);
        shown = (CursorAdapter) InputFragment.anchorSleeveView.getAdapter();
        tabs.anchorsizeSleevesizeAdapter.changeCursor(shown.getCursor());
        // Only the first row is compared for the second grid.
        assertEquals(label(shown.getView(0, null, InputFragment.anchorSleeveView), R.id.label),
                label(tabs.anchorsizeSleevesizeAdapter.getView(0, null, InputFragment.anchorSleeveView), R.id.label));
    }

    private static String label(android.view.View cell, int id) {
        return cell.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void solidMasonryLooksUpDrillBitsAndTheWidestDepthRangeAsConcreteDoes() {
        // Opening the tabs first makes sure the database file exists before it is opened directly
        // below.
        startTabs("CH");
        // Two drill bits for HAS-U M12 with MX 500, the one with the lower minimum also the lower maximum.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DbHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Widens seed row 3 to 80–300 so the widest range becomes visible through its maximum.
        db.execSQL("UPDATE concrete SET embedment_min = 80, embedment_max = 300 WHERE _id = 3");
        // Closed before VolumeData queries, so the edit is written to the file it reads.
        db.close();
        VolumeData data = VolumeData.getInstance(app);
        // Both queries use the same arguments except the first; the test expects solid masonry (3)
        // to get the same widened maximum of 300 as concrete (1).
        Cursor concrete = data.getEmbedmentDepth(1, 1, 1, 2);
        Cursor solid = data.getEmbedmentDepth(3, 1, 1, 2);
        // moveToFirst positions each cursor on its first row; getDouble below would fail on an
        // empty result.
        concrete.moveToFirst();
        solid.moveToFirst();
        assertEquals(300, concrete.getDouble(concrete.getColumnIndex("embedment_max")), 0);
        assertEquals(300, solid.getDouble(solid.getColumnIndex("embedment_max")), 0);
        // Solid multiwythe has no rows here: none found, not a failed query.
        assertEquals(0, data.getDiameterList(7, 1, 1, 2, 110, 1).getCount());
    }

    @Test
    public void theDepthMustBeGivenAndInRangeInInchesInTheUs() {
        // This US walk ends on the depth entry step, prefilled with 4.5.
        TabControl tabs = walk("US", 0, 0, 0, 1);
        EditText depth = tabs.findViewById(R.id.embedment_value);
        assertEquals("4.5", depth.getText().toString());
        // An empty field is rejected with the embedment_empty toast.
        depth.setText("");
        tabs.findViewById(R.id.embedment_next).performClick();
        assertEquals(app.getString(R.string.embedment_empty), ShadowToast.getTextOfLatestToast());
        // 11 lies above the 10 in maximum, so the range toast shows and the title stays on the
        // depth step.
        depth.setText("11");
        tabs.findViewById(R.id.embedment_next).performClick();
        assertEquals("Allowed: 2.75 in to 10 in", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter embedment depth", title(tabs));

        depth.setText("5");
        tabs.findViewById(R.id.embedment_next).performClick();
        // idle() runs the pending step change before the title is read.
        idle();
        assertEquals("Select drill bit diameter", title(tabs));
        // Index 5 is the sixth crumb; the depth is shown in inches as typed.
        assertEquals("Embedment depth: 5 in", crumb(5));
        assertEquals(2, InputFragment.anchorSleeveView.getAdapter().getCount());
    }

    @Test
    public void titlesFollowTheCountryAndTheHasDAskedForBaseplateThickness() {
        TabControl tabs = startTabs("US");
        assertEquals("Select application", title(tabs));
        click(InputFragment.view, 0);
        assertEquals("Select adhesive", title(tabs));
        assertEquals("Application: Concrete", crumb(1));

        // Wipes the preferences returned by prefs() and starts a new process before walking again
        // with CH.
        prefs().edit().clear().commit();
        newProcess();
        // Position 1 on the anchor step leads to the baseplate thickness step instead of anchor
        // size.
        tabs = walk("CH", 0, 0, 1, 0);
        assertEquals("Enter baseplate thickness", title(tabs));
        assertEquals("Injection mortar: Landalia MX 500", crumb(2));
    }

    @Test
    public void aBreadcrumbLeadsBackToItsStepWithTheChoiceHighlighted() {
        TabControl tabs = walk("CH", 0, 0, 1);
        assertEquals("Select anchor size", title(tabs));
        // Child 3 is the fourth crumb; tapping it returns to the anchor step and the trail is cut
        // to three crumbs.
        InputFragment.breadcrumLinearLayout.getChildAt(3).performClick();
        idle();
        assertEquals("Select anchor", title(tabs));
        assertEquals(3, InputFragment.breadcrumLinearLayout.getChildCount());
        // The chosen cell (position 1) gets the black footer, and the others keep gray.
        int black = app.getResources().getColor(R.color.colorBlackBackground);
        int gray = app.getResources().getColor(R.color.grayBackground);
        assertEquals(black, ((ColorDrawable) InputFragment.view.getChildAt(1).findViewById(R.id.footer).getBackground()).getColor());
        assertEquals(gray, ((ColorDrawable) InputFragment.view.getChildAt(0).findViewById(R.id.footer).getBackground()).getColor());

        // The first crumb goes back to the start, leaving a trail of one crumb.
        InputFragment.breadcrumLinearLayout.getChildAt(0).performClick();
        idle();
        assertEquals("Select base material", title(tabs));
        assertEquals(1, InputFragment.breadcrumLinearLayout.getChildCount());
    }
}
