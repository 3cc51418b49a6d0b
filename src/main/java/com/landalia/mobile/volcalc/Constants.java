/*
 * Resolves Android string resource ids for the labels of a calculator form, choosing resource
 * names by a stored country code and, for embedment, by two selection ids. getInstance keeps one
 * shared object that reuses the Context from its first call, but it overwrites the static country
 * on every call. Each get... method must run after getInstance has set country, because each calls
 * equals on it. Each one fills a pair of name fields and publishes the resolved ids through public
 * static ints for other code to read afterwards.
 */
package com.landalia.mobile.volcalc;

import android.content.Context;

public class Constants {

    /**
     * Single shared instance, created lazily by getInstance; its Context stays fixed from that
     * first creation.
     */
    static Constants constants;
    Context _context;
    String selectInjectionMortarType;
    String selectApplicationType;
    String selectEmbedmentType;
    /**
     * Resolved resource ids: zero when getIdentifier finds no resource by that name, -1 if the
     * lookup throws.
     */
    public static int selectApplicationTypeKeyId;
    public static int selectInjectionMortarTypeId;
    public static int selectEmbedmentTypeKeyId;
    public static int applicationTypeKeyId;
    public static int injectionMortarKeyId;
    public static int embedmentTypeKeyId;
    String injectionMortarText;
    String applicationTypeText;
    String embedmentTypeText;
    static String country;

    public Constants(Context _context) {
        this._context = _context;
    }

    public static Constants getInstance(String country, Context _context) {
        if (constants == null) {
            constants = new Constants(_context);
        }
        Constants.country = country;
        return constants;
    }

    public void getInjectionMortarString() {
        // "CA" and the fallback branch pick the same names, so only "US" selects the imperial
        // product-type strings.
        if (country.equals("CA")) {
            selectInjectionMortarType = "select_product_type";
            injectionMortarText = "product_type";
        } else if (country.equals("US")) {
            selectInjectionMortarType = "select_product_type_imperial";
            injectionMortarText = "product_type_imperial";
        } else {
            injectionMortarText = "product_type";
            selectInjectionMortarType = "select_product_type";
        }
        injectionMortarKeyId = getResourceId(injectionMortarText, "string", _context.getPackageName());
        selectInjectionMortarTypeId = getResourceId(selectInjectionMortarType, "string", _context.getPackageName());
    }

    public void getApplicationTypeString() {
        // Both "CA" and "US" select the imperial application-type strings; every other code gets
        // the plain ones.
        if (country.equals("CA")) {
            selectApplicationType = "application_type_imperial";
            applicationTypeText = "application_type_text_imperial";
        } else if (country.equals("US")) {
            selectApplicationType = "application_type_imperial";
            applicationTypeText = "application_type_text_imperial";
        } else {
            selectApplicationType = "application_type";
            applicationTypeText = "application_type_text";
        }
        applicationTypeKeyId = getResourceId(applicationTypeText, "string", _context.getPackageName());
        selectApplicationTypeKeyId = getResourceId(selectApplicationType, "string", _context.getPackageName());
    }

    public void getEmbedmentString(int applicationSelectId, int injectionMortarSelectId) {
        // Application 9 with mortar 1 asks for baseplate thickness instead of embedment depth
        if (applicationSelectId == 9 && injectionMortarSelectId == 1) {
            selectEmbedmentType = "select_baseplate_thickness";
            embedmentTypeText = "baseplate_thickness";
        } else {
            selectEmbedmentType = "enter_embedment_depth";
            embedmentTypeText = "embedment_depth";
        }
        selectEmbedmentTypeKeyId = getResourceId(selectEmbedmentType, "string", _context.getPackageName());
        embedmentTypeKeyId = getResourceId(embedmentTypeText, "string", _context.getPackageName());
    }

    /**
     * getIdentifier returns 0 for a name the package lacks; any thrown exception is logged and
     * mapped to -1, so callers always get an int back.
     */
    private int getResourceId(String name, String type, String packageName) {
        try {
            return _context.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
