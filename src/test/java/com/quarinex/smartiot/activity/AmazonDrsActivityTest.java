package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Amazon Dash Replenishment, from the menu's settings: the devices that offer it, and the Amazon sign-in page, whose end
 * (a token:// URL, or the error page) is handed to the page's client as the WebView would (the page can't load here).
 */
@RunWith(AppHostRunner.class)
public class AmazonDrsActivityTest {

    /**
     * Fresh for each test; `openAmazonSignIn` drives it from a signed-in start.
     */
    private final AppSession session = new AppSession();

    private DRSWebViewActivity openAmazonSignIn() throws Exception {
        // Two devices of different models; only the first model offers reordering.
        session.signedInUser("DEV0001", "QA100", "Living room", "DEV0002", "QA300", "Bedroom");
        // Without this, the settings page would give no route to the reordering list.
        StandIn.setDrsActive(true);
        session.startToMain();
        session.pause(10);
        session.tap(R.id.actionBarLeftBtnIv);
        session.tap(R.id.deviceMainMenuSettingsTv);
        session.tap(R.id.drsLayout);
        assertTrue(session.runUntil(s -> s.on(AmazonDrsActivity.class), 20));
        // only the model that offers it is listed (below the list's header)
        ListView devices = session.current().findViewById(R.id.fragment_amazon_drs_listview);
        // Two children are the list's header plus exactly one device row, which is why the row is
        // taken at index 1.
        assertTrue(session.runUntil(s -> devices.getChildCount() == 2, 10));
        View row = devices.getChildAt(1);
        assertEquals("QA100", ((android.widget.TextView) row.findViewById(R.id.item_drs_device_view_tv_name)).getText().toString());
        assertTrue(row.findViewById(R.id.item_drs_device_view_btn_drs).isShown());

        // The button is clicked directly, since it lives inside a list row rather than being
        // reachable by id from the screen.
        row.findViewById(R.id.item_drs_device_view_btn_drs).performClick();
        // the device reports no bucket, which the screen counts as full: it warns first
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.drs_popup_msg4), 10));
        // Confirming the full-bucket warning is what opens the Amazon sign-in page.
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.on(DRSWebViewActivity.class), 20));
        return (DRSWebViewActivity) session.current();
    }

    @Test
    public void signingInAtAmazonSetsUpReordering() throws Exception {
        DRSWebViewActivity page = openAmazonSignIn();
        // The page first loads the monitor's login address, carrying the device's MAC address as a
        // query parameter.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://monitor.aircloud.example/mon/drs/login?macAddr="));
        WebViewClient client = page.webView.getWebViewClient();
        // `true` means the client consumed the token URL itself instead of letting the WebView
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "token://accessToken=\"Atza|amazon-access\"&refreshToken=\"Atzr|amazon-refresh\""));
        assertTrue(session.runUntil(s -> s.on(AmazonDrsActivity.class), 50));
        String devices = StandIn.devicesOf("token-ivy");
        assertTrue(devices, devices.contains("\"deviceId\":\"DEV0001\"") && devices.contains("\"drsYn\":\"Y\""));
        // The two tokens are sent to the cloud exactly as they appeared in the token URL, with the
        // quotes removed.
        assertTrue(StandIn.requests().toString().contains("\"accessToken\":\"Atza|amazon-access\",\"refreshToken\":\"Atzr|amazon-refresh\""));
    }

    @Test
    public void anAmazonErrorEndsTheSignIn() throws Exception {
        DRSWebViewActivity page = openAmazonSignIn();
        // The error URL stands for the user turning Amazon down.
        page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "https://monitor.aircloud.example/mon/drs/token?error=access_denied");
        assertTrue(session.runUntil(s -> s.on(AmazonDrsActivity.class), 50));
        // The page finishes with result code 9000, and that code is what the list screen receives.
        assertEquals(9000, shadowOf(page).getResultCode());
        // On error, no reordering call is made to the cloud.
        assertFalse(StandIn.requests().toString().contains("/mon/drs/call"));
    }
}
