/*
 * Gson response carrying a LocalizedNameList under "body".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LocalizedNameResponse extends BaseResponse {
    @SerializedName("body")
    public LocalizedNameList body;
    public LocalizedNameResponse() {
        super();
    }
}
