/*
 * Gson response carrying a HumidityList under "body", one entry per date and hour.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class HumidityResponse extends BaseResponse {

	@SerializedName("body")
    public HumidityList body;


	//body { "data": [ { "date": "20190606", "hour": "19", "humidity": "10" },

	public HumidityResponse() {};
}
