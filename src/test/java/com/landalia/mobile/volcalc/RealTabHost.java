package com.landalia.mobile.volcalc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and never fills the TabWidget,
 * unlike a device. These empty shadows (robolectric.properties) take its place, so the framework's
 * real TabHost and TabSpec code runs, as it does on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
