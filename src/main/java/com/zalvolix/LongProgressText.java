/*
 * Draws a label twice. The TextView first paints the whole text in the background color, then
 * onDraw clips to a leading part and paints the same text again at x 0 with textPaint in the
 * progress color. The clip width is the textPaint width of the text scaled by progress over max,
 * so progress here means the share of the label to recolor. init reapplies size, colors and paint
 * style after each draw.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LongProgressText extends TextView {

	private String text = "";
	private double height, width;
	private double textSize = 16;
	private double max = 100;
	private double progress = 0;
	private int backgroundTextColor = 0xFFFFFFFF;
	private int progressTextColor = 0xFF2196F3;
	private Paint textPaint = new Paint();

	public LongProgressText(Context context) {
		super(context);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setProgressTextSize(textSize);
		setBackgroundTextColor(backgroundTextColor);
		setProgressTextColor(progressTextColor);
		// FILL_AND_STROKE lets setProgressTextStrokeWidth thicken the recolored text.
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int y = (int) (height - fm.ascent - fm.descent) / 2;
		// Only the progressed part of the text is drawn in the progress color.
		c.clipRect(0, 0, (int) (textPaint.measureText(text) / max * progress), (int) height);
		// With a 60 pixel label, max 100 and progress 50, the clip keeps the left 30 pixels of
		// this second pass.
		c.drawText(text, 0, y, textPaint);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int _w, int _h) {
		super.onSizeChanged(w, h, _w, _h);
		width = w;
		height = h;
	}

	private double sp2px(double spValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) spValue,
				getContext().getResources().getDisplayMetrics());
	}

	public void setProgressText(String text) {
		this.text = text;
		setText(text);
	}

	public void setProgressTextSize(double size) {
		textSize = size;
		setTextSize((float) size);
		// The TextView reads the size as sp, while textPaint needs pixels, hence the conversion.
		textPaint.setTextSize((float) sp2px(size));
	}

	public void setBackgroundTextColor(int color) {
		backgroundTextColor = color;
		setTextColor(color);
	}

	public void setProgressTextColor(int color) {
		progressTextColor = color;
		textPaint.setColor(color);
	}

	public void setProgress(double progress) {
		// Out-of-range values are ignored.
		if ((progress > this.max) || (progress < 0)) {
			return;
		}
		this.progress = progress;
		// Re-sets the same text through setProgressText to refresh the view after the progress
		// change.
		setProgressText(this.text);
	}

	public void setMax(double max) {
		if (max < 0) {
			return;
		}
		this.max = max;
		setProgressText(this.text);
	}

	public void setFakeBoldText(boolean fakeBold) {
		this.getPaint().setFakeBoldText(fakeBold);
		getTextPaint().setFakeBoldText(fakeBold);
	}

	public void setBackgroundTextStrokeMode(boolean isStrokeMode) {
		// Affects only the TextView's own paint, which draws the background-colored layer;
		// textPaint keeps FILL_AND_STROKE.
		if (isStrokeMode) {
			this.getPaint().setStyle(Paint.Style.STROKE);
		} else {
			this.getPaint().setStyle(Paint.Style.FILL);
		}
	}

	public void setBackgroundTextStrokeWidth(float width) {
		this.getPaint().setStrokeWidth(width);
	}

	public void setProgressTextStrokeWidth(float width) {
		textPaint.setStrokeWidth(width);
	}

	public String getProgressText() {
		return this.text;
	}

	public double getProgressTextSize() {
		return this.textSize;
	}

	public int getBackgroundTextColor() {
		return this.backgroundTextColor;
	}

	public int getProgressTextColor() {
		return this.progressTextColor;
	}

	public double getProgress() {
		return this.progress;
	}

	public double getMax() {
		return this.max;
	}

	public Paint getTextPaint() {
		return this.textPaint;
	}
}
