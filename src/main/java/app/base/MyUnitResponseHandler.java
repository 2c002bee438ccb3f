package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.MyUnitActivity;

/**
 * Typed for BaseResponse. The activity argument is not stored.
 */
public class MyUnitResponseHandler extends TypeToken<BaseResponse> {
    public MyUnitResponseHandler(MyUnitActivity activity) {

    }
}
