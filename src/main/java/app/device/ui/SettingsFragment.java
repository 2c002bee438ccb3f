/*
 * Settings screen. onActivityCreated reads the saved e-mail and push preference, binds the menu
 * rows to this fragment's onClick, and hides rows according to the sign-up type, the launch
 * arguments and the selected country. onClick sends each row to another activity, to a logout
 * confirmation dialog, or to a push-status request whose reply SetPushSettingCallback handles.
 * Results from the country picker (code 22) and from account deletion (code 15) come back through
 * onActivityResult, which either refreshes the country display or clears preferences and finishes
 * the activity.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession;
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AmazonDrsActivity;
import com.quarinex.smartiot.activity.ChangePasswordActivity;
import com.quarinex.smartiot.activity.DeleteAccountActivity;
import com.quarinex.smartiot.activity.MyUnitActivity;
import com.quarinex.smartiot.activity.SelectCountryActivity;
import com.quarinex.smartiot.activity.SelectLoginActivity;

import app.auth.CognitoHelper;
import app.dialog.AppUtils;
import app.model.ModelInfo;
import app.settings.Common;
import app.settings.DataRepository;
import app.util.StringUtils;

/**
 * <p><b>[응용레이어] 설정 화면입니다.</b></p>
 * <p>Class : SettingsFragment</p>
 */

public class SettingsFragment extends ToolbarFragment implements View.OnClickListener {

    public ConstraintLayout changeCountryLayout;
    public ConstraintLayout changePasswordLayout;
    public ConstraintLayout logoutLayout;
    public ConstraintLayout deleteAccountLayout;
    public ConstraintLayout myUnitLayout;
    public ConstraintLayout drsLayout;
    public ConstraintLayout alertSettingLayout;

    public LinearLayout drsMenuLayout;
    public LinearLayout deviceLayout;

    public Switch alertSettingSwitch;

    public ImageView selectedCountryImage;
    public TextView selectedCountryName;

    /**
     * Read from preferences in onActivityCreated; when it is blank, the push switch skips its
     * server request.
     */
    public String userEmail;

    public Auth auth;
    /**
     * Set in onCreate from the fragment arguments; when it is false, the device row is hidden.
     */
    public boolean fromAddDevice = false;


    /**
     * Handler given to the Auth client that is built in the logout branch for other sign-up types.
     * It only logs success and failure, and sign-out does nothing.
     */
    public class AuthCallback implements AuthHandler {
        @Override
        public void onSuccess(AuthUserSession authUserSession) {
            AppUtils.logDebug("IOT_APP", "Auth Success");
        }

        @Override
        public void onSignout() {

        }

