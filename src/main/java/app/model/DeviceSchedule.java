/*
 * Gson model of one schedule entry: id, hour and minute, day list, control message and useYn flag,
 * plus two flags for UI state only.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceSchedule {
    @SerializedName("scheduleId")
    public String scheduleId;
    @SerializedName("hour")
    public int hour;
    @SerializedName("minute")
    public int minute;
    @SerializedName("week")
    public String week;
    @SerializedName("controlMsg")
    public String controlMsg;
    @SerializedName("useYn")
    public String useYn;

    /**
     * Because these fields are transient, Gson neither reads nor writes them, so they start as
     * false on every parse.
     */
    public transient boolean selected = false;
    public transient boolean registered = false; // 이미 등록된 스케줄

    public DeviceSchedule() {
        super();
    }
}
