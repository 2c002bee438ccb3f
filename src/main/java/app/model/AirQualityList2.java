/*
 * Wraps the JSON "data" array of air-quality readings for Gson deserialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AirQualityList2
{
    @SerializedName("data")
    public ArrayList<AirQualityItem> items;
}
