/*
 * Gson pair mapping the JSON keys "en" and "ko" to english and korean strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LocalizedName {
    @SerializedName("en")
    public String english;
    @SerializedName("ko")
    public String korean;

    public LocalizedName() {
        super();
    }
}
