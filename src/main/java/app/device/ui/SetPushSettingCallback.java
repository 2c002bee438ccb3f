/*
 * Completes the push-setting update started from SettingsFragment. It calls dismissAlert first on
 * every outcome. Only when the server answers with result code 200 does it store the switch state
 * it was built with in a boolean preference. On an error, a null response or any other code it
 * only logs, so the stored preference keeps its previous value.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.BaseResponse;

public class SetPushSettingCallback implements FutureCallback {

    public final boolean isChecked;
    public final SettingsFragment settingsFragment;

    public SetPushSettingCallback(SettingsFragment settingsFragment, boolean isChecked) {
        this.settingsFragment = settingsFragment;
        this.isChecked = isChecked;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        BaseResponse response = (BaseResponse) result;
        AppUtils.logDebug("IOT_APP", "SET_PUSH_SETTING API Complete");
        AppUtils.dismissAlert();
        if (e != null) {
            AppUtils.logError("IOT_APP", "SET_PUSH_SETTING API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOT_APP", "SET_PUSH_SETTING API Null");
            } else if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("IOT_APP", "SET_PUSH_SETTING API Success");
                // This is the same preference key that SettingsFragment reads on startup to preset
                // the switch.
                AppUtils.setBooleanPreference(settingsFragment.context, "2f96ca5c-371d-4f75-9799-b105535001ff", isChecked);
            } else
                AppUtils.logDebug("IOT_APP", "SET_PUSH_SETTING API Fail:" + response.resultCode);
        }
        AppUtils.logError("IOT_APP", "########## END       :  Mobile API :  SET_PUSH_SETTING ");
    }
}
