package lib.tools.rate.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rating prompt's flags, kept in the private preferences of the given name; an absent flag
 * reads as false.
 */
public final class RatePreferences {

    private final SharedPreferences prefs;

    public RatePreferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
