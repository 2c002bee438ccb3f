/*
 * Gson TypeToken naming FilterAlarmResponse as the type the filter alarm reply is parsed into.
 */
package app.base;

import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

import app.model.FilterAlarmResponse;
import com.google.gson.reflect.TypeToken;

public class FilterAlarmInfoResponseHandler extends TypeToken<FilterAlarmResponse> {

    public FilterAlarmInfoResponseHandler(FilterLifeAlarmActivity activity) {
    }
}
