/*
 * Drives LongCard in the shared test activity with touch events routed through its window, then
 * reads back the card's background, its text colour and its image's filter colour. Between events
 * the looper runs for set times, so each check lands either mid-fade or after a fade ends. The
 * tests cover the rest and pressed palettes, the end of each fade, click timing, duration clamping
 * and views left out of the fade.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongCardTest {
	private LongCard card;
	private TextView text;
	private ImageView image;

	@Before
	public void setUp() {
		Activity activity = LongViewsTest.show();
		card = activity.findViewById(R.id.card);
		text = activity.findViewById(R.id.card_text);
		image = activity.findViewById(R.id.card_image);
	}

	// A touch at x, 80 within the card, sent to the window in screen coordinates as a finger's is.
	// The card lies below the action bar, away from the screen's origin.
	private void touch(int action, float x) {
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		card.getLocationOnScreen(at);
		// Dispatching from the root lets the hierarchy do its own hit testing, so the card gets
		// the event only if the shifted point falls on it.
		card.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + 80, 0));
	}

	// The card's background, its text colour and its image's filter colour.
	private void assertPalette(int background, int textColor, int imageColor) {
		assertEquals(background, card.getCardBackgroundColor().getDefaultColor());
		assertEquals(textColor, text.getCurrentTextColor());
		// The cast needs a PorterDuffColorFilter on the image, so each test that calls this turns
		// image filtering on first.
		assertEquals(imageColor, ((PorterDuffColorFilter) image.getColorFilter()).getColor());
	}

	@Test
	public void pressFadesToTheHighlightAndReleaseFadesBack() {
		card.setImageFilter(true);
		LongViewsTest.idle(100);
		assertPalette(0x00000000, 0xFF444444, 0xFF444444);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(100);
		// At 100 ms the text is expected to sit between the rest grey and the pressed white, so
		// the change is a fade and not a jump.
		assertNotEquals(0xFF444444, text.getCurrentTextColor());
		assertNotEquals(0xFFFFFFFF, text.getCurrentTextColor());
		touch(MotionEvent.ACTION_MOVE, 20);
		LongViewsTest.idle(200);
		assertPalette(0xFF2196F3, 0xFFFFFFFF, 0xFFFFFFFF);
		touch(MotionEvent.ACTION_UP, 10);
		LongViewsTest.idle(300);
		assertPalette(0x00000000, 0xFF444444, 0xFF444444);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(100);
		touch(MotionEvent.ACTION_CANCEL, 10);
		// 20 ms is shorter than the fade seen above, which was still mid-way at 100 ms, so a
		// cancel must restore the rest palette at once.
		LongViewsTest.idle(20);
		assertPalette(0x00000000, 0xFF444444, 0xFF444444);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(100);
		// x = 1000 lies off the card, and leaving it is expected to end the press as quickly as a
		// cancel.
		touch(MotionEvent.ACTION_MOVE, 1000);
		LongViewsTest.idle(20);
		assertPalette(0x00000000, 0xFF444444, 0xFF444444);
	}

	@Test
	public void everyAllowedDurationEndsExactlyOnThePalette() {
		card.setImageFilter(true);
		LongViewsTest.idle(20);
		for (int d = 20; d <= 1000; d += 20) {
			card.setFilterDuration(d);
			touch(MotionEvent.ACTION_DOWN, 10);
			// The 60 ms covers frame timing, and the exact colour checks then require each of the
			// 50 fades to finish on its target rather than near it.
			LongViewsTest.idle(d + 60);
			assertPalette(0xFF2196F3, 0xFFFFFFFF, 0xFFFFFFFF);
			touch(MotionEvent.ACTION_UP, 10);
			LongViewsTest.idle(d + 60);
			assertPalette(0x00000000, 0xFF444444, 0xFF444444);
		}
	}

	@Test
	public void quickReleaseClicksAndLateReleaseLongClicks() {
		final StringBuilder fired = new StringBuilder();
		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fired.append("click ");
			}
		});
		card.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				fired.append("long ");
				return true;
			}
		});
		LongViewsTest.idle(20);
		touch(MotionEvent.ACTION_DOWN, 10);
		// The 400 ms hold ends before the long-press timeout and the 600 ms hold ends after it.
		// The long listener returns true, so no click follows the long press.
		LongViewsTest.idle(400);
		touch(MotionEvent.ACTION_UP, 10);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(600);
		touch(MotionEvent.ACTION_UP, 10);
		assertEquals("click long ", fired.toString());
	}

	@Test
	public void paletteAndOptionsApply() {
		card.setCardBackgroundColor(0xFF000001);
		card.setCardBackgroundColorFilter(0xFF000002);
		card.setTextColor(0xFF000003);
		card.setTextColorFilter(0xFF000004);
		card.setImageColor(0xFF000005);
		card.setImageColorFilter(0xFF000006);
		card.setImageFilter(true);
		card.setFilterDuration(10);
		// Durations are expected to be raised to at least 20 and rounded down to a multiple of 20:
		// 10 becomes 20, and 250 becomes 240.
		assertEquals(20, card.getFilterDuration(), 0);
		card.setFilterDuration(250);
		assertEquals(240, card.getFilterDuration(), 0);
		LongViewsTest.idle(100);
		assertPalette(0xFF000001, 0xFF000003, 0xFF000005);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(300);
		assertPalette(0xFF000002, 0xFF000004, 0xFF000006);
		// Excluding the text and the image mid-press leaves them on their pressed colours after
		// release, while only the background fades back.
		card.setNoFilterViews(new View[] { text });
		card.addNoFilterViews(new View[] { image });
		touch(MotionEvent.ACTION_UP, 10);
		LongViewsTest.idle(300);
		assertPalette(0xFF000001, 0xFF000004, 0xFF000006);
		card.setImageFilter(false);
		card.setNoFilterViews(new View[0]);
		touch(MotionEvent.ACTION_DOWN, 10);
		LongViewsTest.idle(300);
		assertPalette(0xFF000002, 0xFF000004, 0xFF000006);
	}
}
