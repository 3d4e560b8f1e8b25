/*
 * Draws the battery home-screen widgets and keeps them current. A started UpdateService registers
 * BatteryChangedBroadcastReceiver, which turns each battery broadcast into a percentage, stores it
 * under the shared preference "_battery_level" and calls updateWidgets. updateWidgets walks every
 * widget id of this provider and the two other size providers, reads that widget's id-prefixed
 * preferences and builds its RemoteViews, drawing bitmaps with createBackgroundBitmap and
 * createBatteryBitmap. Backgrounds are kept per widget id in the static bitmapCache and redrawn
 * only when a preference-update broadcast asks for it or no entry exists, while the icon is
 * redrawn on every pass.
 */
package com.renvetor.nicesimplebattery;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class NiceSimpleBatteryWidgetProvider extends AppWidgetProvider {

    /**
     * Background bitmap per widget id; being static, it is shared by every provider instance and
     * by the receiver's redraws, which reuse it instead of drawing the background again.
     */
    static Map<Integer, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

		// This runs when the last widget of one size goes, and all sizes share UpdateService, so it
		// stops only when no widget of any size is left. It unregisters the battery receiver in
		// onDestroy, so level changes then no longer redraw widgets until onUpdate starts it again.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		Intent serviceIntent = new Intent(context, UpdateService.class);
		if (appWidgetManager.getAppWidgetIds(new ComponentName(context, NiceSimpleBatteryWidgetProvider.class)).length
				+ appWidgetManager.getAppWidgetIds(new ComponentName(context, NiceSimpleBatteryWidgetOneTimesTwoProvider.class)).length
				+ appWidgetManager.getAppWidgetIds(new ComponentName(context, NiceSimpleBatteryWidgetTwoTimesTwoProvider.class)).length == 0)
			context.stopService(serviceIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Deletion broadcasts are handled here instead of in super: the single id in
        // EXTRA_APPWIDGET_ID is passed to onDeleted, and the broadcast is not forwarded.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            Bundle bundle = intent.getExtras();

            int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else {
            // The preference-update action forces every widget's background to be redrawn; the
            // broadcast is then still handed to super for the standard widget actions.
            if (action.equals("com.renvetor.nicesimplebattery.action.WIDGET_PREF_UPDATE")) {
                updateWidgets(context, true);
            }

            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // If the service already runs, its onStart finds the existing receiver and registers
        // nothing new.
        Intent serviceIntent = new Intent(context, UpdateService.class);

        context.startService(serviceIntent);

        // false reuses any cached background; icons and text are rebuilt regardless.
        updateWidgets(context, false);
    }

    /**
     * Rebuilds the RemoteViews of every placed widget of all three sizes and pushes them to the
     * AppWidgetManager. With rebuildParts true each background is redrawn and recached; otherwise
     * only widgets without a cached background get one. Being static, it needs no provider
     * instance, so the battery receiver calls it directly.
     */
    static void updateWidgets(Context context, boolean rebuildParts) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Stored position preferences are compared with these resource arrays by index, so the
        // order of entries in the arrays decides which view each value selects.
        String batteryLayoutValueList[] = context.getResources().getStringArray(R.array.battery_icon_position_value_list);
        String batteryTitleLayoutValueList[] = context.getResources().getStringArray(R.array.battery_title_position_value_list);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds1x1 = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), NiceSimpleBatteryWidgetProvider.class.getName()));
        int[] appWidgetIds1x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), NiceSimpleBatteryWidgetOneTimesTwoProvider.class.getName()));
        int[] appWidgetIds2x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), NiceSimpleBatteryWidgetTwoTimesTwoProvider.class.getName()));

        // The ids of the three providers are concatenated in order; all sizes share one layout and
        // the same settings keys.
        int[] appWidgetIds = new int[appWidgetIds1x1.length + appWidgetIds1x2.length + appWidgetIds2x2.length];
        System.arraycopy(appWidgetIds1x1, 0, appWidgetIds, 0, appWidgetIds1x1.length);
        System.arraycopy(appWidgetIds1x2, 0, appWidgetIds, appWidgetIds1x1.length, appWidgetIds1x2.length);
        System.arraycopy(appWidgetIds2x2, 0, appWidgetIds, appWidgetIds1x1.length + appWidgetIds1x2.length, appWidgetIds2x2.length);

        for (int appWidgetId : appWidgetIds) {
            // Per-widget settings live under keys prefixed with the widget id, e.g. widget 17
            // reads "17_background_color".
            String prefIdPrefix = appWidgetId + "_";

            // The level is global, not per widget, and stays -1 until the battery receiver has
            // stored one.
            int battery_level = prefs.getInt("_battery_level", -1);

            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.nice_simple_battery_widget);

            // Opacity is a percentage; the default 30 becomes the alpha (int)(30 / 100 * 255) = 76
            // below.
            int fill_opacity = prefs.getInt(prefIdPrefix + "background_opacity", 30);
            int fill_color = prefs.getInt(prefIdPrefix + "background_color", 0xff5d7179);
            int corner_roundness = prefs.getInt(prefIdPrefix + "background_corner_roundness", 0);
            // Square corners need only a 1x1 bitmap of the fill colour; with rounded corners a
            // 100x100 bitmap is drawn, so the roundness preference is a radius in pixels of that
            // 100-pixel square.
            int layout_width = (corner_roundness == 0) ? 1 : 100;
            int layout_height = (corner_roundness == 0) ? 1 : 100;

            // Both background views are hidden first; then only the one matching
            // background_is_square is shown and given the bitmap.
            updateViews.setViewVisibility(R.id.background_fill_image, View.GONE);
            updateViews.setViewVisibility(R.id.background_square_image, View.GONE);

            boolean is_square = prefs.getBoolean(prefIdPrefix + "background_is_square", true);
            int resId_image = (is_square) ? R.id.background_square_image : R.id.background_fill_image;
            updateViews.setViewVisibility(resId_image, View.VISIBLE);

            // A missing cache entry forces a draw even when rebuildParts is false, e.g. for a
            // newly placed widget.
            boolean updateBackground = rebuildParts || (bitmapCache.get(appWidgetId) == null);

            if (updateBackground) {
                Bitmap imagebackground = createBackgroundBitmap(fill_color, (int) (fill_opacity / 100.0f * 255.0f), corner_roundness, layout_width, layout_height);
                if (imagebackground != null) {
                    bitmapCache.put(appWidgetId, imagebackground);
                } else {
                    // On failure the cache keeps what it held, so a failed rebuild leaves the
                    // previous background in place; the toast shows only for a requested rebuild.
                    if (rebuildParts) {
                        Toast.makeText(context, context.getString(R.string.toast_out_of_memory), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            Bitmap bitmap = bitmapCache.get(appWidgetId);
            if (bitmap != null) {
                updateViews.setImageViewBitmap(resId_image, bitmap);
            }

            // A stored value matching no array entry leaves the icon on the left, the same as the
            // first entry.
            String widget_layout = prefs.getString(prefIdPrefix + "battery_icon_position", "Left to the text");
            int battery_icon_image = R.id.battery_icon_left;
            if (widget_layout.equals(batteryLayoutValueList[0])) {
                battery_icon_image = R.id.battery_icon_left;
            } else if (widget_layout.equals(batteryLayoutValueList[1])) {
                battery_icon_image = R.id.battery_icon_right;
            } else if (widget_layout.equals(batteryLayoutValueList[2])) {
                battery_icon_image = R.id.battery_icon_above;
            } else if (widget_layout.equals(batteryLayoutValueList[3])) {
                battery_icon_image = R.id.battery_icon_below;
            }
            // All four icon views are hidden here, and only the chosen one is shown again, and
            // only when battery_icon_show is true.
            updateViews.setViewVisibility(R.id.battery_icon_left, View.GONE);
            updateViews.setViewVisibility(R.id.battery_icon_right, View.GONE);
            updateViews.setViewVisibility(R.id.battery_icon_above, View.GONE);
            updateViews.setViewVisibility(R.id.battery_icon_below, View.GONE);


            // With the icon off, no icon bitmap is drawn and all four icon views stay hidden.
            boolean battery_icon_show = prefs.getBoolean(prefIdPrefix + "battery_icon_show", true);
            if (battery_icon_show) {
                updateViews.setViewVisibility(battery_icon_image, View.VISIBLE);

                // Height is the size and width is 10/16 of it times the horizontal scale
                // percentage, e.g. size 40 at scale 100 gives 25x40 before any orientation swap.
                int battery_icon_size = prefs.getInt(prefIdPrefix + "battery_icon_size", 40);
                float battery_icon_scalex = prefs.getInt(prefIdPrefix + "battery_icon_scalex", 100) / 100.0f;
                int battery_icon_width = (int) (battery_icon_size * 10 / 16.f * battery_icon_scalex);

                String battery_icon_shape = prefs.getString(prefIdPrefix + "battery_icon_shape", "Round Rectangle");
                String battery_icon_orientation = prefs.getString(prefIdPrefix + "battery_icon_orientation", "Vertical");
                // Only the exact value "Vertical" counts as vertical; any other value draws a
                // horizontal icon.
                boolean battery_icon_orientation_vertical = battery_icon_orientation.equals("Vertical");
                int battery_icon_height = battery_icon_size;

                int battery_icon_outline_thickness = prefs.getInt(prefIdPrefix + "battery_icon_outline_thickness", 4);
                int battery_icon_body_color = prefs.getInt(prefIdPrefix + "battery_icon_body_color", 0xffffffff);
                int battery_icon_power_color = prefs.getInt(prefIdPrefix + "battery_icon_power_color", 0xffffffff);

                boolean low_battery_color_enable = prefs.getBoolean(prefIdPrefix + "low_battery_color_enable", false);
                int low_battery_color_color = prefs.getInt(prefIdPrefix + "low_battery_color_color", 0xffff0000);
                // The parts mask is stored as a string; the default 3 colours the power fill and
                // the text but not the body.
                int low_battery_color_parts = Integer.parseInt(prefs.getString(prefIdPrefix + "low_battery_color_parts", "3"));
                int low_battery_color_power_level = prefs.getInt(prefIdPrefix + "low_battery_color_power_level", 30);

                boolean battery_icon_is_show_cap = prefs.getBoolean(prefIdPrefix + "battery_icon_is_show_cap", false);

                // The icon depends on the current level, so it is drawn on every pass and never
                // cached.
                Bitmap battery_icon_bitmap = createBatteryBitmap(battery_icon_shape, battery_icon_orientation_vertical, battery_icon_width, battery_icon_height, battery_icon_outline_thickness, battery_icon_body_color, battery_icon_power_color,
                        low_battery_color_enable, low_battery_color_color, low_battery_color_parts, low_battery_color_power_level,
                        battery_icon_is_show_cap, battery_level);

                if (battery_icon_bitmap != null) {
                    updateViews.setImageViewBitmap(battery_icon_image, battery_icon_bitmap);
                } else {
                    // Unlike the background, a failed icon draw toasts even on ordinary level
                    // updates, and the icon view gets no bitmap in this update.
                    Toast.makeText(context, context.getString(R.string.toast_out_of_memory), Toast.LENGTH_SHORT).show();
                }

            }

            // All title and title-shadow views start hidden; only the chosen position's title, and
            // its shadow when enabled, is shown again.
            updateViews.setViewVisibility(R.id.battery_title_text_above, View.GONE);
            updateViews.setViewVisibility(R.id.battery_title_text_below, View.GONE);
            updateViews.setViewVisibility(R.id.battery_title_text_above_shadow, View.GONE);
            updateViews.setViewVisibility(R.id.battery_title_text_below_shadow, View.GONE);

            if (prefs.getBoolean(prefIdPrefix + "battery_title_show", true)) {
                String title_pos = prefs.getString(prefIdPrefix + "battery_title_position", "Top");
                int battery_title_text = R.id.battery_title_text_above;
                int battery_title_text_shadow = R.id.battery_title_text_above_shadow;
                // Only the first value list entry puts the title above; any other stored value
                // puts it below.
                if (title_pos.equals(batteryTitleLayoutValueList[0])) {
                    battery_title_text = R.id.battery_title_text_above;
                    battery_title_text_shadow = R.id.battery_title_text_above_shadow;
                } else {
                    battery_title_text = R.id.battery_title_text_below;
                    battery_title_text_shadow = R.id.battery_title_text_below_shadow;
                }

                updateViews.setViewVisibility(battery_title_text, View.VISIBLE);


                // setFloat calls TextView.setTextSize and setTextScaleX by name; the size is in
                // scaled pixels and the scale preference is a percentage, so 100 means 1.0.
                updateViews.setFloat(battery_title_text, "setTextSize", prefs.getInt(prefIdPrefix + "battery_title_size", 12));
                updateViews.setFloat(battery_title_text, "setTextScaleX", prefs.getInt(prefIdPrefix + "battery_title_scalex", 100) / 100.0f);
                updateViews.setTextColor(battery_title_text, prefs.getInt(prefIdPrefix + "battery_title_color", 0xffffffff));

                boolean battery_title_shadow_enable = prefs.getBoolean(prefIdPrefix + "battery_title_shadow_enable", false);
                if (battery_title_shadow_enable) {
                    // The shadow view gets the same size, scale and text as the title, differing
                    // only in colour.
                    updateViews.setViewVisibility(battery_title_text_shadow, View.VISIBLE);

                    updateViews.setTextColor(battery_title_text_shadow, prefs.getInt(prefIdPrefix + "battery_title_shadow_color", 0xff333333));
                    updateViews.setFloat(battery_title_text_shadow, "setTextSize", prefs.getInt(prefIdPrefix + "battery_title_size", 12));
                    updateViews.setFloat(battery_title_text_shadow, "setTextScaleX", prefs.getInt(prefIdPrefix + "battery_title_scalex", 100) / 100.0f);
                }

                // A style value other than the three matched below leaves the title unstyled.
                String style = prefs.getString(prefIdPrefix + "battery_title_style", "Normal");
                String battery_title_content = prefs.getString(prefIdPrefix + "battery_title_content", context.getResources().getString(R.string.battery_title_content_default_value));
                // Italic styles get a trailing space before the span is built, so the span over
                // the whole string covers that space too.
                if (style.equals("Italic") || style.equals("BoldItalic")) {
                    battery_title_content += " ";
                }

                SpannableString string = new SpannableString(battery_title_content);
                if (style.equals("Bold")) {
                    string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
                } else if (style.equals("Italic")) {
                    string.setSpan(new StyleSpan(Typeface.ITALIC), 0, string.length(), 0);
                } else if (style.equals("BoldItalic")) {
                    string.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string.length(), 0);
                }
                updateViews.setTextViewText(battery_title_text, string);
                // The shadow view always receives the text, even while it stays hidden.
                updateViews.setTextViewText(battery_title_text_shadow, string);
            }

            if (prefs.getBoolean(prefIdPrefix + "battery_text_show", true)) {
                updateViews.setViewVisibility(R.id.battery_text, View.VISIBLE);
                updateViews.setTextColor(R.id.battery_text, prefs.getInt(prefIdPrefix + "battery_text_color", 0xffffffff));

                // Starts from the text colour and switches to the low-battery colour only while
                // the level is strictly below the threshold, e.g. level 29 against the default 30,
                // and only if the parts mask includes the text.
                int battery_text_color = prefs.getInt(prefIdPrefix + "battery_text_color", 0xffffffff);
                boolean low_battery_color_enable = prefs.getBoolean(prefIdPrefix + "low_battery_color_enable", false);
                int low_battery_color_color = prefs.getInt(prefIdPrefix + "low_battery_color_color", 0xffff0000);
                int low_battery_color_power_level = prefs.getInt(prefIdPrefix + "low_battery_color_power_level", 30);
                // bit 2 of the colored parts selects the text
                if (low_battery_color_enable
                        && battery_level < low_battery_color_power_level && (Integer.parseInt(prefs.getString(prefIdPrefix + "low_battery_color_parts", "3")) & 2) > 0) {
                    battery_text_color = low_battery_color_color;
                }
                updateViews.setTextColor(R.id.battery_text, battery_text_color);

                updateViews.setFloat(R.id.battery_text, "setTextSize", prefs.getInt(prefIdPrefix + "battery_text_size", 16));
                updateViews.setFloat(R.id.battery_text, "setTextScaleX", prefs.getInt(prefIdPrefix + "battery_text_scalex", 100) / 100.0f);

                boolean battery_text_shadow_enable = prefs.getBoolean(prefIdPrefix + "battery_text_shadow_enable", false);
                if (battery_text_shadow_enable) {
                    updateViews.setViewVisibility(R.id.battery_text_shadow, View.VISIBLE);
                    updateViews.setTextColor(R.id.battery_text_shadow, prefs.getInt(prefIdPrefix + "battery_text_shadow_color", 0xff333333));
                    updateViews.setFloat(R.id.battery_text_shadow, "setTextSize", prefs.getInt(prefIdPrefix + "battery_text_size", 16));
                    updateViews.setFloat(R.id.battery_text_shadow, "setTextScaleX", prefs.getInt(prefIdPrefix + "battery_text_scalex", 100) / 100.0f);
                } else {
                    // Hidden explicitly here because, unlike the title shadow, this view is not
                    // reset at the start of the pass.
                    updateViews.setViewVisibility(R.id.battery_text_shadow, View.GONE);
                }

                String battery_text_format = prefs.getString(prefIdPrefix + "battery_text_format", "%");
                // The suffix preference is appended to the whole-number level, e.g. 57 with the
                // default "%" gives "57%".
                String battery_text = battery_level + battery_text_format;

                String style = prefs.getString(prefIdPrefix + "battery_text_style", "Normal");
                if (style.equals("Italic") || style.equals("BoldItalic")) {
                    battery_text += " ";
                }

                SpannableString string = new SpannableString(battery_text);
                if (style.equals("Bold")) {
                    string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), 0);
                } else if (style.equals("Italic")) {
                    string.setSpan(new StyleSpan(Typeface.ITALIC), 0, string.length(), 0);
                } else if (style.equals("BoldItalic")) {
                    string.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string.length(), 0);
                }
                updateViews.setTextViewText(R.id.battery_text, string);
                updateViews.setTextViewText(R.id.battery_text_shadow, string);
            } else {
                updateViews.setViewVisibility(R.id.battery_text, View.GONE);
                updateViews.setViewVisibility(R.id.battery_text_shadow, View.GONE);
            }
            Intent intent = new Intent(
                    context, NiceSimpleBatteryDialogActivity.class);
            // SettingsClickListener reads this extra back from the dialog's intent to open the
            // settings of the tapped widget.
            intent.putExtra("appWidgetId", appWidgetId);

            // The widget id as request code keeps one PendingIntent per widget; intents differing
            // only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one
            // widget's appWidgetId extra with another's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            updateViews.setOnClickPendingIntent(R.id.widget_block, pendingIntent);

            // Replaces the widget's views with the full RemoteViews built in this pass.
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * Returns a bitmap filled with color at the given alpha, either flat or as a rounded rectangle
     * with cornerRound as radius in pixels, or null when memory runs out.
     */
    public static Bitmap createBackgroundBitmap(int color, int opacity, int cornerRound, int
            layout_width, int layout_height) {
        // Replaces the colour's alpha byte with opacity, e.g. 0xff5d7179 with 76 gives 0x4c5d7179;
        // opacity must lie in 0..255 to stay within that byte.
        int fill_argb = (color & 0xffffff) + (opacity << 24);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        Bitmap imagebackground = null;
        try {
            // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects zero or negative
            // dimensions.
            layout_width = (layout_width > 0) ? layout_width : 1;
            layout_height = (layout_height > 0) ? layout_height : 1;
            if (cornerRound == 0) {
                imagebackground = Bitmap.createBitmap(layout_width, layout_height, conf); // this creates a MUTABLE bitmap
                Canvas backgroundcanvas = new Canvas(imagebackground);

                backgroundcanvas.drawColor(fill_argb);
            } else {
                imagebackground = Bitmap.createBitmap(layout_width, layout_height, conf); // this creates a MUTABLE bitmap
                Canvas backgroundcanvas = new Canvas(imagebackground);

                // The rounded rectangle spans 0 to size-1 on each axis and is anti-aliased,
                // leaving transparent pixels outside its corners.
                Rect fillRect = new Rect(0, 0, layout_width - 1, layout_height - 1);

                Paint fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(fill_argb);
                RectF fillRectF = new RectF(fillRect);
                backgroundcanvas.drawRoundRect(fillRectF, cornerRound, cornerRound, fillPaint);
            }
        } catch (OutOfMemoryError error) {
            imagebackground = null;
            error.printStackTrace();
        }
        return imagebackground;
    }

    /**
     * Draws the battery icon for a level of 0..100: a pie for "Circle", otherwise a filled bar
     * inside a rectangular or rounded outline with an optional cap, using the low-battery colour
     * where the parts mask asks for it. Returns null when memory runs out.
     */
    public static Bitmap createBatteryBitmap(String battery_icon_shape, boolean battery_icon_orientation_vertical, int
            battery_icon_width, int battery_icon_height, int battery_icon_outline_thickness, int battery_icon_body_color, int battery_icon_power_color, boolean low_battery_color_enable,
                                             int low_battery_color_color, int low_battery_color_parts, int low_battery_color_power_level, boolean battery_icon_is_show_cap, int battery_level) {
        Bitmap battery_icon = null;
        try {
            int battery_icon_width2 = battery_icon_width;
            int battery_icon_height2 = battery_icon_height;
            // Same minimum size of 1 as the background bitmap.
            battery_icon_width2 = (battery_icon_width2 > 0) ? battery_icon_width2 : 1;
            battery_icon_height2 = (battery_icon_height2 > 0) ? battery_icon_height2 : 1;
            // bit 1 of the colored parts selects the power fill, bit 4 the body
            if (low_battery_color_enable
                    && battery_level < low_battery_color_power_level) {
                if ((low_battery_color_parts & 1) > 0) {
                    battery_icon_power_color = low_battery_color_color;
                }
                if ((low_battery_color_parts & 4) > 0) {
                    battery_icon_body_color = low_battery_color_color;
                }
            }

            // Horizontal icons swap the dimensions, so 25x40 becomes 40x25, and the fill and cap
            // then run along x toward the right edge.
            if (!battery_icon_orientation_vertical) {
                int tmp = battery_icon_height2;
                battery_icon_height2 = battery_icon_width2;
                battery_icon_width2 = tmp;
            }
            battery_icon = Bitmap.createBitmap(battery_icon_width2, battery_icon_height2, Bitmap.Config.ARGB_8888);
            Canvas batteryIconCanvas = new Canvas(battery_icon);
            // Both colours are forced fully opaque by replacing the alpha byte with 0xff; only the
            // RGB of the preferences is used.
            int battery_icon_outline_argb = battery_icon_body_color;
            battery_icon_outline_argb &= ~0xff000000;
            battery_icon_outline_argb |= 0xff << 24;
            int battery_icon_fill_argb = battery_icon_power_color;
            battery_icon_fill_argb &= ~0xff000000;
            battery_icon_fill_argb |= 0xff << 24;
            // Clears the new bitmap to fully transparent so only the drawn shapes show.
            batteryIconCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);

            Paint batteryIconPaint = new Paint();
            batteryIconPaint.setAntiAlias(true);

            int nubW = 0;
            /* battery cap size */
            if (battery_icon_is_show_cap) {
                // The cap depth is half the outline thickness, or the whole thickness when it is 1
                // or less: 4 gives 2, 1 gives 1, 0 gives 0.
                nubW = battery_icon_outline_thickness > 1 ? battery_icon_outline_thickness / 2 : battery_icon_outline_thickness;
            }

            /* draw battery fill */
            batteryIconPaint.setStyle(Paint.Style.FILL);
            batteryIconPaint.setStrokeWidth(0);
            batteryIconPaint.setColor(battery_icon_fill_argb);
            if (battery_icon_shape.equals("Circle")) {
                // The pie uses the largest centred square; the sweep starts at 270 degrees, the
                // top, and runs negative, so level 25 sweeps -90 degrees.
                float w = Math.min(battery_icon_width2, battery_icon_height2);
                float l = (battery_icon_width2 - w) / 2f;
                float t = (battery_icon_height2 - w) / 2f;
                batteryIconCanvas.drawArc(new RectF(l, t, l + w, w + t), 270, -360f * (battery_level / 100.0f), true, batteryIconPaint);
            } else {
                // The bar is inset by the outline thickness and kept below the cap; e.g. vertical
                // height 40, thickness 4, no cap, level 50: top = 4 + 0.5 * 32 = 20, bottom = 36.
                float fillHeight = battery_level / 100.0f;
                Rect rect = battery_icon_orientation_vertical ?
                        new Rect(
                                battery_icon_outline_thickness,
                                battery_icon_outline_thickness + nubW + (int) ((1 - fillHeight) * (battery_icon_height2 - 2 * battery_icon_outline_thickness - nubW)),
                                battery_icon_width2 - battery_icon_outline_thickness,
                                battery_icon_height2 - battery_icon_outline_thickness) :
                        new Rect(
                                battery_icon_outline_thickness,
                                battery_icon_outline_thickness,
                                battery_icon_width2 - battery_icon_outline_thickness - nubW - (int) ((1 - fillHeight) * (battery_icon_width2 - 2 * battery_icon_outline_thickness - nubW)),
                                battery_icon_height2 - battery_icon_outline_thickness);
                RectF rectF = new RectF(rect);
                batteryIconCanvas.drawRect(rectF, batteryIconPaint);
            }

            /* draw battery outline */
            if (battery_icon_outline_thickness > 0) {
                // The outline is stroked along a rectangle inset by the thickness, matching the
                // fill's left, right and bottom edges, so the stroke straddles the fill's border.
                batteryIconPaint.setStyle(Paint.Style.STROKE);
                batteryIconPaint.setStrokeWidth(battery_icon_outline_thickness);
                batteryIconPaint.setColor(battery_icon_outline_argb);
                // Circle icons get no outline; any shape name other than "Circle" and "Rectangle",
                // such as the default "Round Rectangle", is drawn rounded with the thickness as
                // corner radius.
                if (!battery_icon_shape.equals("Circle")) {
                    if (battery_icon_shape.equals("Rectangle")) {
                        Rect rect = battery_icon_orientation_vertical ?
                                new Rect(
                                        battery_icon_outline_thickness,
                                        battery_icon_outline_thickness + nubW,
                                        battery_icon_width2 - battery_icon_outline_thickness,
                                        battery_icon_height2 - battery_icon_outline_thickness) :
                                new Rect(
                                        battery_icon_outline_thickness,
                                        battery_icon_outline_thickness,
                                        battery_icon_width2 - battery_icon_outline_thickness - nubW,
                                        battery_icon_height2 - battery_icon_outline_thickness);
                        RectF rectF = new RectF(rect);
                        batteryIconCanvas.drawRect(rectF, batteryIconPaint);
                    } else {
                        Rect rect = battery_icon_orientation_vertical ?
                                new Rect(
                                        battery_icon_outline_thickness,
                                        battery_icon_outline_thickness + nubW,
                                        battery_icon_width2 - battery_icon_outline_thickness,
                                        battery_icon_height2 - battery_icon_outline_thickness) :
                                new Rect(
                                        battery_icon_outline_thickness,
                                        battery_icon_outline_thickness,
                                        battery_icon_width2 - battery_icon_outline_thickness - nubW,
                                        battery_icon_height2 - battery_icon_outline_thickness);
                        RectF rectF = new RectF(rect);
                        batteryIconCanvas.drawRoundRect(rectF, battery_icon_outline_thickness, battery_icon_outline_thickness, batteryIconPaint);
                    }
                }
            }

            /* draw battery cap */
            if (battery_icon_is_show_cap && battery_icon_outline_thickness > 0) {
                batteryIconPaint.setStyle(Paint.Style.STROKE);
                batteryIconPaint.setStrokeWidth(battery_icon_outline_thickness);
                batteryIconPaint.setColor(battery_icon_outline_argb);
                if (!battery_icon_shape.equals("Circle")) {
                    // The cap is a zero-height, or for horizontal icons zero-width, rectangle
                    // across the middle fifth, one pixel past nubW from the top or right edge,
                    // stroked at the outline thickness; e.g. width 25 spans x 10 to 15.
                    Rect rect = battery_icon_orientation_vertical ?
                            new Rect(
                                    battery_icon_width2 * 2 / 5,
                                    nubW + 1,
                                    battery_icon_width2 * 3 / 5,
                                    nubW + 1) :
                            new Rect(
                                    battery_icon_width2 - nubW - 1,
                                    battery_icon_height2 * 2 / 5,
                                    battery_icon_width2 - nubW - 1,
                                    battery_icon_height2 * 3 / 5);
                    RectF rectF = new RectF(rect);
                    batteryIconCanvas.drawRect(rectF, batteryIconPaint);
                }
            }
        } catch (OutOfMemoryError error) {
            battery_icon = null;
            error.printStackTrace();
        }
        return battery_icon;
    }

    /**
     * Turns ACTION_BATTERY_CHANGED broadcasts into the stored whole-number percentage and status,
     * then redraws every widget.
     */
    public static class BatteryChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if(prefs != null) {
                    int oldBatteryLevel = prefs.getInt("_battery_level", -1);
                    int oldBatteryStatus = prefs.getInt("_battery_status", -1);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int newBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // Scale falls back to 100 when missing or not positive, so the division below
                    // cannot be by zero.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if(scale <= 0) {
                        scale = 100;
                    }

                    // Integer percentage rounded down, e.g. level 45 of scale 50 gives 90.
                    int newBatteryLevel = 100 * level / scale;
                    // Preferences are written only when level or status changed; commit writes
                    // them before returning.
                    if(oldBatteryLevel != newBatteryLevel || oldBatteryStatus != newBatteryStatus) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("_battery_level", newBatteryLevel);
                        editor.putInt("_battery_status", newBatteryStatus);
                        editor.commit();
                    }

                    // Widgets are redrawn on every broadcast, even when level and status are
                    // unchanged.
                    NiceSimpleBatteryWidgetProvider.updateWidgets(context, false);
                }
            }

        }
    }

    /**
     * Holds the battery receiver, registered at runtime, for as long as the service runs, since
     * ACTION_BATTERY_CHANGED cannot be received through a receiver declared in the manifest.
     */
    public static class UpdateService extends Service {

        private final String className = this.getClass().getName();
        BatteryChangedBroadcastReceiver batteryReceiver = null;

        @Override
        public IBinder onBind(Intent intent) {
            // Returns null, so binding yields no interface; the service is used through
            // startService.
            return null;
        }

        @Override
        public void onStart(Intent intent, int startId) {
            // The null check keeps repeated startService calls from registering a second receiver.
            // The battery broadcast is sticky, so registering delivers the current state at once
            // and widgets get a level right after the service starts.
            if(this.batteryReceiver == null) {
                this.batteryReceiver = new BatteryChangedBroadcastReceiver();
                IntentFilter batteryFilter = new IntentFilter();
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                this.registerReceiver(this.batteryReceiver, batteryFilter);
            }

        }

        @Override
        public void onDestroy() {
            // Only a receiver that was registered is unregistered, so destroying a service whose
            // onStart never ran does not fail.
            if(this.batteryReceiver != null) {
                this.unregisterReceiver(this.batteryReceiver);
            }

        }
    }
}
