/*
 * Handles the two buttons of the splash screen's update prompt. Confirm opens the store page, from
 * storeUrl when given or else the store listing built from this app's package name, then finishes
 * the splash activity. Cancel dismisses the alert and, for an optional update, continues app
 * start-up, while a forced update finishes the activity instead; clicks on any other view do
 * nothing.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashUpdateClickListener implements View.OnClickListener {
    public final SplashActivity.UpdateCheckCallback splashHandler;
    public final String storeUrl;
    /**
     * True when the update cannot be skipped, which turns cancel into closing the splash activity.
     */
    public final boolean forced;

    public SplashUpdateClickListener(SplashActivity.UpdateCheckCallback handler, String storeUrl, boolean forced) {
        this.splashHandler = handler;
        this.storeUrl = storeUrl;
        this.forced = forced;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                if (storeUrl != null) {
                    splashHandler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                } else {
                    splashHandler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + splashHandler.activity.getPackageName())));
                }
                break;
            case R.id.cancelBtn:
                AppUtils.dismissAlert();
                if (!forced) {
                    SplashActivity.initApp(splashHandler.activity);
                    // Returning keeps the splash activity alive after initApp; only the forced
                    // path falls through to finish.
                    return;
                }
                break;
            default:
                return;
        }

        splashHandler.activity.finish();
    }
}
