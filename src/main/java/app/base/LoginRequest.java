package app.base;

import app.model.BaseResponse;
import com.quarinex.smartiot.activity.LoginActivity;

/**
 * Subclassed only to fix the BaseResponse type argument; the activity is not stored.
 */
public class LoginRequest extends c.c.e.y.a_2<BaseResponse> {
    public LoginRequest(LoginActivity activity) {
    }
}
