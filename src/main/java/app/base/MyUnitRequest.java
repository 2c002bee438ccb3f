/*
 * Gson type token for BaseResponse. The activity argument is not used; only the captured generic
 * type matters.
 */
package app.base;

import app.model.BaseResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.MyUnitActivity;

public class MyUnitRequest extends TypeToken<BaseResponse> {

    public MyUnitRequest(MyUnitActivity activity) {
    }
}
