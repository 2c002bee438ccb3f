/*
 * Gson model of a header's result code and message. BannerListCallback2 treats resultCode "S100"
 * as success.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ResultHeader {
    @SerializedName("resultMessage")
    public String resultMessage;
    @SerializedName("resultCode")
    public String resultCode;

    public ResultHeader() {
        super();
    }
}
