/*
 * Click handler for a splash alert. It always dismisses the alert first. The confirm button then
 * opens the download dialog with the list, time and callback captured at construction, and any
 * other clicked view closes the splash activity.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.SplashActivity;

import java.util.ArrayList;

public class ConfirmClickListener2 implements View.OnClickListener {

    public final SplashActivity activity;
    public final SplashActivity.DownloadCallback callback;
    public final ArrayList list;
    public final long time;

    public ConfirmClickListener2(SplashActivity activity, ArrayList list, long time, SplashActivity.DownloadCallback callback) {
        this.activity = activity;
        this.list = list;
        this.time = time;
        this.callback = callback;
    }
    
    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
        // Only R.id.confirmBtn continues. Any other button, such as a cancel button, ends the
        // splash screen.
        if (view.getId() == R.id.confirmBtn) {
            this.activity.showDownloadDialog(this.list, this.time, this.callback);
        } else {
            this.activity.finish();
        }
    }
}
