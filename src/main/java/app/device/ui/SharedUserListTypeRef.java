/*
 * Gson type token that names EmailListResponse as the parse target. The fragment argument is
 * unused.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.EmailListResponse;

public class SharedUserListTypeRef extends TypeToken<EmailListResponse> {

    public SharedUserListTypeRef(DeviceSharingFragment fragment) {

    }
}
