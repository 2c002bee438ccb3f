/*
 * Gson response carrying an AirQualityList under the "body" key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AirQualityListResponse extends BaseResponse {
    @SerializedName("body")
    public AirQualityList body;

    public AirQualityListResponse() {
        super();
    }
}
