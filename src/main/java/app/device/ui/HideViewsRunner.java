package app.device.ui;

import android.view.View;

/**
 * Replaces the next-step text and image with the finish text. nextProcessLayout stays visible, so
 * the finish text is shown in the same button area.
 */
public class HideViewsRunner implements Runnable {

    public final DeviceRegistrationFragment.RegistrationHelper helper;

    public HideViewsRunner(DeviceRegistrationFragment.RegistrationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.fragment.nextProcessText.setVisibility(View.GONE);
        helper.fragment.nextProcessImage.setVisibility(View.GONE);
        helper.fragment.finishProcessText.setVisibility(View.VISIBLE);
        helper.fragment.nextProcessLayout.setVisibility(View.VISIBLE);
        // Scrolls after the visibility changes so the finish text is brought into view.
        helper.fragment.scrollToBottom();
    }
}
