/*
 * Keeps usage counts and flags in the private "app" SharedPreferences file and reads them afresh
 * on each call, so every instance sees the same values. Each counter is read, increased by one and
 * written back with apply. The every-Nth checks test the stored count modulo N, so a count of zero
 * also counts as a hit.
 */
package wordle.solver.unlimited;

import android.content.Context;
import android.content.SharedPreferences;

public class UsageCounters {
    private SharedPreferences prefs;

    public UsageCounters(Context context) {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public void incrementDefineCounter() {
        int value = prefs.getInt("define_counter", 0);
        prefs.edit().putInt("define_counter", value + 1).apply();
    }

    public void incrementSearchCounter() {
        int value = prefs.getInt("search_counter", 0);
        prefs.edit().putInt("search_counter", value + 1).apply();
    }

    public boolean isAdFree() {
        return prefs.getBoolean("is_ad_free", false);
    }

    public boolean isOnBoardingShown() {
        return prefs.getBoolean("is_on_boarding_shown", false);
    }

    public void markOnBoardingShown() {
        prefs.edit().putBoolean("is_on_boarding_shown", true).apply();
    }

    public void setAdFree(boolean isAdFree) {
        prefs.edit().putBoolean("is_ad_free", isAdFree).apply();
    }

    /**
     * True on even counts, e.g. 0, 2 and 4.
     */
    public boolean isEverySecondSearch() {
        return prefs.getInt("search_counter", 0) % 2 == 0;
    }

    public boolean isEverySecondDefine() {
        return prefs.getInt("define_counter", 0) % 2 == 0;
    }

    /**
     * Counts this open, then answers true from the fourth open on unless ad-free: opens 1 to 3
     * give false and 4 gives true.
     */
    public boolean registerAppOpen() {
        int appOpenCounter = prefs.getInt("open_app_counter", 0) + 1;
        prefs.edit().putInt("open_app_counter", appOpenCounter).apply();
        return appOpenCounter > 3 && !isAdFree();
    }

    public boolean isEveryFourthSearch() {
        return prefs.getInt("search_counter", 0) % 4 == 0;
    }

    /**
     * True at counts 0, 10, 20 and so on.
     */
    public boolean isEveryTenthSearch() {
        return prefs.getInt("search_counter", 0) % 10 == 0;
    }
}
