/*
 * Shows the licence text from a bundled HTML asset, chosen by the saved country and the device
 * language, and records acceptance in default shared preferences under the key "eula". onCreate
 * reads that flag once into hasBeenShown and picks one of two modes. One is read-only with a back
 * icon. The other is an accept flow where the button stays disabled until the checkbox is ticked.
 * Accepting writes the flag and opens TabControl, and the flag read at creation also decides
 * whether Back leaves to the home screen or just closes.
 */
package com.landalia.mobile.volcalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.mobile.volcalc.db.VolumeData;

import java.io.IOException;
import java.io.InputStream;

public class EulaScreen extends Activity implements View.OnClickListener {
    LinearLayout acceptView,content;
    CheckBox checkBox;
    WebView disclaimer;
    ImageView  menuIcon,backIcon;
    Button buttonAccept;
    String country;
    int noOfLanguages = 0;
    String lang1;
    String lang2;
    String lang3;
    String deviceLanguage;
    private String EULA_PREFIX = "eula";
    String eulaKey = null;
    /**
     * Read only in onCreate, so accepting on this screen does not change what onBackPressed does
     * for this instance.
     */
    boolean hasBeenShown = false;
    /**
     * Static flag set to true whenever this screen is created; nothing in this class sets it back
     * to false.
     */
    public static boolean isEulaShown;
    SharedPreferences prefs;

    TextView appVersion;
    @Override
    public void onCreate(Bundle bundle) {
        isEulaShown=true;
        super.onCreate(bundle);
        setContentView(R.layout.eula_screen);
        eulaKey = EULA_PREFIX;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        checkBox = (CheckBox) findViewById(R.id.check_box);
        menuIcon = (ImageView) findViewById(R.id.menu_icon);
        buttonAccept = (Button) findViewById(R.id.button_accept);
        disclaimer = (WebView) findViewById(R.id.disclaimer);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        appVersion = (TextView) findViewById(R.id.app_version_no);
        acceptView = (LinearLayout) findViewById(R.id.acccept_view);
        content = (LinearLayout) findViewById(R.id.content);
        menuIcon.setVisibility(View.INVISIBLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        hasBeenShown = prefs.getBoolean(eulaKey, false);
        if (hasBeenShown != false) {
            // EULA already accepted: show it read-only with a back button
            backIcon.setVisibility(View.VISIBLE);
            // The layout params are changed in place before the first layout pass. Content and
            // disclaimer get weight 10 and the accept area gets weight 0 and is hidden, so the
            // disclaimer takes the space the checkbox and button would use.
            LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) content.getLayoutParams();
            layoutParams.weight = 10;
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) disclaimer.getLayoutParams();
            layoutParams1.weight = 10;
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) acceptView.getLayoutParams();
            layoutParams2.weight = 0;
            acceptView.setVisibility(View.GONE);
            buttonAccept.setVisibility(View.GONE);

            backIcon.setOnClickListener(this);
        }else{
            buttonAccept.setOnClickListener(this);
            addCheckListenerToCheckBox();
            backIcon.setVisibility(View.INVISIBLE);
            // The button starts disabled and only the checkbox listener enables it, so a tick is
            // needed before the flag can be written.
            buttonAccept.setEnabled(false);
        }


        // Both steps run after the mode branch; the disclaimer lookup depends on prefs, which is
        // loaded above.
        setVersionNumber();

        displayDisclaimer();
    }

    private void setVersionNumber() {
        // If the package lookup fails, version stays null and the label is set to null; otherwise
        // versionName "2.1" gives the text " v2.1".
        String version = null ;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = " v"+pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion.setText(version);
    }
    private void displayDisclaimer() {
        disclaimer.setBackgroundColor(Color.TRANSPARENT);
        String disclaimerText = getDisclaimerText(EulaScreen.this);
        // The asset base URL lets relative links or images in the HTML resolve inside the app's
        // assets folder.
        disclaimer.loadDataWithBaseURL("file:///android_asset/", disclaimerText, "text/html", "UTF-8", null);
    }

    private String getDisclaimerText(Activity activity) {
        String fileName = "";

        country = prefs.getString("country_name", "");
        noOfLanguages = VolumeData.getInstance(this).getLanguageCount(country);
        deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Use the device language if the country supports it, otherwise the country's first language
        switch (noOfLanguages) {
            // Example: a country "CH" with two languages "de" and "fr" and device language "fr"
            // gives "eula-fr_CH.html", while device language "en" falls back to lang1 and gives
            // "eula-de_CH.html". With one language the device language is ignored, and a count
            // outside 1 to 3 leaves fileName empty.
            case 1:
                lang1 = VolumeData.getInstance(this).getlang1(country);

                fileName = "eula-" + lang1 + "_" + country + ".html";
                break;
            case 2:
                lang1 = VolumeData.getInstance(this).getlang1(country);
                lang2 = VolumeData.getInstance(this).getlang2(country);
                if (deviceLanguage.equals(lang1) || deviceLanguage.equals(lang2)) {
                    fileName = "eula-" + deviceLanguage+ "_" + country + ".html";
                } else {
                    fileName = "eula-" + lang1+ "_" + country + ".html";
                }
                break;
            case 3:
                lang1 = VolumeData.getInstance(this).getlang1(country);
                lang2 = VolumeData.getInstance(this).getlang2(country);
                lang3 = VolumeData.getInstance(this).getlang3(country);
                if (deviceLanguage.equals(lang1) || deviceLanguage.equals(lang2) || deviceLanguage.equals(lang3)) {
                    fileName = "eula-" + deviceLanguage+ "_" + country + ".html";
                } else {
                    fileName = "eula-" + lang1+ "_" + country + ".html";
                }
                break;

            default:
                break;

        }

        Log.d("EULA:",fileName);


        // Starts as an empty array, so if opening or reading the asset throws, the caught
        // IOException leads to an empty page instead of a crash.
        byte[] buffer = new byte[0];
        InputStream is = null;
        try {
            is = activity.getAssets().open("legal/" + fileName);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Bytes are decoded with the platform default charset, which is UTF-8 on Android and
        // matches the encoding passed to loadDataWithBaseURL.
        return new String(buffer);
    }


    private void addCheckListenerToCheckBox() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking disables the button again and greys it, so the accept click can only
                // happen while the box is ticked.
                if (isChecked) {
                    buttonAccept.setEnabled(true);
                    buttonAccept.setBackgroundColor(getResources().getColor(R.color.colorRedText));
                    buttonAccept.setTextColor(getResources().getColor(R.color.colorWhiteBackground));
                } else {
                    buttonAccept.setEnabled(false);
                    buttonAccept.setBackgroundColor(getResources().getColor(R.color.grayBackground));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_accept:
                // commit writes synchronously, so the flag is stored before TabControl starts, and
                // SplashScreen reads the same key on later launches.
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(eulaKey, true);
                edit.commit();
                startActivity(new Intent(EulaScreen.this, TabControl.class));
                break;
            case R.id.back_icon:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before acceptance, Back opens the home screen in a new task instead of finishing, which
        // leaves this screen in its task. Once accepted, Back simply closes it.
        if(hasBeenShown ==false){
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
        }else{
            finish();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
