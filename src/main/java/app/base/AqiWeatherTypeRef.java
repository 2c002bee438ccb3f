/*
 * Captures RegionAirQuality as a runtime generic type, so a Gson-based parser can build that model
 * from a JSON reply.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.RegionAirQuality;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

/**
 * Binds the generic type to RegionAirQuality. The activity argument is not stored.
 */
public class AqiWeatherTypeRef extends TypeToken<RegionAirQuality> {
    public AqiWeatherTypeRef(AqiHistoryActivity aqiHistoryActivity) {
    }
}
