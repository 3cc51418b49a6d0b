/*
 * Tests the launch path: the splash started from the app's launch intent seeds the database and
 * opens the country choice only after two seconds. Later launches are routed by the stored
 * country, the licence flag and the stored version.
 */
package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landalia.mobile.volcalc.db.VolumeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** J1: the splash builds the database and routes to the right screen. */
public class StartTest extends AppDriver {

    @Test
    public void firstStartShowsTheSplashForTwoSecondsThenTheCountryChoice() throws InterruptedException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreen.class, intent).setup();
        // 19 steps of 100 ms move the main looper's clock to 1.9 s, just short of the two seconds;
        // each Thread.sleep(30) also lets real time pass, 570 ms in all.
        for (int i = 0; i < 19; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertNull("left the splash before 2 s", shadowOf(app).getNextStartedActivity());
        assertScreen(CountrySettingScreen.class, startedIntent());

        // The seed ran whole: every statement, then Favorite.
        assertTrue(ShadowLog.getLogsForTag("VolumeCalcDBHelper").stream().noneMatch(log -> log.msg.contains("error")));
        // The seed leaves three countries listed for "en" and an empty favourites table.
        assertEquals(3, VolumeData.getInstance(app).getCountryList("en").getCount());
        assertEquals(0, VolumeData.getInstance(app).getCountFavorites());
    }

    @Test
    public void routesByStoredCountryLicenceAndVersion() {
        // OLD_VERSION 210 matches the installed 2.1.0, so this is not an update; with a country
        // but no "eula" flag, the licence screen comes next.
        prefs().edit().putString("country_name", "CH").putInt("OLD_VERSION", 210).commit();
        assertEquals(EulaScreen.class, launch().getClass());

        prefs().edit().putBoolean("eula", true).commit();
        assertEquals(TabControl.class, launch().getClass());

        // An update: versionName 2.1.0 is newer than the stored 2.0.0.
        prefs().edit().putInt("OLD_VERSION", 200).commit();
        // Storing 200 makes the launch an update, which clears the country and the licence flag,
        // so routing falls back to the country choice.
        assertEquals(CountrySettingScreen.class, launch().getClass());
        // The defaults null and true prove both keys were written rather than left absent.
        assertEquals("", prefs().getString("country_name", null));
        assertFalse(prefs().getBoolean("eula", true));
    }
}
