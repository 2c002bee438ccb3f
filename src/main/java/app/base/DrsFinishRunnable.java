/*
 * Closes the DRS web view with result code -1, which is Activity.RESULT_OK, so the caller sees
 * success.
 */
package app.base;

import com.quarinex.smartiot.activity.DRSWebViewActivity;

public class DrsFinishRunnable implements Runnable {
    public final DRSWebViewActivity drsActivity;

    public DrsFinishRunnable(DRSWebViewActivity drsActivity) {
        this.drsActivity = drsActivity;
    }

    @Override
    public void run() {
        drsActivity.setResult(-1);
        drsActivity.finish();
    }
}
