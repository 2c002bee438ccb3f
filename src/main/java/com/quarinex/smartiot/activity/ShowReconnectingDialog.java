/*
 * Posted to the UI thread by the START_NETWORK_RECONNECT case once connectivity is present. It
 * shows the registering loading dialog, and cancelling that dialog finishes the activity through
 * ReconnectingDialogCancelListener.
 */
package com.quarinex.smartiot.activity;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class ShowReconnectingDialog implements Runnable
{
    public final DeviceRegistrationActivity activity;


    /*
     * Runnable Methods
     */
    @Override
    public void run()
    {
        AppUtils.showLoadingDialog( activity.appContext, activity, R.string.popup_registering_your_device, true,
                false, new ReconnectingDialogCancelListener( this ) );
    }

    /*
     * Classes
     */
    public ShowReconnectingDialog( DeviceRegistrationActivity.RegistrationHandler handler, DeviceRegistrationActivity regActivity )
    {
        activity = regActivity;
    }
}
