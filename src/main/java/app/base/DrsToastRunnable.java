/*
 * Shows the message as a short toast, then closes the DRS web view without setting a result. The
 * caller gets any result set earlier, or RESULT_CANCELED by default.
 */
package app.base;

import android.widget.Toast;

import com.quarinex.smartiot.activity.DRSWebViewActivity;

public class DrsToastRunnable implements Runnable {
    public final DRSWebViewActivity drsActivity;
    public final String message;

    public DrsToastRunnable(DRSWebViewActivity drsActivity, String message) {
        this.drsActivity = drsActivity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(drsActivity, message, Toast.LENGTH_SHORT).show();
        drsActivity.finish();
    }
}
