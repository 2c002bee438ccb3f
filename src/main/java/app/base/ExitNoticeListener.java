/*
 * Click handler for a splash notice dialog button: it closes the alert on screen, then finishes
 * the splash activity held by the handler.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.SplashActivity;

public class ExitNoticeListener implements View.OnClickListener {
    public final SplashActivity.NoticeDialogHandler holder;

    public ExitNoticeListener(SplashActivity.NoticeDialogHandler handler) {
        this.holder = handler;
    }

    public void onClick(View v) {
        AppUtils.dismissAlert();
        this.holder.activity.finish();
    }
}
