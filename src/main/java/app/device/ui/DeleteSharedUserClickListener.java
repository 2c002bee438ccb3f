package app.device.ui;

import android.view.View;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;

/**
 * Removes a shared user from the device after the user confirms in a dialog.
 */
public class DeleteSharedUserClickListener implements View.OnClickListener {

    public final DeviceSharingFragment host;

    public DeleteSharedUserClickListener(DeviceSharingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.deviceSharingDeleteAccountBtnIv) {  //  Delete sharing user

            // The row tag holds the index into host.sharedUsers. The email is read now, so the
            // request uses the row that was tapped even if the list changes while the dialog is
            // open.
            int position = (Integer) view.getTag();
            String email = host.sharedUsers.get(position);

            AppUtils.showDualChoiceDialogNoToast(host.activity, 0, R.string.dialog_delete_user,
                    0, 0, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // Close dialog
                            AppUtils.dismissAlert2();
                            if (id == R.id.confirmBtn) {
                                // With no deviceInfo, nothing is sent and no loading dialog is
                                // shown; the failure is only logged.
                                if (host.deviceInfo != null && !e.a.a.b.c_2.isBlank(host.deviceInfo.deviceId)) {
                                    AppUtils.showLoadingDialog(host.context, host.activity, 0, true, false, null);
                                    c.c.e.m params = new c.c.e.m();
                                    params.n("accessToken", host.accessToken);
                                    params.n("uuid", host.uuid);
                                    params.n("deviceId", host.deviceInfo.deviceId);
                                    params.n("email", email);
                                    AppUtils.logDebug("AIRHOME", "DELETE_DEVICE_SHARING_USER deviceId:" + host.deviceInfo.deviceId);
                                    AppUtils.logError("AIRHOME", "########## START   :  Mobile API :  DELETE_DEVICE_SHARING_USER ");
                                    c.d.b.s request = (c.d.b.s) c.d.b.i.d(host.context);
                                    request.i("GET", "https://us.mobile.airhome.example/deregisterSharedUserDevice");
                                    request.c(params);
                                    // The callback receives the email captured at click time.
                                    c.d.b.k0.b_2 future = request.a(new DeleteSharedUserTypeRef(host));
                                    ((c.d.a.i0.p) future).n(new DeleteSharedUserCallback(host, email));
                                } else {
                                    AppUtils.logError("AIRHOME", "mDeviceInfo is null");
                                }
                            }
                        }
                    }, false, false, null);
        }

    }

}
