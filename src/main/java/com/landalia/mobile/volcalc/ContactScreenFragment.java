/*
 * Shows contact options for the country stored in default SharedPreferences: a dial button, an
 * online shop link and a nearest-store link. getContactDetails reads that country's row from
 * VolumeData into the phone, landaliaOnline and landaliaCenter fields, then setVisibility decides
 * which controls appear. onClick later builds its dial and view intents from those same fields, so
 * the lookup must run before any click. It runs in onCreateView and again on every onResume.
 */
package com.landalia.mobile.volcalc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.landalia.mobile.volcalc.db.VolumeData;

public class ContactScreenFragment extends Fragment implements View.OnClickListener {

    LinearLayout btn_contact;
    LinearLayout btn_nearest_store;
    LinearLayout btn_online;
    LinearLayout contactLayout;
    TextView noContactInfo;
    String landaliaOnline = "";
    String landaliaCenter = "";
    String country;
    private SharedPreferences defaultPrefs;
    String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_screen, container, false);
        // Hides the back icon held statically by TabControl while this screen is shown.
        TabControl.backIcon.setVisibility(View.INVISIBLE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Empty string when no country has been chosen yet; the lookup and checks below still run
        // with that value.
        country = defaultPrefs.getString("country_name", "");
        btn_contact = (LinearLayout) view.findViewById(R.id.contactBut);
        btn_nearest_store = (LinearLayout) view.findViewById(R.id.landalia_store);
        btn_online = (LinearLayout) view.findViewById(R.id.landalia_online);
        contactLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
        noContactInfo = (TextView) view.findViewById(R.id.no_contact_info);
        btn_contact.setOnClickListener(this);
        btn_nearest_store.setOnClickListener(this);
        btn_online.setOnClickListener(this);
        getContactDetails();
        return view;
    }

    private void getContactDetails() {

        Cursor countryContact = VolumeData.getInstance(getActivity()).getCountryContact(country);
        // Only the first row of the cursor is used; the else branch copies its columns into
        // fields.
        countryContact.moveToFirst();
        // Devices whose system locale, not the app's, is French get fixed French contact details
        // for Canada instead of the database values.
        if (country.equals("CA") && Resources.getSystem().getConfiguration().locale.getLanguage().equals("fr")) {
            phone = "800-555-0100";
            landaliaOnline = "https://www.toolmaker.example/fr";
            landaliaCenter = "https://www.toolmaker.example/fr/stores#account-navigation";
        } else {
            phone = countryContact.getString(countryContact.getColumnIndex("phone"));
            landaliaOnline = countryContact.getString(countryContact.getColumnIndex("landalia_online"));
            landaliaCenter = countryContact.getString(countryContact.getColumnIndex("landalia_center"));
        }
        // Safe to close here because every needed value has already been copied into a field.
        countryContact.close();
        setVisibility(phone, landaliaOnline, landaliaCenter);
    }

    private void setVisibility(String phone, String landaliaOnline, String landaliaCenter) {

        // For "CI" and "LC" the whole button block is replaced by a no-contact message, whatever
        // values were fetched.
        if (country.equals("CI") || country.equals("LC")) {
            contactLayout.setVisibility(View.GONE);
            noContactInfo.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
            noContactInfo.setVisibility(View.GONE);
            // "NA" in landalia_center marks a country with no store. INVISIBLE keeps the button's
            // space in the layout, and nothing here makes it visible again.
            if (landaliaCenter.equals("NA")) {
                btn_nearest_store.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.contactBut:
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call, so it needs no call permission.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;

            case R.id.landalia_online:
                // startActivity throws, for example an ActivityNotFoundException, when no app can
                // open the URI; the message is shown as a toast instead.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(landaliaOnline));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.landalia_store:
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(landaliaCenter));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the lookup with the country read in onCreateView, refreshing the fields and
        // button visibility each time the fragment resumes.
        getContactDetails();
    }
}
