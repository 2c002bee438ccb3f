/*
 * Gson response carrying a CaUrlList under "body".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CaUrlResponse extends BaseResponse {
	@SerializedName("body")
	public CaUrlList body;

	public CaUrlResponse() {}
}
