/*
 * Checks the licence screen. It loads the HTML asset that matches the country and the device
 * language, or the country's first language when the device language is not one of the country's.
 * Accept stays disabled until the box is ticked, and back before accepting goes to the home
 * screen. Opened from the tabs' menu, it shows the same text without the accept controls.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** J3: the licence. */
public class EulaTest extends AppDriver {

    /**
     * Reads the HTML the WebView last received through loadDataWithBaseURL, so it can be compared
     * with the asset text.
     */
    private String shownPage(Activity eula) {
        WebView page = eula.findViewById(R.id.disclaimer);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private String asset(String name) throws IOException {
        // The assets under legal/ are named by language and country, as in eula-en_US.html.
        try (InputStream in = app.getAssets().open("legal/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A first start up to the licence for this country.
     */
    private Activity licenceFor(String code) {
        CountrySettingScreen countries = (CountrySettingScreen) launch();
        pickCountry(countries, code);
        return next();
    }

    @Test
    public void acceptStaysOffUntilTheBoxIsTickedThenOpensTheTabs() throws IOException {
        Activity eula = licenceFor("US");
        assertEquals(asset("eula-en_US.html"), shownPage(eula));
        View accept = eula.findViewById(R.id.button_accept);
        assertFalse(accept.isEnabled());
        eula.findViewById(R.id.check_box).performClick();
        assertTrue(accept.isEnabled());
        // Unticking disables accept again, so the button follows the box both ways.
        eula.findViewById(R.id.check_box).performClick();
        assertFalse(accept.isEnabled());

        accept(eula);
        // Accepting stores the eula flag and opens the tabs.
        assertTrue(prefs().getBoolean("eula", false));
        assertScreen(TabControl.class, startedIntent());
    }

    @Test
    public void aCountryWithTwoLanguagesFallsBackToItsFirst() throws IOException {
        // The device speaks English; Switzerland has German and French.
        assertEquals(asset("eula-de_CH.html"), shownPage(licenceFor("CH")));
    }

    @Test
    @Config(qualifiers = "fr")
    public void theDeviceLanguageIsUsedWhenTheCountryHasIt() throws IOException {
        assertEquals(asset("eula-fr_CH.html"), shownPage(licenceFor("CH")));
    }

    @Test
    public void backBeforeAcceptingGoesHome() {
        // Back before accepting starts the home intent instead of returning to the country screen.
        licenceFor("CH").onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aboutFromTheMenuShowsItReadOnly() throws IOException {
        TabControl tabs = startTabs("CH");
        tabs.findViewById(R.id.menu_icon).performClick();
        idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // Item 1 of the popup menu's list opens the licence.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        Activity about = next();
        assertEquals(EulaScreen.class, about.getClass());
        assertEquals(asset("eula-de_CH.html"), shownPage(about));
        // Opened from the menu, the accept area is gone and a back icon closes the screen.
        assertEquals(View.GONE, about.findViewById(R.id.acccept_view).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.back_icon).getVisibility());
        about.findViewById(R.id.back_icon).performClick();
        assertTrue(about.isFinishing());
    }
}
