package app.base;

import app.model.CityAirResponse;
import com.quarinex.smartiot.activity.OutdoorAqiMapActivity;

/**
 * Binds the generic type to CityAirResponse. The activity argument is not stored.
 */
public class OutdoorAqiMapCallback extends c.c.e.y.a_2<CityAirResponse> {
    public OutdoorAqiMapCallback(OutdoorAqiMapActivity outdoorAqiMapActivity) {
    }
}
