/*
 * Applies the reply to a device control/status request to a DeviceGroupType2MainFragment. Only a
 * header code of "S100" with at least one record counts as success. In that case the first
 * record's attributes are copied into the fragment's shared deviceStatus, and then the bucket and
 * indoor humidity views are updated. The power value is decoded first because most of the other
 * fields are only taken, or only set true, while power is on. Every other outcome is only logged
 * and leaves the state unchanged.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import android.view.View;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.DeviceAttributes;
import app.model.DeviceReportResponse;
import app.util.StringUtils;

/**
 * API 콜(api call)이 완료(complete)되었을 때 기기 상태 변경의 제어(control)를 위한 응답(response)을 처리(handle)하는
 * 콜백(callback).
 */
public class DeviceCtrlInfoCallback implements FutureCallback {

    /**
     * Fragment whose deviceStatus fields and bucket and humidity views this callback writes; its
     * popupShowing flag and isCurrentDevice check decide whether the shared alert is closed.
     */
    public final DeviceGroupType2MainFragment fragment;

    public DeviceCtrlInfoCallback(DeviceGroupType2MainFragment f) {
        fragment = f;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // A null result casts to null and reaches the null branch below.
        DeviceReportResponse response = (DeviceReportResponse) result;

        AppUtils.logDebug("IOTAPP", "OPEN_API_REQ_DEVICE_CTRL_INFO API Complete");

        // The shared alert stays open while the fragment has its own popup showing, or when
        // isCurrentDevice is false for this fragment; only otherwise does this reply close it.
        if (!fragment.popupShowing && DeviceGroupType2MainFragment.isCurrentDevice(fragment)) {
            AppUtils.dismissAlert();
        }

        if (e != null) {
            AppUtils.logError("IOTAPP", "OPEN_API_REQ_DEVICE_CTRL_INFO API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOTAPP", "OPEN_API_REQ_DEVICE_CTRL_INFO API result is Null");
            } else {
                AppUtils.logDebug("IOTAPP",
                        new StringBuilder("OPEN_API_REQ_DEVICE_CTRL_INFO API result:")
                                .append(response.toJson().toString()).toString());

                if (response.headers != null) {
                    // Success is the header code "S100"; any other code only logs the header's
                    // resultMessage and changes no state.
                    if ("S100".equals(response.headers.resultCode)) {
                        // Success.
                        AppUtils.logDebug("IOTAPP", "OPEN_API_REQ_DEVICE_CTRL_INFO API Success");

                        // Only the first record is read; a null or empty record list leaves every
                        // status field and view untouched.
                        if (response.body.records != null
                                && response.body.records.size() > 0) {

                            DeviceAttributes attributes = response.body.records.get(0).attributes;

                            //전원
                            if (attributes.attrD02 != null && attributes.attrD02 != 0) {
                                // Power counts as on for any non-null, non-zero attrD02, for
                                // example 1 or 2; null or 0 means off. The checks below read this
                                // flag, so it has to be set first.
                                fragment.deviceStatus.powerOn = true;
                            } else {
                                fragment.deviceStatus.powerOn = false;
                            }

                            //모드
                            if (fragment.deviceStatus.powerOn) {
                                // mode, and airflowMode below, are overwritten only while power is
                                // on; when power is off, or the attribute is null, the earlier
                                // values remain.
                                if(attributes.attrD03 != null) {
                                    fragment.deviceStatus.mode = attributes.attrD03;
                                }

                            }

                            //속도
                            if (fragment.deviceStatus.powerOn) {
                                if(attributes.attrD04 != null) {
                                    fragment.deviceStatus.airflowMode = attributes.attrD04;
                                }
                            }

                            //타이머
                            if(attributes.attrD05 != null) {
                                if (fragment.deviceStatus.powerOn) {
                                    // humidityHope also keeps its old value when attrD05 is null
                                    // or power is off.
                                    fragment.deviceStatus.humidityHope = attributes.attrD05;
                                }
                            }

                            //안전설정(잠금)
                            if (attributes.attrD07 != null && attributes.attrD07 == 1
                                    && fragment.deviceStatus.powerOn) {
                                // The flag needs the value to be exactly 1 and power to be on. For
                                // example, attrD07 = 1 with attrD02 = 0 gives false, and null or 2
                                // gives false as well. The same rule sets childLockOn from attrD08
                                // and threeDOn from attrD12.
                                fragment.deviceStatus.plasmaOn = true;
                            } else {
                                fragment.deviceStatus.plasmaOn = false;
                            }

                            //취침등
                            if (attributes.attrD08 != null && attributes.attrD08 == 1
                                    && fragment.deviceStatus.powerOn) {
                                fragment.deviceStatus.childLockOn = true;
                            } else {
                                fragment.deviceStatus.childLockOn = false;
                            }

                            //밝기
                            if(attributes.attrD09 != null) {
                                // From here on, values are copied whenever they are non-null,
                                // whatever the power state. So lightMode, timerValue, d01, d06 and
                                // humidity update even while the device is off.
                                fragment.deviceStatus.lightMode = attributes.attrD09;
                            }

                            //자동 제어
                            if (attributes.attrD12 != null && attributes.attrD12 == 1
                                    && fragment.deviceStatus.powerOn) {
                                fragment.deviceStatus.threeDOn = true;
                            } else {
                                fragment.deviceStatus.threeDOn = false;

                            }

                            //공기질
                            if(attributes.attrD15 != null) {
                                fragment.deviceStatus.timerValue = attributes.attrD15;
                            }

                            //현재 상태 코드
                            if(attributes.attrD01 != null) {
                                fragment.deviceStatus.d01 = attributes.attrD01;
                            }

                            //필터 상태
                            if(attributes.attrD06 != null) {
                                fragment.deviceStatus.d06 = attributes.attrD06;
                            }

                            //실내 습도
                            if(attributes.attrD10 != null) {
                                fragment.deviceStatus.humidity = attributes.attrD10;
                            }

                            //물통차면 경고
                            if(attributes.attrD11 != null) {
                                // Any non-zero attrD11 counts as full here, so 2 gives true; a
                                // null attrD11 keeps the previous bucketFull.
                                fragment.deviceStatus.bucketFull = (attributes.attrD11 != 0);
                            }

                            // Called after bucketFull is assigned, so it sees the value from this
                            // reply.
                            fragment.updateBucketStatus();

                            // Each view block has its own try, so an exception in the bucket views
                            // is printed and the humidity update below still runs.
                            try {
                                if (attributes.attrD11 != null) {
                                    // Only exactly 1 selects the full text and image; 0 or any
                                    // other non-null value shows the empty state.
                                    if (attributes.attrD11 != 1) {
                                        fragment.bucketStatusValueTv
                                                .setText(R.string.bucket_status_empty);
                                        fragment.bucketStatusIv
                                                .setImageResource(R.drawable.img_bucket_02);
                                    } else {
                                        fragment.bucketStatusValueTv
                                                .setText(R.string.bucket_status_full);
                                        fragment.bucketStatusIv
                                                .setImageResource(R.drawable.img_bucket_01);
                                    }
                                    // The change-bucket button is hidden whenever the reply
                                    // carries attrD11, whether full or not.
                                    fragment.changeBucketBtnLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                if (attributes.attrD10 != null) {
                                    // Passes the same raw attrD10 value that was stored in
                                    // deviceStatus.humidity above.
                                    fragment.updateIndoorHumidity(attributes.attrD10);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Fail.
                        StringUtils.appendAndLog(
                                new StringBuilder("OPEN_API_REQ_DEVICE_CTRL_INFO API Fail:"),
                                response.headers.resultMessage, "IOTAPP");
                    }
                } else {
                    // A reply without headers is only logged; no status field changes.
                    AppUtils.logError("IOTAPP", "OPEN_API_REQ_DEVICE_CTRL_INFO API result header is Null");
                }
            }
        }
        AppUtils.logError("IOTAPP",
                "########## END    :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
    }

}
