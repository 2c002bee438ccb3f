/*
 * Handles the finished banner-list request for the device control screen. A transport error hides
 * both banner layouts. A result whose header code is "S100" is stored in screen.mBanner, and the
 * event banner is shown when it is switched on. Every other outcome only logs and leaves the
 * layouts as they were.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;
import app.model.BannerResponse;
import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;

public class BannerListCallback2 implements FutureCallback {
    public final DeviceCtrlScreen screen;
    public BannerListCallback2(DeviceCtrlScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCompleted(Exception exception, Object returned) {
        // The cast runs before the error check, but casting null succeeds, so a failed call with
        // no result does not throw here.
        BannerResponse response = (BannerResponse) returned;
        if (exception != null) {
            AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Error");
            exception.printStackTrace();
            screen.filterBannerLayout.setVisibility(View.GONE);
            screen.eventBannerLayout.setVisibility(View.GONE);
        } else {
            if (response == null) {
                AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result is Null");
            } else {
                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result:" + response.toJson());
                if (response.headers != null) {
                    // Success is read from headers.resultCode, not from the top-level resultCode
                    // that the other callbacks here compare with "200".
                    if ("S100".equals(response.headers.resultCode)) {
                        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Success");
                        // Stored before the event check, so screen.mBanner holds the body even
                        // when the event banner stays hidden.
                        screen.mBanner = response.body;
                        // Both conditions must hold: a non-blank image URL and eventYn exactly
                        // "Y". isNotBlank also rejects a URL made only of whitespace.
                        if (StringUtils.isNotBlank(screen.mBanner.eventImgUrl) && "Y".equals(screen.mBanner.eventYn)) {
                            screen.eventBannerLayout.setVisibility(View.VISIBLE);
                            AppUtils.logDebug("AIRAPP", "########## mBanner.eventImgUrl = " + screen.mBanner.eventImgUrl);
                            // Ion loads the image into eventBannerIv after the layout has already
                            // been made visible.
                            com.koushikdutta.ion.Ion.with(screen.eventBannerIv)
                                    .load(screen.mBanner.eventImgUrl);
                        }
                    } else {
                        AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Fail:" + response.headers.resultMessage);
                    }
                } else {
                    AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result header is Null");
                }
            }
        }
        // This line is logged at error level on every path, success included.
        AppUtils.logError("AIRAPP", "########## END     :  OPEN API :  OPEN_API_REQ_BANNER_LIST");
    }
}
