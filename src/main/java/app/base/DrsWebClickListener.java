/*
 * On click, closes the alert and opens the in-app web view screen. It passes a login URL built
 * from the device's MAC and model name, plus the MAC, model name and device ID as separate extras.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import app.dialog.AppUtils;
import app.settings.ServiceUrls;
import com.quarinex.smartiot.activity.DRSWebViewActivity;
import com.quarinex.smartiot.activity.FilterLifeActivity;

public class DrsWebClickListener implements View.OnClickListener {
    public final FilterLifeActivity activity;

    public DrsWebClickListener(FilterLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
        String url = ServiceUrls.getLoginUrl(activity.deviceInfo.mac, activity.deviceInfo.modelName);

        Intent intent = new Intent(activity, DRSWebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_MAC_ADDRESS", activity.deviceInfo.mac);
        intent.putExtra("EXTRA_MODEL_NAME", activity.deviceInfo.modelName);
        intent.putExtra("EXTRA_DEVICE_ID", activity.deviceInfo.deviceId);
        // Request code 25 marks this launch when its result comes back to FilterLifeActivity.
        activity.startActivityForResult(intent, 25);
    }
}
