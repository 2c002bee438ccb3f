/*
 * Stand-in for what the Android host does when it starts and ends the app's process: Robolectric's runner with the
 * manifest's content providers installed before Application.onCreate (FirebaseInitProvider starts Firebase there),
 * which Robolectric leaves off by default. Robolectric keeps one class loader, so the app's static fields, for all
 * tests of a sandbox; a new process would start without the database connection, the tracked dialog, the Cognito
 * user pool (with its token cache), the lists that the app keeps in statics and the local broadcast manager (with the
 * receivers of the screens still open) so they are let go, or made anew, when a test's application ends; before that,
 * its requests still in flight are let finish (up to five seconds), as the screens wait for them: Robolectric keeps one
 * main looper, and their answers would otherwise reach the next test's screens.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import app.auth.CognitoHelper;
import app.dialog.AppUtils;
import app.settings.DatabaseHelper;

import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.koushikdutta.ion.Ion;
import com.quarinex.smartiot.QuarinexIoT;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Named;
import org.junit.runners.model.InitializationError;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class AppHostRunner extends RobolectricTestRunner {

    public AppHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                new AndroidSandbox.TestEnvironmentSpec(Host.class)).build());
    }

    public static class Host extends AndroidTestEnvironment {
        public Host(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            setInstallContentProviders(true);
        }

        @Override
        public void tearDownApplication() {
            try {
                // A real process end drops requests in flight, but here teardown first waits for
                // them. Any still unanswered after five seconds stay pending while the statics
                // below are reset.
                awaitRequests(5000);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            super.tearDownApplication();
            if (DatabaseHelper.database != null) {
                DatabaseHelper.database.close();
                DatabaseHelper.database = null;
            }
            AppUtils.alertDialog = null;
            CognitoHelper.instance = null;
            CognitoHelper.userPool = null;
            QuarinexIoT.deviceList = new ArrayList<>();
            QuarinexIoT.airDeviceList = new ArrayList<>();
            QuarinexIoT.modelGroupList = new ArrayList<>();
            QuarinexIoT.groupList = new ArrayList<>();
            QuarinexIoT.contactList = new ArrayList<>();
            QuarinexIoT.settingsMap = new HashMap<>();
            QuarinexIoT.deviceStateMap = new HashMap<>();
            try {
                Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
                broadcasts.setAccessible(true);
                broadcasts.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Lets the app's requests in flight be answered, waiting up to this many milliseconds, and runs what their answers
         * post to the main looper (its clock stays where it is).
         */
        public static void awaitRequests(long millis) throws ReflectiveOperationException, InterruptedException {
            long until = System.currentTimeMillis() + millis;
            while (requestsInFlight() > 0 && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The app's Ion requests not answered yet, in all their groups (Ion keeps them by the screen that sent them). */
        static int requestsInFlight() throws ReflectiveOperationException {
            Ion ion = Ion.getDefault(RuntimeEnvironment.getApplication());
            Field inFlight = Ion.class.getDeclaredField("inFlight");
            inFlight.setAccessible(true);
            int count = 0;
            synchronized (ion) {
                for (Object group : new ArrayList<>(((Map<?, ?>) inFlight.get(ion)).keySet())) {
                    count += ion.getPendingRequestCount(group);
                }
            }
            return count;
        }
    }
}
