/*
 * Lets the user pick a country from a database-backed list and saves the choice under
 * "country_name" in default SharedPreferences. ShowCountryList builds parallel arrays of display
 * names and country codes with a placeholder at index 0; both the full spinner and a
 * prefix-filtered spinner report to onItemSelected. onItemSelected saves a changed choice and then
 * routes onward. The search icon swaps the list layout for a search layout, where typing in or
 * touching the field rebuilds the filtered arrays and reopens that spinner. navigateToScreen picks
 * the EULA screen or TabControl from a stored version number and an accepted-EULA flag.
 */
package com.landalia.mobile.volcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.landalia.mobile.volcalc.adapter.InputAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountrySettingScreen extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        TextWatcher, View.OnTouchListener {

    Spinner filteredCountrySpinner;
    Spinner countrySpinner;
    TextView selectedCountry;
    /**
     * Stored country code, read in ShowCountryList; empty until one has been saved.
     */
    public static String country = "";
    /**
     * Filtered names and codes built by showFilteredList; onItemSelected indexes them by the
     * filtered spinner's position, so they must stay the pair last given to that spinner's
     * adapter.
     */
    CharSequence[] filteredCountryEntry;
    CharSequence[] countryEntries;
    /**
     * Codes parallel to countryEntries, of the same length, with the placeholder " " at index 0.
     */
    CharSequence[] countryEntryValues;
    CharSequence[] filteredCountryEntryValues;
    Cursor countryList;
    RelativeLayout countrylistLayout;
    RelativeLayout searchLayout;
    ImageView backIcon;
    ImageView menuIcon;
    ImageView search;
    ImageView clear;
    EditText searchText;
    TabControl tabControl;
    /**
     * Index into countryEntries of the stored country, used only for the title text; 0 shows the
     * prompt.
     */
    int position = 0;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    boolean languageAvailable = false;
    String localeLanguage = "";
    private static final String COUNTRY_VALUE = "country_name";
    /**
     * Preference key of the boolean that navigateToScreen treats as EULA accepted.
     */
    private String EULA_PREFIX = "eula";
    ArrayAdapter filteredSpinnerArrayAdapter = null;
    ArrayAdapter spinnerArrayAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_setting_screen);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tabControl = new TabControl();
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        filteredCountrySpinner = (Spinner) findViewById(R.id.filtered_country_spinner);
        countrylistLayout = (RelativeLayout) findViewById(R.id.countrylist_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        menuIcon = (ImageView) findViewById(R.id.menu_icon);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        search = (ImageView) findViewById(R.id.search);
        clear = (ImageView) findViewById(R.id.clear_text);
        searchText = (EditText) findViewById(R.id.search_title);

        backIcon.setOnClickListener(this);
        search.setOnClickListener(this);
        menuIcon.setVisibility(View.INVISIBLE);

        selectedCountry = (TextView) findViewById(R.id.title);
        ShowCountryList();
        searchText.setOnTouchListener(this);
    }

    private void ShowCountryList() {
        // System locale language, for example "fr"; it is used as a column name of the country
        // table when the language table lists it.
        localeLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        Log.d("localLanguage", localeLanguage);
        Cursor languageList = VolumeData.getInstance(this).getLanguageList();
        languageList.moveToFirst();
        // Scans every language row; the flag is set on any match and never reset, so a match
        // anywhere selects the locale column.
        while (!languageList.isAfterLast()) {
            String language = languageList.getString(languageList
                    .getColumnIndex("language"));
            Log.d("LanguageAvailable", language);
            if (language.equals(localeLanguage)) {
                languageAvailable = true;
            }
            languageList.moveToNext();
        }
        languageList.close();
        if (languageAvailable) {
            countryList = VolumeData.getInstance(CountrySettingScreen.this)
                    .getCountryList(localeLanguage);
        } else {
            countryList = VolumeData.getInstance(CountrySettingScreen.this)
                    .getCountryList("en");
        }
        // One slot more than the rows, because index 0 holds the "choose country" prompt, which
        // onItemSelected skips through its position > 0 check.
        countryEntries = new CharSequence[countryList.getCount() + 1];
        countryEntries[0] = getString(R.string.choose_country);
        countryEntryValues = new CharSequence[countryList.getCount() + 1];
        countryEntryValues[0] = " ";
        countryList.moveToFirst();
        // Trace: 3 rows give arrays of length 4; i runs from 1 to 3 while the cursor advances one
        // row per pass, so row k lands at index k+1.
        for (int i = 1; i < countryEntries.length; i++) {
            if (languageAvailable) {
                countryEntries[i] = countryList.getString(countryList.getColumnIndex(localeLanguage));
            } else {
                countryEntries[i] = countryList.getString(countryList.getColumnIndex("en"));
            }
            countryEntryValues[i] = countryList.getString(countryList.getColumnIndex("country"));
            countryList.moveToNext();
        }
        countryList.close();
        spinnerArrayAdapter = new ArrayAdapter(this,
                R.layout.spinner_item, countryEntries);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(spinnerArrayAdapter);
        if (prefs == null) {
            selectedCountry.setText(countryEntries[position]);
            backIcon.setVisibility(View.INVISIBLE);
            position = 0;
        } else {
            country = prefs.getString(COUNTRY_VALUE, "");
            if (country.equals("")) {
                position = 0;
                backIcon.setVisibility(View.INVISIBLE);
            } else {
                // The back icon is shown only when a country is already stored.
                backIcon.setVisibility(View.VISIBLE);

                // A stored code that countryEntryValues no longer lists shows the placeholder.
                position = Math.max(0, Arrays.asList(countryEntryValues).indexOf(country));
            }
        }
        selectedCountry.setText(countryEntries[position]);
        // The spinner itself stays on the prompt, and the current country appears only in the
        // title; a selection event for index 0 saves nothing because of the position > 0 check.
        countrySpinner.setSelection(0, false);
        countrySpinner.setOnItemSelectedListener(CountrySettingScreen.this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // position indexes whichever array pair fed the spinner that fired; the filtered arrays
        // are used whenever parent is not the full spinner.
        if (parent != null) {
            if (position > 0 && countryEntryValues.length > 0) {
                String currentSelected;
                if (parent.equals(countrySpinner)) {
                    currentSelected = countryEntryValues[position].toString();
                } else {
                    currentSelected = filteredCountryEntryValues[position]
                            .toString();
                }
                // Picking the country already stored does nothing, so no dialog or navigation
                // follows.
                if (!currentSelected.equals(prefs.getString(COUNTRY_VALUE, ""))) {
                    if (parent.equals(countrySpinner)) {
                        selectedCountry.setText(countryEntries[position]);
                    } else {
                        // A choice from the filtered spinner closes the search layout and shows
                        // the list layout again.
                        searchLayout.setVisibility(View.GONE);
                        countrylistLayout.setVisibility(View.VISIBLE);
                        selectedCountry
                                .setText(filteredCountryEntry[position]);
                    }
                    editor = prefs.edit();
                    editor.putString(COUNTRY_VALUE, currentSelected);
                    try {
                        // Turns versionName into an int by dropping its dots, e.g. "1.2.3" becomes
                        // 123; storing it as OLD_VERSION means navigateToScreen's version check
                        // does not send the user to the EULA screen for this version.
                        int versionCode = Integer
                                .parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
                        editor.putInt("OLD_VERSION", versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // commit writes synchronously before navigation reads the same preferences.
                    editor.commit();
                    // When the static TabControl.tabHost is null, navigation happens at once;
                    // otherwise a non-cancelable dialog says the settings changed, and its OK
                    // button navigates.
                    if (null == TabControl.tabHost) {
                        navigateToScreen();
                    } else {
                        showAlert();
                    }
                    if (null != TabControl.tabHost) {
                        TabControl.currentTab = TabControl.tabHost.getCurrentTab();
                        // Input screen tab: drop cached input state
                        if (TabControl.currentTab == 0) {
                            if (InputAdapter.myPositionHashMap != null) {
                                InputAdapter.myPositionHashMap.clear();
                            }
                            if (InputAdapter.myViewHashMap != null) {
                                InputAdapter.myViewHashMap.clear();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Show Alert
     */
    private void showAlert() {
        // The dialog is built with create() and then configured; setCancelable(false) leaves the
        // OK button, which runs navigateToScreen, as the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.settings_changed));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigateToScreen();
            }

        });
        alertDialog.show();

    }

    public void navigateToScreen() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so a user without the flag is sent to the EULA screen.
        boolean eula = prefs.getBoolean(EULA_PREFIX, false);
        int versionCode = 0;
        try {
            // If the package info lookup fails, versionCode stays 0, which is not greater than the
            // default of 0, so the EULA flag decides.
            versionCode = Integer
                    .parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Trace: versionName "2.4" gives 24; a stored OLD_VERSION of 23, or the default 0, leads
        // to EulaScreen, while 24 falls through to the flag, which gives TabControl when accepted
        // and EulaScreen otherwise.
        if (versionCode > prefs.getInt("OLD_VERSION", 0)) {
            Intent intent = new Intent(getApplicationContext(),
                    EulaScreen.class);
            startActivity(intent);
        } else if (eula) {
            Intent intent = new Intent(getApplicationContext(),
                    TabControl.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    EulaScreen.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The back icon closes this screen without saving anything.
        if (view.equals(backIcon)) {
            finish();
        }
        if (view.equals(clear)) {
            searchText.setText("");

            searchText.addTextChangedListener(this);
        }
        // Entering search mode resets the field; the empty-text check in afterTextChanged keeps
        // that reset from opening the filtered spinner.
        if (view.equals(search)) {
            countrylistLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchText.setText("");
            searchText.addTextChangedListener(this);
            searchText.setOnTouchListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Each non-empty edit rebuilds the filtered list and reopens its dropdown, so the matches
        // follow every keystroke.
        if (!"".equals(text.toString())) {
            showFilteredList(text.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Touching the field while it holds text reopens the filtered dropdown, since dismissing the
     * dropdown leaves the text unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String valueEntered = searchText.getText().toString();
        if (!"".equals(valueEntered)) {
            showFilteredList(valueEntered);
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles focus and the
        // cursor.
        return false;
    }

    private void showFilteredList(String value) {
        // Fresh lists are built on each call, with a prompt at index 0 whose value is "";
        // onItemSelected skips it just like the full list's placeholder.
        List<String> enFilteredCountryEntry = new ArrayList<String>();
        List<String> enFilteredCountryEntryValues = new ArrayList<String>();
        enFilteredCountryEntry.add(getString(R.string.choose_country));
        enFilteredCountryEntryValues.add("");
        for (int i = 1; i <= countryEntries.length - 1; i++) {

            // Case-insensitive prefix match on the display name: "ca" keeps "Canada" but not
            // "Africa". The loop starts at 1 to skip the full list's prompt.
            if ((countryEntries[i]).toString().toLowerCase().startsWith(value.toLowerCase())) {
                String key = countryEntries[i].toString();
                enFilteredCountryEntry.add(key);
                enFilteredCountryEntryValues
                        .add(countryEntryValues[i].toString());

            }
        }

        filteredCountryEntry = enFilteredCountryEntry
                .toArray(new CharSequence[enFilteredCountryEntry.size()]);
        filteredCountryEntryValues = enFilteredCountryEntryValues
                .toArray(new CharSequence[enFilteredCountryEntryValues.size()]);
        if (filteredCountryEntry.length > 0) {
            filteredSpinnerArrayAdapter = new ArrayAdapter(this,
                    R.layout.spinner_item, filteredCountryEntry);
            filteredSpinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filteredCountrySpinner.setAdapter(filteredSpinnerArrayAdapter);
            // performClick opens the dropdown at once, so matches show without a further tap; the
            // prompt preselected at index 0 is ignored on selection.
            filteredCountrySpinner.performClick();
            filteredCountrySpinner.setSelection(0, false);
            filteredCountrySpinner.setOnItemSelectedListener(this);
        }
    }
}
