/*
 * Implements SplashActivity.DownloadCallback by only holding the activity and text passed to its
 * constructor; it declares no methods.
 */
package app.base;

import com.quarinex.smartiot.activity.SplashActivity;

public class SplashCallback implements SplashActivity.DownloadCallback {

    public final SplashActivity activity;
    public final String text;

    public SplashCallback(SplashActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

}
