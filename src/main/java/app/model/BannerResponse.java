/*
 * Gson response carrying a BannerInfo under "body".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BannerResponse extends BaseResponse {


	@SerializedName("body")
    public BannerInfo body;

	
	public BannerResponse() {}
     
}
