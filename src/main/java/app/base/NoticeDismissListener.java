/*
 * Cancel handler for the splash notice dialog. It closes the alert and picks the next screen from
 * the saved login value and the device list, then starts that screen and finishes the splash
 * activity.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.content.DialogInterface;
import android.content.Intent;

import app.dialog.AppUtils;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.DeviceMainActivity;
import com.quarinex.smartiot.activity.SelectLoginActivity;
import com.quarinex.smartiot.activity.SplashActivity;

public class NoticeDismissListener implements DialogInterface.OnCancelListener {
    public final SplashActivity.NoticeDialogHandler holder;

    public NoticeDismissListener(SplashActivity.NoticeDialogHandler handler) {
        this.holder = handler;
    }

    public void onCancel(DialogInterface dialog) {
        AppUtils.dismissAlert();
        Intent i;
        // A missing or blank value under this preference key, whitespace-only included, opens the
        // login selection screen.
        String deviceEmail = AppUtils.getStringPreference(this.holder.activity.appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        if (StringUtils.isBlank(deviceEmail)) {
            i = new Intent(this.holder.activity.appContext, SelectLoginActivity.class);
        } else if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() <= 0) {
            // An email is stored but the device list is null or empty, so the add-device screen
            // opens.
            i = new Intent(this.holder.activity.appContext, AddDeviceActivity.class);
        } else {
            // An email is stored and at least one device is listed.
            i = new Intent(this.holder.activity.appContext, DeviceMainActivity.class);
        }
        // An existing instance of the target is reused and the screens above it are closed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.holder.activity.startActivity(i);
        // Finishing after the start removes the splash screen from the back stack.
        this.holder.activity.finish();
    }
}
