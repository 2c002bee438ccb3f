package app.base;

import app.model.BaseResponse;
import com.quarinex.smartiot.activity.MyUnitActivity;

/**
 * Typed for BaseResponse. The activity argument is not stored.
 */
public class MyUnitResponseHandler extends c.c.e.y.a_2<BaseResponse> {
    public MyUnitResponseHandler(MyUnitActivity activity) {

    }
}
