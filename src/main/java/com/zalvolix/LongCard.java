/*
 * Turns a card into a pressable tile. While a finger is down, the card background and the colors
 * of its text and image descendants fade from a base palette to a highlight palette, and they fade
 * back on release. The touch listener only records the latest action, position and press time, and
 * fires a click or long click on release. A run loop started from the constructors reads that
 * shared state every 20 ms, steps percent toward 1 or 0, and repaints through ArgbEvaluator. Its
 * first tick sees action -1 and applies the base palette through initStyle.
 */
package com.zalvolix;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class LongCard extends MaterialCardView implements Runnable{
	private List<View> views = new ArrayList<View>();
	/**
	 * x and y are the raw screen coordinates minus the card's position on screen; inside records
	 * whether that point lies within the card's width and height.
	 */
	private float x, y, rawX, rawY;
	private long time;
	private boolean inside;
	private int cardBackgroundColor = 0x00000000;
	private int cardBackgroundColorFilter = 0xFF2196F3;
	private int textColor = 0xFF444444;
	private int textColorFilter = 0xFFFFFFFF;
	private int imageColor = 0xFF444444;
	private int imageColorFilter = 0xFFFFFFFF;
	private int action = -1;
	/**
	 * Blend amount, from 0 for the base colors to 1 for the highlight colors, carried between
	 * ticks of run.
	 */
	private double percent = 0.0D;
	private double filterDuration = 200.0D;
	/**
	 * Set when a fade reaches its end so later ticks skip repainting; every touch event clears it
	 * again.
	 */
	private boolean isStop = false;
	private boolean imageFilter = false;
	private List<View> noFilterViews = new ArrayList<View>();

	public LongCard(Context context) {
		super(context);
		init();
	}

	public LongCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		post(this);
		setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				action = event.getAction();
				rawX = event.getRawX();
				rawY = event.getRawY();
				int[] location = new int[2];
				LongCard.this.getLocationOnScreen(location);
				x = rawX - location[0];
				y = rawY - location[1];
				inside = (x >= 0) && (x <= LongCard.this.getWidth()) && (y >= 0) &&  (y<= LongCard.this.getHeight());
				isStop = false;
				if (action == MotionEvent.ACTION_DOWN) {
					time = System.currentTimeMillis();
				} else if (action == MotionEvent.ACTION_UP) {
					// A release within 500 ms of the last down counts as a click, otherwise as a
					// long click, whether or not the finger is still inside the card.
					if ((System.currentTimeMillis() - time) < 500L) {
						LongCard.this.performClick();
					} else {
						LongCard.this.performLongClick();
					}
				}
				// Consuming every event keeps the down, move and up sequence coming to this
				// listener.
				return true;
			}
		});
	}

	public void initStyle() {
		super.setCardBackgroundColor(cardBackgroundColor);
		for (View v : foreachView(this)) {
			if (!noFilterViews.contains(v))
				if (v instanceof TextView) {
					((TextView) v).setTextColor(textColor);
				} else if (v instanceof ImageView) {
					((ImageView) v).setColorFilter(imageColor);
				}
		}
	}

	// Steps the press highlight every 20 ms: fades in while pressed, fades out after release.
	@Override
	public void run() {
		if (!isStop) {
			if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && inside)) {
				// Each tick adds 20/filterDuration, which is 0.1 with the default 200, so a fade
				// takes ten ticks. The last step is capped at 1 and painted, so the fade ends
				// exactly on the highlight palette; the tick after it idles the loop.
				if (percent < 1.0) {
					percent = Math.min(percent + 20/filterDuration, 1.0);
					super.setCardBackgroundColor((int)new ArgbEvaluator().evaluate((float) percent, cardBackgroundColor, cardBackgroundColorFilter));
					for (View v : foreachView(this)) {
						if (!noFilterViews.contains(v))
						if (v instanceof TextView) {
							((TextView) v).setTextColor((int) new ArgbEvaluator().evaluate((float) percent, textColor,
									textColorFilter));
						} else if (v instanceof ImageView) {
							((ImageView) v).setColorFilter((int) new ArgbEvaluator().evaluate((float) percent,
									imageColor, imageColorFilter));
						}
					}
				} else {
					isStop = true;
					percent = 1.0D;
				}

			} else if (action == MotionEvent.ACTION_UP) {
				if (percent > 0) {
					percent = Math.max(percent - 20/filterDuration, 0);
					super.setCardBackgroundColor((int)new ArgbEvaluator().evaluate((float) percent, cardBackgroundColor, cardBackgroundColorFilter));
					for (View v : foreachView(this)) {
						if (!noFilterViews.contains(v))
						if (v instanceof TextView) {
							((TextView) v).setTextColor((int) new ArgbEvaluator().evaluate((float) percent, textColor,
									textColorFilter));
						} else if (v instanceof ImageView) {
							((ImageView) v).setColorFilter((int) new ArgbEvaluator().evaluate((float) percent,
									imageColor, imageColorFilter));
						}
					}
				} else {
					isStop = true;
					percent = 0.0D;
				}
			} else {
				// Any other action, such as a cancel, a move that left the card, or the initial
				// -1, snaps straight back to the base palette.
				this.initStyle();
				isStop = true;
				percent = 0.0D;
			}
		}
		// Reposted unconditionally, so the loop keeps running for the life of the view even while
		// idle.
		postDelayed(this, 20);
	}

	@Override
	public void setCardBackgroundColor(int color) {
		// Only stores the base color. The card is painted through super from initStyle and run, so
		// the new value appears at their next repaint.
		cardBackgroundColor = color;
	}

	public void setCardBackgroundColorFilter(int color) {
		cardBackgroundColorFilter = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextColorFilter(int color) {
		textColorFilter = color;
	}

	public void setImageColor(int color) {
		imageColor = color;
	}

	public void setImageColorFilter(int color) {
		imageColorFilter = color;
	}

	public void setImageFilter(boolean imageFilter) {
		this.imageFilter = imageFilter;
	}

	public void setNoFilterViews(View[] v) {
		noFilterViews.clear();
		for (View n : v) {
			noFilterViews.add(n);
		}
	}
	
	public void setFilterDuration(double d) {
		// Rounds down to a multiple of the 20 ms tick, with a floor of 20: 250 becomes 240 and 10
		// becomes 20.
		filterDuration = (d > 20 ? ((int)(d / 20) * 20) : 20);
	}
	
	public void addNoFilterViews(View[] v) {
		for (View n : v) {
			noFilterViews.add(n);
		}
	}

	public int getCardBackgroundColorFilter() {
		return cardBackgroundColorFilter;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextColorFilter() {
		return textColorFilter;
	}

	public int getImageColor() {
		return imageColor;
	}

	public int getImageColorFilter() {
		return imageColorFilter;
	}

	public boolean getImageFilter() {
		return imageFilter;
	}

	public List<View> getNoFilterViews() {
		return noFilterViews;
	}
	
	public double getFilterDuration() {
		return filterDuration;
	}

	private List<View> foreachView(ViewGroup viewg) {
		// views is one shared buffer cleared on every call, so a returned list is valid only until
		// the next call.
		views.clear();
		collectViews(viewg);
		return views;
	}

	private void collectViews(ViewGroup viewg) {
		for (int i = 0; i < viewg.getChildCount(); i++) {
			// Descends into nested groups. TextViews are always collected, ImageViews only when
			// imageFilter is on.
			if (viewg.getChildAt(i) instanceof ViewGroup) {
				collectViews((ViewGroup) viewg.getChildAt(i));
			} else if (viewg.getChildAt(i) instanceof TextView
					|| (imageFilter && viewg.getChildAt(i) instanceof ImageView)) {
				views.add(viewg.getChildAt(i));
			}
		}
	}
}
