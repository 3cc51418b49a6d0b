/*
 * Exercises the result screen's star save and PDF shares, the Saved tab's expandable list and the
 * Favorite table behind them. Each test reaches a result through the inherited walk, then acts on
 * the fragment tagged "Result" and checks stored rows with raw queries on Favorite. Rows are also
 * written directly through DbAdapter.updateFavorite after setting ResultFragment's static
 * titleHeading, the path the OK handler takes. SavedResultAdapter.childId is shared static state
 * that picks which row an update touches. The dialog helpers reset ShadowAlertDialog before
 * tapping, so the latest dialog is the one that tap opened.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.mobile.volcalc.adapter.SavedResultAdapter;
import com.landalia.mobile.volcalc.application.AppState;
import com.landalia.mobile.volcalc.db.DbAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Saving, exporting and reopening results: the star, the PDF shares, the Saved tab, the Favorite store. */
public class SavedResultTest extends AppDriver {

    /**
     * Set by each test's walk and used by the dialog and dispenser helpers.
     */
    private TabControl tabs;

    @Test
    public void starSavesNamedResultWithItsValues() {
        concrete();
        // The star opens the name dialog; OK then stores the row and closes it.
        AlertDialog dialog = tap(R.id.save);
        name(dialog, "Hall 3");
        assertFalse(dialog.isShowing());
        assertEquals(1, count());
        // The title is stored upper-cased: "Hall 3" becomes "HALL 3".
        assertEquals("HALL 3", column(1, "title_heading"));
        // Stored values are compared with the result screen's own texts, not with fixed numbers.
        assertEquals(text(R.id.mortar_name), column(1, "mortar"));
        assertEquals("14 ml", column(1, "mortar_volume"));
        assertEquals(text(R.id.vol1), column(1, "vol1"));
        assertEquals(text(R.id.cartridge1), column(1, "cart1"));
        assertEquals(app.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        ImageView star = tabs.findViewById(R.id.save);
        // After saving, the star image is created from R.drawable.star.
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blankNameDoesNotSaveAndTwentySavedShowOnlyTheLimitNotice() {
        concrete();
        AlertDialog dialog = tap(R.id.save);
        // Spaces, newlines, both mixed, and a name typed then cleared.
        for (String blank : new String[] {"   ", "\n\n", " \n ", "a", ""}) {
            dialog.<EditText>findViewById(R.id.heading).setText(blank);
            // "a" is only typed, so the next entry "" tests a name typed and then cleared.
            if (!blank.equals("a")) {
                dialog.findViewById(R.id.ok).performClick();
                idle();
                // For each blank entry OK leaves the dialog open and saves nothing.
                assertTrue("OK closed the dialog for '" + blank + "'", dialog.isShowing());
            }
        }
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, count());

        // Rows are inserted directly to fill the store up to the 20-row limit.
        for (int i = 0; i < 19; i++) insert("r" + i);
        // At 19 rows the star still opens the name dialog with its heading field.
        assertNotNull("19 saved: the name dialog opens", tap(R.id.save).findViewById(R.id.heading));
        insert("r19");
        // At 20 rows the star opens a plain notice without the heading field, and nothing is
        // added.
        AlertDialog notice = tap(R.id.save);
        assertNull(notice.findViewById(R.id.heading));
        assertEquals(app.getString(R.string.storage_limit_reached), shadowOf(notice).getMessage().toString());
        assertEquals(20, count());
    }

    @Test
    public void pdfShareWritesSearchResultAndOpensItInAViewer() throws Exception {
        concrete();
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SearchResult.pdf");
        // Deleted first, so the check below proves this click wrote the file.
        pdf.delete();
        tabs.findViewById(R.id.share1).performClick();
        idle();
        // ISO-8859-1 maps each byte to one character, so the raw header reads "%PDF".
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertViewerOpened();
        // Sharing alone writes the PDF but stores no Favorite row.
        assertEquals(0, count());
    }

    @Test
    public void saveAndShareExportsOnlyAfterTheNameIsGiven() {
        concrete();
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SearchResult.pdf");
        pdf.delete();
        // share3 asks for a name first, so no file and no viewer exist before OK.
        AlertDialog dialog = tap(R.id.share3);
        assertFalse(pdf.exists());
        assertNull(viewer());
        name(dialog, "Site");
        // The first save gets id 1; the second one below gets id 2.
        assertEquals("SITE", column(1, "title_heading"));
        assertTrue(pdf.exists());
        assertViewerOpened();

        // A share3 dialog left by Cancel does not turn a later star save into an export.
        pdf.delete();
        // A share3 dialog is opened and then cancelled before the star is used.
        tap(R.id.share3).findViewById(R.id.cancel).performClick();
        name(tap(R.id.save), "Plain");
        assertEquals("PLAIN", column(2, "title_heading"));
        assertFalse(pdf.exists());
        assertNull(viewer());
    }

    @Test
    public void savedTabListsResultAndModifySearchReopensIt() {
        concrete();
        EditText anchors = tabs.findViewById(R.id.anchor_value);
        // The row is saved with 7 anchors; the field is changed to 5 only afterwards.
        anchors.setText("7");
        name(tap(R.id.save), "Hall");
        anchors.setText("5");
        ResultFragment first = result();
        String mortar = text(R.id.mortar_name);
        // Switches to the Saved tab through TabControl's static tabHost.
        TabControl.tabHost.setCurrentTab(1);
        idle();
        ExpandableListView list = tabs.findViewById(R.id.saved_result_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("HALL", ((TextView) group(list, 0).findViewById(R.id.title)).getText().toString());
        // The group is expanded before its child row is read.
        list.expandGroup(0);
        View child = child(list, 0);
        assertEquals("14 ml", ((TextView) child.findViewById(R.id.anchor_mortar_volume)).getText().toString());
        assertEquals("7", ((TextView) child.findViewById(R.id.no_of_anchor)).getText().toString());
        // For concrete the sleeve row is hidden and the embedment row is shown.
        assertEquals(View.GONE, child.findViewById(R.id.sleeve_row).getVisibility());
        assertEquals(View.VISIBLE, child.findViewById(R.id.embedment_row).getVisibility());

        // Modify search returns to tab 0 with a new ResultFragment filled from the saved row.
        child.findViewById(R.id.modify_search_view).performClick();
        idle();
        assertEquals(0, TabControl.tabHost.getCurrentTab());
        ResultFragment reopened = result();
        assertNotSame(first, reopened);
        View screen = reopened.getView();
        assertEquals(mortar, screen.<TextView>findViewById(R.id.mortar_name).getText().toString());
        assertEquals("14 ml", screen.<TextView>findViewById(R.id.anchor_mortar_volume).getText().toString());
        assertEquals("saved count, not 5 or a new 100", "7", screen.<EditText>findViewById(R.id.anchor_value).getText().toString());
        // The result that was open is replaced, not left under the reopened one; one back closes it.
        assertEquals(1, tabs.getSupportFragmentManager().getFragments().stream().filter(f -> "Result".equals(f.getTag())).count());
        // The activity finds the reopened fragment's field, so that one is the result on screen.
        assertSame(screen.findViewById(R.id.anchor_value), tabs.findViewById(R.id.anchor_value));
        // A single back press removes the result and shows the fragment tagged "tab1".
        tabs.onBackPressed();
        idle();
        assertNull(result());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab1").isVisible());
    }

    @Test
    public void masonryHidesConcreteRowsAndDeleteAsksFirst() {
        // Masonry walk; the saved rows take this result's values.
        tabs = walk("CH", 1, 0, 0, 0, 0, 0, 0);
        insert("wall a");
        insert("wall b");
        TabControl.tabHost.setCurrentTab(1);
        idle();
        ExpandableListView list = tabs.findViewById(R.id.saved_result_list);
        // A child row is its own group's, whichever header was bound last (scrolling up).
        group(list, 1);
        // Group 1's header is bound last, yet binding group 0's child must set childId to group
        // 0's id.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(((SavedResultFragment.HeaderValue) list.getExpandableListAdapter().getGroup(0)).id, SavedResultAdapter.childId);
        View child = child(list, 0);
        // Masonry rows hide embedment and diameter and show the sleeve row.
        assertEquals(View.GONE, child.findViewById(R.id.embedment_row).getVisibility());
        assertEquals(View.GONE, child.findViewById(R.id.diameter_row).getVisibility());
        assertEquals(View.VISIBLE, child.findViewById(R.id.sleeve_row).getVisibility());

        AlertDialog ask = delete(list, 0);
        assertEquals(app.getString(R.string.delete_confirmation), shadowOf(ask).getMessage().toString());
        // The negative button cancels the delete, so both rows remain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, count());
        // Position 0 is "wall a", so after the delete "WALL B" is the only group left.
        delete(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count());
        // The adapter is read again after the delete, since the list may have been given a new
        // one.
        ExpandableListAdapter reloaded = list.getExpandableListAdapter();
        assertEquals(1, reloaded.getGroupCount());
        assertEquals("WALL B", ((TextView) group(list, 0).findViewById(R.id.title)).getText().toString());
        // no_data_text stays hidden while rows remain and shows once the last one is gone.
        assertEquals(View.GONE, tabs.findViewById(R.id.no_data_text).getVisibility());
        delete(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_data_text).getVisibility());
    }

    @Test
    public void favouriteStoreInsertsUpdatesByChildIdAndDeletesOnce() {
        concrete();
        // Per these asserts, mode 1 inserts and returns the new row id, and ids run consecutively.
        int a = insert("one");
        int b = insert("two");
        assertTrue(a > 0);
        assertEquals(a + 1, b);
        assertEquals("TWO", column(b, "title_heading"));

        tabs.<EditText>findViewById(R.id.anchor_value).setText("5");
        // Mode 0 updates the row whose id is in childId, using the screen's current values, and
        // returns the count of rows changed.
        SavedResultAdapter.childId = a;
        assertEquals(1, db().updateFavorite(0, 0));
        assertEquals("5", column(a, "no_of_anchors"));
        assertEquals(ResultFragment.vol1, column(a, "vol1"));
        // Row b is untouched and keeps the walk's 100 anchors.
        assertEquals("100", column(b, "no_of_anchors"));
        // An id with no row updates nothing and returns 0.
        SavedResultAdapter.childId = 9999;
        assertEquals(0, db().updateFavorite(0, 0));

        // Per these asserts, mode 2 deletes row a once and returns 0 on a repeat; mode 3 returns
        // -1 and leaves the count at 1.
        assertEquals(1, db().updateFavorite(2, a));
        assertEquals(0, db().updateFavorite(2, a));
        assertEquals(-1, db().updateFavorite(3, b));
        assertEquals(1, count());
    }

    private void concrete() {
        // Same concrete path as the other tests; the guard below catches a changed walk before the
        // saving checks run.
        tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0);
        assertEquals("14 ml", text(R.id.anchor_mortar_volume));
    }

