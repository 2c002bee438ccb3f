/*
 * Gson type token capturing FullWaterBucketResponse for response parsing; the constructor ignores
 * its activity argument.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.FullWaterBucketResponse;
import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

public class BucketStatusAlarmRequest extends TypeToken<FullWaterBucketResponse> {
    public BucketStatusAlarmRequest(BucketStatusAlarmActivity activity) {
    }
}
