/*
 * Shows the dosage result for one anchor setup. The inputs come either from shared preferences or
 * from a saved result passed in the fragment arguments. It computes the mortar volume per anchor
 * and the cartridge count for each foil pack row from database lookups, then turns that volume
 * into a dispenser dial setting. The anchor count field and the seek bar mirror each other, and
 * every change to the count reruns the concrete or masonry calculation chosen by applicationId.
 * Results are kept in public static fields, which the save dialog, the dial methods and the PDF
 * export read back. The PDF export fills a second hidden layout, draws it on a PdfDocument page,
 * writes it to app storage and opens it in a viewer.
 */
package com.landalia.mobile.volcalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.landalia.mobile.volcalc.application.AppState;
import com.landalia.mobile.volcalc.db.DbAdapter;
import com.landalia.mobile.volcalc.db.VolumeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Acts as its own click listener for the tab, info, save, share and new-calculation views. It is
 * also the seek bar listener that copies the bar's progress into the anchor count field. Most
 * state is held in fields, so the calculation, dial and PDF methods share it without passing
 * parameters.
 */
public class ResultFragment extends Fragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	View rootView, anchorView, diameterView, sleeveView,
			dispenserView, embedmentView, hdeView, settingsBorder;
	Context context;
	DbAdapter dbAdapter;
	ImageView anchorImage, dispenserImage, hdeForwardImage, hde22HnaDial,
			hdeA12HnaDial, hde22OtherDial, hdeA12OtherDial, hdeDialCommon,
			share1, save, mortarImage, infoIcon;
	/**
	 * Filled by getCountryId from the default shared preferences; the country code is read from it
	 * under "country_name".
	 */
	public static SharedPreferences defaultPrefs;
	LinearLayout settingsView, resultLayout, dosageCriteriaForResultLayout,
			dosageDosageSettingsLayout, resultCriteriaForResultLayout,
			resultDosageSettingsLayout, dosageClickedLayout,
			criteriaForResultClickedLayout, newCalculation, share3, textView,
			imageView, resultpage, resultView, pdfView, criteriaResultLayout,
			dosageSettingText, workingConditionLayout;
	TextView cartridge1, cartridge2, cartridge3, productName, anchorTypeName,
			dispenserTypeName, diameterValue, embedmentValue, hdeText1,
			normalCondition, optimizedCondition, hdeText2,
			hdeAdditionalHasdText, injectionMortarName, injectionMortarText,
			sleeveTypeName, embedmentText, anchorMortarVolume, volume1,
			volume2, volume3, hdeWheelNumber;
	/**
	 * anchorValue and anchorSeekBar mirror each other. The text watcher moves the bar silently,
	 * and onProgressChanged writes the bar's value into the text, which then drives the
	 * calculation.
	 */
	EditText anchorValue;
	SeekBar anchorSeekBar;
	TableRow mortarRow, anchorRow, sleeveRow, dispenserRow, hdeRow,
			diameterRow, embedmentRow;
	/**
	 * Current selection names and drawable names, filled by getInputData or getPreLoadedData;
	 * titleHeading receives the name typed in the save dialog. Because they are static, the latest
	 * values stay on the class rather than on one fragment instance.
	 */
	public static String anchorName, anchorSizeName, mortarName, diameterName,
			dispenserName, embedmentName, sleeveName, sleeveSizeName,
			anchorPic, dispenserPic, mortarPic, titleHeading, country,
			applicationName;
	/**
	 * Display strings of the last calculation: up to three pack size labels, three cartridge
	 * counts and the per-anchor volume with its unit. The calculate methods empty them before
	 * refilling, and setValuesInPdf prints these strings rather than the TextViews.
	 */
	public static String vol1, vol2, vol3, cart1, cart2, cart3, anchorMortarVolumeVal;
	/**
	 * mortarVolume holds the rounded per-anchor volume in ml that the dial methods turn into
	 * clicks. embedment is the preference value, multiplied by 25.4 for some countries in
	 * getInputData.
	 */
	public static double mortarVolume, embedment;
	/**
	 * workingCondition starts at 1 and is switched between 1 and 2 by setWorkingCondition.
	 * calculateConcrete and the anchorId 9 volume lookup pass it to the database.
	 */
	public static int applicationId, mortarId, anchorId, anchorSizeId,
			dispenserId, diameter, sleeveId, sleeveSizeId, selectedAnchor,
			countryId, workingCondition = 1;
	/**
	 * Locale-default NumberFormat used to parse the two-decimal fluid ounce strings built with
	 * String.format, which also uses the default locale, so the decimal separator matches.
	 */
	NumberFormat format;
	RelativeLayout hdeCommon, workingConditionTitle, hde22Hna, hde22Other,
			hdeA12Hna, hdeA12Other;
	ImageView pdfAnchorImage, pdfDispenserImage, pdfMortarImage;
	/**
	 * Contact strings for the PDF footer, set by getCountryContactDetail. directory_path is the
	 * export folder set in createPDF and reused by viewPDF.
	 */
	public static String landaliaOnline, landaliaCustomerCall, directory_path,
			hdeWheelNumberName;
	TextView pdfLandaliaOnline, pdfCustomerCall,
			pdfInjectionMortarName, pdfAnchorTypeName, pdfSleeveTypeName,
			pdfDispenserTypeName, pdfDiameterValue, pdfEmbedmentValue,
			pdfHdeText1, pdfHdeText2, pdfNoOfAnchors, pdfHdeWheelNumber,
			pdfHdeAdditionalHasdText, pdfInjectionMortarText, pdfEmbedmentText,
			pdfAnchorMortarVolume, pdfVolume1, pdfVolume2, pdfVolume3,
			pdfCartridge1, pdfCartridge2, pdfCartridge3;
	LinearLayout pdfImageView, pdfTextView, pdfDosageLayout,
			pdfDossageSettingText, pdfContact;
	TableRow pdfMortarRow, pdfAnchorRow, pdfSleeveRow, pdfDispenserRow,
			pdfDiameterRow, pdfEmbedmentRow, pdfHdeRow;
	ImageView pdfHdeForwardImage, pdfHdeDialCommon, pdfHde22HnaDial,
			pdfHde22OtherDial, pdfHdeA12HnaDial, pdfHdeA12OtherDial;
	RelativeLayout pdfHdeCommon, pdfHde22Hna, pdfHde22Other, pdfHdeA12Hna,
			pdfHdeA12Other;
	Switch conditionSwitch;
	private SharedPreferences prefs;
	FirebaseAnalytics mFirebaseAnalytics;
	String trackingString;
	/**
	 * Dial geometry from the last dial calculation: degrees per click and the final rotation.
	 * setRotationInWheelPdf copies the rotation onto the PDF wheel.
	 */
	int anglePerClick, angleToRotate;
	int injectionMortarTypeKeyId, embedmentTypeKeyId;
	/**
	 * isSaved tells the save dialog's OK handler to export a PDF afterwards. isToggled makes
	 * setSwitchValue follow the switch after its first call. hasBeenShown copies the EULA flag.
	 */
	boolean isSaved = false, isToggled, hasBeenShown = false;
	String[] a2CountriesList;
	File filePath;
	/**
	 * Screen size in pixels from getScreenSize; the height sets the popup offset and the PDF page
	 * height.
	 */
	int height, width;
	/**
	 * The two text lines of the dial instruction, kept so the PDF can show the same lines as the
	 * screen.
	 */
	String hde1 = "", hde2 = "";

	/**
	 * Binds every on-screen view, then fills the result from a saved result in the arguments or
	 * from the current preferences, and attaches the anchor count listeners last. Because the
	 * listeners come last, setting the initial text and progress does not start a second
	 * calculation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.result, container, false);

		// The application context outlives the activity; it serves the database lookups, the
		// drawable lookups and the toasts.
		context = getActivity().getApplicationContext();
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		TabControl.backIcon.setVisibility(View.VISIBLE);
		a2CountriesList = getResources().getStringArray(R.array.A2_countries_list);
		dbAdapter = ((AppState) getActivity().getApplicationContext()).getDBInstance();
		format = NumberFormat.getInstance(Locale.getDefault());
		share1 = (ImageView) rootView.findViewById(R.id.share1);
		mortarImage = (ImageView) rootView.findViewById(R.id.mortar_image);
		anchorImage = (ImageView) rootView.findViewById(R.id.anchor_image);
		dispenserImage = (ImageView) rootView.findViewById(R.id.dispenser_image);
		save = (ImageView) rootView.findViewById(R.id.save);
		hdeDialCommon = (ImageView) rootView.findViewById(R.id.dial_common);
		hde22HnaDial = (ImageView) rootView.findViewById(R.id.hde_22_hna_dial);
		hdeA12HnaDial = (ImageView) rootView
				.findViewById(R.id.hde_a12_hna_dial);
		hde22OtherDial = (ImageView) rootView
				.findViewById(R.id.hde_22_other_dial);
		hdeA12OtherDial = (ImageView) rootView
				.findViewById(R.id.hde_a12_other_dial);
		infoIcon = (ImageView) rootView.findViewById(R.id.info);
		hdeForwardImage = (ImageView) rootView
				.findViewById(R.id.hde_forward_image);
		anchorSeekBar = (SeekBar) rootView.findViewById(R.id.anchor_seek_bar);
		// Only the progress part of the bar is tinted; the thumb keeps its own drawable.
		anchorSeekBar.getProgressDrawable().setColorFilter(
				getResources().getColor(R.color.grayBackground),
				PorterDuff.Mode.SRC_IN);
		anchorValue = (EditText) rootView.findViewById(R.id.anchor_value);
		anchorMortarVolume = (TextView) rootView
				.findViewById(R.id.anchor_mortar_volume);
		volume1 = (TextView) rootView.findViewById(R.id.vol1);
		volume2 = (TextView) rootView.findViewById(R.id.vol2);
		volume3 = (TextView) rootView.findViewById(R.id.vol3);
		cartridge1 = (TextView) rootView.findViewById(R.id.cartridge1);
		cartridge2 = (TextView) rootView.findViewById(R.id.cartridge2);
		cartridge3 = (TextView) rootView.findViewById(R.id.cartridge3);
		productName = (TextView) rootView.findViewById(R.id.product_name);
		hdeText1 = (TextView) rootView.findViewById(R.id.hde_text1);
		hdeText2 = (TextView) rootView.findViewById(R.id.hde_text2);
		hdeAdditionalHasdText = (TextView) rootView
				.findViewById(R.id.hde_additional_text_hasd);
		embedmentText = (TextView) rootView.findViewById(R.id.embedment_text);
		injectionMortarText = (TextView) rootView
				.findViewById(R.id.injection_mortar_text);
		injectionMortarName = (TextView) rootView
				.findViewById(R.id.mortar_name);
		anchorTypeName = (TextView) rootView.findViewById(R.id.anchor_name);
		sleeveTypeName = (TextView) rootView.findViewById(R.id.sleeve_name);
		dispenserTypeName = (TextView) rootView
				.findViewById(R.id.dispenser_name);
		diameterValue = (TextView) rootView.findViewById(R.id.diameter_name);
		embedmentValue = (TextView) rootView.findViewById(R.id.embedment_name);
		hdeWheelNumber = (TextView) rootView.findViewById(R.id.hde_wheel_number_name);
		normalCondition = (TextView) rootView.findViewById(R.id.normal_condition);
		optimizedCondition = (TextView) rootView.findViewById(R.id.optimized_condition);
		dosageCriteriaForResultLayout = (LinearLayout) rootView
				.findViewById(R.id.dosage_criteria_for_result);
		dosageDosageSettingsLayout = (LinearLayout) rootView
				.findViewById(R.id.dosage_dosage_settings);
		resultCriteriaForResultLayout = (LinearLayout) rootView
				.findViewById(R.id.result_criteria_for_result);
		resultDosageSettingsLayout = (LinearLayout) rootView
				.findViewById(R.id.result_dosage_settings);
		dosageClickedLayout = (LinearLayout) rootView
				.findViewById(R.id.dosage_settings_clicked_layout);
		criteriaForResultClickedLayout = (LinearLayout) rootView
				.findViewById(R.id.criteria_for_result_clicked_layout);
		newCalculation = (LinearLayout) rootView
				.findViewById(R.id.new_calculation);
		workingConditionLayout = (LinearLayout) rootView.findViewById(R.id.working_condition_layout);
		settingsView = (LinearLayout) rootView.findViewById(R.id.settings_view);
		resultLayout = (LinearLayout) rootView.findViewById(R.id.table_view);
		resultView = (LinearLayout) rootView.findViewById(R.id.result_screen);
		pdfView = (LinearLayout) rootView.findViewById(R.id.pdf_screen);
		resultpage = (LinearLayout) rootView.findViewById(R.id.result_page);
		share3 = (LinearLayout) rootView.findViewById(R.id.share3);
		textView = (LinearLayout) rootView.findViewById(R.id.text_view);
		imageView = (LinearLayout) rootView.findViewById(R.id.image_view);
		criteriaResultLayout = (LinearLayout) rootView
				.findViewById(R.id.criteria_result_layout);
		dosageSettingText = (LinearLayout) rootView
				.findViewById(R.id.dosage_setting_text);
		workingConditionTitle = (RelativeLayout) rootView
				.findViewById(R.id.working_condition_title);
		hdeCommon = (RelativeLayout) rootView.findViewById(R.id.hde_common);
		hde22Hna = (RelativeLayout) rootView.findViewById(R.id.hde_22_hna);
		hde22Other = (RelativeLayout) rootView.findViewById(R.id.hde_22_other);
		hdeA12Hna = (RelativeLayout) rootView.findViewById(R.id.hde_A12_hna);
		hdeA12Other = (RelativeLayout) rootView.findViewById(R.id.hde_A12_other);
		mortarRow = (TableRow) rootView.findViewById(R.id.mortar_row);
		anchorRow = (TableRow) rootView.findViewById(R.id.anchor_row);
		sleeveRow = (TableRow) rootView.findViewById(R.id.sleeve_row);
		diameterRow = (TableRow) rootView.findViewById(R.id.diameter_row);
		embedmentRow = (TableRow) rootView.findViewById(R.id.embedment_row);
		dispenserRow = (TableRow) rootView.findViewById(R.id.dispenser_row);
		hdeRow = (TableRow) rootView.findViewById(R.id.hde_row);
		anchorView = rootView.findViewById(R.id.anchor_view);
		sleeveView = rootView.findViewById(R.id.sleeve_view);
		dispenserView = rootView.findViewById(R.id.dispenser_view);
		diameterView = rootView.findViewById(R.id.diameter_view);
		embedmentView = rootView.findViewById(R.id.embedment_view);
		hdeView = rootView.findViewById(R.id.hde_view);
		settingsBorder = rootView.findViewById(R.id.settings_border);
		conditionSwitch = (Switch) rootView.findViewById(R.id.condition_swith);

		infoIcon.setOnClickListener(this);
		share1.setOnClickListener(this);
		share3.setOnClickListener(this);
		save.setOnClickListener(this);
		normalCondition.setOnClickListener(this);
		optimizedCondition.setOnClickListener(this);
		newCalculation.setOnClickListener(this);
		dosageCriteriaForResultLayout.setOnClickListener(this);
		dosageDosageSettingsLayout.setOnClickListener(this);
		resultCriteriaForResultLayout.setOnClickListener(this);
		resultDosageSettingsLayout.setOnClickListener(this);
		// The bar goes up to 10000. setProgress clamps a larger typed count to that maximum, while
		// the field keeps the typed number.
		anchorSeekBar.setMax(10000);
		// Must run before getInputData or getPreLoadedData, because both compare country codes and
		// the database lookups take countryId.
		getCountryId();
		getScreenSize();
		Bundle bundle = getArguments();
		// A bundle means a saved result is reopened: it is shown from its stored strings without
		// recalculation. The key "your_obj" must match the key under which the caller stored the
		// ChildValue.
		if (bundle != null) {
			SavedResultFragment.ChildValue child = (SavedResultFragment.ChildValue) bundle.getSerializable("your_obj");
			getPreLoadedData(child);
		} else {
			// Fresh path order: load the selections, pick the dosage panel and the wheel layout
			// from the dispenser, pick the rows by application, then calculate.
			getInputData();
			hideAndShowDosageSetting();
			hideAndShowWheels();
			setResultScreen(applicationId);
			// These calls run before the text watcher and the seek bar listener exist, so they
			// only set the display. The calculation below uses selectedAnchor as read from
			// preferences.
			anchorValue.setText("100");
			anchorSeekBar.setProgress(100);
			anchorValue.setSelection(anchorValue.getText().length());
			try {
				// Application ids 1, 3, 4, 5 and 6 use the concrete formula; ids 2, 7, 8, 9 and 10
				// use the masonry lookup; any other id computes nothing. setSwitchValue(true) runs
				// first so that workingCondition is set before calculateConcrete reads it. Because
				// isToggled is still false here, the dispenser name, not the argument, decides the
				// switch.
				if (applicationId == 1 || applicationId == 4
						|| applicationId == 3 || applicationId == 5
						|| applicationId == 6) {
					setSwitchValue(true);
					calculateConcrete(selectedAnchor, workingCondition);
				}
				if (applicationId == 2 || applicationId == 7
						|| applicationId == 8 || applicationId == 9
						|| applicationId == 10)
					calculateMasonry(selectedAnchor);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The tooltip popup appears once after the EULA screen; the static flag is cleared
			// right after showing it.
			hasBeenShown = EulaScreen.isEulaShown;
			if (hasBeenShown) {
				showPopUP();
				EulaScreen.isEulaShown = false;
			}
		}
		// Runs after both paths because it needs anchorId, applicationId and country, which only
		// exist once either path has run.
		getKeyValue();
		// Attached only now, so the earlier setProgress calls did not write into the field.
		anchorSeekBar.setOnSeekBarChangeListener(this);
		anchorValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every text change reparses the count and reruns the calculation, whether the user
			// typed it or onProgressChanged copied it from the bar. An empty field is skipped, so
			// clearing the field leaves the last result on screen.
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(anchorValue.getText().toString()))
					try {
						selectedAnchor = Integer.parseInt(anchorValue.getText()
								.toString());
						// The bar listener is detached while the bar moves, so onProgressChanged
						// does not write the same number back and re-enter this watcher. Example:
						// typing 250 sets the progress to 250 silently and calculates once for 250
						// anchors.
						anchorSeekBar.setOnSeekBarChangeListener(null);
						anchorSeekBar.setProgress(selectedAnchor);
						anchorSeekBar
								.setOnSeekBarChangeListener(ResultFragment.this);
						if (applicationId == 1 || applicationId == 4
								|| applicationId == 3 || applicationId == 5
								|| applicationId == 6)
							calculateConcrete(selectedAnchor, workingCondition);
						if (applicationId == 2 || applicationId == 7
								|| applicationId == 8 || applicationId == 9
								|| applicationId == 10) {
							calculateMasonry(selectedAnchor);
						}
					} catch (IOException | ParseException e) {
						// A calculation error shows the exception message. The cleared text is
						// skipped by the empty check above. Moving the bar to 0 still goes through
						// onProgressChanged, which writes "0" back when the bar was not already at
						// 0.
						anchorValue.setText("");
						anchorSeekBar.setProgress(0);
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
			}
		});

		// The condition switch gets a listener only for the concrete ids; for masonry ids nothing
		// reacts to it. The listener sets isToggled first so that setSwitchValue takes the checked
		// state as given, then recalculates with the current anchor count.
		if (applicationId == 1 || applicationId == 4
				|| applicationId == 3 || applicationId == 5 || applicationId == 6) {
			conditionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isToggled = true;
					setSwitchValue(isChecked);
					try {
						calculateConcrete(selectedAnchor, workingCondition);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Each touch event on the field clears it and moves the bar to 0. Returning false leaves
		// the normal focus and cursor handling to the EditText. If the bar was not already at 0,
		// onProgressChanged writes "0" into the field, which starts a calculation for zero
		// anchors.
		anchorValue.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				anchorValue.setText("");
				anchorSeekBar.setProgress(0);
				return false;
			}
		});
		return rootView;
	}

	/**
	 * Hide and show wheels for HDE
	 */
	private void hideAndShowWheels() {
		// Exactly one of the five wheel layouts ends up visible. The exact dispenser name picks
		// the 22 or the A12 layout, and the country picks its CA/US or other variant. Any other
		// dispenser name, including an empty one, shows the common wheel.
		if (dispenserName.equals("HDE 500-22")) {
			if (country.equals("CA") || country.equals("US")) {
				hde22Hna.setVisibility(View.VISIBLE);
				hde22Other.setVisibility(View.GONE);
			} else {
				hde22Hna.setVisibility(View.GONE);
				hde22Other.setVisibility(View.VISIBLE);
			}
			hdeA12Hna.setVisibility(View.GONE);
			hdeA12Other.setVisibility(View.GONE);
			hdeCommon.setVisibility(View.GONE);
		} else if (dispenserName.equals("HDE 500-A12")) {
			if (country.equals("CA") || country.equals("US")) {
				hdeA12Hna.setVisibility(View.VISIBLE);
				hdeA12Other.setVisibility(View.GONE);
			} else {
				hdeA12Hna.setVisibility(View.GONE);
				hdeA12Other.setVisibility(View.VISIBLE);
			}
			hde22Hna.setVisibility(View.GONE);
			hde22Other.setVisibility(View.GONE);
			hdeCommon.setVisibility(View.GONE);
		} else {
			hde22Hna.setVisibility(View.GONE);
			hde22Other.setVisibility(View.GONE);
			hdeA12Hna.setVisibility(View.GONE);
			hdeA12Other.setVisibility(View.GONE);
			hdeCommon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each Constants call stores its result in a static field of Constants, so each read must
	 * follow its call. Both values are string resource ids, so setText shows the resource text,
	 * not the number. The embedment key depends on anchorId and applicationId.
	 */
	private void getKeyValue() {
		// injection mortar key value
		Constants.getInstance(country, getActivity()).getInjectionMortarString();
		injectionMortarTypeKeyId = Constants.injectionMortarKeyId;
		injectionMortarText.setText(injectionMortarTypeKeyId);
		// embedement key value
		Constants.getInstance(country, getActivity()).getEmbedmentString(anchorId,
				applicationId);
		embedmentTypeKeyId = Constants.embedmentTypeKeyId;
		embedmentText.setText(embedmentTypeKeyId);
	}

	/**
	 * The dosage settings panel and the dial row appear only when the dispenser name contains
	 * "HDE", the dispenser image is neither of the two excluded names and the mortar is not the
	 * one excluded name. Every other setup shows the criteria panel with the result table and
	 * hides the dial row.
	 */
	private void hideAndShowDosageSetting() {
		if (dispenserName.contains("HDE") && !dispenserPic.equals("dispenser_md_1000")
				&& !dispenserPic.equals("dispenser_hde_300") && !mortarName.equals("Landalia HIT ICE")) {
			dosageClickedLayout.setVisibility(View.VISIBLE);
			criteriaForResultClickedLayout.setVisibility(View.GONE);
			criteriaResultLayout.setVisibility(View.GONE);
			settingsView.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			hdeRow.setVisibility(View.VISIBLE);
			hdeView.setVisibility(View.VISIBLE);
		} else {
			criteriaResultLayout.setVisibility(View.VISIBLE);
			dosageClickedLayout.setVisibility(View.GONE);
			criteriaForResultClickedLayout.setVisibility(View.GONE);
			settingsView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			hdeRow.setVisibility(View.GONE);
			hdeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the default display metrics in pixels; only the height is used later.
	 */
	private void getScreenSize() {
		DisplayMetrics display_metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(display_metrics);
		height = display_metrics.heightPixels;
		width = display_metrics.widthPixels;
	}

	/**
	 * Restores a saved result. The screen text and the static fields come from the ChildValue as
	 * stored, and no volume or cartridge count is recomputed. Only the dial is rebuilt, from the
	 * saved volume string. The names are assigned before hideAndShowWheels and the dial methods
	 * below read them.
	 */
	private void getPreLoadedData(SavedResultFragment.ChildValue child) {
		applicationId = child.applicationId;
		injectionMortarName.setText(child.mortarName);
		anchorTypeName.setText(child.anchorName + " / "
				+ child.anchorSizeName);
		sleeveTypeName.setText(child.sleeveName + " / "
				+ child.sleeveSizeName);
		dispenserTypeName.setText(child.dispenserName);
		diameterValue.setText(child.diameterName);
		embedmentValue.setText(child.embedmentName);
		// The text watcher is not attached yet, so setting the count here does not start a
		// calculation.
		anchorValue.setText(child.noOfAnchors + "");
		productName.setText(child.mortarName);
		anchorSeekBar.setProgress(child.noOfAnchors);
		vol1 = child.vol1;
		vol2 = child.vol2;
		vol3 = child.vol3;
		cart1 = child.cart1;
		cart2 = child.cart2;
		cart3 = child.cart3;
		anchorMortarVolumeVal = child.anchorMortarVolume;
		mortarPic = child.mortarImage;
		anchorPic = child.anchorImage;
		dispenserPic = child.dispenserImage;
		mortarId = child.mortarId;
		anchorId = child.anchorId;
		anchorSizeId = child.anchorsizeId;
		diameter = child.diameterId;
		embedment = child.embedmentId;
		sleeveSizeId = child.sleevesizeId;
		dispenserId = child.dispenserId;
		dispenserName = child.dispenserName;
		dispenserPic = child.dispenserImage;
		anchorName = child.anchorName;
		anchorSizeName = child.anchorSizeName;
		mortarName = child.mortarName;
		embedmentName = child.embedmentName;
		diameterName = child.diameterName;
		sleeveName = child.sleeveName;
		sleeveSizeName = child.sleeveSizeName;
		dispenserName = child.dispenserName;
		setImageToImageView(child.mortarImage, mortarImage);
		setImageToImageView(child.anchorImage, anchorImage);
		setImageToImageView(child.dispenserImage, dispenserImage);
		// The star image marks the shown result as already saved.
		setImageToImageView("star", save);
		anchorMortarVolume.setText(child.anchorMortarVolume);
		volume1.setText(child.vol1);
		volume2.setText(child.vol2);
		volume3.setText(child.vol3);
		cartridge1.setText(child.cart1);
		cartridge2.setText(child.cart2);
		cartridge3.setText(child.cart3);
		selectedAnchor = child.noOfAnchors;
		workingCondition = child.workingCondition;
		// setChecked runs before the switch listener exists, so it only moves the switch;
		// setWorkingCondition then stores and logs the condition. Any stored condition other than
		// 1 is treated as 2.
		if (workingCondition == 1) {
			conditionSwitch.setChecked(true);
			setWorkingCondition(1);
		} else {
			conditionSwitch.setChecked(false);
			setWorkingCondition(2);
		}
		// Recovers ml from the saved display string for the dial. "0.38 fl oz" gives 0.38 /
		// 0.033814 ≈ 11.24, which rounds to 11; "24 ml" gives 24. The string must end in " fl oz"
		// or " ml", with a number before it that Double.parseDouble accepts.
		mortarVolume = (int) Math.round(child.anchorMortarVolume.contains("fl oz") ?
				Double.parseDouble(child.anchorMortarVolume.replace(" fl oz", "")) / 0.033814 :
				Double.parseDouble(child.anchorMortarVolume.replace(" ml", "")));
		// Hides the dosage panel and the dial row for the listed dispenser names, the two listed
		// dispenser images and the listed mortar; every other saved setup gets the dosage panel.
		if (child.dispenserName.equals("HDM 500")
				|| child.dispenserName.equals("HDM 330")
				|| child.dispenserName.equals("CFS Disp")
				|| child.dispenserImage.equals("dispenser_md_1000")
				|| child.dispenserImage.equals("dispenser_hde_300")
				|| child.mortarName.equals("Landalia HIT ICE")
				|| dispenserName.equals("P8000")) {
			criteriaResultLayout.setVisibility(View.VISIBLE);
			dosageClickedLayout.setVisibility(View.GONE);
			criteriaForResultClickedLayout.setVisibility(View.GONE);
			settingsView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			hdeRow.setVisibility(View.GONE);
			hdeView.setVisibility(View.GONE);
		} else {
			dosageClickedLayout.setVisibility(View.VISIBLE);
			criteriaForResultClickedLayout.setVisibility(View.GONE);
			criteriaResultLayout.setVisibility(View.GONE);
			settingsView.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			hdeRow.setVisibility(View.VISIBLE);
			hdeView.setVisibility(View.VISIBLE);
		}
		hideAndShowWheels();
		// Picks the dial calculation the same way a fresh calculation does, using the mortarVolume
		// restored above.
		if (dispenserName.equals("HDE 500-22")) {
			if (country.equals("CA") || country.equals("US")) {
				calculateHDE22Hna();
			}
			else {
				calculateHDE22Other();
			}
		} else if (dispenserName.equals("HDE 500-A12")) {
			if (country.equals("CA") || country.equals("US")) {
				calculateHDEA12Hna();
			}
			else {
				calculateHDEA12Other();
			}

		} else {
			calculateHDE();
		}
		setResultScreen(child.applicationId);
		// The same listener is set again in onCreateView; setting it twice simply replaces it.
		anchorSeekBar.setOnSeekBarChangeListener(ResultFragment.this);
	}

	/**
	 * The first call ignores isChecked and sets a default: for a dispenser name containing "HDE"
	 * the switch goes on with condition 1, otherwise off with condition 2. After that, checked
	 * means condition 1 and unchecked means condition 2. setChecked here would fire the switch
	 * listener if one were attached; in onCreateView it is not attached yet.
	 */
	private void setSwitchValue(boolean isChecked) {
		if (!isToggled) {
			isToggled = true;
			if (dispenserName.contains("HDE")) {
				conditionSwitch.setChecked(true);
				setWorkingCondition(1);
			} else {
				conditionSwitch.setChecked(false);
				setWorkingCondition(2);
			}
		} else if (isChecked)
			setWorkingCondition(1);
		else
			setWorkingCondition(2);
	}

	/**
	 * Sets workingCondition and logs an analytics event whose name and "value" parameter are the
	 * same tracking string. Only 1 and 2 are handled, and the callers here pass nothing else.
	 */
	private void setWorkingCondition(int i) {
		switch (i) {
			case 1:
				trackingString = "WORKINGCONDITION_OPTIMIZED";
				workingCondition = 1;
				break;
			case 2:
				trackingString = "WORKINGCONDITION_NORMAL";
				workingCondition = 2;
				break;
		}
		Bundle params = new Bundle();
		params.putString("value", trackingString);
		mFirebaseAnalytics.logEvent(trackingString, params);
	}

	private void showPopUP() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The popup is the screen width less 50 px wide and wraps its content in height, and the
		// true flag makes it focusable. It is placed at the top with a vertical offset of one
		// seventh of the screen height: a screen 2400 px tall gives 342 px. The got-it view closes
		// it.
		int popUpWidth = size.x;
		View popUpView = getLayoutInflater().inflate(R.layout.tooltip_layout,
				null); // inflating popup layout
		// creation of popup
		final PopupWindow popupWindow = new PopupWindow(popUpView,
				popUpWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// displaying popup
		popupWindow.showAtLocation(save, Gravity.TOP, 0, height / 7);
		TextView gotIt = (TextView) popUpView.findViewById(R.id.gotit);

		gotIt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss(); // Closing the pop up
			}
		});
	}

	/**
	 * Get country id
	 */
	public void getCountryId() {
		// The country code lives under "country_name" in the default preferences; a missing code
		// gives "". countryId comes from a VolumeData lookup by that code.
		defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		country = defaultPrefs.getString("country_name", "");
		countryId = VolumeData.getInstance(context).getCountryId(country);
	}

	/**
	 * Get all selected values of input screen
	 */
	public void getInputData() {
		// Reads the input screen's selections from a private preference file. Missing ids default
		// to 0, the anchor count to 100 and most names to "". The dispenser name and the two
		// images fall back to HDE values.
		prefs = getActivity().getSharedPreferences("SharedPrefVolumeCalculator",
				Context.MODE_PRIVATE);
		applicationId = prefs.getInt("APPLICATION_ID", 0);
		mortarId = prefs.getInt("MORTAR_ID", 0);
		anchorId = prefs.getInt("ANCHOR_ID", 0);
		anchorSizeId = prefs.getInt("ANCHORSIZE_ID", 0);
		diameter = prefs.getInt("DIAMETER", 0);
		// Embedment is multiplied by 25.4 for US; for BR, except mortar 13 with anchor 4 or 8 and
		// mortar 19 with anchor 8 or 3, which keep the stored value; for CO, CL, MX, CI, LC and
		// PE; and for CA unless the anchor is 3 or 4, where only applicationId 3 scales. Example:
		// CA with anchorId 4 and applicationId 1 reaches the last branch and keeps 2.0; with
		// applicationId 3 it becomes 50.8.
		if(country.equals("US")) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
			embedment = embedment * 25.4;
		} else if(country.equals("BR") && ((mortarId == 13 && (anchorId == 4 || anchorId == 8)) || (mortarId == 19 && (anchorId == 8 || anchorId == 3)) ||
				(mortarId == 13 && (anchorId == 4 || anchorId == 8)) || mortarId == 19 && (anchorId == 8 || anchorId == 3))) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
		} else if (country.equals("BR")) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
			embedment = embedment * 25.4;
		} else if (country.equals("CO") || country.equals("CL") || country.equals("MX") || country.equals("CI") || country.equals("LC") || country.equals("PE")) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
			embedment = embedment * 25.4;
		} else if(country.equals("CA") && (anchorId != 3 && anchorId != 4)) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
			embedment = embedment * 25.4;
		} else if (country.equals("CA") && applicationId == 3) {
			embedment = prefs.getFloat("EMBEDMENT", 0);
			embedment = embedment * 25.4;
		} else {
			embedment = prefs.getFloat("EMBEDMENT", 0);
		}
		dispenserId = prefs.getInt("DISPENSER_ID", 0);
		sleeveId = prefs.getInt("SLEEVE_ID", 0);
		sleeveSizeId = prefs.getInt("SLEEVESIZE_ID", 0);
		selectedAnchor = prefs.getInt("ANCHORS", 100);
		applicationName = prefs.getString("APPLICATION_NAME", "");
		mortarName = prefs.getString("INJECTION_MORTAR", "");
		anchorName = prefs.getString("ANCHOR_NAME", "");
		anchorSizeName = prefs.getString("ANCHORSIZE_NAME", "");
		diameterName = prefs.getString("DIAMETER_NAME", "");
		embedmentName = prefs.getString("EMBEDMENT_NAME", "");
		sleeveName = prefs.getString("SLEEVE_NAME", "");
		sleeveSizeName = prefs.getString("SLEEVESIZE_NAME", "");
		dispenserName = prefs.getString("DISPENSER_NAME", "HDE 500-A22");
		mortarPic = prefs.getString("MORTAR_PIC", "");
		anchorPic = prefs.getString("ANCHOR_PIC", "anchor_rebar");
		dispenserPic = prefs.getString("DISPENSER_PIC", "dispenser_hde_500a22");
		productName.setText(mortarName);
	}

	/**
	 * Show and hide data on result screen as per application user selected.
	 *
	 * @param selectedApplicationId
	 */
	public void setResultScreen(int selectedApplicationId) {
		// Concrete ids 1, 3, 4, 5 and 6 show the embedment, diameter and working condition views
		// and hide the sleeve. Masonry ids 2, 7, 8, 9 and 10 show the sleeve row and hide
		// embedment, diameter and working condition. An id outside 1 to 10 leaves every row as it
		// was.
		switch (selectedApplicationId) {
			case 1: // concrete

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.GONE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.VISIBLE);
				diameterRow.setVisibility(View.VISIBLE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveView.setVisibility(View.GONE);
				embedmentView.setVisibility(View.VISIBLE);
				diameterView.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				workingConditionLayout.setVisibility(View.VISIBLE);
				workingConditionTitle.setVisibility(View.VISIBLE);
				break;
			case 2: // masonry

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.GONE);
				diameterRow.setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.GONE);
				diameterView.setVisibility(View.GONE);
				workingConditionLayout.setVisibility(View.GONE);
				workingConditionTitle.setVisibility(View.GONE);
				break;
			case 3: // concrete

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.GONE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.VISIBLE);
				diameterRow.setVisibility(View.VISIBLE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveView.setVisibility(View.GONE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.VISIBLE);
				diameterView.setVisibility(View.VISIBLE);
				workingConditionLayout.setVisibility(View.VISIBLE);
				workingConditionTitle.setVisibility(View.VISIBLE);
				break;
			case 4: // concrete

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.GONE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.VISIBLE);
				diameterRow.setVisibility(View.VISIBLE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveView.setVisibility(View.GONE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.VISIBLE);
				diameterView.setVisibility(View.VISIBLE);
				workingConditionLayout.setVisibility(View.VISIBLE);
				workingConditionTitle.setVisibility(View.VISIBLE);
				break;
			case 5: // concrete

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.GONE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.VISIBLE);
				diameterRow.setVisibility(View.VISIBLE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveView.setVisibility(View.GONE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.VISIBLE);
				diameterView.setVisibility(View.VISIBLE);
				workingConditionLayout.setVisibility(View.VISIBLE);
				workingConditionTitle.setVisibility(View.VISIBLE);
				break;
			case 6: // concrete

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.GONE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.VISIBLE);
				diameterRow.setVisibility(View.VISIBLE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveView.setVisibility(View.GONE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.VISIBLE);
				diameterView.setVisibility(View.VISIBLE);
				workingConditionLayout.setVisibility(View.VISIBLE);
				workingConditionTitle.setVisibility(View.VISIBLE);
				break;
			case 7: // masonry

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.GONE);
				diameterRow.setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.GONE);
				diameterView.setVisibility(View.GONE);
				workingConditionLayout.setVisibility(View.GONE);
				workingConditionTitle.setVisibility(View.GONE);
				break;
			case 8: // masonry

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.GONE);
				diameterRow.setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.GONE);
				diameterView.setVisibility(View.GONE);
				workingConditionLayout.setVisibility(View.GONE);
				workingConditionTitle.setVisibility(View.GONE);
				break;
			case 9: // masonry

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.GONE);
				diameterRow.setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.GONE);
				diameterView.setVisibility(View.GONE);
				workingConditionLayout.setVisibility(View.GONE);
				workingConditionTitle.setVisibility(View.GONE);
				break;
			case 10: // masonry

				mortarRow.setVisibility(View.VISIBLE);
				anchorRow.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserRow.setVisibility(View.VISIBLE);
				embedmentRow.setVisibility(View.GONE);
				diameterRow.setVisibility(View.GONE);
				anchorView.setVisibility(View.VISIBLE);
				sleeveRow.setVisibility(View.VISIBLE);
				dispenserView.setVisibility(View.VISIBLE);
				embedmentView.setVisibility(View.GONE);
				diameterView.setVisibility(View.GONE);
				workingConditionLayout.setVisibility(View.GONE);
				workingConditionTitle.setVisibility(View.GONE);
				break;
		}
		// For these country ids the working condition controls are hidden even for concrete. Only
		// the controls are hidden; calculateConcrete still reads workingCondition.
		if (countryId == 49 || countryId == 48 || countryId == 52
				|| countryId == 53 || countryId == 47) {
			workingConditionLayout.setVisibility(View.GONE);
			workingConditionTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Calculate values for cartridges and volume for concrete application.
	 *
	 * @param anchorCount
	 * @throws IOException
	 * @throws ParseException
	 */
	public void calculateConcrete(int anchorCount, int condition)
			throws IOException, ParseException {
		// Computes one per-anchor volume and one cartridge count per foil pack row. The first
		// three rows fill the three volume and cartridge slots, and then the dial is set. The
		// start empties the result strings and refreshes the selection labels. Only the strings
		// are reset, so a slot without a matching row keeps its old TextView text.
		double dbmComponent_HFR = 0;
		mortarVolume = 0;
		anchorMortarVolumeVal = "";
		vol3 = vol2 = vol1 = cart3 = cart2 = cart1 = "";
		setResultValue();
		// For every anchor id except 9, one per-anchor component is built from the hole diameter,
		// the anchor's external diameter and cross section, the embedment and the condition's WK1,
		// WK2 and WK3. A zero id skips its lookup and leaves that term 0. The condition cursor
		// must return a row.
		if (anchorId != 9) {
			double diameterValue = 0;
			if (diameter != 0)
				diameterValue = VolumeData.getInstance(context).getDiameterActual(diameter);

			double externalDiameter = 0;
			if (anchorSizeId != 0)
				externalDiameter = VolumeData.getInstance(context).getExternalDiameter(anchorSizeId);
			double crossSection = 0;
			if (anchorId != 0 && anchorSizeId != 0)
				crossSection = VolumeData.getInstance(context).getCrossSection(anchorId, anchorSizeId);
			Cursor crackCursor = VolumeData.getInstance(context).getWorkingCondition(condition);
			crackCursor.moveToFirst();
			double wk1 = crackCursor.getDouble(crackCursor.getColumnIndex("WK1"));
			double wk2 = crackCursor.getDouble(crackCursor.getColumnIndex("WK2"));
			double wk3 = crackCursor.getDouble(crackCursor.getColumnIndex("WK3"));
			crackCursor.close();
			Log.d("WKs", wk1 + " " + wk2);
			// The result is WK1 times a quadratic in the external diameter, plus 0.1 × diameter ×
			// max(WK2, WK3 × embedment), plus a cubic diameter term, plus 0.001 × the hole's
			// circle area × embedment, minus 0.001 × cross section × embedment. Example: an
			// external diameter of 10 makes the first bracket 0.08 + 3 − 2 = 1.08.
			dbmComponent_HFR = wk1
					* ((Math.pow(externalDiameter, 2)) * 0.0008
					+ externalDiameter * 0.3 - 2)
					+ 0.1
					* diameterValue
					* Math.max(wk2, (wk3 * embedment))
					+ Math.pow(diameterValue, 3)
					* 0.00015
					+ Math.pow(diameterValue, 2) * 0.001 * embedment
					* Math.PI / 4 - crossSection * 0.001 * embedment;
		}

		// Pack rows for this mortar, dispenser and country. Each row gives a fractional label, a
		// metric label and V_fp_ef, and the same masonry query serves concrete. Rows after the
		// third are computed but not shown.
		Cursor cursor = VolumeData.getInstance(context).getFoilPackSizeMasonry(
				mortarId, ResultFragment.dispenserId, countryId);
		cursor.moveToFirst();
		cursor.moveToFirst();
		int count = 1;
		String foilValue;
		String foilValue2;
		double mortarVolumeValue, realVolume;
		String unit = "ml";
		int CartridgeValue;
		while (cursor.isAfterLast() == false) {
			foilValue = cursor.getString(cursor.getColumnIndex("fractional"));
			foilValue2 = cursor.getString(cursor.getColumnIndex("metric"));
			double v_fp_act = cursor.getDouble(cursor.getColumnIndex("V_fp_ef"));
			// Anchor id 9 takes the per-anchor volume from the database and rounds only the total.
			// Example: 15 per anchor, 100 anchors and V_fp_ef 330 give ceil(4.55) = 5 cartridges.
			// Its volume is shown unrounded, and the unit stays "ml".
			if (anchorId == 9) {
				mortarVolumeValue = getHasdResultVolume();
				// number of cartridges
				CartridgeValue = (int) (Math
						.ceil(anchorCount * mortarVolumeValue / v_fp_act));
				realVolume = mortarVolumeValue;
			} else {
				// The leading integer of the metric label, such as 500 from "500 ml", divided by
				// V_fp_ef scales the component: 500 / 450 × 10 ≈ 11.11 per anchor. The label must
				// start with an integer followed by a space or the end of the text.
				int foilValue2Val = Integer.parseInt(foilValue2.split(" ")[0]);
				mortarVolumeValue = foilValue2Val / v_fp_act
						* dbmComponent_HFR;
				// For anchorId 3, three size and diameter pairs get 20 percent more; every other
				// pair keeps the value computed above.
				if (anchorId == 3) {
					if ((anchorSizeId == 13 && diameter == 2)
							|| (anchorSizeId == 14 && diameter == 3)
							|| (anchorSizeId == 15 && diameter == 4)) {
						mortarVolumeValue = foilValue2Val / v_fp_act
								* dbmComponent_HFR * 1.2;
					} else {
						mortarVolumeValue = foilValue2Val / v_fp_act
								* dbmComponent_HFR;
					}
				}
				// dispenserId 10 never goes below 5 per anchor.
				if (dispenserId == 10 && (mortarVolumeValue < 5)) {
					mortarVolumeValue = 5;
				}
				// US shows fluid ounces to two decimals: 11.11 × 0.033814 ≈ 0.3757, formatted
				// "0.38" and parsed back. Other countries show the rounded ml value, 11. The
				// cartridge count below always works in ml.
				if (country.equals("US")) {
					realVolume = (format.parse(String.format("%.2f",
							(mortarVolumeValue * 0.033814)))).doubleValue();
					unit = "fl oz";
				} else {
					realVolume = (int) Math.round(mortarVolumeValue);
					unit = "ml";
				}
				// round up only when the fraction is at least 0.6
				if (mortarVolumeValue - Math.floor(mortarVolumeValue) >= 0.6) {
					// Example for the rule above: 12.7 per anchor, 100 anchors and V_fp_ef 250
					// give 13 × 0.4 = 5.2, so ceil gives 6; 12.4 uses 12 × 0.4 = 4.8, so ceil
					// gives 5.
					CartridgeValue = ((int) Math.ceil(Math.ceil(mortarVolumeValue)
							* (anchorCount / v_fp_act)));
				} else {
					CartridgeValue = ((int) Math.ceil(Math.floor(mortarVolumeValue)
							* (anchorCount / v_fp_act)));
				}
			}
			// mortarVolume and the volume string are overwritten by each shown row, so they end
			// with the last of the first three rows, and the dial uses that value.
			if (count == 1) {
				// volume 1
				if (country.equals("US")) {
					volume1.setText("" + foilValue);
					vol1 = foilValue;
				} else {
					volume1.setText("" + foilValue2);
					vol1 = foilValue2;
				}
				mortarVolume = (int) Math.round(mortarVolumeValue);
				// Outside the US and for anchors other than 9, the display uses integer ml, such
				// as "11 ml". The US and anchor 9 display the double as it is, such as "0.38 fl
				// oz".
				if (anchorId != 9 && !country.equals("US")) {
					anchorMortarVolume.setText(""+(int)realVolume + " " + unit);
					anchorMortarVolumeVal = (int)realVolume + " " + unit;
				}
				else {
					anchorMortarVolume.setText(realVolume + " " + unit);
					anchorMortarVolumeVal = (realVolume + " " + unit);
				}
				// cartridge 1
				cartridge1.setText("" + CartridgeValue);
				cart1 = "" + CartridgeValue;
			}
			if (count == 2) {
				mortarVolume = (int) Math.round(mortarVolumeValue);
				if (anchorId != 9 && !country.equals("US")) {
					anchorMortarVolume.setText(""+(int)realVolume + " " + unit);
					anchorMortarVolumeVal = (int)realVolume + " " + unit;
				}
				else {
					anchorMortarVolume.setText(realVolume + " " + unit);
					anchorMortarVolumeVal = (realVolume + " " + unit);
				}
				// volume 2
				if (country.equals("US")) {
					volume2.setText("" + foilValue);
					vol2 = foilValue;
				} else {
					volume2.setText("" + foilValue2);
					vol2 = foilValue2;
				}
				// cartridge 2
				cartridge2.setText("" + CartridgeValue);
				cart2 = "" + CartridgeValue;
			}
			if (count == 3) {
				mortarVolume = (int) Math.round(mortarVolumeValue);
				if (anchorId != 9 && !country.equals("US")) {
					anchorMortarVolume.setText(""+(int)realVolume + " " + unit);
					anchorMortarVolumeVal = (int)realVolume + " " + unit;
				}
				else {
					anchorMortarVolume.setText(realVolume + " " + unit);
					anchorMortarVolumeVal = (realVolume + " " + unit);
				}
				// volume 3
				if (country.equals("US")) {
					volume3.setText("" + foilValue);
					vol3 = foilValue;
				} else {
					volume3.setText("" + foilValue2);
					vol3 = foilValue2;
				}
				// cartridge 3
				cartridge3.setText("" + CartridgeValue);
				cart3 = "" + CartridgeValue;
			}
			count++;
			cursor.moveToNext();
		}
		cursor.close();
		// Chooses the dial by exact dispenser name and country, in the same way as
		// hideAndShowWheels, so the dial that gets rotated is the visible one.
		if (dispenserName.equals("HDE 500-22")) {
			if (country.equals("CA") || country.equals("US"))
				calculateHDE22Hna();
			else
				calculateHDE22Other();
		} else if (dispenserName.equals("HDE 500-A12")) {
			if (country.equals("CA") || country.equals("US"))
				calculateHDEA12Hna();
			else
				calculateHDEA12Other();
		} else {
			calculateHDE();
		}
	}

	/**
	 * Clears the stored volume and string before looking up the per-anchor volume for this anchor
	 * size and the current working condition; calculateConcrete refills both for the shown rows.
	 */
	private double getHasdResultVolume() {
		mortarVolume = 0;
		anchorMortarVolumeVal = "";
		return VolumeData.getInstance(context).getHasdResultVolume(
				anchorSizeId, workingCondition);
	}

	/**
	 * Calculate values for cartridges and volume for masonry application.
	 *
	 * @param anchorCount
	 * @throws ParseException
	 */
	public void calculateMasonry(int anchorCount) throws ParseException {
		// Masonry takes one per-anchor volume from a lookup by sleeve size, so every pack row
		// shows the same volume and only the cartridge counts differ. The display truncates to
		// whole ml while mortarVolume rounds: 20.7 shows "20 ml", and the dial uses 21.
		mortarVolume = 0;
		anchorMortarVolumeVal = "";
		vol3 = vol2 = vol1 = cart3 = cart2 = cart1 = "";
		setResultValue();
		Cursor cursor = VolumeData.getInstance(context).getFoilPackSizeMasonry(
				mortarId, dispenserId, countryId);
		cursor.moveToFirst();
		double mortarVolumeValue = VolumeData.getInstance(context).getHollowMasonryResult(sleeveSizeId);
		double mortarVolumeValueReal;
		String mortarVolumeReal;
		if (country.equals("US")) {
			mortarVolumeValueReal = (format.parse(String.format("%.2f",
					(mortarVolumeValue * 0.033814)))).doubleValue();
			mortarVolumeReal = "fl oz";
		} else {
			mortarVolumeValueReal = mortarVolumeValue;
			mortarVolumeReal = "ml";
		}
		cursor.moveToFirst();
		int count = 1;
		String foilValue;
		String foilValue2;
		double nomfoilPackSize;
		int CartridgeValue;
		while (cursor.isAfterLast() == false) {
			foilValue = cursor.getString(cursor.getColumnIndex("fractional"));
			foilValue2 = cursor.getString(cursor.getColumnIndex("metric"));
			nomfoilPackSize = Integer.parseInt(foilValue2.split(" ")[0]);
			Log.d("nomfoilPackSize", (int) nomfoilPackSize + "");
			double v_fp_act = cursor.getDouble(cursor.getColumnIndex("V_fp_ef"));
			// Example: 20 ml per anchor, a nominal size of 300, V_fp_ef 280 and 100 anchors give
			// 20 × 300 / 280 ≈ 21.43, so ceil gives 22. Then 22 × (100 / 300) ≈ 7.33, so ceil
			// gives 8 cartridges. nomfoilPackSize is a double, so 100 / 300 is not integer
			// division.
			CartridgeValue = (int) (Math.ceil(Math.ceil(mortarVolumeValue
					* nomfoilPackSize / v_fp_act)
					* (anchorCount / nomfoilPackSize)));
			if (count == 1) {
				if (country.equals("US")) {
					anchorMortarVolume.setText(mortarVolumeValueReal + " "
							+ mortarVolumeReal);
					anchorMortarVolumeVal = (mortarVolumeValueReal + " "
							+ mortarVolumeReal);
				} else {
					anchorMortarVolume.setText((int) mortarVolumeValueReal
							+ " " + mortarVolumeReal);
					anchorMortarVolumeVal = (int) mortarVolumeValueReal
							+ " " + mortarVolumeReal;
				}
				mortarVolume = (int) Math
						.round(mortarVolumeValue);

				// volume 1
				if (country.equals("US")) {
					volume1.setText("" + foilValue);
					vol1 = foilValue;
				} else {
					volume1.setText("" + foilValue2);
					vol1 = foilValue2;
				}
				// cartridge 1
				cartridge1.setText("" + CartridgeValue);
				cart1 = "" + CartridgeValue;
			}
			if (count == 2) {
				if (country.equals("US")) {
					anchorMortarVolume.setText(mortarVolumeValueReal + " "
							+ mortarVolumeReal);
					anchorMortarVolumeVal = (mortarVolumeValueReal + " "
							+ mortarVolumeReal);
				} else {
					anchorMortarVolume.setText((int) mortarVolumeValueReal
							+ " " + mortarVolumeReal);
					anchorMortarVolumeVal = (int) mortarVolumeValueReal
							+ " " + mortarVolumeReal;
				}
				mortarVolume = (int) Math
						.round(mortarVolumeValue);

				// volume 2
				if (country.equals("US")) {
					volume2.setText("" + foilValue);
					vol2 = foilValue;
				} else {
					volume2.setText("" + foilValue2);
					vol2 = foilValue2;
				}
				// cartridge 2
				cartridge2.setText("" + CartridgeValue);
				cart2 = "" + CartridgeValue;
			}
			if (count == 3) {
				if (country.equals("US")) {
					anchorMortarVolume.setText(mortarVolumeValueReal + " "
							+ mortarVolumeReal);
					anchorMortarVolumeVal = (mortarVolumeValueReal + " "
							+ mortarVolumeReal);
				} else {
					anchorMortarVolume.setText((int) mortarVolumeValueReal
							+ " " + mortarVolumeReal);
					anchorMortarVolumeVal = (int) mortarVolumeValueReal
							+ " " + mortarVolumeReal;
				}
				mortarVolume = (int) Math
						.round(mortarVolumeValue);

				// volume 3
				if (country.equals("US")) {
					volume3.setText("" + foilValue);
					vol3 = foilValue;
				} else {
					volume3.setText("" + foilValue2);
					vol3 = foilValue2;
				}
				// cartridge 3
				cartridge3.setText("" + CartridgeValue);
				cart3 = "" + CartridgeValue;
			}
			count++;
			cursor.moveToNext();
		}
		cursor.close();
		if (dispenserName.equals("HDE 500-22")) {
			if (country.equals("CA") || country.equals("US"))
				calculateHDE22Hna();
			else
				calculateHDE22Other();
		} else if (dispenserName.equals("HDE 500-A12")) {
			if (country.equals("CA") || country.equals("US"))
				calculateHDEA12Hna();
			else
				calculateHDEA12Other();
		} else {
			calculateHDE();
		}
	}

	/**
	 * calculate result for HDE
	 */
	private void calculateHDE() {
		// Each whole 6 ml is four clicks of 5 degrees, and the remainder divided by 1.5 gives the
		// small clicks. Example: 20 ml gives 3 steps, 20 % 6 = 2 and 2 / 1.5 ≈ 1.33, which rounds
		// to 1, so the dial turns 3 × 4 × 5 + 5 × 1 = 65 degrees and the text reads "3 + 1".
		int nextClick = (int) (mortarVolume / 6);
		double nextClickReal = Math.round((mortarVolume % 6 / 1.5));
		anglePerClick = 360 / 72;
		int anglePerClickSmall = (int) nextClickReal;
		angleToRotate = (nextClick * 4) * anglePerClick + anglePerClick
				* anglePerClickSmall;
		hde1 = getString(R.string.hde_line1);
		// Exactly 90 still gets the rotated dial and text. Above 90 the dial is fixed at 330
		// degrees and the forward image replaces the text.
		if (mortarVolume <= 90) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			hdeDialCommon.setRotation(angleToRotate);
			hde2 = nextClick + " + " + anglePerClickSmall;
			hdeText1.setText(hde1);
			hdeText2.setText(hde2);
			hdeForwardImage.setVisibility(View.GONE);
			hdeWheelNumber.setVisibility(View.VISIBLE);
			hdeWheelNumberName = hde2 + " " +getString(R.string.small_clicks);
			hdeWheelNumber.setText(hdeWheelNumberName);
		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			hdeText1.setText(hde1);
			angleToRotate = 330;
			hdeDialCommon.setRotation(330);
			hdeForwardImage.setVisibility(View.VISIBLE);
			hdeWheelNumber.setVisibility(View.GONE);
		}
		// Anchor id 9 adds the extra dosage line; every other anchor hides it.
		if (anchorId == 9)
			hdeAdditionalHasdText.setVisibility(View.VISIBLE);
		else
			hdeAdditionalHasdText.setVisibility(View.GONE);
	}

	/**
	 * calculate result for HDE 22 in US/CA
	 */
	private void calculateHDE22Hna() {
		// Uses the same steps as calculateHDE, but the rotation starts one step, 20 degrees,
		// further. Example: 20 ml gives (4 × 4) × 5 + 5 = 85 degrees, while the text still reads
		// "3 + 1".
		int nextClick = (int) (mortarVolume / 6);
		double nextClickReal = Math.round((mortarVolume % 6 / 1.5));
		anglePerClick = 360 / 72;
		int anglePerClickSmall = (int) nextClickReal;
		angleToRotate = ((nextClick + 1) * 4) * anglePerClick + anglePerClick
				* anglePerClickSmall;
		hde1 = getString(R.string.hde_line1);
		// Up to 84 the dial rotates; above 84 it is fixed at 325 degrees.
		if (mortarVolume <= 84) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			hde22HnaDial.setRotation(angleToRotate);
			hde2 = nextClick + " + " + anglePerClickSmall;
			hdeText1.setText(hde1);
			hdeText2.setText(hde2);
			hdeForwardImage.setVisibility(View.GONE);
			hdeWheelNumber.setVisibility(View.VISIBLE);
			hdeWheelNumberName = hde2 + " " +getString(R.string.small_clicks);
			hdeWheelNumber.setText(hdeWheelNumberName);
		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			hdeText1.setText(hde1);
			angleToRotate = 325;
			hde22HnaDial.setRotation(325);
			hdeForwardImage.setVisibility(View.VISIBLE);
			hdeWheelNumber.setVisibility(View.GONE);
		}
		if (anchorId == 9)
			hdeAdditionalHasdText.setVisibility(View.VISIBLE);
		else
			hdeAdditionalHasdText.setVisibility(View.GONE);
	}

	/**
	 * calculate result for HDE A12 in US/CA
	 */
	private void calculateHDEA12Hna() {
		// Rotates exactly like the common dial, so 20 ml gives 65 degrees. The text layout applies
		// up to 96, and above 96 the dial is fixed at 340 degrees.
		int nextClick = (int) (mortarVolume / 6);
		double nextClickReal = Math.round((mortarVolume % 6 / 1.5));
		anglePerClick = 360 / 72;
		int anglePerClickSmall = (int) nextClickReal;
		angleToRotate = ((nextClick) * 4) * anglePerClick + anglePerClick
				* anglePerClickSmall;
		hde1 = getString(R.string.hde_line1);
		if (mortarVolume <= 96) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			hdeA12HnaDial.setRotation(angleToRotate);
			hde2 = nextClick + " + " + anglePerClickSmall;
			hdeText1.setText(hde1);
			hdeText2.setText(hde2);
			hdeForwardImage.setVisibility(View.GONE);
			hdeWheelNumber.setVisibility(View.VISIBLE);
			hdeWheelNumberName = hde2 + " " +getString(R.string.small_clicks);
			hdeWheelNumber.setText(hdeWheelNumberName);
		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			hdeText1.setText(hde1);
			angleToRotate = 340;
			hdeA12HnaDial.setRotation(340);
			hdeForwardImage.setVisibility(View.VISIBLE);
			hdeWheelNumber.setVisibility(View.GONE);
		}
		if (anchorId == 9)
			hdeAdditionalHasdText.setVisibility(View.VISIBLE);
		else
			hdeAdditionalHasdText.setVisibility(View.GONE);
	}

	/**
	 * calculate result for HDE 22 in countries other than US/CA
	 */
	private void calculateHDE22Other() {
		// Uses 5 ml steps at 4 degrees per click, with the remainder counted in whole ml, and
		// starts one step further. Example: 23 ml gives 4 steps and a remainder of 3, so the dial
		// turns (5 × 5) × 4 + 4 × 3 = 112 degrees and the text reads "20 + 3". The text layout
		// applies up to 70; above that the dial is fixed at 325.
		int nextClick = (int) (mortarVolume / 5);
		anglePerClick = 360 / 90;
		int anglePerClickSmall = (int) (mortarVolume % 5);
		angleToRotate = ((nextClick + 1) * 5) * anglePerClick + anglePerClick
				* anglePerClickSmall;
		hde1 = getString(R.string.hde_line1);
		if (mortarVolume <= 70) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			hde22OtherDial.setRotation(angleToRotate);
			hde2 = (nextClick * 5) + " + " + anglePerClickSmall;
			hdeText1.setText(hde1);
			hdeText2.setText(hde2);
			hdeForwardImage.setVisibility(View.GONE);
			hdeWheelNumber.setVisibility(View.VISIBLE);
			hdeWheelNumberName = hde2 + " " +getString(R.string.small_clicks);
			hdeWheelNumber.setText(hdeWheelNumberName);
		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			hdeText1.setText(hde1);
			angleToRotate = 325;
			hde22OtherDial.setRotation(325);
			hdeForwardImage.setVisibility(View.VISIBLE);
			hdeWheelNumber.setVisibility(View.GONE);
		}
		if (anchorId == 9)
			hdeAdditionalHasdText.setVisibility(View.VISIBLE);
		else
			hdeAdditionalHasdText.setVisibility(View.GONE);
	}

	/**
	 * calculate result for HDE A12 in countries other than US/CA
	 */
	private void calculateHDEA12Other() {
		// nextClick here already counts in ml. Example: 23 ml gives 20 and a remainder of 3, so
		// the dial turns 20 × 4 + 4 × 3 = 92 degrees and the text reads "20 + 3". The text layout
		// applies up to 80; above that the dial is fixed at 340.
		anglePerClick = 360 / 90;
		int nextClick = (int) (mortarVolume / 5) * 5;
		int anglePerClickSmall = (int) (mortarVolume % 5);
		angleToRotate = nextClick * anglePerClick + anglePerClick
				* anglePerClickSmall;
		hde1 = getString(R.string.hde_line1);
		if (mortarVolume <= 80) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			hdeA12OtherDial.setRotation(angleToRotate);
			hde2 = nextClick + " + " + anglePerClickSmall;
			hdeText1.setText(hde1);
			hdeText2.setText(hde2);
			hdeForwardImage.setVisibility(View.GONE);
			hdeWheelNumber.setVisibility(View.VISIBLE);
			hdeWheelNumberName = hde2 + " " +getString(R.string.small_clicks);
			hdeWheelNumber.setText(hdeWheelNumberName);
		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			hdeText1.setText(hde1);
			angleToRotate = 340;
			hdeA12OtherDial.setRotation(340);
			hdeForwardImage.setVisibility(View.VISIBLE);
			hdeWheelNumber.setVisibility(View.GONE);
		}
		if (anchorId == 9)
			hdeAdditionalHasdText.setVisibility(View.VISIBLE);
		else
			hdeAdditionalHasdText.setVisibility(View.GONE);
	}

	/**
	 * Set value in result screen
	 */
	public void setResultValue() {
		// Copies the selection to the on-screen table, joining names with " / " even when the size
		// name is empty. An image is skipped when its name is null or empty, so the previous image
		// stays.
		injectionMortarName.setText(mortarName);
		anchorTypeName.setText(anchorName + " / " + anchorSizeName);
		sleeveTypeName.setText(sleeveName + " / " + sleeveSizeName);
		dispenserTypeName.setText(dispenserName);
		diameterValue.setText(diameterName);
		embedmentValue.setText(embedmentName);
		setImageToImageView(mortarPic, mortarImage);
		setImageToImageView(anchorPic, anchorImage);
		setImageToImageView(dispenserPic, dispenserImage);
	}

	@Override
	public void onClick(View v) {
		// Each tab pair, dosage_* and result_*, does the same thing on the two panels: the
		// criteria tab shows the result table and the settings tab shows the dial.
		switch (v.getId()) {
			case R.id.dosage_criteria_for_result:
				dosageClickedLayout.setVisibility(View.GONE);
				criteriaForResultClickedLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
				settingsView.setVisibility(View.GONE);
				break;
			case R.id.dosage_dosage_settings:
				dosageClickedLayout.setVisibility(View.VISIBLE);
				criteriaForResultClickedLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				settingsView.setVisibility(View.VISIBLE);
				break;
			case R.id.info:
				showInfoDialog();
				break;
			case R.id.new_calculation:
				Intent intent = new Intent(getActivity(), TabControl.class);
				startActivity(intent);
				break;
			case R.id.result_criteria_for_result:
				dosageClickedLayout.setVisibility(View.GONE);
				criteriaForResultClickedLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
				settingsView.setVisibility(View.GONE);
				break;
			case R.id.result_dosage_settings:
				dosageClickedLayout.setVisibility(View.VISIBLE);
				criteriaForResultClickedLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				settingsView.setVisibility(View.VISIBLE);
				break;
			case R.id.save:
				// Only share3 asks for the PDF after saving; a share3 dialog left by Cancel does not.
				isSaved = false;
				saveResult();
				break;
			case R.id.share1:
				callForCreatePDF();
				break;
			case R.id.share3:
				// The save dialog is shown and saveResult returns before the user can press OK, so
				// isSaved is already true when the OK handler reads it, and the PDF follows the
				// save.
				saveResult();
				isSaved = true;
				break;
		}
	}

	/**
	 * Dialog to display informaton html/text
	 */
	private void showInfoDialog() {
		// Builds the dialog's HTML from the app name, " v", the version name and the working
		// condition text, shown in a transparent WebView. If the package lookup fails, version
		// stays null and the heading reads "null".
		final LayoutInflater li = LayoutInflater.from(getActivity());
		final View confirmDialog = li.inflate(R.layout.info_popup, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		String infoContent, version = null;
		WebView infoText = (WebView) confirmDialog.findViewById(R.id.info_text);
		infoContent = getString(R.string.working_condition_text);
		try {
			version = getString(R.string.app_name) + " v"
					+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String heading = "<b>" + version + "</b> " + "<p> ";
		String htmlText = heading + infoContent;
		String mimeType = "text/html; charset=utf-8";
		String encoding = "UTF-8";
		infoText.setBackgroundColor(Color.TRANSPARENT);
		infoText.loadData(htmlText, mimeType, encoding);
		dialog.setView(confirmDialog);
		(confirmDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Save the current Injection mortar result
	 */
	private void saveResult() {
		// A name can be entered only while fewer than 20 favourites are stored; at 20 or more, a
		// non-cancelable alert about the storage limit appears instead.
		if (VolumeData.getInstance(context).getCountFavorites() < 20) {
			final LayoutInflater li = LayoutInflater.from(getActivity());
			final View confirmDialog = li.inflate(R.layout.save_result_dialog,
					null);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			final EditText name = (EditText) confirmDialog.findViewById(R.id.heading);
			dialog.setView(confirmDialog);
			name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// OK has a listener only while the name has a visible character. Until then, and
					// again once the name is blank, OK does nothing here.
					if (!"".equals(s.toString().trim())) {
						(confirmDialog.findViewById(R.id.ok))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The typed name is stored untrimmed in the static
										// titleHeading before the favourite update, the star image
										// and the toast.
										titleHeading = name.getText().toString();
										dialog.dismiss();
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										dbAdapter.updateFavorite(1, 0);
										setImageToImageView("star", save);
										Toast.makeText(context, getString(R.string.saved_successfully),
												Toast.LENGTH_SHORT).show();
										if (isSaved) {
											callForCreatePDF();
										}
										isSaved = false;
									}
								});
					} else {
						confirmDialog.findViewById(R.id.ok).setOnClickListener(null);
					}
				}

			});
			(confirmDialog.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel only closes the dialog; nothing is stored and no PDF is made.
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage(getString(R.string.storage_limit_reached));
			alertDialog.setButton(getString(R.string.okay),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface ok, int arg1) {
							ok.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Generate the result pdf:
	 * 1.initialise the pdf view
	 * 2.get the country contact detail from DB
	 * 3.provide value to all fields and show/hide views and rows
	 * 4.generate pdf from result page
	 */
	private void callForCreatePDF() {
		// The order matters. The PDF layout is shown and its views looked up before they are
		// filled, and the contact details are read before setValuesInPdf copies them. createPDF
		// draws whatever these steps left and switches back to the result view on both success and
		// failure.
		resultView.setVisibility(View.GONE);
		pdfView.setVisibility(View.VISIBLE);
		initPdfView();
		getCountryContactDetail();
		setValuesInPdf();
		hideAndShowRow();
		createPDF();
	}

	/**
	 * Initialise all the view we need to generate pdf
	 */
	private void initPdfView() {
		// The views are looked up again on each export; all of them sit inside rootView's PDF
		// layout.
		pdfMortarImage = (ImageView) rootView.findViewById(R.id.pdf_mortar_image);
		pdfAnchorImage = (ImageView) rootView.findViewById(R.id.pdf_anchor_image);
		pdfDispenserImage = (ImageView) rootView.findViewById(R.id.pdf_dispenser_image);
		pdfHdeDialCommon = (ImageView) rootView.findViewById(R.id.pdf_hde_dial_common);
		pdfHde22HnaDial = (ImageView) rootView.findViewById(R.id.pdf_hde22_hna_dial);
		pdfHde22OtherDial = (ImageView) rootView.findViewById(R.id.pdf_hde22_other_dial);
		pdfHdeA12HnaDial = (ImageView) rootView.findViewById(R.id.pdf_hdeA12_hna_dial);
		pdfHdeA12OtherDial = (ImageView) rootView.findViewById(R.id.pdf_hdeA12_other_dial);
		pdfHdeCommon = (RelativeLayout) rootView.findViewById(R.id.pdf_hde_common);
		pdfHde22Hna = (RelativeLayout) rootView.findViewById(R.id.pdf_hde22_hna);
		pdfHde22Other = (RelativeLayout) rootView.findViewById(R.id.pdf_hde22_other);
		pdfHdeA12Hna = (RelativeLayout) rootView.findViewById(R.id.pdf_hdeA12_hna);
		pdfHdeA12Other = (RelativeLayout) rootView.findViewById(R.id.pdf_hdeA12_other);
		pdfTextView = (LinearLayout) rootView.findViewById(R.id.pdf_text_view);
		pdfImageView = (LinearLayout) rootView.findViewById(R.id.pdf_image_view);
		pdfDosageLayout = (LinearLayout) rootView.findViewById(R.id.pdf_dosage_layout);
		pdfDossageSettingText = (LinearLayout) rootView.findViewById(R.id.pdf_dossage_setting_text);
		pdfContact = (LinearLayout) rootView.findViewById(R.id.pdf_contact);
		pdfAnchorMortarVolume = (TextView) rootView.findViewById(R.id.pdf_anchor_mortar_volume);
		pdfVolume1 = (TextView) rootView.findViewById(R.id.pdf_vol1);
		pdfVolume2 = (TextView) rootView.findViewById(R.id.pdf_vol2);
		pdfVolume3 = (TextView) rootView.findViewById(R.id.pdf_vol3);
		pdfCartridge1 = (TextView) rootView.findViewById(R.id.pdf_cartridge1);
		pdfCartridge2 = (TextView) rootView.findViewById(R.id.pdf_cartridge2);
		pdfCartridge3 = (TextView) rootView.findViewById(R.id.pdf_cartridge3);
		pdfHdeText1 = (TextView) rootView.findViewById(R.id.pdf_hde_text1);
		pdfHdeText2 = (TextView) rootView.findViewById(R.id.pdf_hde_text2);
		pdfHdeAdditionalHasdText = (TextView) rootView.findViewById(R.id.pdf_hde_additional_text_hasd);
		pdfLandaliaOnline = (TextView) rootView.findViewById(R.id.pdf_landalia_online);
		pdfCustomerCall = (TextView) rootView.findViewById(R.id.pdf_customer_call);
		pdfInjectionMortarName = (TextView) rootView.findViewById(R.id.pdf_mortar_name);
		pdfAnchorTypeName = (TextView) rootView.findViewById(R.id.pdf_anchor_name);
		pdfSleeveTypeName = (TextView) rootView.findViewById(R.id.pdf_sleeve_name);
		pdfDispenserTypeName = (TextView) rootView.findViewById(R.id.pdf_dispenser_name);
		pdfDiameterValue = (TextView) rootView.findViewById(R.id.pdf_diameter_name);
		pdfEmbedmentValue = (TextView) rootView.findViewById(R.id.pdf_embedment_name);
		pdfHdeWheelNumber = (TextView) rootView.findViewById(R.id.pdf_hde_name);
		pdfNoOfAnchors = (TextView) rootView.findViewById(R.id.pdf_no_of_anchor);
		pdfEmbedmentText = (TextView) rootView.findViewById(R.id.pdf_embedement_text);
		pdfInjectionMortarText = (TextView) rootView.findViewById(R.id.pdf_injection_mortar_text);
		pdfHdeForwardImage = (ImageView) rootView.findViewById(R.id.pdf_hde_forward_image);
		pdfMortarRow = (TableRow) rootView.findViewById(R.id.pdf_mortar_row);
		pdfAnchorRow = (TableRow) rootView.findViewById(R.id.pdf_anchor_row);
		pdfSleeveRow = (TableRow) rootView.findViewById(R.id.pdf_sleeve_row);
		pdfDiameterRow = (TableRow) rootView.findViewById(R.id.pdf_diameter_row);
		pdfEmbedmentRow = (TableRow) rootView.findViewById(R.id.pdf_embedment_row);
		pdfDispenserRow = (TableRow) rootView.findViewById(R.id.pdf_dispenser_row);
		pdfHdeRow = (TableRow) rootView.findViewById(R.id.pdf_hde_row);
	}

	/**
	 * fetch the country contact deatil from DB
	 */
	private void getCountryContactDetail() {
		// The country row must exist, since the cursor is read after moveToFirst.
		// Resources.getSystem() gives the device configuration rather than the app's own locale.
		Cursor cursor = VolumeData.getInstance(context).getCountryContact(country);
		cursor.moveToFirst();
		// get the online and customer care number from the db
		// for CA get french online and contact number
		if (country.equals("CA") && Resources.getSystem().getConfiguration().locale.getLanguage().equals("fr")) {
			// For CA with a French device language, fixed contact values replace the database
			// columns.
			landaliaCustomerCall = "800-555-0100";
			landaliaOnline = "https://www.contact.example/fr";
		} else {
			landaliaCustomerCall = cursor.getString(cursor.getColumnIndex("phone"));
			landaliaOnline = cursor.getString(cursor.getColumnIndex("landalia_online"));
		}
		cursor.close();
	}

	/**
	 * provide value to all views
	 */
	private void setValuesInPdf() {
		// Both key ids are string resource ids from getKeyValue, so getKeyValue must have run
		// first.
		pdfInjectionMortarText.setText(injectionMortarTypeKeyId);
		hde1 = getString(R.string.hde_line1);
		pdfInjectionMortarName.setText(mortarName);
		// The PDF drops the " / " separator when a size name is empty, leaving just the anchor or
		// sleeve name.
		if(!"".equals(anchorSizeName))
			pdfAnchorTypeName.setText(anchorName + " / " + anchorSizeName);
		else pdfAnchorTypeName.setText(anchorName);
		if(!"".equals(sleeveSizeName))
			pdfSleeveTypeName.setText(sleeveName + " / " + sleeveSizeName);
		else
			pdfSleeveTypeName.setText(sleeveName);
		pdfDispenserTypeName.setText(dispenserName);
		pdfDiameterValue.setText(diameterName);
		pdfEmbedmentValue.setText(embedmentName);
		pdfEmbedmentText.setText(embedmentTypeKeyId);
		// The anchor count is copied from the field text, so the PDF shows whatever the field
		// holds, even when it is empty.
		pdfNoOfAnchors.setText(anchorValue.getText());
		// Hides the dial row and the dosage block for the listed dispenser names, dispenser images
		// and mortar; all other setups show them, plus the extra line for anchor id 9.
		if (dispenserName.equals("HDM 500") || dispenserName.equals("HDM 330")
				|| dispenserName.equals("CFS Disp") || dispenserName.equals("MD 1000")
				|| dispenserPic.equals("dispenser_md_1000") || dispenserPic.equals("dispenser_hde_300")
				|| mortarName.equals("Landalia HIT ICE") || dispenserName.equals("P8000")) {
			pdfHdeRow.setVisibility(View.GONE);
			pdfDosageLayout.setVisibility(View.GONE);
		} else {
			pdfHdeRow.setVisibility(View.VISIBLE);
			pdfDosageLayout.setVisibility(View.VISIBLE);
			if (anchorId == 9) {
				pdfHdeAdditionalHasdText.setVisibility(View.VISIBLE);
			}
			else
				pdfHdeAdditionalHasdText.setVisibility(View.GONE);
		}
		// Shows the same wheel as the screen and passes each wheel the same volume limit that its
		// on-screen method uses: 84, 70, 96, 80 or 90.
		if (dispenserName.equals("HDE 500-22")) {
			if (country.equals("CA") || country.equals("US")) {
				pdfHde22Hna.setVisibility(View.VISIBLE);
				pdfHde22Other.setVisibility(View.GONE);
				setRotationInWheelPdf(84, pdfHde22HnaDial);
			} else {
				pdfHde22Hna.setVisibility(View.GONE);
				pdfHde22Other.setVisibility(View.VISIBLE);
				setRotationInWheelPdf(70, pdfHde22OtherDial);
			}
			pdfHdeA12Hna.setVisibility(View.GONE);
			pdfHdeA12Other.setVisibility(View.GONE);
			pdfHdeCommon.setVisibility(View.GONE);
		} else if (dispenserName.equals("HDE 500-A12")) {
			if (country.equals("CA") || country.equals("US")) {
				pdfHdeA12Hna.setVisibility(View.VISIBLE);
				pdfHdeA12Other.setVisibility(View.GONE);
				setRotationInWheelPdf(96, pdfHdeA12HnaDial);
			} else {
				pdfHdeA12Hna.setVisibility(View.GONE);
				pdfHdeA12Other.setVisibility(View.VISIBLE);
				setRotationInWheelPdf(80, pdfHdeA12OtherDial);
			}
			pdfHde22Hna.setVisibility(View.GONE);
			pdfHde22Other.setVisibility(View.GONE);
			pdfHdeCommon.setVisibility(View.GONE);
		} else {
			pdfHdeA12Hna.setVisibility(View.GONE);
			pdfHdeA12Other.setVisibility(View.GONE);
			pdfHde22Hna.setVisibility(View.GONE);
			pdfHde22Other.setVisibility(View.GONE);
			pdfHdeCommon.setVisibility(View.VISIBLE);
			setRotationInWheelPdf(90, pdfHdeDialCommon);
		}
		// For CI and LC the contact block is hidden; nothing in this class sets it visible again.
		if (country.equals("CI") || country.equals("LC")) {
			pdfContact.setVisibility(View.GONE);
		}
		pdfLandaliaOnline.setText(landaliaOnline);
		pdfCustomerCall.setText(landaliaCustomerCall);
		setImageToImageView(mortarPic, pdfMortarImage);
		setImageToImageView(anchorPic, pdfAnchorImage);
		setImageToImageView(dispenserPic, pdfDispenserImage);
		// Uses the stored result strings, which match the screen after a fresh calculation or a
		// restore.
		pdfAnchorMortarVolume.setText(anchorMortarVolumeVal);
		pdfVolume1.setText(vol1);
		pdfVolume2.setText(vol2);
		pdfVolume3.setText(vol3);
		pdfCartridge1.setText(cart1);
		pdfCartridge2.setText(cart2);
		pdfCartridge3.setText(cart3);
	}

	/**
	 * provide rotation to the wheel image according to injection mortar value
	 *
	 * @param mortarVal mortar volume limit of the wheel
	 * @param dial      HDE wheel imageview
	 */
	private void setRotationInWheelPdf(int mortarVal, ImageView dial) {
		// Volumes up to and including mortarVal get the text layout; anything above gets the
		// forward image, as on screen. The angle, hde1 and hde2 are not recomputed here. They come
		// from the last calculate* call, so that call must have run for the current values. The
		// limits passed in match those used by the on-screen methods.
		if (mortarVolume <= mortarVal) {
			pdfImageView.setVisibility(View.GONE);
			pdfTextView.setVisibility(View.VISIBLE);
			pdfHdeText1.setText(hde1);
			pdfHdeText2.setText(hde2);
			pdfHdeWheelNumber.setText(hde2 + " " +getString(R.string.small_clicks));
			pdfHdeForwardImage.setVisibility(View.GONE);
			dial.setRotation(angleToRotate);
			pdfHdeWheelNumber.setVisibility(View.VISIBLE);
		} else {
			pdfImageView.setVisibility(View.VISIBLE);
			pdfTextView.setVisibility(View.GONE);
			pdfHdeText1.setText(hde1);
			dial.setRotation(angleToRotate);
			pdfHdeForwardImage.setVisibility(View.VISIBLE);
			pdfHdeWheelNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Hide the anchor/hole details as per selected application to display the
	 * result
	 */
	private void hideAndShowRow() {
		// Uses the same id groups as setResultScreen but sets only the table rows, not the divider
		// views or the working condition controls.
		switch (applicationId) {
			case 1: // concrete

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.GONE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.VISIBLE);
				pdfDiameterRow.setVisibility(View.VISIBLE);
				break;
			case 2: // masonry

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.VISIBLE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.GONE);
				pdfDiameterRow.setVisibility(View.GONE);
				break;
			case 3: // concrete

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.GONE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.VISIBLE);
				pdfDiameterRow.setVisibility(View.VISIBLE);
				break;
			case 4: // concrete

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.GONE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.VISIBLE);
				pdfDiameterRow.setVisibility(View.VISIBLE);
				break;
			case 5: // concrete

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.GONE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.VISIBLE);
				pdfDiameterRow.setVisibility(View.VISIBLE);
				break;
			case 6: // concrete

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.GONE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.VISIBLE);
				pdfDiameterRow.setVisibility(View.VISIBLE);
				break;
			case 7: // masonry

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.VISIBLE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.GONE);
				pdfDiameterRow.setVisibility(View.GONE);
				break;
			case 8: // masonry

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.VISIBLE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.GONE);
				pdfDiameterRow.setVisibility(View.GONE);
				break;
			case 9: // masonry

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.VISIBLE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.GONE);
				pdfDiameterRow.setVisibility(View.GONE);
				break;
			case 10: // masonry

				pdfMortarRow.setVisibility(View.VISIBLE);
				pdfAnchorRow.setVisibility(View.VISIBLE);
				pdfSleeveRow.setVisibility(View.VISIBLE);
				pdfDispenserRow.setVisibility(View.VISIBLE);
				pdfEmbedmentRow.setVisibility(View.GONE);
				pdfDiameterRow.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Create pdf for current result screen and save the pdf in the app's
	 * external pictures directory
	 */
	private void createPDF() {
		directory_path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		PdfDocument document = new PdfDocument();
		File file = new File(directory_path + File.separator + "SearchResult.pdf");
		// Create a page description
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(1240, height, 1).create();
		// Start a page
		PdfDocument.Page page = document.startPage(pageInfo);
		// Draw the pdf view on the page
		Canvas canvas = page.getCanvas();
		// The page is 1240 wide and as tall as the screen in pixels. pdfView is measured and laid
		// out at exactly that size off screen and drawn on the canvas, so only content within that
		// height appears.
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
		pdfView.measure(measuredWidth, measuredHeight);
		pdfView.layout(0, 0, w, h);
		pdfView.draw(canvas);
		// finish the page
		document.finishPage(page);
		// The fixed file name means each export overwrites the last one. try-with-resources closes
		// the stream, and finally closes the document on both paths.
		try (FileOutputStream out = new FileOutputStream(file)) {
			document.writeTo(out);
			Toast.makeText(getActivity(), getString(R.string.pdf_generated_successfully), Toast.LENGTH_SHORT).show();
			resultView.setVisibility(View.VISIBLE);
			pdfView.setVisibility(View.GONE);
			viewPDF();
		} catch (IOException e) {
			// Any IOException while writing is reported as a storage permission dialog after the
			// result view is restored.
			resultView.setVisibility(View.VISIBLE);
			pdfView.setVisibility(View.GONE);
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle(getString(R.string.storage_permission_denied));
			alertDialog.setMessage(getString(R.string.provide_permission_text));
			alertDialog.setButton(getString(R.string.okay),
					(dialog, which) -> dialog.dismiss());
			alertDialog.show();
		} finally {
			document.close();
		}
	}

	/**
	 * Open pdf from the pictures directory. if no pdf viewer exists
	 * then show a message
	 */
	private void viewPDF() {
		// Creates the folder if it is missing, then points at the file that createPDF wrote.
		File folder = new File(directory_path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		filePath = new File(folder, "SearchResult.pdf");
		Uri path = Uri.fromFile(filePath);
		Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
		// Before Android N the intent carries a file Uri. From N on it carries a content Uri from
		// the FileProvider authority, which must match the provider declared for the app, with
		// read and write grants. On N and later, a missing file leaves the intent without data.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			pdfOpenintent.setDataAndType(path, "application/pdf");
		} else {
			File newFile = new File(path.getPath());
			if (newFile.exists()) {
				Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.landalia.mobile.volcalc.provider",
						newFile);
				pdfOpenintent.setDataAndType(contentUri, "application/pdf");
				pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				pdfOpenintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
		// NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
		pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Any exception, including when no app handles PDFs, ends in a toast instead of a crash.
		try {
			startActivity(pdfOpenintent);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Can't read pdf file", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * set the image by image name
	 *
	 * @param imageName
	 * @param imageView
	 */
	private void setImageToImageView(String imageName,
									 ImageView imageView) {
		// Resolves the name as a drawable in the app's package. An unknown name gives id 0, which
		// getDrawable rejects with Resources.NotFoundException.
		if (imageName != null && !"".equals(imageName)) {
			int imageResource = context.getResources()
					.getIdentifier(imageName, "drawable",
							context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			imageView.setImageDrawable(image);
		}
	}

	/**
	 * Writes the progress into the field whether the user or code moved the bar; the field's text
	 * watcher then recalculates, and the cursor moves to the end.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		if (seekBar == anchorSeekBar) {
			anchorValue.setText("" + progress);
			anchorValue.setSelection(anchorValue.getText().length());
		}
	}

	/**
	 * Reports the class's simple name as both the screen name and the screen class to analytics
	 * each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// [START set_current_screen]
		mFirebaseAnalytics.setCurrentScreen(getActivity(), this.getClass()
				.getSimpleName(), this.getClass().getSimpleName());
		// [END set_current_screen]
	}

	/**
	 * Required by the seek bar listener interface; all the work happens in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
