/*
 * Calls the messaging service's callbacks directly, as Firebase would, and checks their effects. A
 * new token is kept in preferences and sent to the cloud, and a push posts a notification whose
 * intent opens the filter screen. service builds a fresh service and lists it as running, push
 * builds a message with title, message, code and deviceId data, and shown reads the notification
 * with id 0. The first two tests start signed in on the device page; the last has only a stored
 * sign-in and goes through the splash.
 */
package com.quarinex.smartiot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

import com.google.firebase.messaging.RemoteMessage;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.activity.DeviceMainActivity;
import com.quarinex.smartiot.activity.FilterLifeActivity;
import com.quarinex.smartiot.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.dialog.AppUtils;
import standin.AppHostRunner;
import standin.StandIn;

/** Push messages as Firebase hands them to the service: the token is registered; a push is a notification that opens its screen. */
@RunWith(AppHostRunner.class)
public class QuarinexFirebaseMessagingServiceTest {

    private final AppSession session = new AppSession();

    /** The service as Firebase starts it; Android then lists it among the running services (Ion checks that). */
    private static QuarinexFirebaseMessagingService service() {
        QuarinexFirebaseMessagingService service = Robolectric.buildService(QuarinexFirebaseMessagingService.class).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service, QuarinexFirebaseMessagingService.class);
        // Without this, the ActivityManager would list no running services.
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return service;
    }

    private static RemoteMessage push(String code, String deviceId) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Filter")
                .addData("message", "Time to change the filter").addData("code", code).addData("deviceId", deviceId).build();
    }

    private static Notification shown() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void aNewTokenIsRegisteredWithTheCloud() throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QA300", "Living room").on(DeviceMainActivity.class));
        service().onNewToken("fcm-token-7");
        assertTrue(session.runUntil(s -> "fcm-token-7".equals(
                AppUtils.getStringPreference(s.current(), "079c77ac-5c4d-4aa2-8803-d571d6642247", "")), 50));
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.startsWith("POST us.mobile.example/savePushToken")
                && r.contains("\"accessToken\":\"token-ivy\"") && r.contains("\"pushToken\":\"fcm-token-7\"")));
    }

    @Test
    public void aFilterPushOpensTheFilterScreenOfItsDevice() throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QA300", "Living room").on(DeviceMainActivity.class));
        service().onMessageReceived(push("X99", "DEV0001"));
        // The unknown code X99 posts no notification.
        assertNull(shown());
        service().onMessageReceived(push("A21", "DEV0001"));
        // A21 posts one, with the push's message as its text.
        assertEquals("Time to change the filter", shown().extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent, as a tap would, opens the filter screen for the pushed
        // device.
        shown().contentIntent.send();
        assertTrue(session.runUntil(s -> s.on(FilterLifeActivity.class), 50));
        assertEquals("DEV0001", session.current().getIntent().getStringExtra("device_id"));
    }

    @Test
    public void withNoDevicesLoadedThePushGoesThroughTheSplash() throws Exception {
        StandIn.reset();
        StandIn.addUser("ivy@mail.test", "token-ivy");
        StandIn.addDevice("token-ivy", "DEV0001", "QA300", "Living room");
        Context app = RuntimeEnvironment.getApplication();
        // The stored login type and token stand for an earlier sign-in, but no screen is started,
        // so no devices are loaded.
        AppUtils.setStringPreference(app, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "Kakao");
        AppUtils.setStringPreference(app, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "token-ivy");
        service().onMessageReceived(push("A21", "DEV0001"));
        // With no devices loaded, the notification's intent targets the splash instead of the
        // filter screen.
        android.content.Intent tapped = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        // Started from that intent, the splash signs in with the stored token and then opens the
        // filter screen for DEV0001.
        session.start(tapped);
        assertTrue(session.runUntil(s -> s.on(FilterLifeActivity.class), 600));
        assertEquals("DEV0001", session.current().getIntent().getStringExtra("device_id"));
    }
}
