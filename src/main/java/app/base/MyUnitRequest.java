package app.base;

import app.model.BaseResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.MyUnitActivity;

/**
 * Parameterised with BaseResponse; the activity argument is not stored.
 */
public class MyUnitRequest extends a_2<BaseResponse> {

    public MyUnitRequest(MyUnitActivity activity) {
    }
}
