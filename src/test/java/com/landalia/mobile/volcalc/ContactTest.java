/*
 * Checks the contact tab after a first start. For a country with contact data, the call button
 * opens the dialer, and the online and store buttons open view intents built for that country. A
 * country without contact data shows a note in place of the buttons, and a country without a store
 * hides only the store button.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** J12: the Contact tab. */
public class ContactTest extends AppDriver {

    private TabControl contactTab(String code) {
        TabControl tabs = startTabs(code);
        // Tab index 2 is the contact tab; idle lets the tab switch settle before the buttons are
        // tapped.
        TabControl.tabHost.setCurrentTab(2);
        idle();
        return tabs;
    }

    private Intent tap(TabControl tabs, int id) {
        tabs.findViewById(id).performClick();
        // Returns the next activity the tap started, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callOnlineAndStoreUseTheStoredCountry() {
        TabControl tabs = contactTab("CH");
        Intent call = tap(tabs, R.id.contactBut);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0800-555-0101", call.getDataString());
        Intent online = tap(tabs, R.id.landalia_online);
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals("https://www.landalia.example/ch", online.getDataString());
        assertEquals("https://www.landalia.example/ch/stores", tap(tabs, R.id.landalia_store).getDataString());
    }

    @Test
    public void noContactCountriesAndCountriesWithoutAStore() {
        TabControl ci = contactTab("CI");
        assertEquals(View.VISIBLE, ci.findViewById(R.id.no_contact_info).getVisibility());
        assertEquals(View.GONE, ci.findViewById(R.id.btn_layout).getVisibility());

        // Clearing the preferences and resetting the statics makes the second start a first start
        // again, going through country choice and licence.
        prefs().edit().clear().commit();
        newProcess();
        TabControl us = contactTab("US");
        assertEquals(View.GONE, us.findViewById(R.id.no_contact_info).getVisibility());
        assertEquals(View.VISIBLE, us.findViewById(R.id.landalia_online).getVisibility());
        assertEquals(View.INVISIBLE, us.findViewById(R.id.landalia_store).getVisibility());
    }
}
