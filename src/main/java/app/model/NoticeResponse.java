/*
 * Adds the notice list, read from the JSON "body" object, to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class NoticeResponse extends BaseResponse
{
    @SerializedName("body")
    public NoticeList body;
}
