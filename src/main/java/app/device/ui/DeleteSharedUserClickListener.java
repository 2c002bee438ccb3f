/*
 * Click handler for the delete button on a shared-user row in the sharing fragment. The row
 * position comes from the view's tag and picks the email out of host.sharedUsers. A two-button
 * dialog then asks for confirmation. On confirm, a loading dialog opens and the access token,
 * uuid, device id and email are sent as JSON to the deregister endpoint, with
 * DeleteSharingUserCallback handling the reply. Clicks on views with any other id do nothing.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import org.apache.commons.lang3.StringUtils;
import android.view.View;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;

public class DeleteSharedUserClickListener implements View.OnClickListener {

    public final DeviceSharingFragment host;

    public DeleteSharedUserClickListener(DeviceSharingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.deviceSharingDeleteAccountBtnIv) {  //  Delete sharing user

            // The tag must be an Integer index into host.sharedUsers. The email is read now,
            // before the dialog opens, so the request names the row that was tapped.
            int position = (Integer) view.getTag();
            String email = host.sharedUsers.get(position);

            AppUtils.showDualChoiceDialogNoToast(host.activity, 0, R.string.dialog_delete_user,
                    0, 0, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // Close dialog
                            AppUtils.dismissAlert();
                            // Either button has already closed the dialog. Only the confirm button
                            // goes on to send the request.
                            if (id == R.id.confirmBtn) {
                                // Without a device id, no request is sent and the loading dialog
                                // is never opened.
                                if (host.deviceInfo != null && !StringUtils.isBlank(host.deviceInfo.deviceId)) {
                                    AppUtils.showLoadingDialog(host.context, host.activity, 0, true, false, null);
                                    JsonObject params = new JsonObject();
                                    params.addProperty("accessToken", host.accessToken);
                                    params.addProperty("uuid", host.uuid);
                                    params.addProperty("deviceId", host.deviceInfo.deviceId);
                                    params.addProperty("email", email);
                                    AppUtils.logDebug("AIRHOME", "DELETE_DEVICE_SHARING_USER deviceId:" + host.deviceInfo.deviceId);
                                    AppUtils.logError("AIRHOME", "########## START   :  Mobile API :  DELETE_DEVICE_SHARING_USER ");
                                    Builders.Any.B request = Ion.with(host.context).load("https://us.mobile.airhome.example/deregisterSharedUserDevice");
                                    // The four params go as the JSON request body, and the email
                                    // captured before the dialog is also handed to the callback.
                                    request.setJsonObjectBody(params);
                                    ResponseFuture future = request.as(new BaseResponseType(host));
                                    future.setCallback(new DeleteSharingUserCallback(host, email));
                                } else {
                                    AppUtils.logError("AIRHOME", "mDeviceInfo is null");
                                }
                            }
                        }
                    }, false, false, null);
        }

    }

}
