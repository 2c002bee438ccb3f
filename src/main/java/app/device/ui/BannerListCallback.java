/*
 * Handles the finished banner-list request for the host main fragment. On a request error, both
 * the filter and the event banner layouts are hidden. If the response header's result code is
 * "S100", the body is stored in the host's bannerInfo and may turn on the event banner. A null
 * result, a null header or any other result code is only logged, and the banner layouts stay as
 * they were.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;
import android.view.View;

import app.dialog.AppUtils;
import app.model.BannerResponse;

public class BannerListCallback implements FutureCallback {

        public final DeviceGroupType2MainFragment parent;

    public BannerListCallback(DeviceGroupType2MainFragment parent) {
        this.parent = parent;
    }

        @Override
        public void onCompleted(Exception ex, Object data) {
            // A null data value casts without error, so the cast can come before the error check.
            BannerResponse result = (BannerResponse) data;
            AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_BANNER_LIST API Complete");
        if (ex != null) {
            AppUtils.logError("AIRHOME", "OPEN_API_REQ_BANNER_LIST API Error");
            ex.printStackTrace();
            // This error path is the only place in the class that touches filterBannerLayout.
            parent.filterBannerLayout.setVisibility(View.GONE);
            parent.eventBannerLayout.setVisibility(View.GONE);
        } else {
            if (result == null) {
                AppUtils.logError("AIRHOME", "OPEN_API_REQ_BANNER_LIST API result is Null");
            } else {
                AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_BANNER_LIST API result:" + result.toJson().toString());
                if (result.headers != null) {
                    if ("S100".equals(result.headers.resultCode)) {
                        AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_BANNER_LIST API Success");
                        parent.bannerInfo = result.body;

                        // The event banner is shown only when eventImgUrl holds non-whitespace
                        // text and eventYn is exactly "Y". Otherwise the layout keeps its current
                        // visibility.
                        if (StringUtils.isNotBlank(parent.bannerInfo.eventImgUrl) && "Y".equals(parent.bannerInfo.eventYn)) {
                            parent.eventBannerLayout.setVisibility(View.VISIBLE);
                            AppUtils.logError("AIRHOME", "########## mBanner.eventImgUrl = " + parent.bannerInfo.eventImgUrl);
                            // Ion fetches the image from the URL and puts it into eventBannerIv
                            // asynchronously, after this callback has returned.
                            com.koushikdutta.ion.Ion.with(parent.eventBannerIv).load(parent.bannerInfo.eventImgUrl);
                        }
                    } else {
                        AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_BANNER_LIST API Fail:" + result.headers.resultMessage);
                    }
                } else {
                    AppUtils.logError("AIRHOME", "OPEN_API_REQ_BANNER_LIST API result header is Null");
                }
            }
        }
        AppUtils.logError("AIRHOME", "########## END     :  OPEN API :  OPEN_API_REQ_BANNER_LIST ");
    }
}
