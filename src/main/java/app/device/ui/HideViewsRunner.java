/*
 * Puts the host's next-step control into its finish state: the next text and image are hidden and
 * the finish text and layout are shown. It then scrolls the host to the bottom so the control is
 * in view.
 */
package app.device.ui;

import android.view.View;

public class HideViewsRunner implements Runnable {

    public final DeviceRegistrationFragment fragment;

    public HideViewsRunner(DeviceRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.nextProcessText.setVisibility(View.GONE);
        fragment.nextProcessImage.setVisibility(View.GONE);
        fragment.finishProcessText.setVisibility(View.VISIBLE);
        fragment.nextProcessLayout.setVisibility(View.VISIBLE);
        fragment.scrollToBottom();
    }
}
