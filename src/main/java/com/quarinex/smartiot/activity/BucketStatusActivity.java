/*
 * Shows whether one device's water bucket is full, with a purchase link and a route to the bucket
 * alarm screen. onCreate resolves the device's index into the shared QuarinexIoT.deviceList and
 * airDeviceList from the extras, falling back to a lookup by device id. It draws the bucket state
 * from the stored DeviceState. With a device id it also starts an HTTPS GET for the device's event
 * parameters, handled by BucketStatusResponseHandler and BucketStatusParamCallback. An OK result
 * from the alarm screen broadcasts a request for fresh device info, and the
 * "update_device_info_list" broadcast then redraws through updateBucketStatus.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.base.BucketStatusResponseHandler;
import app.base.BucketStatusParamCallback;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.settings.Common;
import org.apache.commons.lang3.StringUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

/*
 * 물통 상태 표시 화면
 */
public class BucketStatusActivity extends BaseActivity implements View.OnClickListener {

    public ImageView statusImage;
    public TextView statusValueTextView;
    public TextView statusTitleTextView;
    public TextView guideTextView;
    public Button purchaseButton;

    public DeviceModel deviceModel;
    public DeviceInfo deviceInfo;
    public DeviceState deviceStatus;
    public String deviceId;
    public int devicePosition = -1;
    public boolean bucketFull = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("IOTAPP", "[BucketStatusActivity] [onCreate()]");

        // A missing or blank value for this stored preference makes the activity call finish.
        String tempToken = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        if (StringUtils.isBlank(tempToken)) {
            finish();
        }
        setContentView(R.layout.activity_bucket_status);

        Bundle b = getIntent().getExtras();
        // The extras are kept in the inherited extras field as well as read here.
        extras = b;
        if(null != b) {
            // Absent keys default to an empty id and position -1. A position of -1 sends the
            // lookup below to search by id.
            deviceId = b.getString("device_id","");
            devicePosition = b.getInt("device_position", -1);

            // Example: with no device_position and Common.indexOfDevice returning 2,
            // devicePosition becomes 2. If it returns -1, the activity finishes and returns before
            // any view or list access.
            if (devicePosition == -1) {
                int position = Common.indexOfDevice(deviceId);
                if (position != -1) {
                    devicePosition = position;
                } else {
                    finish();
                    return;
                }
            }
        }

        statusImage = findViewById(R.id.bucketStatusIv);
        statusValueTextView = findViewById(R.id.bucketStatusValueTv);
        statusTitleTextView = findViewById(R.id.bucketStatusTv);
        guideTextView = findViewById(R.id.bucketStatusGuideTv);
        purchaseButton = findViewById(R.id.bucketPurchaseBtn);
        purchaseButton.setOnClickListener(this);

        // Both shared lists are read at the same index, so they must be index-aligned for the
        // state to belong to the device.
        deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
        deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
        deviceModel = Common.findDeviceModel(deviceInfo.modelId);

        // The first drawing uses the stored bucketFull flag, not a comparison of count with limit.
        bucketFull = deviceStatus.bucketFull;
        updateBucketStatus(bucketFull);

        if ( StringUtils.isNotBlank(deviceId) ) {
            /*
             * OPEN-API request param 정보 조회
             * <ol>
             *     <li>http protocol : HTTPS</li>
             *     <li>Request : GET</li>
             *     <li>api type : OPEN API</li>
             * </ol>
             */
            String tempDeviceId = deviceId;
            AppUtils.logDebug("IOTAPP", "deviceId = " + tempDeviceId );
            // The loading dialog is shown before the asynchronous request is issued. The result is
            // then parsed by the response handler and passed to the callback, which is given this
            // activity and the device id.
            AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
            AppUtils.logError("IOTAPP", "########## START :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
            LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(activity);
            String url = "https://us.api.iot-service.example/common/event/param/devices/" + tempDeviceId;
            Builders.Any.B request = requestBuilder.load(url);
            request.setHeader("content-Type", "application/json");
            ResponseFuture apiCall = request.as(new BucketStatusResponseHandler(this));
            BucketStatusParamCallback callback = new BucketStatusParamCallback(this, tempDeviceId);
            apiCall.setCallback(callback);
        }

        // This is registered after the views are bound, because the receiver calls
        // updateBucketStatus, which writes to them.
        IntentFilter intentFilter = new IntentFilter("update_device_info_list");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(deviceInfoReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("IOTAPP", "[BucketStatusActivity] [onDestroy()]");

        // Clearing the field after unregistering means a repeated onDestroy skips the unregister
        // call.
        if (deviceInfoReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceInfoReceiver);
            deviceInfoReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("IOTAPP", "[BucketStatusActivity] [onResume()]");

        // The toolbar is rebound on every resume, so its visibility and listeners are set again
        // each time the screen returns to the foreground.
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightButton2.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.bucket_status_title);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 28 with RESULT_OK and a non-blank device id asks for fresh device
        // info. The answer arrives later as the update broadcast handled by deviceInfoReceiver.
        if (requestCode == 28) {
            if (resultCode == RESULT_OK) {
                if (StringUtils.isNotBlank(deviceId)) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("request_device_info_list"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionBarLeftBtnIv: {
                onBackPressed();
            } break;
            case R.id.actionBarRightBtnIv: {
                // Passes the model id found in onCreate and the device id. The result comes back
                // to onActivityResult under request code 28.
                Intent intent = new Intent(this, BucketStatusAlarmActivity.class);
                intent.putExtra("device_model_id", deviceModel.modelId);
                intent.putExtra("device_id", deviceId);

                startActivityForResult(intent, 28);
            } break;

            case R.id.bucketPurchaseBtn: {
                // Opens the purchase page in an external viewer.
                Uri uriUrl = Uri.parse("https://www.appliance-maker.example/kr/product/care_dehumidifier.html");
                if (uriUrl != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                }
            } break;
        }
    }

    public BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equalsIgnoreCase("update_device_info_list") ) {
                    // Both lists are re-read at the index fixed in onCreate, then the stored flag
                    // is redrawn.
                    deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
                    deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);

                    bucketFull = deviceStatus.bucketFull;
                    updateBucketStatus(bucketFull);
                }
            }
        }
    };

    /**
     * When full is false, the available image, blue title and available guidance are shown. When
     * it is true, the full image, red title and empty-the-bucket guidance are shown.
     */
    public final void updateBucketStatus(boolean full) {
        if (!full) {

            statusValueTextView.setText(R.string.bucket_status_empty);
            statusImage.setImageResource(R.drawable.img_bucket_square_available);
            statusTitleTextView.setText(R.string.bucket_status_bucket_available);
            statusTitleTextView.setTextColor(getResources().getColor(R.color.colorBlue));
            guideTextView.setText(R.string.bucket_status_bucket_available_action);
        } else {
            statusValueTextView.setText(R.string.bucket_status_full);
            statusImage.setImageResource(R.drawable.img_bucket_square_full);
            statusTitleTextView.setText(R.string.bucket_status_empty_bucket);
            statusTitleTextView.setTextColor(getResources().getColor(R.color.colorRed));
            guideTextView.setText(R.string.bucket_status_empty_bucket_action);
        }
    }

}
