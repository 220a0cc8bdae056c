package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LongViewsTest {

	// The app's part: an activity with a Material Components theme showing the four views.
	static Activity show() {
		// Frames come when the clock reaches them, instead of each one moving the clock on.
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
		activity.setContentView(R.layout.long_views);
		return activity;
	}

	// Runs the main looper for ms in 5 ms steps, so that frames and posted ticks take turns.
	static void idle(long ms) {
		for (long t = 0; t < ms; t += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
	}

	@Test
	public void inflatesTheFourViewsFromALayout() {
		Activity activity = show();
		LongProgressBar bar = activity.findViewById(R.id.bar);
		bar.setProgress(25);
		assertEquals("25.0 %", bar.getTextView().getText().toString());
		LongMarqueeText marquee = activity.findViewById(R.id.marquee);
		assertEquals("Short", marquee.getText().toString());
		LongProgressText label = activity.findViewById(R.id.label);
		label.setProgressText("50 %");
		assertEquals("50 %", label.getText().toString());
		LongCard card = activity.findViewById(R.id.card);
		card.setTextColor(0xFF123456);
		card.run();
		assertEquals(0xFF123456, ((TextView) activity.findViewById(R.id.card_text)).getCurrentTextColor());
	}
}
