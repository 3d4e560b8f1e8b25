/*
 * Read-only strip that shows the dialog's initial color and its current selection side by side,
 * with a white arrow from the old box to the new one. Its geometry comes from the dialog's
 * viewWidth, density and spare as they stand when the constructor runs, so those must already hold
 * pixel values, as ColorPickerView's constructor sets them. onDraw reads initialColor and
 * selectedColor on every pass, so an invalidate after selectedColor changes is enough to refresh
 * it.
 */
package com.renvetor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

final class ColorCompareView extends View {
    final ColorPickerDialog dialog;
    Paint fillPaint;
    Paint arrowPaint;
    float[] hsv;
    int newLeft;
    int newRight;
    int newTop;
    int newBottom;
    int oldLeft;
    int oldRight;
    int oldTop;
    int oldBottom;

    ColorCompareView(ColorPickerDialog parent, Context context) {
        super(context);
        fillPaint = new Paint();
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hsv = new float[3];
        dialog = parent;
        // At viewWidth 340, density 1 and spare 20, boxWidth is 140, so the old box spans x
        // 20..160, the new box 180..320, and both span y 20..60.
        int boxWidth = (int) ((dialog.viewWidth - 60F * dialog.density) / 2.0F);
        oldLeft = dialog.spare;
        oldRight = dialog.spare + boxWidth;
        oldTop = dialog.spare;
        oldBottom = dialog.spare + (int) (40F * dialog.density);
        newLeft = dialog.viewWidth - dialog.spare - boxWidth;
        newRight = dialog.viewWidth - dialog.spare;
        newTop = oldTop;
        newBottom = oldBottom;
        // Construction resets the dialog's selection to the initial color.
        dialog.selectedColor = dialog.initialColor;
        Color.colorToHSV(dialog.initialColor, hsv);
        fillPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeWidth(1.0F);
        arrowPaint.setColor(0xffffffff);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is viewWidth. Height is the 40-unit box plus spare above and below.
        setMeasuredDimension(dialog.viewWidth, (int) (40F * dialog.density) + dialog.spare * 2);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(dialog.initialColor);
        canvas.drawRect(oldLeft, oldTop, oldRight, oldBottom, fillPaint);

        fillPaint.setColor(dialog.selectedColor);
        canvas.drawRect(newLeft, newTop, newRight, newBottom, fillPaint);

        Path triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        // The arrow points right, with its tip spare/4 left of the new box, its base spare/4 right
        // of the old box and a half-height of spare/3: with spare 20 the tip is at x 175, the base
        // at x 165, y 40 ± 6.
        triangle.moveTo(newLeft - dialog.spare / 4, (oldTop + oldBottom) / 2);
        triangle.lineTo(oldRight + dialog.spare / 4, (oldTop + oldBottom) / 2 - dialog.spare / 3);
        triangle.lineTo(oldRight + dialog.spare / 4, (oldTop + oldBottom) / 2 + dialog.spare / 3);
        triangle.lineTo(newLeft - dialog.spare / 4, (oldTop + oldBottom) / 2);
        triangle.close();
        canvas.drawPath(triangle, arrowPaint);
    }
}
