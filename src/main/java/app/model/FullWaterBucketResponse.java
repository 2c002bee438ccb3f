/*
 * Gson response adding fullWaterBucketAlarm, a boxed Integer left null when its key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FullWaterBucketResponse extends BaseResponse {
    @SerializedName("fullWaterBucketAlarm")
    public Integer fullWaterBucketAlarm;
    public FullWaterBucketResponse() {
        super();
    }
}
