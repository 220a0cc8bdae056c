/*
 * Steps LongMarqueeText in the shared test activity one frame at a time: frame runs the looper,
 * then draws the view onto a 100 by 50 bitmap. Between frames the tests read the scroll position,
 * the pass count and the stop state, covering wrapping, repeat limits, fractional and negative
 * speeds, and the stop, start and restart controls.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongMarqueeTextTest {
	private static final String LONG = "A marquee text far wider than the view";
	private LongMarqueeText marquee;

	@Before
	public void setUp() {
		marquee = LongViewsTest.show().findViewById(R.id.marquee);
		frame(100);
	}

	// The host's part: lets the main looper run for ms, then draws a frame.
	private void frame(long ms) {
		LongViewsTest.idle(ms);
		marquee.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void scrollsAfterSetTextWrapsAndStopsAfterRepeatTimes() {
		marquee.setTextPadding(20);
		marquee.setText(LONG);
		float pass = marquee.getPaint().measureText(LONG);
		assertTrue(pass > 100);
		// One full pass is the text's width plus the 20 pixel padding. Across 5 s of frames the
		// scroll must come within 2 pixels of it without reaching it, so it wraps back to the
		// start.
		pass += 20;
		int most = 0;
		for (int i = 0; i < 1000; i++) {
			frame(5);
			most = Math.max(most, marquee.getScrollX());
		}
		assertTrue(marquee.getMarqueeTimes() > 1);
		assertTrue(most < pass && most >= pass - 2);
		assertFalse(marquee.isStop());
		// Allowing one pass more than already run lets the marquee finish that pass, stop, and
		// return to 0 within 5 s.
		marquee.setRepeatTimes(marquee.getMarqueeTimes() + 1);
		frame(5000);
		assertTrue(marquee.isStop());
		assertEquals(marquee.getRepeatTimes(), marquee.getMarqueeTimes());
		assertEquals(0, marquee.getScrollX());
		marquee.setRepeatTimes(-1);
		marquee.setText("Short");
		frame(1000);
		assertEquals(0, marquee.getScrollX());
	}

	@Test
	public void slowSpeedsAccumulateAndNegativeSpeedsCompletePasses() {
		marquee.setText(LONG);
		frame(100);
		marquee.setSpeed(0.3);
		marquee.restartMarquee();
		frame(100);
		// A speed below one pixel would never move if each step were rounded down, yet 10 pixels
		// are expected after 100 ms, so the fractions must add up.
		assertEquals(10, marquee.getScrollX());
		marquee.setSpeed(-1);
		marquee.setTextPadding(0);
		marquee.setRepeatTimes(1);
		marquee.restartMarquee();
		frame(100);
		// A negative speed scrolls the other way, and with no padding and one repeat the marquee
		// still counts that pass and stops.
		assertEquals(-42, marquee.getScrollX());
		frame(5000);
		assertEquals(1, marquee.getMarqueeTimes());
		assertTrue(marquee.isStop());
	}

	@Test
	public void controlsStopStartRestartAndClampSettings() {
		marquee.setText(LONG);
		frame(100);
		marquee.stopMarquee();
		int stopped = marquee.getScrollX();
		frame(100);
		assertEquals(stopped, marquee.getScrollX());
		assertTrue(marquee.isStop());
		marquee.startMarquee();
		frame(100);
		assertTrue(marquee.getScrollX() > stopped);
		marquee.restartMarquee();
		assertEquals(0, marquee.getScrollX());
		assertEquals(0, marquee.getMarqueeTimes());
		marquee.setTextPadding(-3);
		assertEquals(0, marquee.getTextPadding(), 0);
		marquee.setRepeatTimes(-5);
		assertEquals(0, marquee.getRepeatTimes());
		// A repeat count of 0 is expected to keep the restarted marquee still.
		marquee.restartMarquee();
		frame(100);
		assertEquals(0, marquee.getScrollX());
		marquee.setRepeatTimes(-1);
		marquee.stopMarquee();
		// setText is expected to restart the marquee even after stopMarquee.
		marquee.setText("Restarted by setText, and also wider than the view");
		frame(100);
		assertTrue(marquee.getScrollX() > 0);
	}
}
