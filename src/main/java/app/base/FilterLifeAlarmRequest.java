package app.base;

import app.model.FilterAlarmResponse;
import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

/**
 * Subclassed only to fix the FilterAlarmResponse type argument; the activity is ignored.
 */
public class FilterLifeAlarmRequest extends c.c.e.y.a_2<FilterAlarmResponse> {
    public FilterLifeAlarmRequest(FilterLifeAlarmActivity activity) {
    }
}
