/*
 * Holds one device's report: its id, a total count as an int, and the parsed records from "data".
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DeviceReport {
    @SerializedName("apiNo")
    public String apiNumber;
    @SerializedName("totalCnt")
    public int totalCount;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("data")
    public ArrayList<DeviceRecord2> records;
}
