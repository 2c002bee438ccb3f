/*
 * Gson response carrying a DeviceDataBody under "body".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceDataResponse extends BaseResponse {
    @SerializedName("body")
    public DeviceDataBody body;

    public DeviceDataResponse() {
        super();
    }
}
