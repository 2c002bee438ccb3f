/*
 * Subclasses TypeToken so a Gson-based parser reads a reply as BaseResponse. It adds no fields and
 * no behaviour.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument, BaseResponse.
 */
public class DeleteScheduleTypeRef extends TypeToken<BaseResponse> {

    public DeleteScheduleTypeRef(ScheduleListFragment fragment) {
    }
}
