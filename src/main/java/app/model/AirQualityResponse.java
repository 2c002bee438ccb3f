/*
 * Adds the air-quality reading list, read from the JSON "body" object, to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AirQualityResponse extends BaseResponse
{
    @SerializedName("body")
    public AirQualityList2 body;
}
