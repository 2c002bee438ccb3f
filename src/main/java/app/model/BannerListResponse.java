package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Banner list response with every banner of the model; success is reported in headers.resultCode.
 */
public class BannerListResponse extends BaseResponse {

    @SerializedName("body")
    public ArrayList<BannerInfo> body;

    public BannerListResponse() {}
}
