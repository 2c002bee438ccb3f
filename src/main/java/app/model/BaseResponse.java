/*
 * Shared Gson response base holding a header object plus a top-level result code and message.
 */
package app.model;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("headers")
    public ResultHeader headers;
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("resultMessage")
    public String resultMessage;

    public BaseResponse() {
    }

    /**
     * Gson serializes the runtime class, so subclass fields are included. A new Gson is built on
     * each call.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
