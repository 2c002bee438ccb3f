/*
 * Gson model of a device's connection state: device id, connYn flag, update time and session id,
 * all as strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceConnectionInfo {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("connYn")
    public String connYn;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("sessionId")
    public String sessionId;
    public DeviceConnectionInfo() {
        super();
    }
}
