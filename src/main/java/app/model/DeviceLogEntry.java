/*
 * Gson model of one logged device message: group code, send date, model id, UTC time values as
 * text, and the P01 to P03 values held in a ThreeValueSet.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceLogEntry {
    @SerializedName("apiGroup")
    public String apiGroup;
    @SerializedName("sndDate")
    public String sndDate;
    @SerializedName("modelId")
    public String modelId;
    /**
     * Both UTC fields stay strings, so callers must parse them before comparing or sorting.
     */
    @SerializedName("utcDateTime")
    public String utcDateTime;
    @SerializedName("utcTimestamp")
    public String utcTimestamp;
    @SerializedName("attributes")
    public ThreeValueSet attributes;
    //{"apiGroup": "10110", "sndDate": "2019-06-07T16:10:20.000+09:00", "modelId": "QNK", "utcDateTime": "20190607071018", "utcTimestamp": "1559891418000", "attributes": { "P01": 0, "P02": 0, "P03": 9564 }}
    public DeviceLogEntry() {
        super();
    }
}
