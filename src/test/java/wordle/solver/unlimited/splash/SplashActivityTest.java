/*
 * Checks that SplashActivity opens MainActivity about three seconds after start and then finishes,
 * on a first open and on a fourth. Each open adds one to open_app_counter in the app preferences,
 * and leaving during the delay cancels the launch.
 */
package wordle.solver.unlimited.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.ixvovo.ads.application.CleverAdsApplication;

import java.time.Duration;

import wordle.solver.unlimited.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainAfterThreeSecondsOnFirstAndFourthOpen() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CleverAdsApplication); // so the 4th open asks it for an ad
        // Counters of 0 and 3 make these the first and fourth opens. 0 becomes 1, then 3 becomes
        // 4, which is the final value checked below.
        for (int opens : new int[] {0, 3}) {
            app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("open_app_counter", opens).commit();
            // setup() lets the fade-in run, which moves the clock, so time counts from before it.
            long start = SystemClock.uptimeMillis();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(splash);
            // Idles up to 2.9 s after start, when nothing may have opened yet. The next 200 ms
            // passes the 3 s mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
            assertNull(shadow.getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        assertEquals(4, app.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("open_app_counter", 0));

        // Back during the delay destroys the splash, and nothing opens after it.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().destroy();
        // Four seconds is well past the delay, so any launch still pending would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
