/*
 * Cancel listener for the loading dialog shown by ShowRegisteringDialog. Cancelling that dialog
 * finishes the registration activity, which ends the whole registration flow.
 */
package com.quarinex.smartiot.activity;

import android.content.DialogInterface;

public class RegisteringDialogCancelListener implements DialogInterface.OnCancelListener
{
    public final ShowRegisteringDialog dialog;


    /*
     * DialogInterface.OnCancelListener Methods
     */
    @Override
    public void onCancel( DialogInterface dialogInterface )
    {
        dialog.activity.finish();
    }

    /*
     * Classes
     */
    public RegisteringDialogCancelListener( ShowRegisteringDialog registeringDialog )
    {
        dialog = registeringDialog;
    }
}
