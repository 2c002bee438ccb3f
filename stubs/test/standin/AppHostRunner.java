/*
 * Stand-in for what the Android host does when it starts and ends the app's process: Robolectric's runner with the
 * manifest's content providers installed before Application.onCreate (FirebaseInitProvider starts Firebase there),
 * which Robolectric leaves off by default. Robolectric keeps one class loader, so the app's static fields, for all
 * tests of a sandbox; a new process would start without the database connection, the tracked dialog, the Cognito
 * user pool (with its token cache), the lists that the app keeps in statics and the local broadcast manager (with the
 * receivers of the screens still open) so they are let go, or made anew, when a test's application ends.
 */
package standin;

import app.auth.CognitoHelper;
import app.dialog.AppUtils;
import app.settings.DatabaseHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.quarinex.smartiot.QuarinexIoT;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import javax.inject.Named;
import org.junit.runners.model.InitializationError;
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
            QuarinexIoT.scheduleList = new ArrayList<>();
            QuarinexIoT.groupList = new ArrayList<>();
            QuarinexIoT.reportList = new ArrayList<>();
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
    }
}
