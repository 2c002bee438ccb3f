/*
 * Gson type token that keeps CityAirResponse at runtime, so a JSON reply can be parsed into that
 * model.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.CityAirResponse;
import com.quarinex.smartiot.activity.OutdoorAqiMapActivity;

/**
 * Binds the generic type to CityAirResponse. The activity argument is not stored.
 */
public class OutdoorAqiMapTypeRef extends TypeToken<CityAirResponse> {
    public OutdoorAqiMapTypeRef(OutdoorAqiMapActivity outdoorAqiMapActivity) {
    }
}
