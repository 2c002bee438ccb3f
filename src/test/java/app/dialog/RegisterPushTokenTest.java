package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppHostRunner;
import standin.StandIn;

/** registerPushToken's Ion request keeps its method, URL and JSON body, and its answer parses into BaseResponse. */
@RunWith(AppHostRunner.class)
public class RegisterPushTokenTest {

    private static final String PUSH_TOKEN_KEY = "079c77ac-5c4d-4aa2-8803-d571d6642247";

    @Test
    public void postsTheTokenAndStoresItWhenTheParsedAnswerIsSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.reset();
        StandIn.addUser("user@mail.example", "access-1");

        AppUtils.registerPushToken(context, "access-1", "uuid-1", "push-1");
        // the callback stores the token only after casting the answer to BaseResponse and reading resultCode "200"
        for (int i = 0; i < 100 && AppUtils.getStringPreference(context, PUSH_TOKEN_KEY, "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Collections.singletonList("POST us.mobile.example/savePushToken"
                + " {\"accessToken\":\"access-1\",\"uuid\":\"uuid-1\",\"pushToken\":\"push-1\"}"), StandIn.requests());
        assertEquals("push-1", AppUtils.getStringPreference(context, PUSH_TOKEN_KEY, ""));
    }
}
