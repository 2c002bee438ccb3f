/*
 * Gson model of one hourly humidity entry. humidity is a boxed Float and is null when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class HumidityRecord {
	@SerializedName("date")
    public String date;
	@SerializedName("hour")
    public String hour;
	@SerializedName("humidity")
    public Float humidity;

	public HumidityRecord() {}
	
    
}
