package app.base;

import app.model.FullWaterBucketResponse;
import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

/**
 * Subclassed only to fix the FullWaterBucketResponse type argument; the activity is ignored.
 */
public class BucketStatusAlarmRequest extends c.c.e.y.a_2<FullWaterBucketResponse> {
    public BucketStatusAlarmRequest(BucketStatusAlarmActivity activity) {
    }
}
