/*
 * Adds the boxed filterUsageAlarm value to BaseResponse; it is null when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FilterAlarmResponse extends BaseResponse
{
    @SerializedName("filterUsageAlarm")
    public Integer filterUsageAlarm;
}
