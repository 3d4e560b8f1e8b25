/*
 * Interactive HSV color picker drawn as a vertical hue strip beside a saturation/value square,
 * with boxes below that compare the initial and the selected color. The constructor sizes
 * everything from the parent size and writes the resulting density, viewWidth, viewHeight and
 * spare back into the dialog, where the other views read them. Touches edit the shared hsv array
 * and dialog.selectedColor, rebuild the square's saturation gradient when the hue changes, and
 * invalidate, so onDraw renders from that state.
 */
package com.renvetor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.acra.ACRA;

final class ColorPickerView extends View {
    final ColorPickerDialog dialog;
	Paint fillPaint;
	Paint textPaint;
	Paint markerPaint;
	int hueLeft;
	int hueRight;
	int hueTop;
	int hueBottom;
	int svLeft;
	int svRight;
	int svTop;
	int svBottom;
	int oldLeft;
	int oldRight;
	int oldTop;
	int oldBottom;
	int newLeft;
	int newRight;
	int newTop;
	int newBottom;
	float hsv[];
	int markerX;
	int markerY;
	float hueHsv[];
	boolean useBitmap;
	Bitmap svBitmap;
	Canvas svCanvas;
	LinearGradient valueGradient;
	Shader saturationGradient;
	int touchMode;
    
