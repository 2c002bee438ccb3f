/*
 * Lets the user turn the full water bucket alarm of one device on or off. onCreate builds the
 * screen and then checks the launching intent. When it carries a non-blank device_id, onCreate
 * shows a loading dialog and posts the access token, the Android ID and that id to the get-alarm
 * endpoint, with BucketAlarmInfoResponseHandler and BucketAlarmInfoCallback receiving the reply.
 * Save posts the same fields plus the switch state to the set endpoint through
 * BucketStatusAlarmRequest and BucketAlarmSetCallback. The deviceId field is shared by both
 * requests, so save sends whatever onCreate read: null when there were no extras, or "" when
 * device_id was absent.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import app.base.BaseActivity;
import app.base.BucketAlarmInfoCallback;
import app.base.BucketAlarmInfoResponseHandler;
import app.base.BucketAlarmSetCallback;
import app.base.BucketAlarmSwitchListener;
import app.base.BucketStatusAlarmRequest;
import app.settings.Common;
import app.dialog.AppUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class BucketStatusAlarmActivity extends BaseActivity implements View.OnClickListener {
    public final static int DEFAULT_VALUE = 0;
    public Button saveButton, cancelButton;
    public String deviceId;
    public Switch alertSettingSwitch;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                // The toolbar back button and the system back key end in the same place, since
                // this case just delegates to onBackPressed.
                onBackPressed();
                break;
            case R.id.setAlarmCancelBtn:
                finish();
                break;
            case R.id.setAlarmSaveBtn:
                final boolean alarmEnable = alertSettingSwitch.isChecked();
                final String devId = deviceId;
                // Maps the switch to the integer flag the server takes: checked sends 1, unchecked
                // sends 0.
                final int fullWaterBucketAlarm = alarmEnable ? 1 : 0;

                final JsonObject json = new JsonObject();
                json.addProperty("accessToken", preferenceValue);
                json.addProperty("uuid", Common.getAndroidId(appContext));
                json.addProperty("deviceId", devId);
                json.addProperty("fullWaterBucketAlarm", fullWaterBucketAlarm);
                AppUtils.logDebug("APP", "REQ_SET_WATER_BUCKET_ALARM_INFO deviceId:" + devId + ", fullWaterBucketAlarm:" + fullWaterBucketAlarm);
                AppUtils.logError("APP", "########## START :  Mobile API :  REQ_SET_WATER_BUCKET_ALARM_INFO ");

                // Ion runs the request asynchronously, so onClick returns at once and the outcome
                // reaches this activity only through BucketAlarmSetCallback, which is given this
                // activity.
                final Builders.Any.B request = Ion.with(appContext).load("https://us.mobile.api-host.example/setWaterBucketAlarmInfo");
                request.setJsonObjectBody(json);
                final ResponseFuture future = request.as(new BucketStatusAlarmRequest(this));
                future.setCallback(new BucketAlarmSetCallback(this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("APP", "[BucketStatusAlarmActivity] [onCreate()]");

        // finish() only schedules the close, so for a blank value the rest of onCreate still runs
        // and the views below are still set up.
        final String userAuth = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        if (StringUtils.isBlank(userAuth)) {
            finish();
        }

        setContentView(R.layout.activity_bucket_status_alarm);
        savedState = getIntent().getExtras();

        alertSettingSwitch = findViewById(R.id.alertSettingSw);
        alertSettingSwitch.setOnCheckedChangeListener(new BucketAlarmSwitchListener(this));
        // The switch starts unchecked, and stays that way until the reply to the get request below
        // is handled.
        alertSettingSwitch.setChecked(false);

        cancelButton = findViewById(R.id.setAlarmCancelBtn);
        cancelButton.setOnClickListener(this);
        saveButton = findViewById(R.id.setAlarmSaveBtn);
        saveButton.setOnClickListener(this);

        // Without extras the screen stays usable, but deviceId stays null and no current state is
        // fetched.
        if (savedState == null) {
            return;
        }

        final String modelId = savedState.getString("device_model_id", null);
        deviceId = savedState.getString("device_id", "");

        // A blank id skips the fetch, so no loading dialog is opened in that case.
        if (StringUtils.isNotBlank(deviceId)) {
            final String devId = deviceId;
            AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
            final JsonObject json = new JsonObject();
            json.addProperty("accessToken", preferenceValue);
            json.addProperty("uuid", Common.getAndroidId(appContext));
            json.addProperty("deviceId", devId);
            AppUtils.logDebug("APP", "REQ_GET_WATER_BUCKET_ALARM_INFO deviceId:" + devId);
            AppUtils.logError("APP", "########## START :  Mobile API :  REQ_GET_WATER_BUCKET_ALARM_INFO ");

            final Builders.Any.B request = Ion.with(appContext).load("https://us.mobile.api-host.example/getWaterBucketAlarmInfo");
            request.setJsonObjectBody(json);
            final ResponseFuture future = request.as(new BucketAlarmInfoResponseHandler(this));
            future.setCallback(new BucketAlarmInfoCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("APP", "[BucketStatusAlarmActivity] [onResume()]");
        // The toolbar is set up again on every resume, and its left button is routed to onClick's
        // actionBarLeftBtnIv case.
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.bucket_status_alarm_title);

        leftButton.setImageResource(R.drawable.btn_back_black);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
