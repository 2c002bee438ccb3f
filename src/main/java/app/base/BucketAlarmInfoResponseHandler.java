/*
 * Gson TypeToken for FullWaterBucketResponse, giving a parser the generic type it needs to read
 * the alarm info reply.
 */
package app.base;

import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

import app.model.FullWaterBucketResponse;
import com.google.gson.reflect.TypeToken;

public class BucketAlarmInfoResponseHandler extends TypeToken<FullWaterBucketResponse> {

    public BucketAlarmInfoResponseHandler(BucketStatusAlarmActivity activity) {
    }
}
