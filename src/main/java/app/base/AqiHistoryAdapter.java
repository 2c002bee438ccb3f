package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.RegionAirQuality;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

/**
 * Binds the generic type to RegionAirQuality. The activity argument is not stored.
 */
public class AqiHistoryAdapter extends TypeToken<RegionAirQuality> {
    public AqiHistoryAdapter(AqiHistoryActivity aqiHistoryActivity) {
    }
}
