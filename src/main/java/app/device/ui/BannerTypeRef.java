/*
 * Gson type token that names BannerResponse as the parse target. The fragment argument is ignored.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BannerResponse;

public class BannerTypeRef extends TypeToken<BannerResponse> {

        public BannerTypeRef(DeviceGroupType2MainFragment parent) {

        }
}
