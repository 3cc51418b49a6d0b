/*
 * Lists saved calculation results for the current country and application as an expandable list,
 * with one group per header row and one detail object per group. onCreateView stores the views,
 * context and database adapter in static fields, then loadData queries VolumeData. loadData builds
 * HeaderValue and ChildValue objects, pairs them by position into listDataChild and installs a new
 * SavedResultAdapter. Because this state is static, deleteRow works without an instance: it
 * updates the row, clears the lists and reloads. onResume collapses every group and reports the
 * screen to Firebase Analytics.
 */
package com.landalia.mobile.volcalc;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.landalia.mobile.volcalc.adapter.SavedResultAdapter;
import com.landalia.mobile.volcalc.application.AppState;
import com.landalia.mobile.volcalc.db.DbAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedResultFragment extends Fragment {

    /**
     * These static fields are shared by every instance and by deleteRow. They point at the views
     * of the most recently created view and are set in onCreateView before loadData reads them.
     */
    public static ExpandableListView savedResultList;
    public static SavedResultAdapter listAdapter;
    public static List<HeaderValue> headerList = new ArrayList<HeaderValue>();
    public static List<ChildValue> childList = new ArrayList<ChildValue>();
    /**
     * Keyed by header id, so a repeated id keeps only the last detail put for it.
     */
    public static HashMap<Integer, ChildValue> listDataChild = new HashMap<Integer, ChildValue>();
    static TextView noDataText;
    static Context context;
    static LinearLayout mainView;

    FirebaseAnalytics mFirebaseAnalytics;
    static DbAdapter dbAdapter;

    public SavedResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.saved_result, container, false);
        dbAdapter = ((AppState) getActivity().getApplicationContext()).getDBInstance();
        // TabControl.backIcon is a static view, and the saved list hides it whenever this view is
        // created.
        TabControl.backIcon.setVisibility(View.INVISIBLE);
        context = getActivity().getApplicationContext();
        noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
        mainView = (LinearLayout) rootView.findViewById(R.id.list_content);
        savedResultList = (ExpandableListView) rootView.findViewById(R.id.saved_result_list);
        // Fresh lists for each created view keep loadData from appending to results collected for
        // an earlier view.
        headerList = new ArrayList<SavedResultFragment.HeaderValue>();
        childList = new ArrayList<SavedResultFragment.ChildValue>();
        loadData();
        return rootView;
    }

    /**
     * Needs onCreateView to have run, since it uses the static adapter, context and views. The row
     * is changed through updateFavorite with the value 2 and the id. The lists are cleared before
     * loadData so the reload does not add the same rows a second time.
     */
    public static void deleteRow(Integer id) {
        dbAdapter.updateFavorite(2, id);
        final Toast toast = Toast.makeText(context, context.getString(R.string.deleted_successfully), Toast.LENGTH_SHORT);
        toast.show();
        headerList.clear();
        childList.clear();
        loadData();
    }

    private static void loadData() {
        int i;
        // Headers are filtered by country only, and details by country and application; both ids
        // are read from InputFragment's static fields.
        Cursor headerData = VolumeData.getInstance(context).getHeaderForSavedResult(InputFragment.countryId);
        Cursor childData = VolumeData.getInstance(context).getChildDetailForSavedResult(InputFragment.countryId,
                InputFragment.applicationId);

        String id;
        String title,mortarImage;
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and headerList stays empty.
        headerData.moveToFirst();
        while (!headerData.isAfterLast()) {
            id = headerData.getString(headerData.getColumnIndex("id"));
            title = headerData.getString(headerData.getColumnIndex("title_heading"));
            mortarImage = headerData.getString(headerData.getColumnIndex("mortar_image"));
            headerList.add(new HeaderValue(id, title,mortarImage));
            headerData.moveToNext();
        }
        headerData.close();
        //add data for each child View
        int cId = 0;
        String cAnchor = null;
        String cAnchorSize = null;
        String cMortar = null;
        String cEmbedment = null;
        String cDia = null;
        String csleeve = null;
        String cSleevesize = null;
        String cDispenser = null;
        String cHdeWheelNumber = null;
        String cCountry = null;
        String mortarImageChild = null;
        String anchorImage = null;
        String dispenserImage = null;
        String volume = null;
        String volume_one = null;
        String volume_two = null;
        String volume_three = null;

        String cart_one = null;
        String cart_two = null;
        String cart_three = null;

        int cNo_of_anchors = 0;
        int cWorking_condition = 0;
        int cApplication_id = 0;
        int c_anchor_id = 0;
        int c_mortar_id = 0;
        int c_anchorsize_id = 0;
        int c_diameter_id = 0;
        int c_embedment_id = 0;
        int c_dispenser_id = 0;
        int c_sleevesize_id = 0;

        // Same pattern as the header loop: an empty detail cursor adds nothing to childList.
        childData.moveToFirst();
        while (!childData.isAfterLast()) {
            cId = childData.getInt(childData.getColumnIndex("id"));
            cAnchor = childData.getString(childData.getColumnIndex("anchor"));
            cAnchorSize = childData.getString(childData.getColumnIndex("anchor_size"));
            cMortar = childData.getString(childData.getColumnIndex("mortar"));
            cEmbedment = childData.getString(childData.getColumnIndex("embedment"));
            cDia = childData.getString(childData.getColumnIndex("diameter"));
            csleeve = childData.getString(childData.getColumnIndex("sleeve"));
            cSleevesize = childData.getString(childData.getColumnIndex("sleeve_size"));
            cDispenser = childData.getString(childData.getColumnIndex("dispenser"));
            cHdeWheelNumber = childData.getString(childData.getColumnIndex("hdeWheelNumber"));
            cCountry = childData.getString(childData.getColumnIndex("country"));
            mortarImageChild = childData.getString(childData.getColumnIndex("mortar_image"));
            anchorImage = childData.getString(childData.getColumnIndex("anchor_image"));
            dispenserImage = childData.getString(childData.getColumnIndex("dispenser_image"));
            volume = childData.getString(childData.getColumnIndex("mortar_volume"));
            volume_one = childData.getString(childData.getColumnIndex("vol1"));
            volume_two = childData.getString(childData.getColumnIndex("vol2"));
            volume_three = childData.getString(childData.getColumnIndex("vol3"));

            cart_one = childData.getString(childData.getColumnIndex("cart1"));
            cart_two = childData.getString(childData.getColumnIndex("cart2"));
            cart_three = childData.getString(childData.getColumnIndex("cart3"));

            cNo_of_anchors = childData.getInt(childData.getColumnIndex("no_of_anchors"));
            cWorking_condition = childData.getInt(childData.getColumnIndex("working_condition"));
            cApplication_id = childData.getInt(childData.getColumnIndex("application_id"));

            c_anchor_id = childData.getInt(childData.getColumnIndex("anchor_id"));
            c_mortar_id = childData.getInt(childData.getColumnIndex("mortar_id"));
            c_anchorsize_id = childData.getInt(childData.getColumnIndex("anchorsize_id"));
            c_diameter_id = childData.getInt(childData.getColumnIndex("diameter_id"));
            c_embedment_id = childData.getInt(childData.getColumnIndex("embedment_id"));
            c_dispenser_id = childData.getInt(childData.getColumnIndex("dispenser_id"));
            c_sleevesize_id = childData.getInt(childData.getColumnIndex("sleevesize_id"));

            // Argument order follows the constructor, not the field list. hdeWheelNumber comes
            // before country, dispenser before sleeve, and diameter id before anchor size id.
            // Swapping two strings or two ints here still compiles but stores values in the wrong
            // fields.
            childList.add(new ChildValue(cId, cAnchor, cAnchorSize, cMortar, cEmbedment, cDia, cHdeWheelNumber, cCountry, cDispenser, csleeve, cSleevesize, volume, volume_one, volume_two, volume_three, cart_one, cart_two, cart_three, cNo_of_anchors, cWorking_condition, cApplication_id, c_anchor_id, c_mortar_id, c_diameter_id, c_anchorsize_id, c_embedment_id, c_dispenser_id, c_sleevesize_id, mortarImageChild, anchorImage, dispenserImage));

            childData.moveToNext();
        }
        childData.close();

        // Pairs groups and details by position, so header i-1 gets child i-1. For example, headers
        // with ids 7 and 9 map 7 to the first detail and 9 to the second. Both queries must return
        // matching rows in the same order, and childList must hold at least as many entries as
        // headerList, or get throws IndexOutOfBoundsException.
        for (i = 1; i <= headerList.size(); i++)
            listDataChild.put(headerList.get(i - 1).id, childList.get(i - 1));

        // A new adapter is built on every load, including the reload after deleteRow.
        listAdapter = new SavedResultAdapter(context, headerList, listDataChild);
        savedResultList.setAdapter(listAdapter);

        // With no headers, the list area is hidden and the empty-state text is shown instead.
        if(headerList.size() ==0){
            mainView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }else{
            mainView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }

    public static class HeaderValue {
        public int id;
        public String title;
        public String  mortarPic;

        /**
         * The id comes from the cursor as a string and is parsed here; a non-numeric value throws
         * NumberFormatException.
         */
        public HeaderValue(String id, String title, String mortarPic) {
            this.id = Integer.parseInt(id);
            this.mortarPic = mortarPic;
            this.title = title;
        }
    }

    /**
     * Serializable, so a detail can be placed in an Intent or Bundle extra; all its fields are
     * strings or ints.
     */
    public static class ChildValue implements Serializable {
        public int id;
        public String anchorName;
        public String mortarName;
        public String embedmentName;
        public String diameterName;
        public String anchorSizeName;
        public String sleeveName;
        public String sleeveSizeName;
        public String dispenserName;
        public String hdeWheelNumber;
        public String anchorMortarVolume;
        public String countryName;
        public String vol1;
        public String vol2;
        public String vol3;
        public String cart1;
        public String cart2;
        public String cart3;

        public int noOfAnchors;
        public int workingCondition;
        public int applicationId;
        public int anchorId;
        public int mortarId;
        public int diameterId;
        public int anchorsizeId;
        public int embedmentId;
        public int dispenserId;
        public int sleevesizeId;

        public String mortarImage;
        public String anchorImage;
        public String dispenserImage;

        public ChildValue(int id, String anchorName, String anchorSizeName, String mortarName, String embedmentName, String diameterName, String hdeWheelNumber, String countryName, String dispenserName, String sleeveName,
                          String sleeveSizeName, String anchorMortarVolume, String vol1, String vol2, String vol3, String cart1, String cart2, String cart3, int noOfAnchors, int workingCondition, int applicationId,
                          int anchorId, int mortarId, int diameterId, int anchorsizeId, int embedmentId, int dispenserId, int sleevesizeId, String mortarImage, String anchorImage, String dispenserImage) {
            this.id = id;
            this.anchorName = anchorName;
            this.anchorSizeName = anchorSizeName;
            this.mortarName = mortarName;
            this.embedmentName = embedmentName;
            this.diameterName = diameterName;
            this.dispenserName = dispenserName;
            this.sleeveName = sleeveName;
            this.sleeveSizeName = sleeveSizeName;
            this.hdeWheelNumber = hdeWheelNumber;
            this.anchorMortarVolume = anchorMortarVolume;
            this.countryName = countryName;

            this.vol1 = vol1;
            this.vol2 = vol2;
            this.vol3 = vol3;

            this.cart1 = cart1;
            this.cart2 = cart2;
            this.cart3 = cart3;

            this.anchorId = anchorId;
            this.mortarId = mortarId;
            this.anchorsizeId = anchorsizeId;
            this.embedmentId = embedmentId;
            this.diameterId = diameterId;
            this.dispenserId = dispenserId;
            this.sleevesizeId = sleevesizeId;


            this.noOfAnchors = noOfAnchors;
            this.workingCondition = workingCondition;
            this.applicationId = applicationId;

            this.mortarImage = mortarImage;
            this.anchorImage = anchorImage;
            this.dispenserImage = dispenserImage;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter is set by loadData during onCreateView, which runs before onResume. Every
        // group is collapsed so the list reopens fully closed.
        int count = listAdapter.getGroupCount();
        for (int position = 0; position < count; position++)
            savedResultList.collapseGroup(position);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The simple class name is passed as both the screen name and the screen class.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
