/*
 * Handles the reply to the user-registration request. On a result code of "200" it builds a JSON
 * body from the activity's stored token, the device's Android id and the saved country. It posts
 * that body to the init endpoint with Ion, parsing through AppInitHandler and delivering to
 * LoginAppInitCallback, and then requests the alias list and push settings. On an exception, a
 * null result or any other code it only dismisses the alert. On success the alert is left up while
 * the init call runs.
 */
package app.base;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.settings.Common;
import app.settings.DataRepository;
import com.quarinex.smartiot.activity.LoginActivity;

import java.util.Objects;

public class LoginRegisterUserCallback implements FutureCallback {
    public final LoginActivity activity;

    @Override
    public void onCompleted(Exception e, Object result) {
        // The cast runs before the exception check, so result must be a BaseResponse or null.
        BaseResponse baseResponse = (BaseResponse) result;
        AppUtils.logDebug("SMARTHOME", "Register User Complete");
        if (e != null) {
            AppUtils.logError("SMARTHOME", "Register User Error");
            e.printStackTrace();
            AppUtils.dismissAlert();
        } else if (baseResponse == null) {
            AppUtils.logError("SMARTHOME", "Register User Result is Null");
            AppUtils.dismissAlert();
        } else if ("200".equals(baseResponse.resultCode)) {
            AppUtils.logDebug("SMARTHOME", "Register User Success");
            LoginActivity loginActivity = this.activity;
            int i = LoginActivity.ZERO_VALUE;
            Objects.requireNonNull(loginActivity);
            JsonObject jsonObject = new JsonObject();
            // The activity's preferenceValue is sent as the accessToken field.
            jsonObject.addProperty("accessToken", loginActivity.preferenceValue);
            jsonObject.addProperty("uuid", Common.getAndroidId(loginActivity.appContext));
            // Falls back to an empty string when no country has been saved.
            jsonObject.addProperty("region", (String) DataRepository.getAttribute("selected_country", ""));
            AppUtils.logError("SMARTHOME", "########## START :  Mobile API :  REQ_APP_INIT ");
            AppUtils.logError("SMARTHOME", "########## url = https://us.mobile.aircloud.example/init");
            Builders.Any.B request = Ion.with(loginActivity.activity).load("https://us.mobile.aircloud.example/init");
            request.setHeader("content-Type", "application/json");
            request.setJsonObjectBody(jsonObject);
            // AppInitHandler gives the type the response is parsed into, and LoginAppInitCallback
            // receives the parsed result.
            ResponseFuture future = request.as(new AppInitHandler(loginActivity));
            LoginAppInitCallback appInitCallback = new LoginAppInitCallback(loginActivity);
            future.setCallback(appInitCallback);
            // These two requests start right after the init call without waiting for its reply, so
            // they run alongside it.
            Common.requestAlexaAliasList(this.activity.activity);
            LoginActivity loginActivity2 = this.activity;
            Common.requestPushSetting(loginActivity2.appContext, loginActivity2.preferenceValue, loginActivity2.deviceKey);
        } else {
            AppUtils.dismissAlert();
            AppUtils.logDebug("SMARTHOME", new StringBuilder("Register User Fail:").append(baseResponse.resultCode).toString());
        }
        // Logged on every path, including errors and failures.
        AppUtils.logError("SMARTHOME", "########## END     :  Mobile API :  REQ_REGISTER_USER ");
    }

    public LoginRegisterUserCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
