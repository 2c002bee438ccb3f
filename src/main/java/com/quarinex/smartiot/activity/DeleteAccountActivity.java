/*
 * Deletes the user's account after a confirmation dialog. onCreate reads the stored email and user
 * uuid from preferences. The delete button opens a two-button dialog, and only its confirm button
 * sets RESULT_OK, shows a loading dialog and goes through onDeleteUser to onRemoveUserFromIoTCore.
 * That method posts the access token, BaseActivity's deviceKey as uuid, and the email to the
 * deregister endpoint, with DeleteAccountTypeRef and DeleteAccountCallback handling the reply.
 * Back and the toolbar button set RESULT_CANCELED instead.
 */
package com.quarinex.smartiot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;
import app.base.DeleteAccountCallback;
import app.base.DeleteAccountTypeRef;
import app.dialog.AppUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession;
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.quarinex.smartiot.R;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {
    public final static int DEFAULT_VALUE = 0;

    public Button deleteAccountButton;
    public String userUuid, email;

    public Auth auth;

    @Override
    public void onResume() {
        AppUtils.logDebug("APP", "[DeleteAccountActivity] [onResume()]");
        super.onResume();
        super.bindToolbarViews();

        this.barLayout.setBackgroundColor(getResources().getColor(R.color.colorMainGrey));
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.GONE);
        this.titleIcon.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        this.titleText.setText(R.string.delete_account);
        this.leftButton.setImageResource(R.drawable.btn_back_black);
        this.leftButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also lands here through onClick, so both ways out report
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;

            case R.id.deleteAccountBtn:
                View.OnClickListener dialogCallback = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only confirmBtn goes on to deletion. Any other button in the dialog just
                        // calls AppUtils.dismissAlert().
                        if (v.getId() == R.id.confirmBtn) {
                            // RESULT_OK is set before the request starts, so it is already in
                            // place whenever the activity later finishes.
                            setResult(Activity.RESULT_OK);
                            AppUtils.dismissAlert();
                            AppUtils.showLoadingDialog(appContext, activity, 0, false, false, null);
                            onDeleteUser();
                        } else {
                            AppUtils.dismissAlert();
                        }
                    }
                };
                AppUtils.showDualChoiceDialogNoToast(activity, 0, R.string.dialog_delete_your_account, 0, 0, dialogCallback, false, false, null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("APP", "[DeleteAccountActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        this.deleteAccountButton = this.findViewById(R.id.deleteAccountBtn);
        this.deleteAccountButton.setOnClickListener(this);

        // Both values fall back to an empty string when nothing is stored under these keys.
        final String email = AppUtils.getStringPreference(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");
        final String uuid = AppUtils.getStringPreference(appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");
        this.email = email;
        this.userUuid = uuid;
    }

    /**
     * Deletion here is a single step: the server deregistration.
     */
    private void onDeleteUser() {
        onRemoveUserFromIoTCore();
    }

    private void onRemoveUserFromIoTCore() {
        AppUtils.logDebug("APP", "User Email:" + email);
        final JsonObject json = new JsonObject();
        json.addProperty("accessToken", this.preferenceValue);
        // The uuid field carries BaseActivity's deviceKey, not the userUuid read in onCreate.
        json.addProperty("uuid", this.deviceKey);
        json.addProperty("email", this.email);
        AppUtils.logDebug("APP", "[DeleteAccountActivity] [onDeleteUser()] _ REQ_DEREGISTER_USER");
        AppUtils.logError("APP", "########## START   :  Mobile API :  REQ_DEREGISTER_USER");

        final Builders.Any.B request = Ion.with(appContext).load("https://us.mobile.api-host.example/deregisterUser");
        request.setJsonObjectBody(json);
        // The reply is handled by DeleteAccountTypeRef and DeleteAccountCallback, which are given
        // this activity.
        final ResponseFuture future = request.as(new DeleteAccountTypeRef(this));
        future.setCallback(new DeleteAccountCallback(this));
    }

    /**
     * Only logs the result of an auth attempt and ignores sign-out.
     */
    public class AuthCallbackHandler implements AuthHandler {
        public AuthCallbackHandler() {
        }

        @Override
        public void onSuccess(AuthUserSession data) {
            AppUtils.logError("APP", "Auth Success");
        }

        @Override
        public void onFailure(Exception e) {
            AppUtils.logError("APP", "Auth Fail:" + e.toString());
        }

        @Override
        public void onSignout() {
        }
    }

    /**
     * Both outcomes set RESULT_OK and finish, so the caller sees the same result code for success
     * and failure.
     */
    public GenericHandler deleteUserHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            AppUtils.logError("APP", "Delete User Succes");
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(Exception e) {
            AppUtils.logError("APP", "Delete User Fail");
            e.printStackTrace();
            setResult(Activity.RESULT_OK);
            finish();
        }
    };
}
