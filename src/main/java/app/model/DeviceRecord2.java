/*
 * Holds one timestamped device report entry. The times, RSSI and model id stay raw strings, while
 * the coded readings nest in DeviceAttributes.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceRecord2 {
    @SerializedName("utcDateTime")
    public String utcDateTime;
    @SerializedName("utcTimestamp")
    public String utcTimestamp;
    @SerializedName("modelId")
    public String modelId;
    @SerializedName("creationTime")
    public String creationTime;
    @SerializedName("apiGroup")
    public String apiGroup;
    @SerializedName("rssi")
    public String rssi;
    @SerializedName("attributes")
    public DeviceAttributes attributes;
}
