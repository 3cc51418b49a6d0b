/*
 * Hosts a three-tab screen (InputFragment, SavedResultFragment, ContactScreenFragment) in a
 * FragmentTabHost, handles the toolbar back and menu icons, and checks for a newer app version.
 * onCreate reads preferences, builds localized resources and starts an asynchronous Remote Config
 * fetch. The fetch stores the remote version under "latest_version" and, unless the
 * "update_popup_displayed" flag is set, shows a blocking update dialog when online or a
 * dismissible notice when offline. Back navigation on the input tab depends on static state shared
 * with InputFragment and InputAdapter, and the selected tab is kept in static currentTab so a
 * recreated activity reopens it.
 */
package com.landalia.mobile.volcalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.landalia.mobile.volcalc.adapter.AnchorsizeSleevesizeAdapter;
import com.landalia.mobile.volcalc.adapter.InputAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class TabControl extends FragmentActivity implements View.OnClickListener {

    /**
     * Static so it can be reached without an activity reference; each onCreate replaces it with
     * the new activity's host.
     */
    public static FragmentTabHost tabHost;
    static Context context;
    /**
     * Selected tab index, 0 to 2. Static, so it outlives activity recreation within the process,
     * and addTab restores it.
     */
    public static int currentTab;
    TextView tabText;
    TextView appName;
    boolean isPopUpShown;
    LinearLayout content;
    public static ImageView backIcon;
    public static ImageView menuIcon;
    String country;
    InputAdapter inputAdapter;
    AnchorsizeSleevesizeAdapter anchorsizeSleevesizeAdapter;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both stay empty until a fetch, a preference read or the package lookup fills them; isNewer
     * treats an empty latest version as not newer.
     */
    static String latestVersion = "";
    static String currentVersion = "";
    static SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_control);
        // The application context is kept statically; showPopupWhenOffline uses it for the package
        // name.
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        country = prefs.getString("country_name","");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reads the device-wide configuration, so the language is the system's rather than this
        // activity's current one.
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        String systemLanguage = systemConfig.locale.getLanguage();
        getLocalizedResources(context,systemLanguage);
        fetchFromRemoteConfig();
        // The remote fetch below completes later on the main thread, so the offline check reads the
        // stored flag: the message shows at most once until AppState clears it at the next start.
        isPopUpShown = prefs.getBoolean("update_popup_displayed", false);
        if (!isNetworkConnected()) {
            if (!isPopUpShown)
            showPopupWhenOffline();
        }
        appName = findViewById(R.id.app_name);
        appName.setText(getString(R.string.app_name));
        // A launch carrying the "showDialog" extra opens the blocking dialog with no version
        // comparison.
        showPopUpWhenNotificationClicked();
        // Request code 1; this class does not override the permission result callback.
        grantStoragePermissionGranted();
        inputAdapter = new InputAdapter(TabControl.this);
        anchorsizeSleevesizeAdapter = new AnchorsizeSleevesizeAdapter(TabControl.this);
        bundle = new Bundle();
        menuIcon = findViewById(R.id.menu_icon);
        menuIcon.setOnClickListener(this);
        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab, because tabs are added into the android.R.id.tabcontent
        // container it registers.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        content = findViewById(R.id.main_content);
        // The tabs are added before the listener is attached, so restoring the tab in addTab logs
        // no analytics event and skips the recoloring loop.
        addTab();
        addTabChangeListener();
    }

    private void addTab() {
        // The tags matter: loadInput finds the input fragment by "tab1".
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getTabIndicatorView(this,getString(R.string.tab_input),R.drawable.tab_input)), InputFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getTabIndicatorView(this,getString(R.string.saved),R.drawable.tab_saved)), SavedResultFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getTabIndicatorView(this,getString(R.string.tab_contact),R.drawable.tab_contact)), ContactScreenFragment.class, null);
        tabHost.setCurrentTab(currentTab);
        // Only the background is highlighted here; text colors keep the layout defaults until the
        // first tab change.
        tabHost.getTabWidget().getChildAt(currentTab).setBackgroundColor(getResources().getColor(R.color.selectedTabColor));
    }

    private void addTabChangeListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tab_tag) {
                // The same Bundle is reused for every event, with its "value" key overwritten.
                // Only the input tab syncs the back icon with the breadcrumb visibility; the other
                // tabs leave it unchanged.
                switch (tabHost.getCurrentTab()) {
                    case 0:
                        hideAndShowBackIcon();
                        bundle.putString("value","Input");
                        mFirebaseAnalytics.logEvent("INPUT_TAB",bundle);
                        break;
                    case 1:
                        bundle.putString("value","Saved_Result");
                        mFirebaseAnalytics.logEvent("SAVE_TAB",bundle);
                        break;
                    case 2:
                        bundle.putString("value","Contact");
                        mFirebaseAnalytics.logEvent("CONTACT_TAB",bundle);
                        break;
                }
                int currentTab = tabHost.getCurrentTab();
                // Greys out every tab first, then highlights the selected one, so exactly one tab
                // is marked at any time.
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.colorWhiteBackground));
                    tabText = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabIndicatorText);
                    tabText.setTextColor(getResources().getColor(R.color.grayBackground));
                }
                tabText = (TextView) tabHost.getTabWidget().getChildAt(currentTab).findViewById(R.id.tabIndicatorText);
                tabText.setTextColor(getResources().getColor(R.color.colorBlackBackground));
                tabHost.getTabWidget().getChildAt(currentTab).setBackgroundColor(getResources().getColor(R.color.selectedTabColor));
                // The local variable shadows the static field, so the static one is written
                // explicitly here to persist the selection.
                TabControl.currentTab = currentTab;
            }
        });
    }
    private void showPopUpWhenNotificationClicked() {
        // Any non-null value triggers the dialog, including an empty string.
        if (getIntent().getStringExtra("showDialog") != null){
            showForceUpdateDialog();
        }
    }
    private void fetchFromRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults supply the value when the fetch fails or the key is absent.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.defaults_remote_config);
        // Binding the listener to the activity removes it when the activity stops, so a late
        // result does not show dialogs on a stopped screen.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(TabControl.this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // commit writes synchronously, so forceUpdateAtLaunchOnline reads the new
                    // value from prefs immediately after.
                    editor.putString("latest_version", "");
                    editor.commit();
                    latestVersion = mFirebaseRemoteConfig.getString("latest_version_android");
                    editor.putString("latest_version", latestVersion);
                    editor.commit();
                    // Rereads the flag because onCreate's offline path may have set it while the
                    // fetch was pending.
                    isPopUpShown = prefs.getBoolean("update_popup_displayed", false);

                    if (!isPopUpShown) {
                        // Connectivity is checked again because the network may have dropped
                        // between launch and completion.
                        if (isNetworkConnected()){
                            forceUpdateAtLaunchOnline();
                        }else showPopupWhenOffline();
                    }
                }
            }
        });
    }
    /**
     * Never sets the shown flag, so the blocking dialog comes back on every online launch while
     * the installed version is older. For example, installed "1.4.2" against remote "1.5" opens
     * it.
     */
    private void forceUpdateAtLaunchOnline() {
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                latestVersion = prefs.getString("latest_version", "");
                // Only a remote version later than the installed one opens the dialog.
                if (isNewer(latestVersion, currentVersion)) {
                    showForceUpdateDialog();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    /**
     * Prefers the stored version and falls back to Remote Config's active value, or the XML
     * default, then stores the result. The flag is set only when the notice is actually shown.
     */
    private void showPopupWhenOffline() {
        latestVersion = prefs.getString("latest_version","");
        if(latestVersion.equals("")) {
            latestVersion = mFirebaseRemoteConfig.getString("latest_version_android");
        }
        editor.putString("latest_version", latestVersion);
        editor.commit();
        try {
            currentVersion = getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (isNewer(latestVersion, currentVersion)) {
                showUpdateMessage();
                editor.putBoolean("update_popup_displayed", true);
                editor.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares dotted versions number by number, a missing or non-numeric part counting as 0:
     * "2.1" equals "2.1.0", and an empty latest version is never newer.
     */
    private static boolean isNewer(String latest, String current) {
        // Trace: "1.10" vs "1.9" gives 1 = 1, then 10 > 9, so true, where a plain string
        // comparison would say false. "1.2-beta" vs "1.2" reads as 1.0 vs 1.2, so false. A numeric
        // part beyond int range makes Integer.parseInt throw NumberFormatException, which is not
        // caught here.
        String[] l = latest.split("\\."), c = current.split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int a = i < l.length && l[i].matches("\\d+") ? Integer.parseInt(l[i]) : 0;
            int b = i < c.length && c[i].matches("\\d+") ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // All parts equal, so the versions are the same and the latest is not newer.
        return false;
    }
    /**
     * Dismissible notice: "no" only closes it, and "yes" opens the store page through ACTION_VIEW
     * and then closes it.
     */
    private void showUpdateMessage() {
        LayoutInflater li = LayoutInflater.from(this);
        View updateAlert = li.inflate(R.layout.app_update_message_dialog, null);
        AlertDialog updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setView(updateAlert);
        updateAlert.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        updateAlert.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.landalia.mobile.volcalc"));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Reached when, for example, no installed app can handle the ACTION_VIEW
                        // intent.
                        Toast.makeText(TabControl.this.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    updateDialog.dismiss();
                }
            });
            updateDialog.show();
        }
    /**
     * Not cancelable by back press or an outside touch, and it has no dismiss button. Tapping
     * forceUpdate opens the store page but leaves the dialog open, so the screen stays blocked on
     * return.
     */
    public void showForceUpdateDialog() {
        LayoutInflater liff = LayoutInflater.from(this);
        View inflaterView = liff.inflate(R.layout.app_update_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(inflaterView);
        inflaterView.findViewById(R.id.forceUpdate).setVisibility(View.VISIBLE);
        inflaterView.findViewById(R.id.forceUpdate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.landalia.mobile.volcalc"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(TabControl.this.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
            // These settings take effect even though they are applied after show.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        }
        /**
         * Builds a Resources object from a copy of the current configuration, so this activity's
         * own configuration is not changed. Spanish in AR, CL, CO, MX or PE, Chinese in HK, and
         * Portuguese in BR get a language-plus-country locale, which also becomes the JVM default.
         * For example, "es" in MX gives es_MX, while "es" in ES falls to the last branch and gives
         * plain "es".
         */
        Resources getLocalizedResources(Context context, String code) {
        if (code.equals(null) || code == "") {
            code = "en";
        }
        String country = Locale.getDefault().getCountry();
        Configuration conf = context.getResources().getConfiguration();        Configuration config = new Configuration(conf);
        if (((country.equals("AR") || country.equals("CL") || country.equals("CO") || country.equals("MX") || country.equals("PE")) && code.equals("es"))
                || (country.equals("HK") && code.equals("zh"))
                || (country.equals("BR") && code.equals("pt"))) {
            Locale locale = new Locale(code, country);
            Locale.setDefault(locale);
            config.setLocale(locale);
        } else if (country.equals("TW") && code.equals("zh")) {
            // Taiwan gets zh_TW without changing the default locale.
            config.setLocale(Locale.TAIWAN);
        } else {
            config.locale = new Locale(code);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the current display metrics so the returned resources match the screen.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Resources(getAssets(), dm, config);
    }
    /**
     * Reassigns the shared tabText field as a side effect. The layout is inflated with no parent,
     * so it takes no parent layout params.
     */
    private View getTabIndicatorView(Context context, String tabTitle, int tabImageId) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_widget_custom, null);
        tabText = (TextView) tabView.findViewById(R.id.tabIndicatorText);
        ImageView tabImage = (ImageView) tabView.findViewById(R.id.tabIndicatorIcon);
        tabText.setText(tabTitle);
        tabImage.setBackgroundResource(tabImageId);
        return tabView;
    }

    @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                // On the input tab with a back stack, a shown result is removed; otherwise the
                // input state is reset and the input fragment reloaded. On other tabs the tab
                // stays selected.
                int currentTab = tabHost.getCurrentTab();
                if (currentTab == 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        if (InputFragment.isResultAdded) {
                            InputFragment.isResultAdded = false;
                            reloadStateofFragment();
                        } else {
                            clearHashMap();
                            clearAdapter();
                            loadInput();
                        }
                    } else {
                        clearHashMap();
                        clearAdapter();
                        loadInput();
                    }
                } else {
                    tabHost.setCurrentTab(currentTab);
                }
                break;
            case R.id.menu_icon:
                PopupMenu popup = new PopupMenu(TabControl.this, v);
                popup.inflate(R.menu.menu);
                // Force the popup menu to show item icons via its internal helper
                try {
                    // Uses reflection to find PopupMenu's "mPopup" helper and call
                    // setForceShowIcon(true). Any failure, such as a renamed field or a missing
                    // method, is caught as a Throwable, and the menu then shows without icons.
                    for (Field field : popup.getClass().getDeclaredFields()) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper  = field.get(popup);
                            Class<?> classPopupHelper  = Class.forName(menuPopupHelper .getClass().getName());
                            Method setForceIcons = classPopupHelper .getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper , true);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Ids other than country and about return false, so they are left unhandled.
                    switch (item.getItemId()){
                        case R.id.country:
                            Intent intent = new Intent(TabControl.this, CountrySettingScreen.class);
                            startActivity(intent);
                            return true;
                        case R.id.about:
                            Intent i = new Intent(TabControl.this,EulaScreen.class);
                            startActivity(i);
                            return true;
                            }
                    return false;
                }
            });
            popup.show();
        }
    }
    /**
     * Paired with clearHashMap before loadInput to reset InputFragment's static adapter state.
     */
    private void clearAdapter() {
        InputFragment.inputAdapter=null;
        InputFragment.anchorSleeveAdapter=null;
    }

    /**
     * Null checks guard the case where the input screen has not yet created the maps.
     */
    private void clearHashMap() {
        if(InputAdapter.myPositionHashMap != null) {
            InputAdapter.myPositionHashMap.clear();
        }
        if(InputAdapter.myViewHashMap != null) {
            InputAdapter.myViewHashMap.clear();
        }
    }

    /**
     * Syncs the back icon before removing the fragment tagged "Result".
     */
    private void reloadStateofFragment() {
        if (tabHost.getCurrentTab() == 0) {
           hideAndShowBackIcon();
        } else {
            backIcon.setVisibility(View.INVISIBLE);
        }
        removeFragment("Result");
    }
    /**
     * If the "tab1" fragment is attached, a detach and attach in one transaction rebuilds its view
     * and hides the back icon. Otherwise a new InputFragment replaces the tab content and is added
     * to the back stack. commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private void loadInput() {
        InputFragment inputFragment=new InputFragment();
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("tab1");
        if (fragmentByTag != null   && fragmentByTag.isAdded()) {
            backIcon.setVisibility(View.GONE);
            ft.detach(fragmentByTag);
            ft.attach(fragmentByTag);
            ft.commitAllowingStateLoss();
        } else {
            ft.replace(android.R.id.tabcontent,inputFragment);
            ft.addToBackStack(InputFragment.class.getName());
            ft.commitAllowingStateLoss();
        }

    }
    /**
     * Never calls super, so this activity is not finished from here. Other tabs return to the
     * input tab, and the input tab removes a shown result or steps back.
     */
    @Override
    public void onBackPressed(){
        if (tabHost.getCurrentTab() == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (InputFragment.isResultAdded) {
                    InputFragment.isResultAdded = false;
                    reloadStateofFragment();
                } else {
                    performBack();
                }
            } else {
                clearHashMap();
                performBack();
            }
        } else {
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * Removes the tagged fragment and pops the back stack. An IllegalStateException, for example
     * after state is saved, is only logged.
     */
    private void removeFragment(String tag) {
        FragmentManager fm= getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(tag);
        try {
            if (fragmentByTag!=null){
                ft.remove(fragmentByTag);
                getSupportFragmentManager().popBackStack();
            }
            ft.commitAllowingStateLoss();
            fm.popBackStack();
        } catch (IllegalStateException e){
            Log.d("Exception", "exception");
        }
    }
    private void performBack() {
        // More than one breadcrumb child means the user is past the first input step, so the input
        // reloads. Otherwise the home screen is brought forward, leaving this activity alive.
        if (InputFragment.breadcrumLinearLayout.getChildCount() > 1) {
            loadInput();
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the localization on each resume, so a system language change made while the app
        // was paused is picked up.
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        String systemLanguage = systemConfig.locale.getLanguage();
        getLocalizedResources(context,systemLanguage);
    }
    private void hideAndShowBackIcon() {
        if(InputFragment.breadcrumbLayout!=null) {
            if (InputFragment.breadcrumbLayout.getVisibility() == View.VISIBLE) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                backIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared static database handle and resets its flags, so the next user opens it
        // again.
        if (VolumeData.data != null) {
            VolumeData.data.close();
            VolumeData.data = null;
            VolumeData.isDbOpen = false;
        }
    }
    public void grantStoragePermissionGranted() {
        // Runtime requests exist only from API 23; earlier versions grant this at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TabControl.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
