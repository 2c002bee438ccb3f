/*
 * Posted to the UI thread by REQ_REGISTER_PAIRING after a reconnect. It shows the registering
 * loading dialog, and cancelling that dialog finishes the activity through
 * RegisteringDialogCancelListener.
 */
package com.quarinex.smartiot.activity;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class ShowRegisteringDialog implements Runnable
{
    public final DeviceRegistrationActivity activity;


    /*
     * Runnable Methods
     */
    @Override
    public void run()
    {
        AppUtils.showLoadingDialog( activity.appContext, activity, R.string.popup_registering_your_device, true,
                false, new RegisteringDialogCancelListener( this ) );
    }

    /*
     * Classes
     */
    public ShowRegisteringDialog( DeviceRegistrationActivity.RegistrationHandler handler, DeviceRegistrationActivity regActivity )
    {
        activity = regActivity;
    }
}
