/*
 * Gson response whose "body" deserializes into a TemperatureHumidityList.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceAliasResponse extends BaseResponse {
    @SerializedName("body")
    public TemperatureHumidityList body;

    public DeviceAliasResponse() {
        super();
    }
}
