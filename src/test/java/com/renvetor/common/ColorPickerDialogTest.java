/*
 * Robolectric tests of ColorPickerDialog opened on widget 5's text colour, whose default is white.
 * Each test drives one tab (the palette, the RGB or HSV fields, or the saved swatch grid) using
 * touches, typed text and button presses from ColorPreferenceTest. It then checks selectedColor
 * and what OK writes to the default shared preferences.
 */
package com.renvetor.common;

import static com.renvetor.common.ColorPreferenceTest.openPicker;
import static com.renvetor.common.ColorPreferenceTest.press;
import static com.renvetor.common.ColorPreferenceTest.touch;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ColorPickerDialogTest {

    private SharedPreferences prefs;
    private ColorPickerDialog picker;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        picker = openPicker("5_battery_text_color");
    }

    // Tab indexes used here: 0 is the palette, 1 RGB, 2 HSV and 3 the saved swatches.
    private void showTab(int index) {
        picker.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
    }

    private void type(String label, String value) {
        ((EditText) picker.textFields.get(label)).setText(value);
    }

    private int progress(String label) {
        return ((SeekBar) picker.seekBars.get(label)).getProgress();
    }

    @Test
    public void pickTabTouchesSetHueThenSaturationAndValue() {
        ColorPickerView palette = picker.palette;
        // Hue runs down the bar starting from red at hueTop, so a point a third of the way down is
        // 120 degrees, which is green. The UP ends that drag before the square is touched.
        touch(palette, MotionEvent.ACTION_DOWN, palette.hueLeft + 1, palette.hueTop + (palette.hueBottom - palette.hueTop - 1) / 3f);
        touch(palette, MotionEvent.ACTION_UP, 0, 0);
        // The square's bottom-right corner has zero value, hence black.
        touch(palette, MotionEvent.ACTION_DOWN, palette.svRight, palette.svBottom);
        assertEquals(0xff000000, picker.selectedColor);
        // A point just above the top-right corner gives full saturation and value at hue 120,
        // which is 0xff00ff00.
        touch(palette, MotionEvent.ACTION_MOVE, palette.svRight, palette.svTop - 1);
        press(picker, "OK");
        assertEquals(0xff00ff00, prefs.getInt("5_battery_text_color", 0));
    }

    @Test
    public void rgbTabTypedValuesMoveSlidersAndOkStores() {
        showTab(1);
        // White shows 255 in every field before anything is typed.
        assertEquals("255", ((EditText) picker.textFields.get("G:")).getText().toString());
        type("R:", "10");
        type("G:", "20");
        type("B:", "30");
        assertEquals(20, progress("G:"));
        // The values 10, 20 and 30 are 0x0a, 0x14 and 0x1e.
        assertEquals(0xff0a141e, picker.selectedColor);
        press(picker, "OK");
        assertEquals(0xff0a141e, prefs.getInt("5_battery_text_color", 0));
    }

    @Test
    public void rgbValueOverTheMaximumToastsAndNonNumberIsIgnored() {
        showTab(1);
        // 300 is above the 255 limit, so it raises a toast. The later asserts show that the bar
        // and the colour stay at 255 and white.
        type("R:", "300");
        assertEquals("Value cannot be larger than 255", ShadowToast.getTextOfLatestToast());
        type("R:", "abc");
        assertEquals(255, progress("R:"));
        assertEquals(0xffffffff, picker.selectedColor);
    }

    @Test
    public void hsvTabTypedValuesSetTheColourAndCheckTheirMaximum() {
        showTab(2);
        type("H:", "120");
        type("S:", "100");
        type("V:", "50");
        // Hue 120 at full saturation and half value: 255 * 0.5 rounds to 128, which is 0x80, in
        // the green channel only.
        assertEquals(0xff008000, picker.selectedColor);
        type("S:", "101");
        assertEquals("Value cannot be larger than 100", ShadowToast.getTextOfLatestToast());
        type("H:", "361");
        assertEquals("Value cannot be larger than 360", ShadowToast.getTextOfLatestToast());
        assertEquals(0xff008000, picker.selectedColor);
        press(picker, "OK");
        assertEquals(0xff008000, prefs.getInt("5_battery_text_color", 0));
    }

    // Swatches sit in four columns, with a gap of spare / 2 before and between cells, and the +1
    // lands inside the cell. Index 5 is column 1, row 1, so x = 2 * step + cellWidth + 1.
    private void touchSwatch(int index) {
        SwatchGridView grid = picker.savedColors;
        int step = picker.spare / 2;
        touch(grid, MotionEvent.ACTION_DOWN, step + (index % 4) * (step + grid.cellWidth) + 1,
                step + (index / 4) * (step + grid.cellHeight) + 1);
    }

    @Test
    public void savedColoursSaveLoadAndComeBackWithTheLastTab() {
        // Saves the RGB colour 0xff01ffff into swatch 5, loads swatch 2, and checks that Load
        // returns to the RGB tab. After Cancel and reopening, the last tab and the saved swatch
        // are still there.
        showTab(1);
        type("R:", "1");
        showTab(3);
        touchSwatch(5);
        press(picker, "Save");
        touchSwatch(2);
        press(picker, "Load");
        assertEquals(0xffff9999, picker.selectedColor);
        assertEquals(1, picker.tabHost.getCurrentTab());
        press(picker, "Cancel");

        picker = openPicker("5_battery_text_color");
        assertEquals(1, picker.tabHost.getCurrentTab());
        assertEquals(0xff01ffff, ((Integer) picker.savedColors.colors.get(5)).intValue());
    }

    @Test
    public void tapInTheGridsLastPixelsTakesTheLastSwatch() {
        showTab(3);
        // The view's bottom-right pixel must map to the last swatch rather than past the end of
        // the grid.
        touch(picker.savedColors, MotionEvent.ACTION_DOWN, picker.viewWidth - 1, picker.viewHeight - 1);
        press(picker, "Load");
        assertEquals(0xffccffff, picker.selectedColor);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadedColourRedrawsTheSquareInItsHue() {
        showTab(3);
        touchSwatch(8);
        press(picker, "Load");
        ColorPickerView palette = picker.palette;
        // Native graphics let the palette really draw. The bitmap spans from the origin to the
        // square's bottom-right corner, so its top-right pixel lies inside the square. After
        // swatch 8 is loaded, that pixel's hue is expected near 240.
        Bitmap bitmap = Bitmap.createBitmap(palette.svRight, palette.svBottom, Bitmap.Config.ARGB_8888);
        palette.draw(new Canvas(bitmap));
        float[] topRight = new float[3];
        Color.colorToHSV(bitmap.getPixel(palette.svRight - 1, palette.svTop), topRight);
        assertEquals(240f, topRight[0], 1f);
    }
}
