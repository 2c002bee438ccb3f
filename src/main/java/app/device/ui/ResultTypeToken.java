package app.device.ui;

import app.model.ModelGroupListResponse;

// Response type for the model group list request.
public class ResultTypeToken extends c.c.e.y.a_2<ModelGroupListResponse> {
    /**
     * This subclass fixes ModelGroupListResponse as the type argument. The constructor keeps no
     * state.
     */
    public ResultTypeToken(ModelGroupListFragment fragment) {}
}
