/*
 * Stand-in for what the device and the network give the app before it starts: a JUnit RunListener (Surefire property
 * "listener" in the pom) that, before the first test, installs the key store (FakeAndroidKeyStore) and starts the cloud
 * (StandIn).
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        FakeAndroidKeyStore.install();
        StandIn.start();
    }
}
