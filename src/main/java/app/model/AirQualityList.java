/*
 * Gson wrapper mapping the "data" array to AirQualityRecord objects; it is null if the key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AirQualityList {

    @SerializedName("data")
    public ArrayList<AirQualityRecord> data;

    public AirQualityList() {
        super();
    }

}
