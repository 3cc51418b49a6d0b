/*
 * Splash screen that opens and closes the database on a background task while a minimum 2000 ms
 * delay runs, then routes to the country settings, the licence screen or TabControl. onCreate
 * compares the current version name with a stored "OLD_VERSION" number and, on a newer version,
 * clears the licence flag. onPostExecute then also clears the saved country. onResume starts the
 * task and the delay timer together, and onPause cancels both and blocks navigation.
 */
package com.landalia.mobile.volcalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landalia.mobile.volcalc.db.VolumeData;

public class SplashScreen extends Activity {

    private boolean startMainAct = true;
    /**
     * Volatile because the timer sets it on the main thread while the background task polls it.
     */
    private volatile boolean waitDone = false;
    private InitDatabase initTask;
    private final Handler mHandler = new Handler();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    VolumeData data;
    private static final String TAG = "Tag";
    private static final int SPLASH_DELAY = 2000;
    int newVersionNumber, oldVersionNumber;
    private String EULA_PREFIX = "eula";
    private String COUNTRY_SELECTED = "country_selected";
    String eulaKey = null;
    String countryKey = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        data = new VolumeData(this, getAssets());

        eulaKey = EULA_PREFIX;
        countryKey = COUNTRY_SELECTED;
        // getAppVErsion must run first, because clearPrefrences compares the version numbers it
        // sets.
        getAppVErsion();
        clearPrefrences();
    }

    private class InitDatabase extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Opening and closing once moves the database set-up off the UI thread. Afterwards the
            // instance is dropped and the shared open flag is reset.
            if (data != null) {
                data.open();
                data.close();
            }
            data = null;
            VolumeData.isDbOpen = false;
            Log.e("Splash", "db init finished");

            // wait until the minimum splash delay has passed
            while (!waitDone && !isCancelled()) {
                // Polls every 100 ms and ignores interruptions. The splash lasts the longer of the
                // init time and 2000 ms; a task cancelled by onPause stops waiting.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            Log.e("Splash", "wait for delay done");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // False once onPause has run, so a paused splash does not navigate.
            if (startMainAct) {

                finish();

                // On a newer version the country is cleared and must be chosen again. Otherwise an
                // empty country also leads to the country screen, and only a set country reaches
                // the licence check.
                if (newVersionNumber > oldVersionNumber) {
                    startActivity(new Intent(getApplicationContext(), CountrySettingScreen.class));
                    editor.putString("country_name", "");
                    editor.commit();

                } else {

                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (prefs.getString("country_name", "").equals("")) {
                        startActivity(new Intent(getApplicationContext(), CountrySettingScreen.class));
                    } else {
                        displayEulaOrLandingPAge();
                    }
                }
            }
        }

        private void displayEulaOrLandingPAge() {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
            // Reads the flag EulaScreen writes on acceptance; clearPrefrences may have reset it
            // for a new version.
            if (hasBeenShown != false) {
                startActivity(new Intent(getApplicationContext(), TabControl.class));
            } else {
                startActivity(new Intent(getApplicationContext(), EulaScreen.class));
            }
        }
    }

    private void clearPrefrences() {
        if (newVersionNumber > oldVersionNumber) {
            // Writes only when the flag is true, so nothing is committed if it was already false
            // or never set.
            if (prefs.getBoolean(eulaKey, false)) {
                editor.putBoolean(eulaKey, false);
                editor.commit();
            }
        }
    }

    private void getAppVErsion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // Dots are removed and the rest is parsed as one integer, so versionName "2.1.0" gives
            // 210. A name with any other non-digit character throws NumberFormatException, which
            // this catch does not handle. On lookup failure newVersionNumber stays 0.
            newVersionNumber = Integer.parseInt(version.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Defaults to 0 when nothing is stored, so any positive current version counts as newer.
        oldVersionNumber = prefs.getInt("OLD_VERSION", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        startMainAct = true;
        waitDone = false;

        initTask = new InitDatabase();
        initTask.execute();

        mHandler.postDelayed(new Runnable() {
            public void run() {
                waitDone = true;
            }
        }, SPLASH_DELAY);

    }

    @Override
    protected void onPause() {
        super.onPause();
        startMainAct = false;
        // The task and delay of this visit end here; onResume starts new ones.
        initTask.cancel(false);
        mHandler.removeCallbacksAndMessages(null);
        Log.i("Splash", "onPause");
    }
}