        @Override
        public void onFailure(Exception e) {
            AppUtils.logDebug("IOT_APP", "Exception = " + e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userEmail = AppUtils.getStringPreference(context, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");
        // The push flag defaults to true when no value has been saved yet, so the switch starts
        // on.
        boolean isDropAlertPreset = AppUtils.getBooleanPreference(context, "2f96ca5c-371d-4f75-9799-b105535001ff", true);

        changeCountryLayout = rootView.findViewById(R.id.changeCountryLayout);
        selectedCountryImage = rootView.findViewById(R.id.selectedCountryImage);
        selectedCountryName = rootView.findViewById(R.id.selectedCountryName);

        changePasswordLayout = rootView.findViewById(R.id.changePasswordLayout);
        logoutLayout = rootView.findViewById(R.id.logoutLayout);
        deleteAccountLayout = rootView.findViewById(R.id.deleteAccountLayout);
        myUnitLayout = rootView.findViewById(R.id.myUnitLayout);
        drsMenuLayout = rootView.findViewById(R.id.drsLayoutMenu);
        drsLayout = rootView.findViewById(R.id.drsLayout);

        alertSettingLayout = rootView.findViewById(R.id.alertSettingLayout);
        alertSettingSwitch = rootView.findViewById(R.id.alertSettingSw);

        deviceLayout = rootView.findViewById(R.id.deviceLayout);

        changeCountryLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        deleteAccountLayout.setOnClickListener(this);
        myUnitLayout.setOnClickListener(this);
        drsLayout.setOnClickListener(this);
        alertSettingLayout.setOnClickListener(this);
        // The switch has its own listener as well as its row. onClick acts only on the switch id,
        // so a tap on alertSettingLayout outside the switch does nothing.
        alertSettingSwitch.setOnClickListener(this);
        // setChecked does not fire the click listener, so restoring the saved state sends no
        // request.
        alertSettingSwitch.setChecked(isDropAlertPreset);

        if (!fromAddDevice) {
            deviceLayout.setVisibility(View.GONE);
        }

        String signupType = AppUtils.getStringPreference(context, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");
        // Password change applies only to the Cognito sign-up type; any other value, including the
        // empty default, hides the row.
        if(!"Cognito".equals(signupType)){
            changePasswordLayout.setVisibility(View.GONE);
        }

        String country = (String) DataRepository.getAttribute("selected_country", "US");
        ModelInfo countryInfo = null;

        // The do/while(false) lets each missing value break out and skip the rest of the country
        // display. For example, a code with no getCountryInfo entry still sets drsMenuLayout's
        // visibility but leaves the image and name as laid out.
        do {
            if(country == null || country.isEmpty())
                break;

            // drsMenuLayout is shown only for US, compared without regard to case, so "us" also
            // matches.
            drsMenuLayout.setVisibility("US".equalsIgnoreCase(country) ? View.VISIBLE : View.GONE);

            countryInfo = DataRepository.getInstance().getCountryInfo(country);
            if(countryInfo == null)
                break;

            try {
                // The flag image is read from the app assets under country/. Any failure, such as
                // a missing file, clears the image and is logged rather than thrown.
                Bitmap b = BitmapFactory.decodeStream(context.getAssets().open("country/" + countryInfo.image));
                selectedCountryImage.setImageBitmap(b);
            } catch (Exception e) {
                selectedCountryImage.setImageBitmap(null);

                AppUtils.logDebug("IOT_APP", countryInfo.image + " | "+ e.getLocalizedMessage());
            }

            // The Korean name is shown when isLanguage reports KO; otherwise the default name is
            // shown.
            if(StringUtils.isLanguage("KO"))
                selectedCountryName.setText(countryInfo.nameKo);
            else
                selectedCountryName.setText(countryInfo.name);
        }while (false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeCountryLayout: {
                Intent intent = new Intent(context, SelectCountryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Sends the current country under the same extra key that onActivityResult reads
                // back for code 22.
                intent.putExtra("sel_country_code", (String) DataRepository.getAttribute("selected_country", "US"));

                // Request code 22 is matched in onActivityResult to show and save the chosen country.
                startActivityForResult(intent, 22);
                break;
            }
            case R.id.changePasswordLayout:
                Intent intentChangePassword = new Intent(context, ChangePasswordActivity.class);
                intentChangePassword.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentChangePassword);
                break;
            case R.id.logoutLayout: {

                // Logout first asks for confirmation. The listener receives the dialog's buttons,
                // dismisses the dialog, and logs out only for the confirmBtn id.
                AppUtils.showDualChoiceDialogNoToast(
                    activity,
                    0, R.string.dialog_are_you_sure,
                    0,
                    0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            AppUtils.dismissAlert();

                            if (id == R.id.confirmBtn) {
                                String signupType = AppUtils.getStringPreference(context, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");

                                // The three listed sign-up types are signed out through the user
                                // pool; every other type, including blank, goes through the Auth
                                // client below.
                                final boolean isCognito = "Cognito".equals(signupType) ||
                                                          "Kakao".equals(signupType) || "Naver".equals(signupType);

                                if (isCognito) {
                                    AppUtils.logDebug("IOT_APP", "Logout with Cognito " + signupType);
                                    // Signs out the pool user named by pendingUsername, clears
                                    // preferences, then opens the login choice screen before the
                                    // activity finishes.
                                    CognitoHelper.userPool.getUser(CognitoHelper.pendingUsername).signOut();
                                    Common.clearPreferences(context);

                                    Intent intent = new Intent(context, SelectLoginActivity.class);
                                    startActivity(intent);
                                }
                                else {

                                    AppUtils.logDebug("IOT_APP", "Logout with SNS:" + signupType);

                                    Auth.Builder builder = new Auth.Builder();
                                    builder.setAppClientId("YOUR_APP_CLIENT_ID");
                                    builder.setAppClientSecret("YOUR_APP_CLIENT_SECRET");
                                    builder.setAppCognitoWebDomain("login.auth.example");
                                    builder.setApplicationContext(context);
                                    builder.setAuthHandler(new AuthCallback());
                                    builder.setSignInRedirect("exampleapp://app.example/auth");
                                    builder.setSignOutRedirect("exampleapp://app.example/auth");
                                    // The identity provider is set only for a non-blank sign-up
                                    // type, so the empty default builds the client without one.
                                    if (org.apache.commons.lang3.StringUtils.isNotBlank(signupType)) {
                                        builder.setIdentityProvider(signupType);
                                    }

                                    auth = builder.build();
                                    // Unlike the branch above, this path clears preferences and
                                    // finishes without opening the login choice screen.
                                    auth.signOut();
                                    Common.clearPreferences(context);
                                }

                                // Both branches reach this line, so the hosting activity finishes
                                // after either kind of logout.
                                activity.finish();
                            }
                        }
                    },
                    false, false, null
                );
                break;
            }
            case R.id.deleteAccountLayout: {
                Intent intent = new Intent(context, DeleteAccountActivity.class);

                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under code 15.
                startActivityForResult(intent, 15);
                break;
            }
            case R.id.myUnitLayout: {
                Intent intent = new Intent(context, MyUnitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Started from the activity rather than the fragment, so code 7 is delivered to
                // the activity, not to this fragment's onActivityResult.
                activity.startActivityForResult(intent, 7);
                break;
            }
            case R.id.drsLayout: {
                AppUtils.logDebug("IOT_APP", "_____ [PrefSettings] [getBoolean()] ");
                // The next screen opens only when drs_active is true in a separate preferences
                // file; with the default of false, a one-button notice is shown instead.
                if (context.getSharedPreferences("QuarinexSmartSettings", Context.MODE_PRIVATE).getBoolean("drs_active", false)) {
                    Intent intent = new Intent(context, AmazonDrsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    activity.startActivityForResult(intent, 24);
                } else {
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.custom_popup_drs_comming_soon_message,
                            R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.dismissAlert();
                                }
                            }, true, false, null);
                }
                break;
            }
            case R.id.alertSettingSw: {

                // The tap has already toggled the switch, so isChecked is the value being
                // requested.
                boolean isChecked = alertSettingSwitch.isChecked();
                // With no saved e-mail, the method returns before the loading dialog or any
                // request, and no preference is written.
                if (org.apache.commons.lang3.StringUtils.isBlank(userEmail))
                    return;

                // The request body carries the setting as Y or N rather than as a boolean.
                String dropAlertPreset = isChecked ? "Y" : "N";

                // SetPushSettingCallback calls dismissAlert when this request completes.
                AppUtils.showLoadingDialog(context, activity, 0, false, false, null);
                JsonObject params = new JsonObject();
                // accessToken and uuid are not declared in this class; they are inherited fields.
                params.addProperty("accessToken", accessToken);
                params.addProperty("uuid", uuid);
                params.addProperty("email", userEmail);
                params.addProperty("pushYn", dropAlertPreset);

                AppUtils.logDebug("IOT_APP", "SET_PUSH_SETTING pushYn:" + dropAlertPreset);
                AppUtils.logError("IOT_APP", "########## START     :  Mobile API :  SET_PUSH_SETTING ");

                Builders.Any.B api = Ion.with(context).load("https://mobile.api.example/updatePushStatus");
                api.setJsonObjectBody(params);
                // PushSettingTypeRef supplies the BaseResponse type the reply is parsed into.
                final ResponseFuture call = api.as(new PushSettingTypeRef(this));
                // The callback keeps isChecked, so the preference gets the requested value only
                // after a 200 reply.
                SetPushSettingCallback callback = new SetPushSettingCallback(this, isChecked);
                call.setCallback(callback);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is initialised before its buttons and title are set up for this screen.
        super.initToolbar();

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.settings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 회원 탈퇴
        if(requestCode == 15 && resultCode == Activity.RESULT_OK){
            AppUtils.logDebug("IOT_APP", "Delete Account RESULT_OK");
            // The sign-up type is read before preferences are cleared. Only the Cognito type then
            // opens the login choice screen, and every type finishes the activity.
            String signupType = AppUtils.getStringPreference(context, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");
            Common.clearPreferences(context);

            if ("Cognito".equals(signupType)) {
                Intent intent = new Intent(context, SelectLoginActivity.class);
                startActivity(intent);
            }
            activity.finish();
            return;
        }

        // 국가 선택
        if(requestCode == 22 && resultCode == Activity.RESULT_OK && data != null){
            // Without the extra nothing changes. With it, the display refreshes as in
            // onActivityCreated, and the code is saved even when getCountryInfo finds no entry.
            if(data.hasExtra("sel_country_code")) {
                String selectedCountry = data.getStringExtra("sel_country_code");
                AppUtils.logDebug("IOT_APP", "Selected country: " + selectedCountry);

                ModelInfo countryInfo = DataRepository.getInstance().getCountryInfo(selectedCountry);
                if(countryInfo != null) {
                    try{
                        Bitmap b = BitmapFactory.decodeStream(context.getAssets().open("country/" + countryInfo.image));
                        selectedCountryImage.setImageBitmap(b);
                    } catch (Exception e) {
                        selectedCountryImage.setImageBitmap(null);

                        AppUtils.logDebug("IOT_APP", countryInfo.image + " | "+ e.getLocalizedMessage());
                    }

                    if(StringUtils.isLanguage("KO"))
                        selectedCountryName.setText(countryInfo.nameKo);
                    else
                        selectedCountryName.setText(countryInfo.name);
                }

                // 선택한 국가를 저장합니다.
                DataRepository.saveAttribute("selected_country", selectedCountry);

                // Mirrors the check in onActivityCreated, so drsMenuLayout follows the newly
                // chosen country.
                if("US".equalsIgnoreCase(selectedCountry)) {
                    drsMenuLayout.setVisibility(View.VISIBLE);
                }
                else {
                    drsMenuLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOT_APP", "[AddDeviceFragment] [onCreate()] ");

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are optional; without them fromAddDevice stays false and the device row stays
        // hidden.
        if(bundle != null)
            fromAddDevice = bundle.getBoolean("add_device_from_device_main", false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
