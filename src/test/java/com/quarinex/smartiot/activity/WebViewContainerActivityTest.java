/*
 * Builds WebViewContainerActivity directly with Robolectric, with GB saved as the selected
 * country. After each step it reads the WebView's last loaded URL through its shadow.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.settings.DataRepository;
import standin.AppHostRunner;

/** The terms page and, after the first agree tap, the privacy page are ServiceUrls' pages of the selected region. */
@RunWith(AppHostRunner.class)
public class WebViewContainerActivityTest {

    @Test
    public void showsTheSelectedRegionsTermsThenPrivacyPage() {
        DataRepository.saveAttribute("selected_country", "GB");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class);
        WebViewContainerActivity activity = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();
        // Idling the main looper runs the posted work, so the page load has happened before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The region and language go in as query parameters: GB gives region=GB and lang=en.
        assertEquals("https://us.mobile.aircloud.example/tc?region=GB&lang=en", lastLoadedUrl(activity));

        // The first agree tap loads the privacy page in the same WebView.
        activity.findViewById(R.id.webviewContainerBtnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://us.mobile.aircloud.example/privacy?region=GB&lang=en", lastLoadedUrl(activity));
    }

    private static String lastLoadedUrl(WebViewContainerActivity activity) {
        WebView webView = activity.findViewById(R.id.containerWebView);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
