/*
 * Gson body of a device data query. The JSON keys apiNo, totalCnt and data map to differently
 * named fields, and totalCount is 0 when its key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeviceDataBody {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("apiNo")
    public String apiNumber;
    @SerializedName("totalCnt")
    public int totalCount;
    @SerializedName("data")
    public ArrayList<DeviceLogEntry> records;
    public DeviceDataBody() {
        super();
    }
}
