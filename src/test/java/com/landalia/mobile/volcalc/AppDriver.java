package com.landalia.mobile.volcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.landalia.mobile.volcalc.adapter.InputAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * Drives the app as a user does: from the launcher through the real screens. The app keeps much
 * of its state in static fields, which outlive one test in Robolectric's class loader, so each
 * test starts as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    protected Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        VolumeData.data = null;
        VolumeData.isDbOpen = false;
        VolumeData.countryName = "";
        TabControl.tabHost = null;
        TabControl.currentTab = 0;
        InputFragment.isResultAdded = false;
        InputFragment.applicationId = 0;
        InputAdapter.myPositionHashMap.clear();
        InputAdapter.myViewHashMap.clear();
        InputAdapter.currentPage = 1;
        InputAdapter.previousPage = 0;
        EulaScreen.isEulaShown = false;
        Constants.constants = null;
        ResultFragment.workingCondition = 1;
        // FileProvider caches its roots, and Robolectric gives each test new external folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and returns the screen the splash opens. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreen.class, intent).setup();
        return next();
    }

    /** Waits for the next activity the app starts, and opens it. */
    protected Activity next() {
        Intent intent = startedIntent();
        assertNotNull("no screen was opened", intent);
        return open(intent);
    }

    /** Waits (looper and real time, the splash works on a background thread) for a started intent. */
    protected Intent startedIntent() {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            // What a screen starts while it opens (TabControl's permission request) is passed over.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the country with this code in the country screen's main spinner. */
    protected static void pickCountry(CountrySettingScreen screen, String code) {
        Spinner spinner = screen.findViewById(R.id.country_spinner);
        int position = java.util.Arrays.asList(screen.countryEntryValues).indexOf(code);
        spinner.setSelection(position);
        idle();
    }

    /** Ticks the box and accepts the licence. */
    protected static void accept(Activity eula) {
        eula.<android.widget.CheckBox>findViewById(R.id.check_box).performClick();
        eula.findViewById(R.id.button_accept).performClick();
    }

    /** A first start up to the tabs for this country: splash, country choice, licence. */
    protected TabControl startTabs(String code) {
        CountrySettingScreen countries = (CountrySettingScreen) launch();
        pickCountry(countries, code);
        Activity eula = next();
        accept(eula);
        return (TabControl) next();
    }

    /**
     * A first start, then the input wizard: one grid position per page; -1 on the embedment page
     * takes the depth as it is filled in.
     */
    protected TabControl walk(String code, int... picks) {
        return walkDepth(code, null, picks);
    }

    /** As walk, typing this depth (when not null) on the embedment page. */
    protected TabControl walkDepth(String code, String depth, int... picks) {
        TabControl tabs = startTabs(code);
        for (int pick : picks) {
            if (pick < 0) {
                if (depth != null) {
                    tabs.<android.widget.EditText>findViewById(R.id.embedment_value).setText(depth);
                }
                tabs.findViewById(R.id.embedment_next).performClick();
                idle();
            } else {
                click(InputFragment.view.getVisibility() == View.VISIBLE ? InputFragment.view : InputFragment.anchorSleeveView, pick);
            }
        }
        return tabs;
    }

    protected static void click(AdapterView<?> grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, grid.getAdapter().getItemId(position));
        idle();
    }

    protected static void assertScreen(Class<? extends Activity> expected, Intent intent) {
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
