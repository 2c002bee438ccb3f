package app.device.ui;

import app.model.EmailListResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument,
 * EmailListResponse.
 */
public class SharedUserListTypeRef extends c.c.e.y.a_2<EmailListResponse> {

    public SharedUserListTypeRef(DeviceSharingFragment fragment) {

    }
}
