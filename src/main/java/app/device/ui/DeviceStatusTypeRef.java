package app.device.ui;

import app.model.BaseResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument, BaseResponse.
 */
public class DeviceStatusTypeRef extends c.c.e.y.a_2<BaseResponse> {

        public DeviceStatusTypeRef(DeviceGroupType2MainFragment parent) {

        }
    }
