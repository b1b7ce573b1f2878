/*
 * Checks SplashActivity's timing on the main looper's simulated clock. With no ad ever loading,
 * MainActivity must start, and the splash finish, at 15 seconds and not at 14. After backing out
 * and destroying the splash, nothing may start later.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void start_opensMainScreenAfterFifteenSecondsWithoutAd() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Fourteen seconds pass with nothing started and the splash still open; one more second
		// reaches the 15-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplash_opensNoMainScreenLater() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		// The activity is taken through pause, stop and destroy. The full 15 seconds then pass,
		// and no start may happen.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
