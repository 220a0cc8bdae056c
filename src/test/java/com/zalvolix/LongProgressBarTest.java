/*
 * Checks how LongProgressBar passes its progress, style and text to its strip view, its card and
 * its LongProgressText label, and how that label paints the covered share of its text in the
 * progress colour. The xhdpi qualifier fixes the density at 2, so sizes in sp double in pixels.
 * Tests either read child properties after a setter or draw a view to a bitmap and inspect its
 * pixels.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class LongProgressBarTest {
	private LongProgressBar bar;
	private LongProgressText label;

	@Before
	public void setUp() {
		Activity activity = LongViewsTest.show();
		bar = activity.findViewById(R.id.bar);
		label = activity.findViewById(R.id.label);
		LongViewsTest.idle(100);
	}

	private Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void progressSetsStripLabelAndLabelProgress() {
		LongProgressText text = bar.getTextView();
		bar.setProgress(55);
		// The strip is 165 wide at 55 of 100, so the bar is 300 pixels wide.
		assertEquals(165, bar.getProgressView().getLayoutParams().width);
		assertEquals("55.0 %", text.getText().toString());
		// The label is centred, so the strip's right edge at 165 lies 15 pixels, or 0.05 of 300,
		// past the label's middle. Dividing by the label's width and adding the left half gives
		// the covered share, as a percentage.
		double covered = (0.05 / bar.getTextPaint().measureText("55.0 %") * 300 + 0.5) * 100;
		assertTrue(covered > 50 && covered < 100);
		assertEquals(covered, text.getProgress(), 1e-9);
		bar.setProgress(90);
		// At 90 the strip passes the whole label, and at 10 it reaches none of it.
		assertEquals(100, text.getProgress(), 0);
		bar.setProgress(10);
		assertEquals(0, text.getProgress(), 0);
		// Values above 100 and below 0 are expected to be ignored, keeping the earlier 10.
		bar.setProgress(101);
		bar.setProgress(-1);
		assertEquals(10, bar.getProgress(), 0);
		assertEquals("10.0 %", text.getText().toString());
		bar.setMax(200);
		// With a max of 200, progress 10 is 5 %, or 15 of 300 pixels.
		assertEquals(15, bar.getProgressView().getLayoutParams().width);
		assertEquals("5.0 %", text.getText().toString());
		assertEquals(200, text.getMax(), 0);
		// A max of 5, below the current progress, reaches the label, but the strip is expected to
		// stay at 15.
		bar.setMax(5);
		assertEquals(15, bar.getProgressView().getLayoutParams().width);
		assertEquals(5, text.getMax(), 0);
	}

	@Test
	public void styleIsHandedToStripCardAndLabel() {
		LongProgressText text = bar.getTextView();
		bar.setProgressColor(0xFF00FF00);
		assertEquals(0xFF00FF00, ((ColorDrawable) bar.getProgressView().getBackground()).getColor());
		Drawable d = new GradientDrawable();
		bar.setProgressDrawable(d);
		assertSame(d, bar.getProgressView().getBackground());
		bar.setBackgroundColor(0xFF111111);
		assertEquals(0xFF111111, bar.getCardBackgroundColor().getDefaultColor());
		bar.setProgressTextColor(0xFF222222);
		assertEquals(0xFF222222, text.getTextPaint().getColor());
		bar.setBackgroundTextColor(0xFF333333);
		assertEquals(0xFF333333, text.getCurrentTextColor());
		bar.setText("Loading");
		assertEquals("Loading", text.getText().toString());
		bar.setTextSize(10);
		// 10 sp is 20 pixels at a density of 2.
		assertEquals(20, text.getTextSize(), 0);
		bar.setRippleColorInt(0x44444444);
		assertEquals(0x44444444, bar.getRippleColor().getDefaultColor());
		bar.setFakeBoldText(true);
		assertTrue(text.getPaint().isFakeBoldText() && text.getTextPaint().isFakeBoldText());
		bar.setBackgroundTextStrokeMode(true);
		bar.setBackgroundTextStrokeWidth(3);
		bar.setProgressTextStrokeWidth(4);
		assertEquals(Paint.Style.STROKE, text.getPaint().getStyle());
		assertEquals(3, text.getPaint().getStrokeWidth(), 0);
		assertEquals(4, text.getTextPaint().getStrokeWidth(), 0);
		bar.setRadius(-1);
		// A radius of -1 is expected to give half the bar's height: 28 at its laid-out height, and
		// 40 once the height becomes 80.
		assertEquals(28, bar.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF()), 0);
		bar.getLayoutParams().height = 80;
		bar.requestLayout();
		LongViewsTest.idle(100);
		assertEquals(40, bar.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF()), 0);
		// The fields hold the style: a draw puts it back on the children.
		bar.setRadius(6);
		text.setTextColor(0xFF555555);
		bar.getProgressView().setBackgroundColor(0xFF666666);
		draw(bar);
		assertEquals(6, bar.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF()), 0);
		assertEquals(0xFF333333, text.getCurrentTextColor());
		assertSame(d, bar.getProgressView().getBackground());
		// Setting the colour again makes it the most recent strip style, so the next draw restores
		// the colour instead of the drawable.
		bar.setProgressColor(0xFF00FF00);
		draw(bar);
		assertEquals(0xFF00FF00, ((ColorDrawable) bar.getProgressView().getBackground()).getColor());
	}

	@Test
	public void labelRepaintsTheLeadingShareInTheProgressColour() {
		// The default 16 sp is 32 pixels at xhdpi.
		assertEquals(32, label.getTextSize(), 0);
		assertEquals(32, label.getTextPaint().getTextSize(), 0);
		label.setProgressText("MMMMMMMM");
		label.setProgressTextSize(20);
		assertEquals(40, label.getTextSize(), 0);
		assertEquals(40, label.getTextPaint().getTextSize(), 0);
		label.setBackgroundTextColor(Color.RED);
		label.setProgressTextColor(Color.BLUE);
		label.setProgress(50);
		label.setProgress(101);
		label.setProgress(-1);
		assertEquals(50, label.getProgress(), 0);
		LongViewsTest.idle(100);
		// 50 of 100 puts the clip edge at half the text's width, measured from the view's left
		// edge.
		int clip = (int) (label.getTextPaint().measureText("MMMMMMMM") / 2);
		assertSplit(draw(label), clip);
		label.setMax(200);
		// Doubling the max to 200 halves the share, moving the edge to a quarter of the text
		// width.
		assertSplit(draw(label), clip / 2);
		label.setFakeBoldText(true);
		label.setBackgroundTextStrokeMode(true);
		assertTrue(label.getPaint().isFakeBoldText() && label.getTextPaint().isFakeBoldText());
		assertEquals(Paint.Style.STROKE, label.getPaint().getStyle());
		label.setBackgroundTextStrokeMode(false);
		assertEquals(Paint.Style.FILL, label.getPaint().getStyle());
	}

	// Blue glyphs lie only left of the clip edge, and only red ones right of it.
	private void assertSplit(Bitmap b, int clip) {
		boolean blue = false, red = false;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				int c = b.getPixel(x, y);
				// The alpha and channel thresholds skip faint and anti-aliased edge pixels, whose
				// blended colours would pass neither test clearly.
				if (Color.alpha(c) > 128 && Color.blue(c) > 200) {
					assertTrue(x < clip);
					blue = true;
				} else if (Color.alpha(c) > 128 && Color.red(c) > 200 && x >= clip) {
					red = true;
				}
			}
		}
		assertTrue(blue && red);
	}
}
