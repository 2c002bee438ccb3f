package app.base;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.settings.Common;
import app.settings.DataRepository;
import com.quarinex.smartiot.activity.LoginActivity;

import java.util.Objects;

public class LoginRegisterUserCallback implements c.d.a.i0.n {
    public final LoginActivity activity;

    /**
     * On result "200" this starts app init, then requests the alias list and push settings; every
     * other outcome just closes the alert, which stays open on success.
     */
    @Override
    public void a(Exception e, Object result) {
        BaseResponse baseResponse = (BaseResponse) result;
        AppUtils.logDebug("SMARTHOME", "Register User Complete");
        if (e != null) {
            AppUtils.logError("SMARTHOME", "Register User Error");
            e.printStackTrace();
            AppUtils.dismissAlert2();
        } else if (baseResponse == null) {
            AppUtils.logError("SMARTHOME", "Register User Result is Null");
            AppUtils.dismissAlert2();
        } else if ("200".equals(baseResponse.resultCode)) {
            AppUtils.logDebug("SMARTHOME", "Register User Success");
            LoginActivity loginActivity = this.activity;
            int i = LoginActivity.ZERO_VALUE;
            // Throws NullPointerException if the activity is null, before any request is built.
            Objects.requireNonNull(loginActivity);
            // The init body carries the stored token, this device's Android ID and the selected
            // country, which is empty if none was chosen.
            c.c.e.m jsonObject = new c.c.e.m();
            jsonObject.n("accessToken", loginActivity.preferenceValue);
            jsonObject.n("uuid", Common.getAndroidId(loginActivity.appContext));
            jsonObject.n("region", (String) DataRepository.getAttribute("selected_country", ""));
            AppUtils.logError("SMARTHOME", "########## START :  Mobile API :  REQ_APP_INIT ");
            AppUtils.logError("SMARTHOME", "########## url = https://us.mobile.aircloud.example/init");
            c.d.b.s request = (c.d.b.s) c.d.b.i.d(loginActivity.activity);
            request.i("GET", "https://us.mobile.aircloud.example/init");
            request.b("content-Type", "application/json");
            request.c(jsonObject);
            c.d.b.k0.b_2 future = request.a(new AppInitHandler(loginActivity));
            AppInitCallback2 appInitCallback = new AppInitCallback2(loginActivity);
            ((c.d.a.i0.p) future).n(appInitCallback);
            Common.requestAlexaAliasList(this.activity.activity);
            LoginActivity loginActivity2 = this.activity;
            Common.requestPushSetting(loginActivity2.appContext, loginActivity2.preferenceValue, loginActivity2.deviceKey);
        } else {
            AppUtils.dismissAlert2();
            AppUtils.logDebug("SMARTHOME", new StringBuilder("Register User Fail:").append(baseResponse.resultCode).toString());
        }
        // Logged on every path, errors included.
        AppUtils.logError("SMARTHOME", "########## END     :  Mobile API :  REQ_REGISTER_USER ");
    }

    public LoginRegisterUserCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
