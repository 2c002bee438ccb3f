/*
 * Handles the reply to the Alexa alias list request. A reply is used only when there is no
 * exception, a header is present, the result code is "S100" and the item list is not empty. In
 * that case each alias's English and Korean names are logged, the list is saved and then reloaded
 * through DataRepository, and a DeviceListTask is posted to the UI thread to show the room-name
 * dialog. Every other outcome is only logged, and the end marker is logged in every case.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import java.util.Iterator;

import app.dialog.AppUtils;
import app.model.LocalizedName;
import app.model.LocalizedNameResponse;
import app.settings.DataRepository;
import app.util.StringUtils;

public class AlexaAliasCallback implements FutureCallback {
    /**
     * The registration screen; its activity is used to reach the UI thread.
     */
    public final DeviceRegistrationFragment screen;

    public AlexaAliasCallback(DeviceRegistrationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        LocalizedNameResponse response = (LocalizedNameResponse) object;
        AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Complete");
        if (exception != null) {
            AppUtils.logError("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Error");
            exception.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result is Null");
            } else {
                AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result:" + response.toJson().toString());
                if (response.headers != null) {
                    if ("S100".equals(response.headers.resultCode)) {
                        AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API Success");
                        // A null or empty item list saves nothing and shows no dialog, even though
                        // the result code was a success.
                        if (response.body != null && response.body.items != null && response.body.items.size() > 0) {
                            Iterator iterator = response.body.items.iterator();

                            while(iterator.hasNext()) {
                                LocalizedName alias = (LocalizedName)iterator.next();
                                StringUtils.appendAndLog(new StringBuilder().append(alias.english).append(", "), alias.korean, "QUARINEX");
                            }

                            // The save comes before the load so that the reload reads the list
                            // just received.
                            DataRepository.getInstance().saveAlexaAliases(response.body.items);
                            DataRepository.getInstance().loadAlexaAliases();
                            // The room-name dialog is built inside runOnUiThread, after the
                            // aliases are stored.
                            this.screen.activity.runOnUiThread(new DeviceListTask(this));
                        }
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_ALEXA_ALIAS_LIST API Fail:"), response.headers.resultMessage, "QUARINEX");
                    }
                } else {
                    AppUtils.logError("QUARINEX", "OPEN_API_REQ_ALEXA_ALIAS_LIST API result header is Null");
                }
            }
        }
        AppUtils.logError("QUARINEX", "########## END  :  OPEN API :  OPEN_API_REQ_ALEXA_ALIAS_LIST ");
    }
}
