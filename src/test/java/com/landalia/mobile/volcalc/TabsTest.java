/*
 * Tests the tab screen: its three labelled tabs, the colours of the selected tab and the analytics
 * event logged on each switch. It also covers the menu popup that leads to the country choice and
 * the back rules, which close a result, reload the input, start the home screen or return to
 * Input. The rest covers the update dialogs: forced when the installed version is older than the
 * latest known one, or shown offline once per run from the stored latest version. The app's state
 * is read through static fields such as TabControl.tabHost, TabControl.backIcon and
 * InputFragment.breadcrumLinearLayout.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** J4 (tabs, top bar, back) and J5 (update notices). */
public class TabsTest extends AppDriver {

    /**
     * Resolves a colour resource to the value the views hold, so it can be compared with
     * backgrounds and text colours.
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    private static int background(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable, which the
        // colour checks depend on.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static TextView label(TabWidget tabs, int i) {
        return tabs.getChildAt(i).findViewById(R.id.tabIndicatorText);
    }

    private static List<String> events() {
        // FirebaseAnalytics.logEvent writes "event NAME params" under this tag, so callers match
        // an event by its prefix.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void threeTabsWithIconAndLabelTheSelectedOneHighlightedEachChangeLogged() {
        startTabs("CH");
        TabWidget tabs = TabControl.tabHost.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Input", label(tabs, 0).getText().toString());
        assertEquals("Saved", label(tabs, 1).getText().toString());
        assertEquals("Contact", label(tabs, 2).getText().toString());
        assertNotNull(tabs.getChildAt(2).findViewById(R.id.tabIndicatorIcon).getBackground());
        // At start the first tab, Input, is the selected one.
        assertEquals(color(R.color.selectedTabColor), background(tabs.getChildAt(0)));

        // Selecting a tab gives it the selectedTabColor background and black text; once deselected
        // it turns to a white background and gray text.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(color(R.color.selectedTabColor), background(tabs.getChildAt(1)));
        assertEquals(color(R.color.colorBlackBackground), label(tabs, 1).getCurrentTextColor());
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(color(R.color.colorWhiteBackground), background(tabs.getChildAt(1)));
        assertEquals(color(R.color.grayBackground), label(tabs, 1).getCurrentTextColor());
        // Each switch logs its own event, so after Saved, Input and Contact all three names
        // appear, in whatever order.
        tabs.getChildAt(2).performClick();
        idle();
        assertTrue(events().stream().anyMatch(e -> e.startsWith("event SAVE_TAB")));
        assertTrue(events().stream().anyMatch(e -> e.startsWith("event INPUT_TAB")));
        assertTrue(events().stream().anyMatch(e -> e.startsWith("event CONTACT_TAB")));
    }

    @Test
    public void theMenuOpensTheCountryChoice() {
        TabControl tabs = startTabs("CH");
        tabs.findViewById(R.id.menu_icon).performClick();
        idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The first entry of the menu popup opens the country choice.
        items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        assertScreen(CountrySettingScreen.class, startedIntent());
    }

    @Test
    public void backIconAndBackKeyFollowTheTabRules() {
        TabControl tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0);
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag("Result"));
        // A shown result closes first; the input is where it was.
        tabs.onBackPressed();
        idle();
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("Result"));
        // The breadcrumb still holds 7 entries, so the input page is unchanged.
        assertEquals(7, InputFragment.breadcrumLinearLayout.getChildCount());
        assertEquals(View.VISIBLE, TabControl.backIcon.getVisibility());
        // Below the first page the input reloads, by the icon and by the key.
        TabControl.backIcon.performClick();
        idle();
        // The back icon reloads the input to its first page: one breadcrumb entry and a hidden
        // icon.
        assertEquals(1, InputFragment.breadcrumLinearLayout.getChildCount());
        assertEquals(View.INVISIBLE, TabControl.backIcon.getVisibility());
        // Clicking item 0 goes below the first page again, so that the back key's reload can be
        // checked as well.
        click(InputFragment.view, 0);
        tabs.onBackPressed();
        idle();
        assertEquals(1, InputFragment.breadcrumLinearLayout.getChildCount());
        // At the top level the home screen starts.
        tabs.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        // At the top level back starts an intent carrying CATEGORY_HOME rather than leaving the
        // activity.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // On another tab back returns to Input.
        TabControl.tabHost.setCurrentTab(2);
        idle();
        tabs.onBackPressed();
        idle();
        // From any other tab back selects tab 0, Input.
        assertEquals(0, TabControl.tabHost.getCurrentTab());
    }

    @Test
    public void theNotificationExtraOpensTheForcedUpdateDialog() {
        startTabs("CH");
        // The tabs open with no dialog while the versions are equal.
        assertNull("versionName equals the remote latest version", ShadowAlertDialog.getLatestAlertDialog());
        // The "showDialog" extra set to "1" shows the forced update dialog even though the
        // versions are equal.
        open(new Intent(app, TabControl.class).putExtra("showDialog", "1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so back does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.forceUpdate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Its button opens a VIEW intent whose data ends with the app's own id.
        assertTrue(store.getDataString().endsWith("id=com.landalia.mobile.volcalc"));
    }

    @Test
    public void onlineOnlyAnOlderVersionThanTheRemoteOneGetsTheForcedUpdate() {
        // Newer than the remote 2.1.0, and written with fewer parts: no update is needed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.2";
        startTabs("CH");
        // The app keeps the fetched latest version in prefs under "latest_version".
        assertEquals("2.1.0", prefs().getString("latest_version", null));
        // Compared part by part, 2.2 is above 2.1.0, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        open(new Intent(app, TabControl.class));
        // 2.0.0 is below 2.1.0, so reopening brings up the forced dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void offlineTheStoredLatestVersionShowsTheMessageOncePerRun() {
        // A null active network makes the app take the offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The stored 2.2.0 is newer than the installed 2.1.0, so the update message is due.
        prefs().edit().putString("latest_version", "2.2.0").commit();
        startTabs("CH");
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message.isShowing());
        // Showing the message sets "update_popup_displayed".
        assertTrue(prefs().getBoolean("update_popup_displayed", false));
        message.findViewById(R.id.yes).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // "Yes" opens the store and dismisses the message.
        assertFalse(message.isShowing());

        // Reset clears the recorded dialog; with the flag set, reopening in the same run shows
        // nothing.
        ShadowAlertDialog.reset();
        open(new Intent(app, TabControl.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
