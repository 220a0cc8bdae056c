/*
 * Scrolls single-line text sideways when it is wider than the view. A run loop posted every 5 ms
 * calls scrollBy and wraps back to the start after each pass. onDraw paints two extra copies of
 * the text, one text width plus textPadding to either side, so the jump back with scrollTo(0, 0)
 * lands on an identical picture. setText and restartMarquee restart the loop, and a repeatTimes of
 * -1 means endless passes.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LongMarqueeText extends TextView implements Runnable {

	private double width, height;
	private float textWidth;
	private int repeatTimes = -1;
	private int marqueeTimes = 0;
	private boolean measured = false;
	private boolean isStop = false;
	private double speed = 1.0D;
	private double pendingScroll = 0.0D;
	private double textPadding = dp2px(200);

	public LongMarqueeText(Context context) {
		super(context);
	}

	public LongMarqueeText(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public LongMarqueeText(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
	}

	private void init() {
		textWidth = getPaint().measureText(getText().toString());
		measured = true;
		setSingleLine();
	}

	private double dp2px(double dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return dpValue * scale + 0.5D;
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		// Baseline that centers the glyphs vertically: with height 100, ascent -30 and descent 8
		// it is (100 + 30 - 8) / 2 = 61.
		int y = (int) (height - fm.ascent - fm.descent) / 2;
		// The text width is measured on the first draw and again by setText; until then run keeps
		// polling every 200 ms.
		if (!measured) {
			init();
		}
		if ((width < textWidth) && !isStop) {
			c.drawText(getText().toString(), textWidth + (float) textPadding, y, getPaint());
			c.drawText(getText().toString(), -textWidth - (float) textPadding, y, getPaint());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int _w, int _h) {
		super.onSizeChanged(w, h, _w, _h);
		width = w;
		height = h;
	}

	public void restartMarquee() {
		scrollTo(0, 0);
		marqueeTimes = 0;
		pendingScroll = 0.0D;
		startMarquee();
	}

	@Override
	public void run() {
		if ((textWidth == 0) || (width == 0)) {
			postDelayed(this, 200);
			return;
		}
		if ((width < textWidth) && !isStop) {
			if ((speed != 0.0D) && (repeatTimes != 0)) {
				// Speeds under half a pixel per tick accumulate in pendingScroll until a whole pixel
				// is reached. With speed 0.3, it goes 0.6 then 1.2, the view scrolls 1 pixel, and
				// the remainder is dropped.
				if ((int) (speed * 2.0D) == 0) {
					pendingScroll += speed * 2.0D;
					if ((int) pendingScroll != 0) {
						scrollBy((int) pendingScroll, 0);
						pendingScroll = 0.0D;
					}
				} else {
					scrollBy((int) (speed * 2.0D), 0);
				}

				// Multiplying by the sign of speed lets leftward, negative speeds complete a pass
				// too.
				if (getScrollX() * ((speed > 0.0D) ? 1 : -1) >= textWidth + textPadding) {
					marqueeTimes += 1;
					scrollTo(0, 0);
					if ((repeatTimes != -1) && (marqueeTimes >= repeatTimes)) {
						stopMarquee();
						return;
					}
				}
				postDelayed(this, 5);
			}
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		textWidth = getPaint().measureText(getText().toString());
		startMarquee();
	}

	public void startMarquee() {
		isStop = false;
		// Removing pending callbacks first keeps only one loop running.
		removeCallbacks(this);
		post(this);
	}

	public void stopMarquee() {
		// This also overrides TextView's hidden stopMarquee, which TextView calls at the start of
		// every new layout; only other callers stop the loop.
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (e.getMethodName().endsWith("makeNewLayout")) {
				return;
			}
		}
		isStop = true;
	}

	public void setSpeed(double s) {
		speed = s;
	}

	public void setRepeatTimes(int t) {
		// Values below -1 become 0, which disables scrolling.
		repeatTimes = (t > -2 ? t : 0);
	}

	public void setTextPadding(double p) {
		textPadding = (p > 0.0D ? p : 0.0D);
	}

	@Override
	public void setSingleLine(boolean isSingleLine) {
		super.setSingleLine(true);
	}

	public double getSpeed() {
		return speed;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public double getTextPadding() {
		return textPadding;
	}

	public int getMarqueeTimes() {
		return marqueeTimes;
	}

	public boolean isStop() {
		return isStop;
	}
}
