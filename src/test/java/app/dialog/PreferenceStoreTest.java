/*
 * Stores a string, an int and a boolean through the AppUtils preference helpers and reads each
 * back. Each getter gets a default that differs from the stored value, so a silent fall back to
 * the default fails the test. The test then opens the raw SPREF2 file to check that neither the
 * token value nor its key name appears there in clear.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.settings.EncryptedPrefs;
import standin.AppHostRunner;

/** AppUtils' preference helpers go through the store QuarinexIoT chose: on API 23+ a fresh install gets EncryptedPrefs. */
@RunWith(AppHostRunner.class)
public class PreferenceStoreTest {

    /**
     * Keys are passed to the helpers as they stand; only the token's key is also searched for in
     * the raw file.
     */
    private static final String ACCESS_TOKEN_KEY = "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b";
    private static final String AQI_UNIT_KEY = "f1e26cdb-7750-41c5-9bc3-9614157e743a";
    private static final String USE_PUSH_KEY = "2f96ca5c-371d-4f75-9799-b105535001ff";

    @Test
    public void helpersReadBackWhatTheyStoreEncryptedInSpref2() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.prefStore instanceof EncryptedPrefs);

        AppUtils.setStringPreference(context, ACCESS_TOKEN_KEY, "secret-access-token");
        AppUtils.setIntPreference(context, AQI_UNIT_KEY, 2);
        AppUtils.setBooleanPreference(context, USE_PUSH_KEY, false);

        assertEquals("secret-access-token", AppUtils.getStringPreference(context, ACCESS_TOKEN_KEY, ""));
        assertEquals(2, AppUtils.getIntPreference(context, AQI_UNIT_KEY, 0));
        assertFalse(AppUtils.getBooleanPreference(context, USE_PUSH_KEY, true));
        // The map's toString lists every stored name and value, so searching it catches either one
        // saved in clear.
        Map<String, ?> file = context.getSharedPreferences("SPREF2", Context.MODE_PRIVATE).getAll();
        // A non-empty file rules out the helpers writing somewhere else while SPREF2 stays
        // untouched.
        assertFalse(file.isEmpty());
        assertFalse(file.toString().contains("secret-access-token"));
        assertFalse(file.toString().contains(ACCESS_TOKEN_KEY));
    }
}
