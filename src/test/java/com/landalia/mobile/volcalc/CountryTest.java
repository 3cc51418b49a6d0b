/*
 * Drives the country screen. The spinner lists a placeholder followed by country names, in the
 * system language where the table has that language. A pick stores the code and opens the licence,
 * and a prefix search fills a second spinner. A returning user sees a back icon and the stored
 * country, and re-picking that country or the placeholder starts nothing. Changing the country
 * while the tabs are open asks for confirmation first.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J2: the country choice. */
public class CountryTest extends AppDriver {

    /**
     * Collects the spinner items as text in adapter order, so each test compares the full list,
     * placeholder included.
     */
    private static List<String> entries(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            names.add(spinner.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void pickingACountryStoresItsCodeAndOpensTheLicence() {
        CountrySettingScreen screen = (CountrySettingScreen) launch();
        assertEquals(List.of("Choose country", "Ivory Coast", "Switzerland", "United States"),
                entries(screen.findViewById(R.id.country_spinner)));
        // On a first start no country is stored, so the back icon stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.back_icon).getVisibility());

        pickCountry(screen, "US");
        assertEquals("US", prefs().getString("country_name", null));
        // The version number is stored together with the code; the last test relies on it being
        // current.
        assertEquals(210, prefs().getInt("OLD_VERSION", 0));
        assertScreen(EulaScreen.class, startedIntent());
    }

    @Test
    @Config(qualifiers = "fr")
    public void namesFollowTheSystemLanguageWhenTheTableHasIt() {
        // The French qualifier makes French the system language, so the table's French names are
        // shown.
        Spinner spinner = launch().findViewById(R.id.country_spinner);
        assertEquals(List.of("Choose country", "Côte d'Ivoire", "Suisse", "États-Unis"), entries(spinner));
    }

    @Test
    @Config(qualifiers = "it")
    public void namesAreEnglishForAnotherSystemLanguage() {
        // With Italian as the system language, the names stay English.
        Spinner spinner = launch().findViewById(R.id.country_spinner);
        assertEquals("Switzerland", entries(spinner).get(2));
    }

    @Test
    public void searchFiltersByPrefixIntoTheSecondSpinner() {
        CountrySettingScreen screen = (CountrySettingScreen) launch();
        screen.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_layout).getVisibility());
        // Only names that begin with "s", matched regardless of case, remain: of Ivory Coast,
        // Switzerland and United States, that is Switzerland alone, shown after the placeholder.
        screen.<EditText>findViewById(R.id.search_title).setText("s");
        idle();
        Spinner filtered = screen.findViewById(R.id.filtered_country_spinner);
        assertEquals(List.of("Choose country", "Switzerland"), entries(filtered));

        // Position 1 is the first match after the placeholder.
        filtered.setSelection(1);
        idle();
        assertEquals("CH", prefs().getString("country_name", null));
        assertEquals("Switzerland", screen.<TextView>findViewById(R.id.title).getText().toString());
        // After a pick from the search, the main list layout shows again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.countrylist_layout).getVisibility());
        assertScreen(EulaScreen.class, startedIntent());
    }

    @Test
    public void placeholderAndStoredCountryDoNothingAndBackShowsOnceStored() {
        // Sets up a returning user, with a stored country and the current version.
        prefs().edit().putString("country_name", "CH").putInt("OLD_VERSION", 210).commit();
        // The screen is opened directly, as from the tabs, not through the splash.
        CountrySettingScreen screen = (CountrySettingScreen) open(new android.content.Intent(app, CountrySettingScreen.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back_icon).getVisibility());
        assertEquals("Switzerland", screen.<TextView>findViewById(R.id.title).getText().toString());

        Spinner spinner = screen.findViewById(R.id.country_spinner);
        spinner.setSelection(2); // Switzerland, already stored
        idle();
        spinner.setSelection(0); // the placeholder
        idle();
        // Neither re-picking the stored country nor picking the placeholder starts a screen or
        // changes the stored code.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("CH", prefs().getString("country_name", null));

        screen.findViewById(R.id.back_icon).performClick();
        assertTrue(screen.isFinishing());

        // A stored code the table no longer lists shows the placeholder.
        prefs().edit().putString("country_name", "XX").commit();
        screen = (CountrySettingScreen) open(new android.content.Intent(app, CountrySettingScreen.class));
        assertEquals("Choose country", screen.<TextView>findViewById(R.id.title).getText().toString());
    }

    @Test
    public void changingCountryWithTheTabsOpenAsksFirst() {
        // A first start to the tabs comes first, so the country change happens with the tabs
        // running.
        startTabs("CH");
        CountrySettingScreen screen = (CountrySettingScreen) open(new android.content.Intent(app, CountrySettingScreen.class));
        pickCountry(screen, "US");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.settings_changed), shadowOf(alert).getMessage().toString());
        // While the dialog is open, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Confirming the change closes the dialog and starts the next screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        // The licence was accepted and the version is current: straight to the tabs.
        assertScreen(TabControl.class, startedIntent());
    }
}
