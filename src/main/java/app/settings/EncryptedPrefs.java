/*
 * Implements PrefsStore on top of an encrypted SharedPreferences file that is created on first use
 * and reused afterwards. Every getter and setter first obtains the store through getPreferences,
 * then reads or writes inside a try block. When no store is available, the null it returns makes
 * the call throw, and the catch prints the error. Getters then return their default and setters
 * drop the value. Writes go through apply, so they are committed asynchronously.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedPrefs implements PrefsStore {

    /**
     * Null until the first successful creation. It also stays null after a failed attempt, so the
     * next call tries again.
     */
    public SharedPreferences cachedPreferences;

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        try {
            // A value stored under this key with another type also lands in the catch and yields
            // the default.
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPreferences(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPreferences(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPreferences(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    // Below API 23 no store is available; callers fall back to their default values.
    public final SharedPreferences getPreferences(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Once the instance is created it is reused, and the context passed on later calls
                // is ignored.
                if (cachedPreferences == null) {
                    MasterKey masterKey = new MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();
                    // AES256_SIV encrypts key names deterministically, so the same name always
                    // maps to the same stored entry; values use AES256_GCM.
                    cachedPreferences = EncryptedSharedPreferences.create(
                            context,
                            "SPREF2",
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                }
                return cachedPreferences;
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                // If the master key or the file cannot be built, null is returned, and callers
                // fall through to their catch blocks as described for the getters.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
