/*
 * Gson type token capturing BaseResponse; the login activity argument is ignored.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.LoginActivity;

public class LoginRequest extends TypeToken<BaseResponse> {
    public LoginRequest(LoginActivity activity) {
    }
}
