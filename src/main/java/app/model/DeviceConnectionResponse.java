/*
 * Gson response carrying a DeviceConnectionInfo under "body".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceConnectionResponse extends BaseResponse {
    @SerializedName("body")
    public DeviceConnectionInfo body;
    public DeviceConnectionResponse() {
        super();
    }
}
