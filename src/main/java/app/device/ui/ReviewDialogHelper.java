/*
 * Decides from the saved settings whether to show the app-review prompt, and shows it with review,
 * no and later buttons. Each button writes its choice back to the settings. A visible flag of
 * false stops all future prompts. appUpdateTime and remindTime control when the prompt appears.
 */
package app.device.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.settings.CancelClickListener;
import app.settings.Common;
import app.util.StringUtils;

public class ReviewDialogHelper extends ToolbarFragment {

    public interface ReviewState {
        public int getStateCode();
    }

    public void showReviewDialog() {

        long currentTime = 0;
        Common.AppSettings settings = null;
        boolean needsToShowDialog = false;
        // If the settings are null, or visible is false, needsToShowDialog stays false and nothing
        // is shown.
        settings = Common.loadSettings(activity);

        if (settings != null && settings.visible) {
            currentTime = System.currentTimeMillis();
            if (settings.appUpdateTime >= 0) {
                // After an update, the prompt appears once more than seven days (604,800,000 ms)
                // have passed. Setting appUpdateTime to -1 and saving it right away makes this
                // branch fire only once.
                if ((currentTime - settings.appUpdateTime) > (1000L * 60 * 60 * 24 * 7)) {            // 1주일
                    settings.appUpdateTime = -1L;
                    Common.saveSettings(activity, settings);
                    needsToShowDialog = true;
                    AppUtils.logDebug("QUARINEX", "app update -> show: " + (currentTime - settings.appUpdateTime));
                } else {
                    needsToShowDialog = false;
                }
            } else if (settings.appUpdateTime == -1 && settings.remindTime >= 0) {
                if ((currentTime - settings.remindTime) > (1000L * 60 * 60 * 24 * 5)) {                // 5일
                    AppUtils.logDebug("QUARINEX", "remind -> show: " + (currentTime - settings.remindTime));
                    needsToShowDialog = true;
                }
            }
        }
        // The anonymous listeners need an effectively final reference, and settings is reassigned
        // above, so a final copy is captured instead.
        Common.AppSettings finalSettings = settings;
        if (needsToShowDialog) {
            Activity dialogActivity = activity;
            View.OnClickListener reviewListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                    // Opens the store listing built from this app's package name. Choosing to
                    // review then turns the prompt off for good.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    finalSettings.visible = false;
                    Common.saveSettings(activity, finalSettings);
                }
            };
            View.OnClickListener laterListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                    finalSettings.visible = true;
                    // Choosing later keeps the prompt enabled and restarts the five-day reminder
                    // from now.
                    finalSettings.remindTime = System.currentTimeMillis();
                    Common.saveSettings(activity, finalSettings);
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppUtils.dismissAlert();
                    // Choosing no, or cancelling, turns the prompt off for good.
                    finalSettings.visible = false;
                    Common.saveSettings(activity, finalSettings);
                }
            };
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            };
            AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showReview2Dialog()] ");
            // If another dialog is already open, nothing is shown. appUpdateTime has already been
            // saved as -1 by then, so the update branch does not run again.
            if (AppUtils.isDialogShowing()) {
                AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showReview2Dialog()] _ return...");
            } else {
                View dialogView = ((LayoutInflater) dialogActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_review2_alert, (ViewGroup) dialogActivity.findViewById(R.id.layout_root));
                LinearLayout titleLayout = dialogView.findViewById(R.id.dialogTitleLayout);
                TextView titleText = dialogView.findViewById(R.id.dialogTitleTV);
                TextView contentsText = dialogView.findViewById(R.id.dialogContentsMainTV);
                TextView confirmButton = dialogView.findViewById(R.id.confirmBtnTv);
                TextView noButton = dialogView.findViewById(R.id.noBtnTv);
                TextView laterButton = dialogView.findViewById(R.id.laterBtnTv);
                titleLayout.setVisibility(View.GONE);
                // No message text is passed, so the contents line is hidden.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(null)) {
                    contentsText.setText(null);
                } else {
                    contentsText.setVisibility(View.GONE);
                }
                confirmButton.setOnClickListener(reviewListener);
                // The no button goes through the same cancelListener, so it has the same effect as
                // cancelling.
                noButton.setOnClickListener(new CancelClickListener(cancelListener));
                laterButton.setOnClickListener(laterListener);
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                builder.setView(dialogView);
                AppUtils.alertDialog = builder.create();
                // Touching outside the dialog does not cancel it, but the back key does, and that
                // runs cancelListener and turns the prompt off.
                AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                AppUtils.alertDialog.setCancelable(true);
                AppUtils.alertDialog.setOnCancelListener(cancelListener);
                AppUtils.alertDialog.setOnDismissListener(dismissListener);
                StringUtils.setWindowBackground(0, AppUtils.alertDialog.getWindow());
                AppUtils.alertDialog.show();
            }
        }
    }
}
