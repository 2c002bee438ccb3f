/*
 * Adds the device list, read from the JSON "deviceInfoList" array, to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DeviceListResponse extends BaseResponse
{
    @SerializedName("deviceInfoList")
    public ArrayList<DeviceInfo> deviceInfos;
}
