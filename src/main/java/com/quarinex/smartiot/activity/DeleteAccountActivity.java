package com.quarinex.smartiot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;
import app.base.DeleteAccountCallback;
import app.base.DeleteAccountCallback2;
import app.dialog.p;
import c.c.e.m;
import c.d.b.i;
import c.d.b.k0.b_2;
import c.d.b.s;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession;
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.quarinex.smartiot.R;

/**
 * Confirms with a dialog, then sends a deregisterUser request with the stored email and the device
 * key.
 */
public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {
    public final static int DEFAULT_VALUE = 0;

    public Button deleteAccountButton;
    public String userUuid, email;

    public Auth auth;

    @Override
    public void onResume() {
        p.h("APP", "[DeleteAccountActivity] [onResume()]");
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
        // Back always reports RESULT_CANCELED. This replaces a RESULT_OK set earlier by the
        // confirm dialog.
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
                        // calls p.k().
                        if (v.getId() == R.id.confirmBtn) {
                            // RESULT_OK is set before the request is sent, so the result does not
                            // depend on how the request turns out.
                            setResult(Activity.RESULT_OK);
                            p.k();
                            p.W(appContext, activity, 0, false, false, null);
                            onDeleteUser();
                        } else {
                            p.k();
                        }
                    }
                };
                p.U(activity, 0, R.string.dialog_delete_your_account, 0, 0, dialogCallback, false, false, null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        p.h("APP", "[DeleteAccountActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        this.deleteAccountButton = (Button)this.findViewById(R.id.deleteAccountBtn);
        this.deleteAccountButton.setOnClickListener(this);

        // Values that were never stored default to empty strings. The email is then sent as "".
        final String email = p.s(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");
        final String uuid = p.s(appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");
        this.email = email;
        this.userUuid = uuid;
    }

    private void onDeleteUser() {
        onRemoveUserFromIoTCore();
    }

    private void onRemoveUserFromIoTCore() {
        p.h("APP", "User Email:" + email);
        final m json = new m();
        json.n("accessToken", this.preferenceValue);
        // "uuid" here is deviceKey, unlike BucketStatusAlarmActivity, which sends
        // Common.getAndroidId.
        json.n("uuid", this.deviceKey);
        json.n("email", this.email);
        p.h("APP", "[DeleteAccountActivity] [onDeleteUser()] _ REQ_DEREGISTER_USER");
        p.l("APP", "########## START   :  Mobile API :  REQ_DEREGISTER_USER");

        final s request = (s) i.d(appContext);
        request.i("GET", "https://us.mobile.api-host.example/deregisterUser");
        request.c(json);
        final b_2 future = request.a(new DeleteAccountCallback2(this));
        ((c.d.a.i0.p) future).n(new DeleteAccountCallback(this));
    }

    /**
     * Logs the outcome only. onSignout does nothing.
     */
    public class AuthCallbackHandler implements AuthHandler {
        public AuthCallbackHandler() {
        }

        @Override
        public void onSuccess(AuthUserSession data) {
            p.l("APP", "Auth Success");
        }

        @Override
        public void onFailure(Exception e) {
            p.l("APP", "Auth Fail:" + e.toString());
        }

        @Override
        public void onSignout() {
        }
    }

    /**
     * Success and failure both set RESULT_OK and finish, so the caller cannot tell them apart by
     * the result code.
     */
    public GenericHandler deleteUserHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            p.l("APP", "Delete User Succes");
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(Exception e) {
            p.l("APP", "Delete User Fail");
            e.printStackTrace();
            setResult(Activity.RESULT_OK);
            finish();
        }
    };
}
