/*
 * Handles Google Play services connection failures for AddDeviceFragment. Each failure is logged
 * with its error code. Codes 1, 2 and 3 also raise a two-button dialog offering to open the Play
 * services store listing, and the fragment's registering flag is cleared after every failure.
 */
package app.device.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.AppUtils;
import app.util.StringUtils;

import com.quarinex.smartiot.R;

public class PlayServicesErrorListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    public final AddDeviceFragment owner;

    public PlayServicesErrorListener(AddDeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {

        StringUtils.appendAndLog(StringUtils.newBuilder("Location error "), result.getErrorCode(), "IOTAPP");

        int errorCode = result.getErrorCode();
        if (errorCode == 1 || errorCode == 2 || errorCode == 3) {
            /*업데이트*/
            AppUtils.showDualChoiceDialogNoToast(owner.activity, 0,
                    R.string.dialog_google_play_update_message,
                    R.string.ok, R.string.update,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.dismissAlert();
                            // Both buttons close the dialog, and only the button with id
                            // confirmBtn goes on to start the store VIEW intent from the owner
                            // fragment.
                            if (view.getId() == R.id.confirmBtn) {
                                owner.startActivity(new Intent("android.intent" +
                                        ".action.VIEW", Uri.parse("https://play.google" +
                                        ".com/store/apps/details?id=com.google" +
                                        ".android.gms")));
                            }
                        }
                    }, true, true, null);
        }

        // Cleared for every error code, including codes that show no dialog, so registration is
        // not left marked as in progress.
        owner.registering = false;
    }
}
