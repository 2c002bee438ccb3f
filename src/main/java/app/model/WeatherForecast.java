/*
 * Holds one forecast entry mapped from short JSON keys. Unlike the other readings, its values are
 * primitive numbers, so a missing key parses as 0 or 0.0 rather than null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast
{
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public int hour;
    @SerializedName("temp")
    public double temperature;
    @SerializedName("humi")
    public int humidity;
    @SerializedName("prec")
    public int precipitation;
    @SerializedName("wx")
    public int weatherCode;
    @SerializedName("wspd")
    public double windSpeed;
    @SerializedName("wdir")
    public int windDirection;
    @SerializedName("pop")
    public int precipitationChance;
}
