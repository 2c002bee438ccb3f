/*
 * Holds one hourly air-quality reading parsed by Gson, with every value, numbers included, kept as
 * the raw JSON string.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AirQualityItem
{
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public String hour;
    @SerializedName("pm25")
    public String pm25;
    @SerializedName("pm10")
    public String pm10;
    @SerializedName("aqi")
    public String aqi;
    @SerializedName("temperature")
    public String temperature;
}
