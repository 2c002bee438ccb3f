/*
 * Holds one hourly temperature and humidity reading, with the date, hour and both values kept as
 * raw strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TemperatureHumidity
{
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public String hour;
    @SerializedName("temperature")
    public String temperature;
    @SerializedName("humidity")
    public String humidity;
}
