/*
 * Gson response adding a pushYn flag string to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PushSettingResponse extends BaseResponse {
    @SerializedName("pushYn")
    public String pushYn;
    public PushSettingResponse() {
        super();
    }
}
