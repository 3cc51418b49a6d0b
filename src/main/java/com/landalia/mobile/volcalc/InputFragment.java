/*
 * Runs the input wizard of the calculator tab. Each page asks VolumeData for the rows that fit the
 * choices made so far and shows them in one of two grids, or, on the concrete embedment page, in a
 * depth field. Each pick is stored by page number, adds a breadcrumb and opens the next page, and
 * clicking a breadcrumb rewinds to that page. The static views and adapters are assigned in
 * onCreateView, so nothing that reads them may run before it. After the dispenser page the choices
 * go to private preferences with a synchronous commit, and ResultFragment is added over this tab.
 */
package com.landalia.mobile.volcalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landalia.mobile.volcalc.adapter.AnchorsizeSleevesizeAdapter;
import com.landalia.mobile.volcalc.adapter.InputAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import java.util.Arrays;
import java.util.Locale;

/**
 * Input tab: a wizard of grid pages (application, injection mortar, anchor, anchor size, then
 * embedment depth and drill diameter for concrete or sleeve and sleeve size for masonry, then
 * dispenser). The choices are written to "SharedPrefVolumeCalculator" and the result opens on top.
 * Its static fields are read by TabControl, the adapters, DbAdapter and SavedResultFragment.
 */
public class InputFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Country code from the default preferences, read again on each onCreateView; inInches
     * compares against it exactly as it is stored.
     */
    public static String country = "";
    public static int countryId;
    /**
     * Set only when a row on the application page is picked; isConcrete reads it to choose the
     * concrete branch (depth, drill diameter) or the masonry branch (sleeve, sleeve size) for
     * pages 5 and 6.
     */
    public static int applicationId;
    public static GridView view;
    public static GridView anchorSleeveView;
    public static InputAdapter inputAdapter;
    public static AnchorsizeSleevesizeAdapter anchorSleeveAdapter;
    /**
     * Set to true by showResult and not cleared in this class.
     */
    public static boolean isResultAdded;
    public static View breadcrumbLayout;
    public static LinearLayout breadcrumLinearLayout;

    // Page numbers, as InputAdapter counts them. Pages 5 and 6 depend on the application.
    private static final int APPLICATION = 1, MORTAR = 2, ANCHOR = 3, ANCHOR_SIZE = 4,
            EMBEDMENT_OR_SLEEVE = 5, DIAMETER_OR_SLEEVE_SIZE = 6, DISPENSER = 7;
    // Countries whose embedment is typed in inches; ResultFragment scales it by 25.4 for them.
    private static final String[] INCH_COUNTRIES = {"US", "CA", "BR", "CO", "CL", "MX", "CI", "LC", "PE"};

    /**
     * The three arrays are indexed by page number, so slot 0 stays unused. Slots 5 and 6 hold
     * embedment and diameter or sleeve and sleeve size, depending on the application. The
     * embedment page stores id 0, and its depth goes into embedment instead.
     */
    private final int[] ids = new int[DISPENSER + 1];
    private final String[] names = new String[DISPENSER + 1];
    private final String[] pics = new String[DISPENSER + 1];
    /**
     * The page now shown, from 1 to 7; choose and crumbLabel read it to know which slot and which
     * label a pick belongs to.
     */
    private int page;
    private float embedment;
    /**
     * Bounds set by showEmbedment; both stay 0 when its query returns no row.
     */
    private double embedmentMin, embedmentMax;
    private TextView title, embedmentRange;
    private EditText embedmentValue;
    private View embedmentLayout;
    private VolumeData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.input_screen, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        country = prefs.getString("country_name", "");
        // The application tables flag each country in a column named by its lowercase code.
        VolumeData.countryName = country.toLowerCase(Locale.ROOT);
        data = VolumeData.getInstance(getActivity());
        // countryId is the key passed to every list query in showPage.
        countryId = data.getCountryId(country);

        title = (TextView) rootView.findViewById(R.id.input_title);
        view = (GridView) rootView.findViewById(R.id.input_grid);
        anchorSleeveView = (GridView) rootView.findViewById(R.id.anchor_sleeve_grid);
        breadcrumbLayout = rootView.findViewById(R.id.breadcrumb_layout);
        breadcrumLinearLayout = (LinearLayout) rootView.findViewById(R.id.breadcrumb_linear_layout);
        embedmentLayout = rootView.findViewById(R.id.embedment_layout);
        embedmentRange = (TextView) rootView.findViewById(R.id.embedment_range);
        embedmentValue = (EditText) rootView.findViewById(R.id.embedment_value);
        rootView.findViewById(R.id.embedment_next).setOnClickListener(this);

        // Both adapters start without a cursor; startOver gives the first one its rows.
        inputAdapter = new InputAdapter(getActivity(), null);
        anchorSleeveAdapter = new AnchorsizeSleevesizeAdapter(getActivity(), null);
        view.setAdapter(inputAdapter);
        anchorSleeveView.setAdapter(anchorSleeveAdapter);
        view.setOnItemClickListener(this);
        anchorSleeveView.setOnItemClickListener(this);
        // startOver runs for each new view, so a recreated view always begins again at the
        // application page with a fresh breadcrumb.
        startOver();
        return rootView;
    }

    /**
     * Back to the first page with no choice kept.
     */
    private void startOver() {
        // The adapter's static selection maps and page counters are cleared together with the
        // breadcrumb, so no highlight from an earlier walk carries into the new one.
        InputAdapter.myPositionHashMap.clear();
        InputAdapter.myViewHashMap.clear();
        InputAdapter.previousPage = 0;
        InputAdapter.currentPage = APPLICATION;
        breadcrumLinearLayout.removeAllViews();
        // The home crumb is child 0, and onClick relies on that to tell it apart from the choice
        // crumbs.
        addCrumb(getString(R.string.breadcrumb_home));
        showPage(APPLICATION);
    }

    /**
     * Application ids 1, 3, 4, 5 and 6 take the concrete branch; any other id, including 0 before
     * a pick, takes the sleeve branch.
     */
    private boolean isConcrete() {
        return applicationId == 1 || applicationId == 3 || applicationId == 4 || applicationId == 5
                || applicationId == 6;
    }

    private void showPage(int newPage) {
        page = newPage;
        Constants constants = Constants.getInstance(country, getActivity());
        Cursor cursor = null;
        int titleId;
        boolean sizeGrid = false;
        switch (page) {
            case APPLICATION:
                // The static title id is read right after this call, so the call comes first; the
                // mortar and embedment pages follow the same order.
                constants.getApplicationTypeString();
                titleId = Constants.selectApplicationTypeKeyId;
                cursor = data.getApplicationList(countryId);
                break;
            case MORTAR:
                constants.getInjectionMortarString();
                titleId = Constants.selectInjectionMortarTypeId;
                cursor = data.getMortarList(applicationId, countryId);
                break;
            case ANCHOR:
                titleId = R.string.select_anchor;
                cursor = data.getAnchorList(applicationId, ids[MORTAR], countryId);
                break;
            case ANCHOR_SIZE:
                titleId = R.string.select_anchor_size;
                sizeGrid = true;
                // Each query narrows by every id picked so far, read from ids by page number, so
                // the slots of earlier pages must be filled before a later page is shown.
                cursor = data.getAnchorSizeList(applicationId, ids[MORTAR], ids[ANCHOR], countryId);
                break;
            case EMBEDMENT_OR_SLEEVE:
                if (isConcrete()) {
                    // As ResultFragment and SavedResultAdapter call it: anchor, then application.
                    constants.getEmbedmentString(ids[ANCHOR], applicationId);
                    titleId = Constants.selectEmbedmentTypeKeyId;
                    // This branch sets no cursor, and the null cursor is what makes the code below
                    // show the depth field instead of a grid.
                    showEmbedment();
                } else {
                    titleId = R.string.select_sleeve;
                    cursor = data.getSleeveList(applicationId, ids[MORTAR], ids[ANCHOR], ids[ANCHOR_SIZE], countryId);
                }
                break;
            case DIAMETER_OR_SLEEVE_SIZE:
                sizeGrid = true;
                if (isConcrete()) {
                    titleId = R.string.select_drill_diameter;
                    cursor = data.getDiameterList(applicationId, ids[MORTAR], ids[ANCHOR], ids[ANCHOR_SIZE],
                            embedment, countryId);
                } else {
                    titleId = R.string.select_sleeve_size;
                    cursor = data.getSleeveSizeList(applicationId, ids[MORTAR], ids[ANCHOR], ids[ANCHOR_SIZE],
                            ids[EMBEDMENT_OR_SLEEVE], countryId);
                }
                break;
            default:
                titleId = R.string.select_dispenser;
                // default covers page 7 only, because choose never moves past DISPENSER.
                cursor = data.getDispenserList(ids[MORTAR], countryId);
                break;
        }
        title.setText(titleId);
        // Only the concrete embedment page leaves cursor null, so only that page shows the field;
        // pages 4 and 6 use the size grid and the other pages use the main grid.
        embedmentLayout.setVisibility(cursor == null ? View.VISIBLE : View.GONE);
        view.setVisibility(cursor != null && !sizeGrid ? View.VISIBLE : View.GONE);
        anchorSleeveView.setVisibility(sizeGrid ? View.VISIBLE : View.GONE);
        if (cursor != null) {
            CursorAdapter adapter = sizeGrid ? anchorSleeveAdapter : inputAdapter;
            // changeCursor closes the cursor it replaces, so each page's query result is released
            // when the next page loads.
            adapter.changeCursor(cursor);
        }
        // Below the first page the breadcrumb and TabControl's back icon show; under a result the
        // icon stays the result's.
        breadcrumbLayout.setVisibility(page > APPLICATION ? View.VISIBLE : View.GONE);
        // isHidden is true while showResult keeps this fragment hidden under a result.
        if (!isHidden()) {
            TabControl.backIcon.setVisibility(page > APPLICATION ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean inInches() {
        return Arrays.asList(INCH_COUNTRIES).contains(country);
    }

    /**
     * Whole values print without a decimal part: 12.0 gives "12", while 12.5 stays "12.5".
     */
    private static String number(double depth) {
        return depth == Math.rint(depth) ? String.valueOf((long) depth) : String.valueOf(depth);
    }

    /**
     * Example: 3.5 for a country in INCH_COUNTRIES gives "3.5" followed by the inch unit string.
     */
    private String depthText(double depth) {
        return number(depth) + " " + getString(inInches() ? R.string.unit_inch : R.string.unit_mm);
    }

    /**
     * The depth field starts at the default of the matching rows; their min and max bound it.
     */
    private void showEmbedment() {
        Cursor cursor = data.getEmbedmentDepth(applicationId, ids[MORTAR], ids[ANCHOR], ids[ANCHOR_SIZE]);
        double depth = 0;
        embedmentMin = embedmentMax = 0;
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            depth = cursor.getDouble(cursor.getColumnIndex("embedment_default"));
            embedmentMin = cursor.getDouble(cursor.getColumnIndex("embedment_min"));
            embedmentMax = cursor.getDouble(cursor.getColumnIndex("embedment_max"));
        }
        cursor.close();
        embedmentValue.setText(number(depth));
        embedmentRange.setText(getString(R.string.embedment_range, depthText(embedmentMin), depthText(embedmentMax)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.embedment_next) {
            String text = embedmentValue.getText().toString().trim();
            double depth;
            try {
                // A comma is taken as the decimal sign, so "12,5" parses as 12.5; empty or
                // non-numeric text lands in the catch and shows the embedment_empty toast.
                depth = Double.parseDouble(text.replace(',', '.'));
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), getString(R.string.embedment_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // The range is inclusive. With a min of 40 and a max of 200, both 40 and 200 pass,
            // while 39.9 is refused and the toast repeats the range text.
            if (depth < embedmentMin || depth > embedmentMax) {
                Toast.makeText(getActivity(), embedmentRange.getText(), Toast.LENGTH_SHORT).show();
                return;
            }
            embedment = (float) depth;
            // The depth pick gets id 0 and the formatted depth as its label, so its crumb ends in
            // something like "12 mm".
            choose(0, depthText(depth), null);
        } else {
            // A breadcrumb: the first leads back to the start, the others to the page of their choice.
            int index = breadcrumLinearLayout.indexOfChild(v);
            // indexOfChild returns -1 for a view that is not in the layout, and that case also
            // restarts.
            if (index <= 0) {
                startOver();
            } else {
                // Crumb i was added when page i was chosen. With the crumbs home, application,
                // mortar and anchor while on page 4, clicking index 2 removes the mortar and
                // anchor crumbs and reopens page 2, the mortar page.
                breadcrumLinearLayout.removeViews(index, breadcrumLinearLayout.getChildCount() - index);
                inputAdapter.retainColor(index);
                showPage(index);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // The item is the adapter's cursor moved to this row; the row id arrives as id.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // A picture is kept only when the query has an image column; otherwise null is stored.
        String pic = cursor.getColumnIndex("image") >= 0 ? cursor.getString(cursor.getColumnIndex("image")) : null;
        String label;
        // Main grid items mark their footer and size grid items mark their box; each adapter's
        // static changeColor recolours its own selection.
        if (parent == view) {
            LinearLayout footer = (LinearLayout) item.findViewById(R.id.footer);
            inputAdapter.setSelectedView(footer);
            InputAdapter.changeColor();
            inputAdapter.resetPreviousSelection(footer, page);
            label = ((TextView) item.findViewById(R.id.name)).getText().toString();
        } else {
            LinearLayout box = (LinearLayout) item.findViewById(R.id.box);
            anchorSleeveAdapter.setSelectedView(box);
            AnchorsizeSleevesizeAdapter.changeColor();
            anchorSleeveAdapter.resetPreviousSelection(box, page);
            label = ((TextView) item.findViewById(R.id.label)).getText().toString();
        }
        // Positions for both grids are kept in InputAdapter, keyed by page number.
        inputAdapter.setPosition(page, position);
        InputAdapter.previousPage = 0;
        if (page == APPLICATION) {
            // applicationId must be set before choose, because both the crumb label and the next
            // page depend on isConcrete.
            applicationId = (int) id;
        }
        choose((int) id, label, pic);
    }

    /**
     * Keeps the choice of the current page, adds its breadcrumb and moves on.
     */
    private void choose(int id, String label, String pic) {
        ids[page] = id;
        names[page] = label;
        pics[page] = pic;
        // The dispenser page is the last one: it adds no crumb and opens the result instead of a
        // page 8.
        if (page == DISPENSER) {
            saveInput();
            showResult(getActivity().getSupportFragmentManager(), new ResultFragment());
            return;
        }
        // crumbLabel reads page before it is incremented, so the label belongs to the page just
        // chosen.
        addCrumb(getString(crumbLabel()) + ": " + label);
        showPage(page + 1);
    }

    private int crumbLabel() {
        switch (page) {
            case APPLICATION:
                return Constants.applicationTypeKeyId;
            case MORTAR:
                return Constants.injectionMortarKeyId;
            case ANCHOR:
                return R.string.anchor;
            case ANCHOR_SIZE:
                return R.string.anchor_size;
            case EMBEDMENT_OR_SLEEVE:
                return isConcrete() ? Constants.embedmentTypeKeyId : R.string.sleeve;
            default:
                return isConcrete() ? R.string.drill_diameter : R.string.sleeve_size;
        }
    }

    private void addCrumb(String text) {
        TextView crumb = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.breadcrumb_item, breadcrumLinearLayout, false);
        crumb.setText(text);
        crumb.setOnClickListener(this);
        breadcrumLinearLayout.addView(crumb);
    }

    /**
     * Writes every value ResultFragment.getInputData reads; steps off this application's path get
     * 0 or "".
     */
    private void saveInput() {
        boolean concrete = isConcrete();
        // commit writes synchronously, so the values are stored before the ResultFragment is
        // created.
        getActivity().getSharedPreferences("SharedPrefVolumeCalculator", Context.MODE_PRIVATE).edit()
                .putInt("APPLICATION_ID", applicationId)
                .putString("APPLICATION_NAME", names[APPLICATION])
                .putInt("MORTAR_ID", ids[MORTAR])
                .putString("INJECTION_MORTAR", names[MORTAR])
                .putString("MORTAR_PIC", pics[MORTAR])
                .putInt("ANCHOR_ID", ids[ANCHOR])
                .putString("ANCHOR_NAME", names[ANCHOR])
                .putString("ANCHOR_PIC", pics[ANCHOR])
                .putInt("ANCHORSIZE_ID", ids[ANCHOR_SIZE])
                .putString("ANCHORSIZE_NAME", names[ANCHOR_SIZE])
                .putFloat("EMBEDMENT", concrete ? embedment : 0)
                .putString("EMBEDMENT_NAME", concrete ? names[EMBEDMENT_OR_SLEEVE] : "")
                .putInt("DIAMETER", concrete ? ids[DIAMETER_OR_SLEEVE_SIZE] : 0)
                .putString("DIAMETER_NAME", concrete ? names[DIAMETER_OR_SLEEVE_SIZE] : "")
                .putInt("SLEEVE_ID", concrete ? 0 : ids[EMBEDMENT_OR_SLEEVE])
                .putString("SLEEVE_NAME", concrete ? "" : names[EMBEDMENT_OR_SLEEVE])
                .putInt("SLEEVESIZE_ID", concrete ? 0 : ids[DIAMETER_OR_SLEEVE_SIZE])
                .putString("SLEEVESIZE_NAME", concrete ? "" : names[DIAMETER_OR_SLEEVE_SIZE])
                .putInt("DISPENSER_ID", ids[DISPENSER])
                .putString("DISPENSER_NAME", names[DISPENSER])
                .putString("DISPENSER_PIC", pics[DISPENSER])
                .putInt("ANCHORS", 100)
                .commit();
    }

    /**
     * Puts the result over the input tab on the back stack, so back (TabControl) closes it and the
     * input shows again where it was. A result already open (modify search) is popped first, so
     * this one is the only one.
     */
    private static void showResult(FragmentManager fm, ResultFragment result) {
        if (fm.findFragmentByTag("Result") != null) {
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The input tab is looked up by the tag "tab1"; when no fragment has that tag, nothing is
        // hidden.
        Fragment input = fm.findFragmentByTag("tab1");
        if (input != null) {
            ft.hide(input);
        }
        ft.add(android.R.id.tabcontent, result, "Result");
        ft.addToBackStack(null);
        ft.commit();
        isResultAdded = true;
    }

    /**
     * Opens a saved result: ResultFragment shows the child's stored values.
     */
    public static void preLoadResultFragment(SavedResultFragment.ChildValue child) {
        ResultFragment result = new ResultFragment();
        Bundle bundle = new Bundle();
        // The saved values travel in the arguments under the key "your_obj".
        bundle.putSerializable("your_obj", child);
        result.setArguments(bundle);
        // The fragment manager comes from the tab host's context, so the tabs must already exist
        // and be hosted in a FragmentActivity.
        showResult(((FragmentActivity) TabControl.tabHost.getContext()).getSupportFragmentManager(), result);
    }
}
