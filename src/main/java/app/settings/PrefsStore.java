/*
 * Key-value store contract that takes a Context on every call. Each getter receives a default
 * value to fall back on.
 */
package app.settings;

import android.content.Context;

public interface PrefsStore {
    int getInt(Context context, String str, int i);

    void putBoolean(Context context, String str, boolean value);

    void putInt(Context context, String str, int i);

    void putString(Context context, String str, String str2);

    String getString(Context context, String str, String str2);

    boolean getBoolean(Context context, String str, boolean value);
}
