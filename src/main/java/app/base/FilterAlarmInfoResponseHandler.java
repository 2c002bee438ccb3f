package app.base;

import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

import app.model.FilterAlarmResponse;
import c.c.e.y.a_2;

/**
 * Parameterized with FilterAlarmResponse. The activity argument is not kept.
 */
public class FilterAlarmInfoResponseHandler extends a_2<FilterAlarmResponse> {

    public FilterAlarmInfoResponseHandler(FilterLifeAlarmActivity activity) {
    }
}
