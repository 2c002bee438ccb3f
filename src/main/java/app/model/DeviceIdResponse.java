/*
 * Gson response that adds a top-level deviceId string to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceIdResponse extends BaseResponse {
    @SerializedName("deviceId")
    public String deviceId;
    public DeviceIdResponse() {
        super();
    }
}
