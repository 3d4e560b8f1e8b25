/*
 * Robolectric tests of NiceSimpleBatteryWidgetProvider and its two size variants. They use
 * ShadowAppWidgetManager for widget ids and views, and native graphics for real bitmap pixels.
 * They cover the default drawing, redraws on battery changes, and starting and stopping
 * UpdateService as widgets come and go. They also cover the background rebuild on
 * WIDGET_PREF_UPDATE and the tap that opens the dialog.
 */
package com.renvetor.nicesimplebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NiceSimpleBatteryWidgetProviderTest {

    private Application context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The cache is static and widget ids start again at 1 in every test.
        NiceSimpleBatteryWidgetProvider.bitmapCache.clear();
    }

    /**
     * createWidget inflates the layout and sends the provider its update, which draws the widget.
     */
    private int addWidget(Class<? extends NiceSimpleBatteryWidgetProvider> provider) {
        return widgets.createWidget(provider, R.layout.nice_simple_battery_widget);
    }

    private View view(int appWidgetId, int viewId) {
        return widgets.getViewFor(appWidgetId).findViewById(viewId);
    }

    private String text(int appWidgetId, int viewId) {
        return ((TextView) view(appWidgetId, viewId)).getText().toString();
    }

    private int backgroundPixel(int appWidgetId) {
        // The top-left pixel of the background square's bitmap is enough to read its colour and
        // alpha.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(appWidgetId, R.id.background_square_image)).getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void addingEachSizeDrawsTheDefaultLookAndStartsTheService() {
        for (Class<? extends NiceSimpleBatteryWidgetProvider> provider : new Class[]{NiceSimpleBatteryWidgetProvider.class,
                NiceSimpleBatteryWidgetOneTimesTwoProvider.class, NiceSimpleBatteryWidgetTwoTimesTwoProvider.class}) {
            // Each size is checked on a fresh widget, and one started service is taken from the
            // queue per pass.
            int id = addWidget(provider);
            // No level is stored yet, hence -1.
            assertEquals("-1%", text(id, R.id.battery_text));
            assertEquals("Battery", text(id, R.id.battery_title_text_above));
            assertEquals(View.VISIBLE, view(id, R.id.battery_icon_left).getVisibility());
            assertEquals(View.GONE, view(id, R.id.battery_icon_right).getVisibility());
            assertEquals(View.GONE, view(id, R.id.background_fill_image).getVisibility());
            // The default background is drawn with alpha 0x4c.
            assertEquals(0x4c, Color.alpha(backgroundPixel(id)));
            assertEquals(NiceSimpleBatteryWidgetProvider.UpdateService.class.getName(),
                    shadowOf(context).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void batteryChangeRedrawsEveryWidgetAndLowLevelTakesTheLowColour() {
        int plain = addWidget(NiceSimpleBatteryWidgetProvider.class);
        int low = addWidget(NiceSimpleBatteryWidgetTwoTimesTwoProvider.class);
        // Widget low turns on the low colour, with its threshold at 80, while plain keeps its
        // defaults.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(low + "_low_battery_color_enable", true)
                .putInt(low + "_low_battery_color_power_level", 80).commit();
        // Starting the service registers the ACTION_BATTERY_CHANGED receiver that the next
        // broadcast reaches.
        Robolectric.buildService(NiceSimpleBatteryWidgetProvider.UpdateService.class).create().startCommand(0, 1);

        // A level of 3 on a scale of 4 is 75 percent.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 4));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("75%", text(plain, R.id.battery_text));
        assertEquals("75%", text(low, R.id.battery_text));
        assertEquals(0xffffffff, ((TextView) view(plain, R.id.battery_text)).getCurrentTextColor());
        // 75 is under the threshold of 80, so only that widget takes the low colour, which is red
        // by default.
        assertEquals(0xffff0000, ((TextView) view(low, R.id.battery_text)).getCurrentTextColor());
    }

    /** Removes the widget as a host does: the manager drops it, then its provider is told. */
    private void remove(int appWidgetId) {
        // The id is also dropped from the shadow's private widgetInfos map by reflection, so the
        // manager no longer lists it when the provider handles the intents below.
        NiceSimpleBatteryWidgetProvider provider = (NiceSimpleBatteryWidgetProvider) widgets.getAppWidgetProviderFor(appWidgetId);
        ((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).remove(appWidgetId);
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        // DISABLED follows every removal here, so the provider must decide from the remaining
        // widgets whether to stop the service.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    @Test
    public void removingTheLastWidgetOfEverySizeStopsTheService() {
        int small = addWidget(NiceSimpleBatteryWidgetProvider.class);
        int wide = addWidget(NiceSimpleBatteryWidgetOneTimesTwoProvider.class);
        ServiceController<NiceSimpleBatteryWidgetProvider.UpdateService> service =
                Robolectric.buildService(NiceSimpleBatteryWidgetProvider.UpdateService.class).create().startCommand(0, 1);

        remove(small);
        // A widget of another size is still there, so nothing is stopped yet.
        assertNull(shadowOf(context).getNextStoppedService());
        remove(wide);

        assertEquals(NiceSimpleBatteryWidgetProvider.UpdateService.class.getName(),
                shadowOf(context).getNextStoppedService().getComponent().getClassName());
        // Destroying the service unregisters its battery receiver.
        service.destroy();
        assertFalse(shadowOf(context).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void onlyWidgetPrefUpdateRebuildsTheBackground() {
        int id = addWidget(NiceSimpleBatteryWidgetProvider.class);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(id + "_background_color", 0xff00ff00)
                .putInt(id + "_background_opacity", 100).commit();

        // With false, the new colour and opacity do not reach the background, which keeps alpha
        // 0x4c.
        NiceSimpleBatteryWidgetProvider.updateWidgets(context, false);
        assertEquals(0x4c, Color.alpha(backgroundPixel(id)));

        context.sendBroadcast(new Intent("com.renvetor.nicesimplebattery.action.WIDGET_PREF_UPDATE", null,
                context, NiceSimpleBatteryWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        // After WIDGET_PREF_UPDATE the background is rebuilt, and green at opacity 100 is fully
        // opaque.
        assertEquals(0xff00ff00, backgroundPixel(id));
    }

    @Test
    public void clickOpensTheDialogForThatWidget() {
        // A first widget is added so that the clicked widget's id is not the first one issued.
        addWidget(NiceSimpleBatteryWidgetProvider.class);
        int id = addWidget(NiceSimpleBatteryWidgetTwoTimesTwoProvider.class);

        view(id, R.id.widget_block).performClick();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(NiceSimpleBatteryDialogActivity.class.getName(), started.getComponent().getClassName());
        // The dialog receives the clicked widget's own id.
        assertEquals(id, started.getIntExtra("appWidgetId", -1));
    }
}
