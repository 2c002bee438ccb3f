/*
 * Gson wrapper mapping "data" to HumidityRecord entries.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HumidityList {

	@SerializedName("data")
    public ArrayList<HumidityRecord> data;

	public HumidityList() {};

}
