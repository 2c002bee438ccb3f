package app.device.ui;

import app.model.BaseResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument, BaseResponse.
 */
public class UpdateScheduleTypeRef extends c.c.e.y.a_2<BaseResponse> {

    public UpdateScheduleTypeRef(ScheduleListFragment fragment) {
    }
}
