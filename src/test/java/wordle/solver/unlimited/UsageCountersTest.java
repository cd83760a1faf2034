/*
 * Checks UsageCounters against the app's stored counters. registerAppOpen reports whether an ad is
 * due on that open, and the search counter flags every second, fourth and tenth search.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageCountersTest {

    @Test
    public void adsComeFromFourthOpenUnlessAdFree() {
        UsageCounters counters = new UsageCounters(RuntimeEnvironment.getApplication());
        String opens = "";
        for (int i = 0; i < 5; i++) {
            opens += counters.registerAppOpen() ? 1 : 0;
        }
        // Opens 1 to 3 show no ad; opens 4 and 5 do.
        assertEquals("00011", opens);
        counters.setAdFree(true);
        // Ad-free suppresses the ad even on the sixth open.
        assertFalse(counters.registerAppOpen());
    }

    @Test
    public void searchCountersMarkEverySecondFourthAndTenth() {
        UsageCounters counters = new UsageCounters(RuntimeEnvironment.getApplication());
        String marks = "";
        for (int i = 1; i <= 10; i++) {
            counters.incrementSearchCounter();
            marks += (counters.isEverySecondSearch() ? "2" : "") + (counters.isEveryFourthSearch() ? "4" : "")
                    + (counters.isEveryTenthSearch() ? "X" : "") + ",";
        }
        // Search 2 gives "2", 4 gives "24", 8 gives "24" again, and 10 gives "2X", since 10 is not
        // a multiple of 4.
        assertEquals(",2,,24,,2,,24,,2X,", marks);
    }
}
