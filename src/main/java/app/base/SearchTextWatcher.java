/*
 * Runs the location search on FindLocationActivity after every change to a watched text field;
 * only the after-change hook does any work.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.FindLocationActivity;

public class SearchTextWatcher implements TextWatcher {
    public final FindLocationActivity activity;

    public SearchTextWatcher(FindLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty; the search runs only once the edit has been applied.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Searches again on every edit, so the result list follows the text as it is typed.
     */
    public void afterTextChanged(Editable s) {
        this.activity.searchLocations();
    }
}
