package app.base;

import app.dialog.AppUtils;
import app.util.StringUtils;

/**
 * Completion callback for a sent command. Logs any exception, then logs completion whether or not
 * the send failed.
 */
public class EncryptedSendCallback implements c.d.a.h0.a_2 {
    @Override
    public void a(Exception exception) {
        if (exception != null) {
            AppUtils.logDebug(CommandLogTag.logTag, StringUtils.newBuilder("Exception = ").append(exception.toString()).toString());
            exception.printStackTrace();
        }
        AppUtils.logDebug(CommandLogTag.logTag, "DP0200 Command Send Completed");
    }

    public EncryptedSendCallback(CommandLogTag commandLogTag) {
    }
}
