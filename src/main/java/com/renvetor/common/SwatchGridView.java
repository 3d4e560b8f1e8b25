/*
 * Grid of 20 editable color swatches in 4 columns and 5 rows, one of which is selected. Cell sizes
 * come from the dialog's viewWidth, viewHeight and spare as they stand when the constructor runs.
 * A tap selects a cell and redraws it with a white outline; the dialog can read the selected
 * color, write its current selection into that slot, or serialize every slot as text.
 */
package com.renvetor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

final class SwatchGridView extends View {
    final ColorPickerDialog dialog;
    final int columns;
    final int rows;
    Paint fillPaint;
    Paint strokePaint;
    int selectedIndex;
    int cellWidth;
    int cellHeight;
    ArrayList<Integer> colors;
    /**
     * Starting palette, copied into colors, which holds the editable values.
     */
    final int presetColors[] = { 0xffff3333, 0xffff6666, 0xffff9999, 0xffffcccc, 0xff33ff33, 0xff66ff66, 0xff99ff99, 0xffccffcc, 0xff3333ff, 0xff6666ff, 0xff9999ff, 0xffccccff, 0xffff33ff, 0xffff66ff, 0xffff99ff, 0xffffccff, 0xff33ffff, 0xff66ffff, 0xff99ffff, 0xffccffff };

    SwatchGridView(ColorPickerDialog parent, Context context) {
        super(context);
        columns = 4;
        rows = 5;
        fillPaint = new Paint();
        strokePaint = new Paint();
        selectedIndex = 0;
        colors = new ArrayList<>();
        dialog = parent;
        for(int i = 0; i < presetColors.length; i++)
            colors.add(presetColors[i]);

        // Gaps of spare/2 sit between and around the cells, 5 across and 6 down: spare 20 and a
        // 340 by 340 view give cells of 72 by 56 px.
        cellWidth = (dialog.viewWidth - dialog.spare / 2 * 5) / columns;
        cellHeight = (dialog.viewHeight - dialog.spare / 2 * 6) / rows;
        fillPaint.setStyle(Paint.Style.FILL);
        // The outline is spare/4 wide, at least 1 px, and is drawn spare/4 outside the cell so
        // that it lies in the gap.
        strokePaint.setStrokeWidth(dialog.spare >= 4 ? dialog.spare / 4 : 1.0F);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(dialog.viewWidth, dialog.viewHeight);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        for(int i = 0; i < colors.size(); i++) {
            int row = i / columns;
            int col = i % columns;
            // With spare 20 and cellWidth 72, column c starts at x 10 + 82c.
            int left = dialog.spare / 2 + col * (dialog.spare / 2 + cellWidth);
            int top = dialog.spare / 2 + row * (dialog.spare / 2 + cellHeight);
            int right = left + cellWidth;
            int bottom = top + cellHeight;
            fillPaint.setColor(colors.get(i));
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }

        int row = selectedIndex / columns;
        int col = selectedIndex % columns;
        int left = dialog.spare / 2 + col * (dialog.spare / 2 + cellWidth);
        int top = dialog.spare / 2 + row * (dialog.spare / 2 + cellHeight);
        int right = left + cellWidth;
        int bottom = top + cellHeight;
        canvas.drawRect(left - dialog.spare / 4, top - dialog.spare / 4, right + dialog.spare / 4, bottom + dialog.spare / 4, strokePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Inverse of the cell layout. A touch in a gap maps to the cell left of or above it, and
            // one in the leftover pixels at the right or bottom edge to the last column or row.
            int newX = (int)(x - (float)(dialog.spare / 2));
            // A touch in the leading margin still maps to row or column 0, because integer
            // division truncates a small negative to 0; x 100 gives newX 90 and column 1.
            int newY = (int)(y - (float)(dialog.spare / 2));
            int column = Math.min(newX / (dialog.spare / 2 + cellWidth), columns - 1);
            int row = Math.min(newY / (dialog.spare / 2 + cellHeight), rows - 1);
            selectedIndex = row * columns + column;
            invalidate();
        }
        return true;
    }

    public final int getSelectedColor() {
        return colors.get(selectedIndex);
    }

    public final void applyCurrentColor() {
        // The dialog's current selection replaces the color in the selected slot.
        colors.set(selectedIndex, dialog.selectedColor);
    }
    
    public final void setColorAt(int i, int c) {
    	// Indexes at or past the end are ignored.
    	if(i < colors.size())
    		colors.set(i, c);
    }

    public final String serialize() {
    	// The count comes first, then each color as a signed decimal ARGB int, all
    	// comma-separated: white and black give "2,-1,-16777216".
    	String s = String.valueOf(colors.size());
        for(int i = 0; i < colors.size(); i++)
        	s = s + "," + String.valueOf(colors.get(i));
        return s;
    }
}
