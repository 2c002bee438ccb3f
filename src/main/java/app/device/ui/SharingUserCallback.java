/*
 * Handles the reply to a request that adds a sharing user. It closes the pending alert first and
 * then checks the result code. On "200" it shows the completion dialog, appends the email to the
 * screen's shared-user list and refreshes the adapter. Codes 210, 220 and 230 show the
 * not-registered, own-email and already-registered messages, and any other code is logged and
 * shown as not registered.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.util.StringUtils;

public class SharingUserCallback implements FutureCallback {

    public final DeviceSharingFragment screen;

    /**
     * The address that was submitted, kept so that it can be added to the list on success.
     */
    public final String userEmail;

    public SharingUserCallback(DeviceSharingFragment screen, String userEmail) {
        this.screen = screen;
        this.userEmail = userEmail;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        BaseResponse response = (BaseResponse) object;
        AppUtils.logDebug("QUARINEX", "ADD_DEVICE_SHARING_USER API Complete");
        AppUtils.dismissAlert();
        if (exception != null) {
            AppUtils.logError("QUARINEX", "ADD_DEVICE_SHARING_USER API Error");
            exception.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("QUARINEX", "ADD_DEVICE_SHARING_USER API Null");
            } else {
                StringUtils.logResult(response, StringUtils.newBuilder("ADD_DEVICE_SHARING_USER API Result:"), "QUARINEX");
                if ("200".equals(response.resultCode)) {
                    StringUtils.appendAndLog(StringUtils.newBuilder("ADD_DEVICE_SHARING_USER API Success:"), this.userEmail , "QUARINEX");
                    AppUtils.showSingleChoiceDialog(
                            this.screen.activity, 0, R.string.dialog_add_user_complete, R.string.ok_continue, new DismissClickListener(this), true, false, null);
                    // The list is extended before notifyDataSetChanged, so the refresh includes
                    // the new user.
                    this.screen.sharedUsers.add(this.userEmail);
                    this.screen.sharingAdapter.notifyDataSetChanged();
                } else {
                    if ("210".equals(response.resultCode)) {
                        AppUtils.showSingleChoiceDialog(
                                this.screen.activity, 0, R.string.dialog_user_not_registered, R.string.ok_continue, new CancelClickListener(this), true, false, null);
                    } else if ("220".equals(response.resultCode)) {
                        AppUtils.showSingleChoiceDialog(
                                this.screen.activity, 0, R.string.dialog_my_email_cannot_be_registered, R.string.ok_continue, new SharingDismissListener(this), true, false, null);
                    } else if ("230".equals(response.resultCode)) {
                        AppUtils.showSingleChoiceDialog(
                                this.screen.activity, 0, R.string.dialog_user_already_registered, R.string.ok_continue, new SharingDismissListener2(this), true, false, null);
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("ADD_DEVICE_SHARING_USER API Fail:"), response.resultCode, "QUARINEX");
                        AppUtils.showSingleChoiceDialog(
                                this.screen.activity, 0, R.string.dialog_user_not_registered, R.string.ok_continue, new SharingDismissListener3(this), true, false, null);
                    }
                }
                // The email input is cleared for every non-null response, success or failure.
                // After an exception or a null response it is left as it was.
                screen.emailInput.setText("");
            }
        }
        AppUtils.logError("QUARINEX", "########## END     :  Mobile API :  ADD_DEVICE_SHARING_USER ");
    }
}
