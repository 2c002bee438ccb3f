/*
 * Reports the outcome of a DRS call to the web view's action listener: success on a "200" code,
 * failure with the server's message on other codes, and error when the request fails or returns no
 * body. Each listener call is skipped when no listener is set, while logging happens regardless.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.util.StringUtils;
import com.quarinex.smartiot.activity.CustomWebView;

public class DrsCallCallback implements FutureCallback {
    public final CustomWebView webView;

    public DrsCallCallback(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCompleted(Exception e, Object data) {
        BaseResponse result = (BaseResponse)data;

        AppUtils.logDebug("QUARINEX", "REQ_DRS_CALL API Complete");

        if (e != null) {
            // A transport error and a null body both go to onActionRegDrsError, so the listener
            // receives the same signal for either case.
            if (webView.actionListener != null)
                webView.actionListener.onActionRegDrsError();
            AppUtils.logError("QUARINEX", "REQ_DRS_CALL API Error");
            e.printStackTrace();
        } else {
            if (result == null) {
                if (webView.actionListener != null)
                    webView.actionListener.onActionRegDrsError();
                AppUtils.logError("QUARINEX", "REQ_DRS_CALL API result is Null");
            } else {
                StringUtils.logResult(result, StringUtils.newBuilder("REQ_DRS_CALL API result:"), "QUARINEX");

                if ("200".equals(result.resultCode)) {
                    AppUtils.logDebug("QUARINEX", "REQ_DRS_CALL API Success");
                    if (webView.actionListener != null)
                        webView.actionListener.onActionRegDrsSuccess();
                } else {
                    // The failure path passes resultMessage rather than resultCode, so the
                    // listener receives the server's text.
                    StringUtils.appendAndLog(StringUtils.newBuilder("REQ_DRS_CALL API Fail:"), result.resultMessage, "QUARINEX");
                    if (webView.actionListener != null)
                        webView.actionListener.onActionRegDrsFailure(result.resultMessage);
                }
            }
        }

        AppUtils.logError("QUARINEX", "########## END   :  OPEN API :  REQ_DRS_CALL ");
    }
}
