/*
 * Gson type token capturing FilterAlarmResponse for response parsing; the activity argument is
 * unused.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.FilterAlarmResponse;
import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

public class FilterLifeAlarmRequest extends TypeToken<FilterAlarmResponse> {
    public FilterLifeAlarmRequest(FilterLifeAlarmActivity activity) {
    }
}
