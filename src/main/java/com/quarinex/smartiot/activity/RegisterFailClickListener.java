/*
 * Retry button listener of the failure dialog shown by ShowRegisterFailDialog. It dismisses the
 * alert and resets the registration fragment so the flow starts again; the cast requires the
 * activity's fragment to be a DeviceRegistrationFragment.
 */
package com.quarinex.smartiot.activity;

import android.view.View;

import app.dialog.AppUtils;
import app.device.ui.DeviceRegistrationFragment;

public class RegisterFailClickListener implements View.OnClickListener
{
    public final ShowRegisterFailDialog dialog;


    /*
     * View.OnClickListener Methods
     */
    @Override
    public void onClick( View view )
    {
        AppUtils.logDebug( "AIRCO", "REGISTER_FAIL_CHECK : Register Device Finished" );

        AppUtils.dismissAlert();

        ( (DeviceRegistrationFragment)dialog.activity.fragment ).resetRegistration();
    }

    /*
     * Classes
     */
    public RegisterFailClickListener( ShowRegisterFailDialog failDialog )
    {
        dialog = failDialog;
    }
}
