/*
 * Handles the reply to the alias-list request made from a DeviceSettingFragment. It checks the
 * error, the response, its headers and the result code in turn, and logs the first check that
 * fails. When the reply succeeds with a non-empty item list, it stores the items in
 * DataRepository, reloads them, and posts a ShowQuarinexDialogTask to the fragment's activity. The
 * parent field is the only state it keeps, and the dialog task reads it back to reach the
 * fragment.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.LocalizedName;
import app.model.LocalizedNameResponse;
import app.settings.DataRepository;

// 알렉사 Alias를 가져오는 공통 부분
public class AlexaAliasListCallback implements FutureCallback {
    public final DeviceSettingFragment parent;

    public AlexaAliasListCallback(DeviceSettingFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // The cast runs before e is checked. A null result casts to null without error, and the
        // response is read only on the branch where e is null.
        LocalizedNameResponse response = (LocalizedNameResponse) result;
        AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Complete");
        if (e != null) {
            AppUtils.logError("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result is Null");
            } else {
                AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result:" + response.toJson().toString());
                if (response.headers != null) {
                    // Only the result code S100 counts as success. Any other code, including null,
                    // logs resultMessage and stops there.
                    if ("S100".equals(response.headers.resultCode)) {

                        AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Success");
                        // A missing or empty item list means nothing is saved and no dialog is
                        // shown, even though the success line has already been logged.
                        if (response.body != null && response.body.items != null && response.body.items.size() > 0) {
                            for (LocalizedName name : response.body.items)
                                AppUtils.logDebug("IOT_APP", name.english + ", " + name.korean);

                            // Saving comes before loading, and both finish before the dialog task
                            // is queued.
                            DataRepository.getInstance().saveAlexaAliases(response.body.items);
                            DataRepository.getInstance().loadAlexaAliases();

                            // The dialog is posted through runOnUiThread, so parent.activity must
                            // still be non-null when the reply arrives.
                            parent.activity.runOnUiThread(new ShowQuarinexDialogTask(this));
                        }
                    } else {
                        AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Fail:" + response.headers.resultMessage);
                    }
                } else {
                    AppUtils.logError("IOT_APP", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result header is Null");
                }
            }

        }
        // This line runs on every path, including errors, because no branch returns early.
        AppUtils.logError("IOT_APP", "########## END  :  OPEN API :  OPEN_API_REQ_ALEXA_ALIAS_LIST ");
    }
}
