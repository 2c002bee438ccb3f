package app.device.ui;

import app.model.BannerResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument, BannerResponse.
 */
public class BannerTypeRef extends c.c.e.y.a_2<BannerResponse> {

        public BannerTypeRef(DeviceGroupType2MainFragment parent) {

        }
}
