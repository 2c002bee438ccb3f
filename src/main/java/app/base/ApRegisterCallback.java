/*
 * Completion callback for an async send. When the send fails it logs the exception text and prints
 * its stack trace, and in every case it then logs the DP0200 send-completed line under
 * HdProtocolHandler's tag.
 */
package app.base;

import app.dialog.AppUtils;
import app.util.StringUtils;

public class ApRegisterCallback implements com.koushikdutta.async.callback.CompletedCallback {
    @Override
    public void onCompleted(Exception exception) {
        if (exception != null) {
            AppUtils.logDebug(HdProtocolHandler.logTag, StringUtils.newBuilder("Exception = ").append(exception.toString()).toString());
            exception.printStackTrace();
        }
        AppUtils.logDebug(HdProtocolHandler.logTag, "DP0200 Command Send Completed");
    }

    public ApRegisterCallback(HdProtocolHandler commandLogTag) {
    }
}