	ColorPickerView(ColorPickerDialog parent, Context context) {
		super(context);
        fillPaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hsv = new float[3];
        markerX = 0;
        markerY = 0;
        hueHsv = new float[3];
		dialog = parent;
    	int pW = dialog.parentWidth;
    	int pH = dialog.parentHeight;
		// When the dialog has no usable parent size, the default display's size is used instead.
		if(pW <= 0 || pH <= 0) {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			pW = display.getWidth();
			pH = display.getHeight();
		} 
        // Reserve 60 px of margin plus the tab and tab bar heights; if nothing is left, a 200 by
        // 200 area is used.
        pW -= 60;
        pH -= dialog.tabHeight + 60;
        pH -= dialog.tabBarHeight;
        if(pW <= 0 || pH <= 0) {
        	pW = pH = 200;
        } 
        ColorPickerDialog.resetViewWidth(dialog);
        ColorPickerDialog.resetViewHeight(dialog);
        // viewWidth and viewHeight start at 340 units. density is the smaller of the width and
        // height ratios, so the layout fits both. With pW 400 and pH 300, the ratios are 1.18 and
        // 0.88, and 0.88 is used.
        dialog.density = (float)pW / dialog.viewWidth;
        if((float)pW / dialog.viewWidth > (float)pH / dialog.viewHeight)
            dialog.density = (float)pH / dialog.viewHeight;
        // From here on, viewWidth and viewHeight are in pixels. int *= float truncates.
        dialog.viewWidth *= dialog.density;
        dialog.viewHeight *= dialog.density;
        dialog.spare = (int)(20F * dialog.density);
        // At density 1 the hue strip spans x 20..60 and y 20..260, the square x 80..320, and the
        // compare boxes sit 20 lower at y 280..320.
        hueLeft = dialog.spare;
        hueRight = hueLeft + (int)(40F * dialog.density);
        hueTop = dialog.spare;
        hueBottom = hueTop + (int)(240F * dialog.density);
        svLeft = hueRight + dialog.spare;
        svRight = svLeft + (int)(240F * dialog.density);
        svTop = hueTop;
        svBottom = hueBottom;
        // At viewWidth 340 and density 1, boxWidth is 140, so the old box covers x 20..160 and the
        // new box ends at svRight, covering 180..320.
        int boxWidth = (int)((dialog.viewWidth - 60F * dialog.density) / 2F);
        oldLeft = hueLeft;
        oldRight = hueLeft + boxWidth;
        oldTop = (int)((float)svBottom + 20F * dialog.density);
        oldBottom = (int)((float)oldTop + 40F * dialog.density);
        newLeft = svRight - boxWidth;
        newRight = svRight;
        newTop = oldTop;
        newBottom = oldBottom;
        // hueHsv holds the current hue at full saturation and value, which is the color along the
        // square's right edge.
        dialog.selectedColor = dialog.initialColor;
        Color.colorToHSV(dialog.initialColor, hsv);
        hueHsv[0] = hsv[0];
        hueHsv[1] = 1.0F;
        hueHsv[2] = 1.0F;
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16F * dialog.density);
        textPaint.setTextScaleX(1.2F);
        markerPaint.setStrokeWidth(1.0F);
        markerPaint.setColor(0xffffffff);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        fillPaint.setDither(false);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// The square is rendered into an offscreen bitmap of its own size; on OutOfMemoryError the
		// error is reported silently through ACRA and the square is shaded directly on the view
		// canvas instead.
		try {
			svBitmap = Bitmap.createBitmap(svRight - svLeft, svBottom - svTop, conf);
			svCanvas = new Canvas(svBitmap);
			useBitmap = true;
		} catch(OutOfMemoryError e) {
			svBitmap = null;
			useBitmap = false;
			e.printStackTrace();
			ACRA.getErrorReporter().handleSilentException(e);
		}
		// The bitmap is drawn from its own origin, so its gradients use 0-based coordinates, while
		// the fallback gradients use the square's view coordinates.
		if(useBitmap)
			valueGradient = new LinearGradient(0, 0, 0, svBottom - svTop, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		else
			valueGradient = new LinearGradient(svLeft, svTop, svLeft, svBottom, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		if(useBitmap)
			saturationGradient = new LinearGradient(0, 0, svRight - svLeft, 0, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
		else
			saturationGradient = new LinearGradient(svLeft, svTop, svRight, svTop, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
    }
    
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(dialog.viewWidth, dialog.viewHeight);
	}
    
	@Override
	protected final void onDraw(Canvas canvas) {
		// One 1 px line per row maps y to hue, from 0 at hueTop to 360 at the last row: with
		// hueTop 20 and hueBottom 260, row 140 gives 360*120/239, about 180.7.
		float y0 = hueTop;
		float range = (float)(hueBottom - hueTop - 1);
		for(int i = hueTop; i < hueBottom; i++) {
			float h = 360 * (i - y0) / range;
			hueHsv[0] = h;
			int c = Color.HSVToColor(hueHsv);
			fillPaint.setColor(c);
			fillPaint.setStrokeWidth(1.0F);
			canvas.drawLine(hueLeft, i, hueRight, i, fillPaint);
		}

		// The white pointer triangle sits on the strip's left edge, at the row of the current hue.
		int y = (int)((hsv[0] / 360F) * (float)(hueBottom - hueTop - 1) + (float)hueTop);
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(hueLeft + 5, y);
		path.lineTo(hueLeft - 5, y - 5);
		path.lineTo(hueLeft - 5, y + 5);
		path.lineTo(hueLeft + 5, y);
		path.close();
		canvas.drawPath(path, markerPaint);
		// Put back the current hue, since the loop left hueHsv[0] at 360.
		hueHsv[0] = hsv[0];
		// Multiplying the vertical white-to-black value gradient by the horizontal white-to-hue
		// saturation gradient gives white at the top left, the pure hue at the top right and black
		// along the bottom.
		ComposeShader c = new ComposeShader(valueGradient, saturationGradient, PorterDuff.Mode.MULTIPLY);
		fillPaint.setShader(c);
		if(useBitmap) {
			svCanvas.drawRect(0F, 0F, svBitmap.getWidth(), svBitmap.getHeight(), fillPaint);
			fillPaint.setShader(null);
			Rect src = new Rect(0, 0, svCanvas.getWidth(), svCanvas.getHeight());
			Rect dst = new Rect(svLeft, svTop, svRight, svBottom);
			canvas.drawBitmap(svBitmap, src, dst, fillPaint);
		} else {
			canvas.drawRect(svLeft, svTop, svRight, svBottom, fillPaint);
		}

		// Compare boxes and arrow as in ColorCompareView: initial color on the left, current
		// selection on the right.
		fillPaint.setShader(null);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(dialog.initialColor);
		canvas.drawRect(oldLeft, oldTop, oldRight, oldBottom, fillPaint);
		fillPaint.setColor(dialog.selectedColor);
		canvas.drawRect(newLeft, newTop, newRight, newBottom, fillPaint);
		Path triangle = new Path();
		triangle.setFillType(Path.FillType.EVEN_ODD);
		triangle.moveTo(newLeft - dialog.spare / 4, (oldTop + oldBottom) / 2);
		triangle.lineTo(oldRight + dialog.spare / 4, (oldTop + oldBottom) / 2 - dialog.spare / 3);
		triangle.lineTo(oldRight + dialog.spare / 4, (oldTop + oldBottom) / 2 + dialog.spare / 3);
		triangle.lineTo(newLeft - dialog.spare / 4, (oldTop + oldBottom) / 2);
		triangle.close();
		canvas.drawPath(triangle, markerPaint);

		// Saturation sets x, and value sets y with full value at the top: s 0.5 and v 1 on a
		// square spanning x 80..320 put the ring at x 199, y svTop.
		markerX = (int)((float)svLeft + hsv[1] * (float)(svRight - svLeft - 1));
		markerY = (int)((float)svTop + (1.0F - hsv[2]) * (float)(svBottom - svTop - 1));
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(2.0F);
		fillPaint.setColor(0xffffffff);
		canvas.drawCircle(markerX, markerY, 6F, fillPaint);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
    
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// touchMode 0 is free, 1 is dragging hue and 2 is dragging the square. The mode locks on
		// the first event, so a drag across the boundary keeps editing the same control until
		// ACTION_UP or ACTION_CANCEL.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			touchMode = 0;
		// DOWN and MOVE both edit, so a tap and a drag change the color the same way; the split
		// between the two controls is the middle of the gap after the strip, x 70 at density 1.
		if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			if((touchMode == 0 || touchMode == 1) && x < (float)(hueRight + dialog.spare / 2)) {
				touchMode = 1;
				if(y < (float)hueTop)
					hsv[0] = 0F;
				else if(y >= (float)hueBottom)
					hsv[0] = 360F;
				else
					hsv[0] = (y - (float)hueTop) / (float)(hueBottom - hueTop - 1) * 360F;
				// The new hue keeps the current saturation and value, and the saturation gradient
				// is rebuilt so the square shows the new hue.
				dialog.selectedColor = Color.HSVToColor(hsv);
				hueHsv[0] = hsv[0];
				if(useBitmap)
					saturationGradient = new LinearGradient(0, 0, svRight - svLeft, 0, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
				else
					saturationGradient = new LinearGradient(svLeft, svTop, svRight, svTop, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
				invalidate();
			} else if((touchMode == 0 || touchMode == 2) && x >= (float)(hueRight + dialog.spare / 2)) {
				touchMode = 2;
				// Positions outside the square are clamped to its edges, and y is inverted so the
				// top row is value 1 and the bottom row value 0.
				if(x < (float)svLeft)
					x = 0F;
				else if(x >= (float)svRight)
					x = 1.0F;
				else
					x = (x - (float)svLeft) / (float)(svRight - svLeft - 1);
				if(y < (float)svTop)
					y = 1.0F;
				else if(y >= (float)svBottom)
					y = 0.0F;
				else
					y = 1.0F - (y - (float)svTop) / (float)(svBottom - svTop - 1);
				hsv[1] = x;
				hsv[2] = y;
				dialog.selectedColor = Color.HSVToColor(hsv);
				invalidate();
			}
		}
		// Returning true claims the gesture, so the view keeps receiving its MOVE and UP events.
		return true;
	}
    
	/**
	 * Sets hsv and the square's hue; callers invalidate to redraw, as the tab listener does.
	 */
	public final void setColor(int color) {
		// Only hsv and the saturation gradient change here; both markers move on the next onDraw.
		Color.colorToHSV(color, hsv);
		hueHsv[0] = hsv[0];
		if(useBitmap)
			saturationGradient = new LinearGradient(0, 0, svRight - svLeft, 0, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
		else
			saturationGradient = new LinearGradient(svLeft, svTop, svRight, svTop, 0xffffffff, Color.HSVToColor(hueHsv), Shader.TileMode.CLAMP);
	}
}
