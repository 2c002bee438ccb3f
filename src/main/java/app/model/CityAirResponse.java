/*
 * Extends BaseResponse with the city AQI entries from the JSON "aqiList" array.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CityAirResponse extends BaseResponse {
    public CityAirResponse(){}
    @SerializedName("aqiList")
    public ArrayList<CityAir> aqiList;
}
