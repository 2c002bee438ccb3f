/*
 * Gson model of two banner slots, event and filter, each with an image URL, a Y/N switch and a
 * link URL. BannerListCallback2 reads eventImgUrl and eventYn.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {
    @SerializedName("eventImgUrl")
    public String eventImgUrl;
    @SerializedName("eventYn")
    public String eventYn;
    @SerializedName("eventLinkUrl")
    public String eventLinkUrl;
    @SerializedName("filterImgUrl")
    public String filterImgUrl;
    @SerializedName("filterYn")
    public String filterYn;
    @SerializedName("filterLinkUrl")
    public String filterLinkUrl;

    public BannerInfo() {
        super();
    }
}
