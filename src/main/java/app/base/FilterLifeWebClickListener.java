/*
 * On click, closes the alert and opens the device's settings page through an ACTION_VIEW intent.
 * The device ID is appended as a query parameter, so the system picks a browser or other handler
 * for the URL.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.FilterLifeActivity;

public class FilterLifeWebClickListener implements View.OnClickListener {
    public final FilterLifeActivity activity;

    public FilterLifeWebClickListener(FilterLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
        // Open the settings page in the external browser
        String url = "https://monitor.example/mon/drs/setting?deviceId=" + activity.deviceInfo.deviceId;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // startActivity throws ActivityNotFoundException if no app can handle the URL, and nothing
        // here catches it.
        activity.startActivity(intent);
    }
}
