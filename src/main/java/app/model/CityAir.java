/*
 * Holds one city's air-quality entry. Gson fills the private fields and callers read them only
 * through the getters; coordinates and AQI stay raw strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CityAir
{
    @SerializedName("temperature")
    private String temperature;

    public String getTemperature() {
        return temperature;
    }

    @SerializedName("cityCode")
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    @SerializedName("lati")
    private String latitude;

    public String getLatitude() {
        return latitude;
    }

    /**
     * The JSON key is "long", which is a Java keyword and so cannot be the field name; the
     * annotation bridges the two.
     */
    @SerializedName("long")
    private String longitude;

    public String getLongitude() {
        return longitude;
    }

    @SerializedName("aqi")
    private String aqi;

    public String getAqi() {
        return aqi;
    }
}
