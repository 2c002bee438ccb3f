/*
 * Reads and writes single values in a private SharedPreferences file through static helpers,
 * opening the file on each call and logging every access. Writes use commit, so the value reaches
 * storage before the method returns, and the boolean result of commit is ignored. The protected
 * constructor passes a null context to Preference, so the class is used only through its static
 * methods.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import app.dialog.AppUtils;

public class DebugPrefs extends Preference {
    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;

    public static String getString(final Context context, final String key, final String defValue) {
        AppUtils.logDebug("QUARINEX", "_____ [PrefSettings] [getString()]");
        // All three methods use the "QuarinexSmartSettings" file, which is separate from QuarinexPrefs'
        // file.
        SharedPreferences mPrefs = context.getSharedPreferences("QuarinexSmartSettings", Context.MODE_PRIVATE);

        AppUtils.logError("QUARINEX", "_____ [PrefSettings] [getString()] check: " + mPrefs.contains(key));
        // Returns defValue when the key is absent; a key stored under another type makes getString
        // throw ClassCastException.
        return mPrefs.getString(key, defValue);
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        AppUtils.logDebug("QUARINEX", "_____ [PrefSettings] [putBoolean()] ");
        SharedPreferences mPrefs = context.getSharedPreferences("QuarinexSmartSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(final Context context, final String key, final String value) {
        // The key and value are logged in plain text on every write.
        AppUtils.logDebug("QUARINEX", "_____ [PrefSettings] [putString()] " + key + " " + value);
        SharedPreferences mPrefs = context.getSharedPreferences("QuarinexSmartSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        editor.commit();

        AppUtils.logError("QUARINEX", "_____ [PrefSettings] [putString()] check: " + mPrefs.contains(key));
    }

    protected DebugPrefs() {
        super(null);
    }
}
