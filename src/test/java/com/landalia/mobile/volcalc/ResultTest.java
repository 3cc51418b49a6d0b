package com.landalia.mobile.volcalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landalia.mobile.volcalc.db.VolumeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J7 concrete and J8 masonry results, reached through the real screens. Expected figures are
 * worked out by hand from the seed and ResultFragment's formulas:
 * concrete ml/anchor V = WK1(d²·0.0008+0.3d−2) + 0.1·D·max(WK2, WK3·e) + D³·0.00015 + D²·0.001·e·π/4
 * − A·0.001·e; each pack row scales it by nominal/V_fp_ef; packs = ceil(ml·N/V_fp_ef) with ml
 * rounded up only from a fraction of 0.6; the text shows the last row rounded.
 */
public class ResultTest extends AppDriver {

    private TabControl tabs;

    @Test
    public void j7ConcreteResult() {
        tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0); // MX 500, HAS-U M10, 90 mm, 12 mm (12.4), HDE 500-A22
        // optimized: 1.08 + 0.1·12.4·4.5 + 0.286 + 153.76·0.09·π/4 − 58·0.09 = 1.08+5.58+0.286+10.869−5.22
        // = 12.595; ×330/300 = 13.854, ×500/455 = 13.840, ×1400/1270 = 13.884 (all ≥ .6 → 14)
        // packs 14·100/300 = 4.67 → 5, 14·100/455 = 3.08 → 4, 14·100/1270 = 1.10 → 2
        assertEquals("100", text(R.id.anchor_value));
        assertEquals("14 ml | 330 ml:5 500 ml:4 1400 ml:2", result());
        // 14 ml: 2 big (6 ml) + round(2/1.5) = 1 small, 2·20+5 = 45°
        assertEquals("common 2 + 1 @45", dial());
    }

    @Test
    public void j8MasonryResult() {
        List<Cursor> packs = new ArrayList<>();
        VolumeData.data = new VolumeData(app, app.getAssets()) {
            @Override
            public Cursor getFoilPackSizeMasonry(int mortarId, int dispenserId, int countryId) {
                packs.add(super.getFoilPackSizeMasonry(mortarId, dispenserId, countryId));
                return packs.get(packs.size() - 1);
            }
        };
        VolumeData.data.open();
        tabs = walk("CH", 1, 0, 0, 0, 1, 0, 0); // MX 200, HIT rod M10, plastic sleeve 16x130, HDE 500-A22
        assertFalse(packs.isEmpty());
        assertTrue("pack cursors left open", packs.stream().allMatch(Cursor::isClosed));
        // hollow_results 16x130 (id 3) = 34 ml; 330: ceil(34·330/295 = 38.03) = 39, 39·100/330 = 11.8 → 12;
        // 500: ceil(34·500/450 = 37.8) = 38, 38·100/500 = 7.6 → 8
        assertEquals("34 ml | 330 ml:12 500 ml:8", result());
        assertEquals("common 5 + 3 @115", dial());
    }

    @Test
    public void packRoundingFromPointSixAndWorkingConditionSwitch() {
        tabs = walkDepth("CH", "95", 0, 0, 0, 0, -1, 0, 0);
        type("300");
        // optimized e=95: 1.08+0.1·12.4·4.75+0.286+153.76·0.095·π/4−5.51 = 13.218 → rows 14.540, 14.526,
        // 14.572: fraction < .6, so 14 ml: 14·300/300 = 14, 14·300/455 = 9.2 → 10, 14·300/1270 = 3.3 → 4;
        // the text rounds 14.572 to 15
        assertEquals("15 ml | 330 ml:14 500 ml:10 1400 ml:4", result());
        switchCondition(false);
        // normal (WK row 2): 1.62+0.1·12.4·9.5+0.286+11.472−5.51 = 19.648 → rows 21.613 (≥.6 → 22),
        // 21.592 (< .6 → 21), 21.660 (→ 22): 22·300/300 = 22, 21·300/455 = 13.8 → 14, 22·300/1270 = 5.2 → 6
        assertEquals("22 ml | 330 ml:22 500 ml:14 1400 ml:6", result());
        switchCondition(true);
        assertEquals("15 ml | 330 ml:14 500 ml:10 1400 ml:4", result());
    }

    @Test
    public void anchorCountByTypingAndSeekBar() {
        tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0); // 14 ml per anchor in every row
        type("300"); // 14·300/300 = 14, 14·300/455 = 9.2 → 10, 14·300/1270 = 3.3 → 4
        assertEquals("14 ml | 330 ml:14 500 ml:10 1400 ml:4", result());
        SeekBar bar = tabs.findViewById(R.id.anchor_seek_bar);
        bar.setProgress(50); // 14·50/300 = 2.3 → 3, 14·50/455 = 1.5 → 2, 14·50/1270 = 0.55 → 1
        assertEquals("50", text(R.id.anchor_value));
        assertEquals("14 ml | 330 ml:3 500 ml:2 1400 ml:1", result());
        type(""); // ignored: the previous result stays
        assertEquals("14 ml | 330 ml:3 500 ml:2 1400 ml:1", result());
        EditText field = tabs.findViewById(R.id.anchor_value);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        // the field is cleared and the bar reset to 0, whose listener writes "0" back: no packs
        assertEquals(0, bar.getProgress());
        assertEquals("0", text(R.id.anchor_value));
        assertEquals("14 ml | 330 ml:0 500 ml:0 1400 ml:0", result());
    }

    @Test
    public void hasdVolumeFromTable() {
        tabs = walk("CH", 0, 0, 1, 0, -1, 0, 0); // HAS-D (id 9) M10, HDE 500-A22
        type("200");
        // anchor_hasd_results M10 optimized 6.5 ml, used as it is: 1300/300 = 4.3 → 5, 1300/455 = 2.9 → 3,
        // 1300/1270 = 1.02 → 2
        assertEquals("6.5 ml | 330 ml:5 500 ml:3 1400 ml:2", result());
        assertEquals("common 1 + 1 @25", dial()); // round(6.5) = 7 ml
        assertTrue(visible(R.id.hde_additional_text_hasd));
        switchCondition(false); // normal 9 ml: 1800/300 = 6, 1800/455 = 4.0 → 4, 1800/1270 = 1.4 → 2
        assertEquals("9.0 ml | 330 ml:6 500 ml:4 1400 ml:2", result());
        assertEquals("common 1 + 2 @30", dial());
    }

    @Test
    public void usFluidOuncesAndNorthAmericanWheels() {
        // MX 200, HAS-U 5/8" (15.9, A 146), 12 in = 304.8 mm, 3/4" (19.5), HDE 500-22
        tabs = walkDepth("US", "12", 0, 1, 0, 2, -1, 0, 1);
        // optimized: (0.202+4.77−2) + 0.1·19.5·15.24 + 1.112 + 380.25·0.3048·π/4 − 146·0.3048
        // = 2.972+29.718+1.112+91.030−44.501 = 80.33; ×330/295 = 89.86 (→ 90), ×500/450 = 89.26 (→ 89)
        // 90·100/295 = 30.5 → 31, 89·100/450 = 19.8 → 20; 89.26·0.033814 = 3.018 → 3.02 fl oz
        assertEquals("3.02 fl oz | 11.1 fl oz:31 16.9 fl oz:20", result());
        assertEquals("22 hna forward @325", dial()); // 89 > 84
        pickDispenser(2); // HDE 500-A12: 89 ≤ 96, 14 big + round(5/1.5) = 3, 14·20+15 = 295°
        assertEquals("A12 hna 14 + 3 @295", dial());
    }

    @Test
    public void usMasonryFluidOuncesAndCeilRule() {
        tabs = walk("US", 1, 0, 0, 0, 1, 0, 0); // MX 200, HIT rod 3/8", plastic 16x130, HDE 500-A22
        // 34·0.033814 = 1.1497 → 1.15 fl oz; packs 39·N/330 and 38·N/500 rounded up
        assertEquals("1.15 fl oz | 11.1 fl oz:12 16.9 fl oz:8", result());
        type("145"); // 39·145/330 = 17.1 → 18 (38.03·145/330 = 16.7 would give 17); 38·145/500 = 11.02 → 12
        assertEquals("1.15 fl oz | 11.1 fl oz:18 16.9 fl oz:12", result());
        type("250"); // 39·250/330 = 29.5 → 30; 38·250/500 = 19 exactly → 19
        assertEquals("1.15 fl oz | 11.1 fl oz:30 16.9 fl oz:19", result());
    }

    @Test
    public void dialWheelsAndForwardImage() {
        // MX 200, HAS-U M16 (16, A 157), 320 mm, 18 mm (18.5); optimized 3.005+0.1·18.5·16+0.950
        // +342.25·0.32·π/4−157·0.32 = 69.33 → ×330/295 = 77.56, ×500/450 = 77.03 → 77 ml
        tabs = walkDepth("CH", "320", 0, 1, 0, 2, -1, 0, 0);
        assertEquals("77 ml | 330 ml:27 500 ml:18", result()); // .56/.03 < .6: 77·100/295 = 26.1, 77·100/450 = 17.1
        assertEquals("common 12 + 3 @255", dial()); // 77 ≤ 90
        type("10000"); // many anchors change packs, not the per-anchor dial
        assertEquals("common 12 + 3 @255", dial());
        pickDispenser(1); // HDE 500-22: 77 > 70
        assertEquals("22 other forward @325", dial());
        pickDispenser(2); // HDE 500-A12: 77 ≤ 80, 75 ml + 2, 77·4 = 308°
        assertEquals("A12 other 75 + 2 @308", dial());
        switchCondition(false); // normal 100.43 → 112.35, 111.59 → 112 > 80
        assertEquals("A12 other forward @340", dial());
        pickDispenser(3); // HDM 500: no dial, criteria table; starts at normal
        assertFalse(visible(R.id.settings_view));
        assertTrue(visible(R.id.table_view) && !visible(R.id.hde_row));
        assertEquals("112 ml | 330 ml:38 500 ml:25", result()); // 112·100/295 = 37.97, 111·100/450 = 24.7
    }

    @Test
    public void togglesInfoTooltipAndNewCalculation() {
        tabs = walk("CH", 0, 0, 0, 0, -1, 0, 0);
        PopupWindow tooltip = shadowOf(app).getLatestPopupWindow();
        assertNotNull("tooltip after the licence", tooltip);
        assertTrue(tooltip.isShowing());
        assertTrue(visible(R.id.settings_view) && !visible(R.id.table_view));
        tabs.findViewById(R.id.dosage_criteria_for_result).performClick();
        assertTrue(visible(R.id.table_view) && !visible(R.id.settings_view));
        tabs.findViewById(R.id.result_dosage_settings).performClick();
        assertTrue(visible(R.id.settings_view) && !visible(R.id.table_view));
        tabs.findViewById(R.id.info).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info != null && info.isShowing());
        info.dismiss();
        pickDispenser(1);
        assertSame("no tooltip on the next result", tooltip, shadowOf(app).getLatestPopupWindow());
        tabs.findViewById(R.id.new_calculation).performClick();
        assertScreen(TabControl.class, shadowOf(app).getNextStartedActivity());
    }

    private void pickDispenser(int position) {
        tabs.onBackPressed();
        idle();
        click(InputFragment.view, position);
    }

    private void type(String count) {
        ((EditText) tabs.findViewById(R.id.anchor_value)).setText(count);
        idle();
    }

    private void switchCondition(boolean optimized) {
        ((android.widget.Switch) tabs.findViewById(R.id.condition_swith)).setChecked(optimized);
        idle();
    }

    private String text(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return tabs.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** "per-anchor volume | pack:count ..." for the pack rows that are filled. */
    private String result() {
        StringBuilder s = new StringBuilder(text(R.id.anchor_mortar_volume)).append(" |");
        int[][] rows = {{R.id.vol1, R.id.cartridge1}, {R.id.vol2, R.id.cartridge2}, {R.id.vol3, R.id.cartridge3}};
        for (int[] row : rows) {
            if (!text(row[0]).isEmpty() || !text(row[1]).isEmpty()) {
                s.append(' ').append(text(row[0])).append(':').append(text(row[1]));
            }
        }
        return s.toString();
    }

    /** The one visible wheel, its click text or the forward image, and its angle. */
    private String dial() {
        int[] layouts = {R.id.hde_common, R.id.hde_22_hna, R.id.hde_22_other, R.id.hde_A12_hna, R.id.hde_A12_other};
        int[] wheels = {R.id.dial_common, R.id.hde_22_hna_dial, R.id.hde_22_other_dial, R.id.hde_a12_hna_dial, R.id.hde_a12_other_dial};
        String[] names = {"common", "22 hna", "22 other", "A12 hna", "A12 other"};
        String shown = null;
        float angle = 0;
        for (int i = 0; i < layouts.length; i++) {
            if (visible(layouts[i])) {
                assertNull("two wheels shown", shown);
                shown = names[i];
                angle = tabs.findViewById(wheels[i]).getRotation();
            }
        }
        assertTrue(visible(R.id.settings_view) && visible(R.id.hde_row));
        boolean forward = visible(R.id.hde_forward_image);
        assertEquals(forward, visible(R.id.image_view));
        assertEquals(!forward, visible(R.id.text_view) && visible(R.id.hde_wheel_number_name));
        String clicks = text(R.id.hde_text2);
        if (!forward) {
            assertEquals(clicks + " clicks", text(R.id.hde_wheel_number_name));
        }
        return shown + " " + (forward ? "forward" : clicks) + " @" + Math.round(angle);
    }
}
