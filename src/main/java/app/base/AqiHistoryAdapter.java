package app.base;

import app.model.RegionAirQuality;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

/**
 * Binds the generic type to RegionAirQuality. The activity argument is not stored.
 */
public class AqiHistoryAdapter extends c.c.e.y.a_2<RegionAirQuality> {
    public AqiHistoryAdapter(AqiHistoryActivity aqiHistoryActivity) {
    }
}
