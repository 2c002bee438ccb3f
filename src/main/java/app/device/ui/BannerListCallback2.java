package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;
import app.model.BannerResponse;
import c.d.a.i0.n;
import org.apache.commons.lang3.StringUtils;

/**
 * Completion handler for the banner-list request; it writes the result into the given screen's
 * fields and views.
 */
public class BannerListCallback2 implements n {
    public final DeviceCtrlScreen screen;
    public BannerListCallback2(DeviceCtrlScreen screen) {
        this.screen = screen;
    }

    /**
     * Only a transport exception hides both banner areas; a null result, missing header or
     * non-"S100" code leaves their visibility unchanged.
     */
    @Override
    public void a(Exception exception, Object returned) {
        BannerResponse response = (BannerResponse) returned;
        if (exception != null) {
            AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Error");
            exception.printStackTrace();
            screen.bannerLayout.setVisibility(View.GONE);
            screen.eventBannerLayout.setVisibility(View.GONE);
        } else {
            if (response == null) {
                AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result is Null");
            } else {
                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result:" + response.toJson());
                if (response.headers != null) {
                    if ("S100".equals(response.headers.resultCode)) {
                        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Success");
                        // Stored before the event check, so screen.bannerInfo holds the body even
                        // when the event banner stays hidden.
                        screen.bannerInfo = response.body;
                        // The event banner shows only when the image URL is non-blank and eventYn
                        // is exactly "Y".
                        if (StringUtils.isNotBlank(screen.bannerInfo.eventImgUrl) && "Y".equals(screen.bannerInfo.eventYn)) {
                            screen.eventBannerLayout.setVisibility(View.VISIBLE);
                            AppUtils.logDebug("AIRAPP", "########## mBanner.eventImgUrl = " + screen.bannerInfo.eventImgUrl);
                            ((c.d.b.m) c.d.b.i.c(screen.eventBannerIv))
                                    .b(screen.bannerInfo.eventImgUrl);
                        }
                    } else {
                        AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Fail:" + response.headers.resultMessage);
                    }
                } else {
                    AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result header is Null");
                }
            }
        }
        // Logged on every path, the error path included.
        AppUtils.logError("AIRAPP", "########## END     :  OPEN API :  OPEN_API_REQ_BANNER_LIST");
    }
}
