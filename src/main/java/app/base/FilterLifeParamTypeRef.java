/*
 * Keeps DeviceDataResponse as a runtime generic type through subclassing, so a Gson-based parser
 * can build that model from JSON.
 */
package app.base;

import app.model.DeviceDataResponse;

import com.quarinex.smartiot.activity.FilterLifeActivity;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for parsing a response as DeviceDataResponse. The activity argument is not kept.
 */
public class FilterLifeParamTypeRef extends TypeToken<DeviceDataResponse> {
    public FilterLifeParamTypeRef(FilterLifeActivity filterLifeActivity) {}
}
