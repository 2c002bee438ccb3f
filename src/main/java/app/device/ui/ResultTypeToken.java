package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.ModelGroupListResponse;

// Response type for the model group list request.
public class ResultTypeToken extends TypeToken<ModelGroupListResponse> {
    /**
     * This subclass fixes ModelGroupListResponse as the type argument. The constructor keeps no
     * state.
     */
    public ResultTypeToken(UnitInfoListFragment fragment) {}
}
