/*
 * Posted to the UI thread when REGISTER_FAIL_CHECK finds registration still failed. It shows the
 * old-model message when a model is known and lacks a valid group, and the general failure message
 * otherwise, including when no model is selected. Its retry button restarts registration through
 * RegisterFailClickListener.
 */
package com.quarinex.smartiot.activity;

import app.dialog.AppUtils;
import app.model.DeviceModel;

import com.quarinex.smartiot.R;

public class ShowRegisterFailDialog implements Runnable
{
    public final DeviceRegistrationActivity activity;


    /*
     * Runnable Methods
     */
    @Override
    public void run()
    {
        DeviceModel device = activity.getDeviceModel();

        int message = R.string.popup_registration_fail;

        if ( device != null && !device.hasValidGroup() ) {
            message = R.string.popup_registration_old_model_fail;
        }

        AppUtils.showSingleChoiceDialog( activity, 0, message, R.string.retry, new RegisterFailClickListener( this ),
                false, false, null );
    }

    /*
     * Classes
     */
    public ShowRegisterFailDialog( DeviceRegistrationActivity.RegistrationHandler handler, DeviceRegistrationActivity regActivity )
    {
        activity = regActivity;
    }
}
