/*
 * Counts down a CountDownLatch when client initialisation reports back, whether it succeeds or
 * fails, so a thread waiting on the latch is released on either outcome. On failure the exception
 * is logged after the count-down. The constructor ignores its DeviceMainActivity argument.
 */
package app.base;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import app.dialog.AppUtils;

import java.util.concurrent.CountDownLatch;

public class MqttInitCallback implements Callback<UserStateDetails> {

    public final CountDownLatch latch;

    @Override
    public void onResult(UserStateDetails userStateDetails) {
        this.latch.countDown();
    }

    @Override
    public void onError(Exception e) {

        this.latch.countDown();

        AppUtils.logErrorWithStack("AIRAPP", "[DeviceMainActivity] [onInitMQTT()] [onError] _ Exception = ", e);
    }

    public MqttInitCallback(DeviceMainActivity a2, CountDownLatch a3) {
        this.latch = a3;
    }
}
