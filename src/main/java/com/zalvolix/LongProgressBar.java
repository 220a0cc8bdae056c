/*
 * Shows progress as a card holding a colored strip and a centered LongProgressText. The strip's
 * width is the card width scaled by progress over max, and the label recolors the part of itself
 * that lies over the strip. Style values live in fields, and init pushes them onto the card and
 * both children again on every measure, size change and draw. So the fields, not the child views,
 * hold the current style. setProgress updates the strip width, the percentage label and the
 * label's own progress.
 */
package com.zalvolix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

public class LongProgressBar extends MaterialCardView {
	private LinearLayout progressView = new LinearLayout(getContext());
	private LongProgressText progressText = new LongProgressText(getContext());
	private double width;
	private int progressColor = 0xFF2196F3;
	private Drawable progressDrawable;
	private int backgroundColor = 0x332196F3;
	private int progressTextColor = 0xFFFFFFFF;
	private int backgroundTextColor = 0xFF2196F3;
	private int rippleColor = 0x33333333;
	private double progress = 0;
	private double max = 100;
	/**
	 * Default height until the first size change replaces it with the measured height.
	 */
	private double height = dp2px(56);
	private double radius = -1;
	private double textSize = 20;
	private String text = "0.0 %";

	public LongProgressBar(Context context) {
		super(context);
		init();
		addView(progressView);
		addView(progressText);
	}

	public LongProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		addView(progressView);
		addView(progressText);
	}

	public LongProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		addView(progressView);
		addView(progressText);
	}

	private void init() {
		setCardElevation(0f);
		setBackgroundColor(backgroundColor);
		setRadius(radius);
		setRippleColorInt(rippleColor);
		// Strip width example: card width 300, max 100 and progress 25 give 75 pixels.
		progressView.setLayoutParams(new FrameLayout.LayoutParams((int) (width / max * progress), (int) (height)));
		if (progressDrawable == null) {
			setProgressColor(progressColor);
		} else {
			setProgressDrawable(progressDrawable);
		}
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		progressText.setLayoutParams(textParams);
		progressText.setProgress(getTextProgress());
		setTextSize(textSize);
		setProgressTextColor(progressTextColor);
		setBackgroundTextColor(backgroundTextColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int _w, int _h) {
		super.onSizeChanged(w, h, _w, _h);
		width = w;
		height = h;
		init();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		init();
	}

	@Override
	protected void onMeasure(int w, int h) {
		super.onMeasure(w, h);
		init();
	}

	private double dp2px(double dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return dpValue * scale + 0.5;
	}

	public void setProgress(float progress) {
		// Out-of-range values are ignored, leaving the previous progress in place.
		if ((progress > this.max) || (progress < 0)) {
			return;
		}
		this.progress = progress;
		progressView.setLayoutParams(new FrameLayout.LayoutParams((int) (width / max * progress), (int) (height)));
		// The label is the percentage with one decimal, so 25 of 100 gives 25.0 %.
		setText(String.format("%.1f %%", progress / max * 100));
		progressText.setProgress(getTextProgress());
	}

	public void setMax(double max) {
		if (max < 0) {
			return;
		}
		this.max = max;
		// Reapplies the current progress against the new max. If that progress now exceeds max,
		// setProgress rejects it and the strip keeps its old width.
		setProgress((float)this.progress);
		progressText.setMax(max);
	}

	public void setProgressColor(int color) {
		progressColor = color;
		progressDrawable = null;
		progressView.setBackgroundColor(color);
	}

	public void setProgressDrawable(Drawable d) {
		progressDrawable = d;
		progressView.setBackground(d);
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		setCardBackgroundColor(color);
	}

	public void setText(String text) {
		this.text = text;
		progressText.setProgressText(text);
	}

	public void setTextSize(double size) {
		textSize = size;
		progressText.setProgressTextSize(size);
	}

	public void setProgressTextColor(int color) {
		progressTextColor = color;
		progressText.setProgressTextColor(color);
	}

	public void setBackgroundTextColor(int color) {
		backgroundTextColor = color;
		progressText.setBackgroundTextColor(color);
	}

	public void setRippleColorInt(int color) {
		rippleColor = color;
		super.setRippleColor(ColorStateList.valueOf(color));
	}

	// setRadius(6) or setRadius(6f) would otherwise reach the card alone, and the next init would
	// put the stored radius back.
	@Override
	public void setRadius(float r) {
		setRadius((double) r);
	}

	public void setRadius(double r) {
		radius = r;
		// Passes the resolved radius, so -1 becomes half the current height. init calls this again
		// after size changes, so the rounding follows the height.
		super.setRadius(getRadius());
	}

	public void setFakeBoldText(boolean fakeBold) {
		progressText.setFakeBoldText(fakeBold);
	}

	public void setBackgroundTextStrokeMode(boolean isStrokeMode) {
		progressText.setBackgroundTextStrokeMode(isStrokeMode);
	}

	public void setBackgroundTextStrokeWidth(float width) {
		progressText.setBackgroundTextStrokeWidth(width);
	}

	public void setProgressTextStrokeWidth(float width) {
		progressText.setProgressTextStrokeWidth(width);
	}

	public String getText() {
		return text;
	}

	public double getTextSize() {
		return textSize;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public Drawable getProgressDrawable() {
		return progressView.getBackground();
	}

	public int getBackgroundTextColor() {
		return backgroundTextColor;
	}

	public int getProgressTextColor() {
		return progressTextColor;
	}

	public int getRippleColorInt() {
		return rippleColor;
	}

	public float getProgress() {
		return (float) this.progress;
	}

	public double getMax() {
		return max;
	}

	// A radius of -1 means fully rounded ends (half the height).
	@Override
	public float getRadius() {
		return (float) (radius == -1 ? height / 2 : radius);
	}

	public LinearLayout getProgressView() {
		return progressView;
	}

	public LongProgressText getTextView() {
		return progressText;
	}

	public Paint getTextPaint() {
		return progressText.getTextPaint();
	}

	public double getTextProgress() {
		// Converts bar progress into the share of the centered label that the strip covers, so the
		// label's clip edge meets the strip edge. The label starts at width/2 minus half its text
		// width, which gives a covered fraction of (progress/max - 0.5) * width / textWidth + 0.5.
		// With width 300, text width 60, max 100 and progress 60 this is 0.1 * 5 + 0.5 = 1, so the
		// whole label is recolored; progress 50 gives 0.5.
		double d = ((progress / max - 0.5) / getTextPaint().measureText(text) * width + 0.5) * max;
		// Results below 0 or above max are clamped to those bounds.
		return (d >= 0 && d <= max) ? d : (d > max ? max : 0);
	}
}
