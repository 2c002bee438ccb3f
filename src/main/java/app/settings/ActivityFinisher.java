package app.settings;

import app.dialog.AppUtils;

/**
 * Runnable that dismisses the alert, then finishes the host's activity.
 */
public class ActivityFinisher implements Runnable {

    public final ActivityHolder host;

    public ActivityFinisher( ActivityHolder host ) {
        this.host = host;
    }

    @Override
    public void run() {
        AppUtils.dismissAlert2();
        host.owner.activity.finish();
    }
}
