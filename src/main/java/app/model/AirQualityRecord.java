/*
 * Gson model of one hourly reading. The date, hour and sensor values all stay strings, so callers
 * must parse numbers such as "600" themselves.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AirQualityRecord {
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public String hour;
    @SerializedName("dustSensor")
    public String dustSensor;
    @SerializedName("gasValue")
    public String gasValue;
    @SerializedName("dustValue")
    public String dustValue;

    //{ "date": "20180619", "hour": "13", "dustSensor": "5", "gasValue": "600", "dustValue": "50" },
    public AirQualityRecord() {
        super();
    }
}