    private ResultFragment result() {
        // Returns null when no fragment is tagged "Result", as after the back press.
        return (ResultFragment) tabs.getSupportFragmentManager().findFragmentByTag("Result");
    }

    private String text(int id) {
        return result().getView().<TextView>findViewById(id).getText().toString();
    }

    /** Taps a view of the result screen and returns the dialog it opens. */
    private AlertDialog tap(int id) {
        // Cleared so a tap that opens no dialog fails the null check instead of returning an older
        // dialog.
        ShadowAlertDialog.reset();
        result().getView().findViewById(id).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void name(AlertDialog dialog, String name) {
        dialog.<EditText>findViewById(R.id.heading).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    /**
     * Checks for a content URI on the app's provider authority, the PDF type and a read grant for
     * the viewer.
     */
    private void assertViewerOpened() {
        Intent intent = viewer();
        assertNotNull("no viewer started", intent);
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.landalia.mobile.volcalc.provider", uri.getAuthority());
        assertEquals("SearchResult.pdf", uri.getLastPathSegment());
        assertEquals("application/pdf", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The next ACTION_VIEW among the started intents (the tabs also ask for a permission). */
    private Intent viewer() {
        // Drains the started intents until an ACTION_VIEW; any intent before it is consumed and
        // dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    private static View group(ExpandableListView list, int pos) {
        // A null convertView makes the adapter inflate and bind a fresh group view on every call.
        return list.getExpandableListAdapter().getGroupView(pos, false, null, list);
    }

    private static View child(ExpandableListView list, int pos) {
        // The group is bound first, then child 0, in the same order as the list binds them.
        group(list, pos);
        return list.getExpandableListAdapter().getChildView(pos, 0, true, null, list);
    }

    private static AlertDialog delete(ExpandableListView list, int pos) {
        ShadowAlertDialog.reset();
        group(list, pos).findViewById(R.id.delete_icon).performClick();
        idle();
        // May return null, since no dialog check is made here.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private DbAdapter db() {
        return ((AppState) app).getDBInstance();
    }

    /** Stores the shown result as the OK handler does. */
    private int insert(String title) {
        // Sets the static title, then mode 1 inserts the shown result and returns its id.
        ResultFragment.titleHeading = title;
        return db().updateFavorite(1, 0);
    }

    private int count() {
        Cursor c = db().RawQuery("SELECT id FROM Favorite");
        // The cursor is closed in finally, even if getCount throws.
        try { return c.getCount(); } finally { c.close(); }
    }

    private String column(int id, String column) {
        // Scans every row for the id; an id not found raises AssertionError, and the cursor is
        // closed either way.
        Cursor c = db().RawQuery("SELECT * FROM Favorite");
        try {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("id")) == id) return c.getString(c.getColumnIndex(column));
            }
            throw new AssertionError("no Favorite row " + id);
        } finally { c.close(); }
    }
}
