/*
 * Editor listener that starts a location search when the keyboard's search action fires.
 */
package app.base;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quarinex.smartiot.activity.FindLocationActivity;

public class FindLocationEditorActionListener implements TextView.OnEditorActionListener {
    public final FindLocationActivity activity;

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 = IME search action
        if (actionId == 3) {
            this.activity.searchLocations();
        }
        // Returning false leaves the event unconsumed, so the default editor-action handling still
        // runs after the search starts.
        return false;
    }

    public FindLocationEditorActionListener(FindLocationActivity activity) {
        this.activity = activity;
    }
}
