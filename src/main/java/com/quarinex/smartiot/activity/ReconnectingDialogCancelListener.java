/*
 * Cancel listener for the loading dialog shown by ShowReconnectingDialog. Cancelling that dialog
 * finishes the registration activity, which ends the whole registration flow.
 */
package com.quarinex.smartiot.activity;

import android.content.DialogInterface;

public class ReconnectingDialogCancelListener implements DialogInterface.OnCancelListener
{
    public final ShowReconnectingDialog dialog;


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
    public ReconnectingDialogCancelListener( ShowReconnectingDialog reconnectingDialog )
    {
        dialog = reconnectingDialog;
    }
}
