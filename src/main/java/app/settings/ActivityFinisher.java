/*
 * Runnable that calls AppUtils.dismissAlert and then finishes the activity held by the host
 * callback's dialog.
 */
package app.settings;

import app.dialog.AppUtils;

public class ActivityFinisher implements Runnable {

    public final DownloadDialog.DownloadCallback host;

    public ActivityFinisher( DownloadDialog.DownloadCallback host ) {
        this.host = host;
    }

    @Override
    public void run() {
        AppUtils.dismissAlert();
        host.dialog.activity.finish();
    }
}
