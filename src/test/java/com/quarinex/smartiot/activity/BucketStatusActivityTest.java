package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** A dehumidifier's water bucket, from the bucket tile of its page: full or not, where to buy one, the full-bucket alarm. */
@RunWith(AppHostRunner.class)
public class BucketStatusActivityTest {

    private final AppSession session = new AppSession();

    /**
     * D11 is set to 1 for a full bucket and 0 otherwise, before the page's connected state is
     * awaited, so the first report the screen gets already carries it.
     */
    private BucketStatusActivity openBucket(boolean full) throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QD200", "Living room").on(DeviceMainActivity.class));
        StandIn.setDeviceAttribute("DEV0001", "D11", full ? 1 : 0);
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.wifiConnectTv).equals("Connected"), 100));
        session.pause(10);
        // On a dehumidifier page, the `filterLifeLayout` tile is the one that opens the bucket
        // screen.
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.filterLifeLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(BucketStatusActivity.class), 50));
        return (BucketStatusActivity) session.current();
    }

    @Test
    public void theScreenShowsWhetherTheBucketIsFull() throws Exception {
        BucketStatusActivity screen = openBucket(true);
        // The bucket screen reads D11 on its own, so the test waits for its flag and for the
        // session to settle.
        assertTrue(session.runUntil(s -> screen.bucketFull && s.settled(), 50));
        assertEquals(screen.getString(R.string.bucket_status_full), screen.statusValueTextView.getText().toString());
        assertEquals(screen.getString(R.string.bucket_status_empty_bucket), screen.statusTitleTextView.getText().toString());

        session.tap(R.id.bucketPurchaseBtn);
        // The purchase button opens a browser intent instead of an app screen.
        assertTrue(session.runUntil(s -> !s.browsed.isEmpty(), 10));
        assertTrue(session.browsed.get(0).getDataString().endsWith("/care_dehumidifier.html"));
    }

    @Test
    public void theFullBucketAlarmIsSavedAndReadBack() throws Exception {
        openBucket(false);
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(BucketStatusAlarmActivity.class) && s.settled(), 50));
        BucketStatusAlarmActivity alarm = (BucketStatusAlarmActivity) session.current();
        // With no alarm saved, the switch starts off.
        assertFalse(alarm.alertSettingSwitch.isChecked());
        alarm.alertSettingSwitch.performClick();
        session.tap(R.id.setAlarmSaveBtn);
        assertTrue(session.runUntil(s -> s.on(BucketStatusActivity.class), 50));
        assertEquals(Integer.valueOf(1), StandIn.alarmOf("DEV0001", false));

        // Opening the alarm screen again must load the saved value from the cloud.
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(BucketStatusAlarmActivity.class) && s.settled(), 50));
        assertTrue(((BucketStatusAlarmActivity) session.current()).alertSettingSwitch.isChecked());
    }
}
