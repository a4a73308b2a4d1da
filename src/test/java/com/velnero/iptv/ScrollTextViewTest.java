/*
 * Checks that a ScrollTextView given a run count stops posting scroll steps to the main looper
 * once that many runs are over, by moving the looper's clock in multiples of one run's length.
 */
package com.velnero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScrollTextViewTest {

	@Test
	public void stopsScrollingAfterTheGivenRuns() {
		Context context = RuntimeEnvironment.getApplication();
		ScrollTextView view = new ScrollTextView(context, null);
		// The 100 px width is the distance used in runMs below.
		view.layout(0, 0, 100, 30);
		// Two runs, each 2.5 px per step.
		view.setScrollTime(2);
		view.speedScroll(2.5f);
		view.setText("news");
		view.init((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		view.startScroll();
		// One run: the text crosses 100 px plus its own width at 2.5 px per 20 ms step.
		long runMs = (long) Math.ceil((100 + view.getPaint().measureText("news")) / 2.5f) * 20;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// One and a half runs lands mid-second-run, so a step must still be queued; if the text
		// measured 30 px, a run would be 52 steps or 1040 ms, and this waits 1560 ms.
		looper.idleFor(Duration.ofMillis(runMs * 3 / 2));
		assertNotEquals("still scrolling in its second run", Duration.ZERO, looper.getNextScheduledTaskTime());
		looper.idleFor(Duration.ofMillis(runMs));
		// Two and a half runs in all ends half a run past the second run, which absorbs rounding
		// in runMs.
		assertEquals("stopped after two runs", Duration.ZERO, looper.getNextScheduledTaskTime());
	}
}
