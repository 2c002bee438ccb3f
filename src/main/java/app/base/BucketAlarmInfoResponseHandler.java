package app.base;

import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

import app.model.FullWaterBucketResponse;
import c.c.e.y.a_2;

/**
 * Parameterized with FullWaterBucketResponse. The activity argument is not kept.
 */
public class BucketAlarmInfoResponseHandler extends a_2<FullWaterBucketResponse> {

    public BucketAlarmInfoResponseHandler(BucketStatusAlarmActivity activity) {
    }
}
