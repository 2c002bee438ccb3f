/*
 * Holds one static helper that deletes a key from a private SharedPreferences file other than
 * DebugPrefs' file. The protected constructor passes a null context to Preference, so the class
 * serves only its static method.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

public class QuarinexPrefs extends Preference {
    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;


    /**
     * Removes the key from the "QuarinexSmartAirC545" file; commit writes synchronously before
     * returning.
     */
    public static void removePref(final Context context, final String key) {
        final String PREFS_NAME = "WinixSmartAirC545";

        SharedPreferences mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.remove(key);
        editor.commit();
    }

    protected QuarinexPrefs() {
        super(null);
    }

}
