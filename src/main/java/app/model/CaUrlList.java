/*
 * Gson wrapper mapping "caUrl" to a list of URL strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CaUrlList {
	@SerializedName("caUrl")
	public ArrayList<String> caUrl;

	public CaUrlList() {
		super();
	}
}
