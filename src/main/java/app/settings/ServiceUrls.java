/*
 * Holds fixed byte constants, two 15-entry key tables, and builders for privacy, terms and login
 * page addresses. The page builders read the selected country and the device language at call
 * time, so each call reflects the current settings.
 */
package app.settings;

import java.util.Locale;

public class ServiceUrls {

    public static class CipherConstants {
        public static final byte[] KEY_ID_1 = {0x01};
        public static final byte[] KEY_ID_2 = {0x01};
        public static final byte[] GEN_TAG = {0x47, 0x45, 0x4E, 0x32};
        public static final byte[] TYPE_1 = {0x01};
        public static final byte[] TYPE_2 = {0x02};
        public static final byte[] TYPE_3 = {0x03};
        public static final byte[] LEN_PREFIX_1 = {0x00, 0x01};
        public static final byte[] LEN_PREFIX_2 = {0x00, 0x02};
        public static final byte[] LEN_PREFIX_3 = {0x00, 0x03};
        public static final byte[] LEN_PREFIX_4 = {0x00, 0x04};
        public static final byte[] PADDING = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    }

    public static String[] prefKeys = {
            "item_user_email_id",
            "item_main_device_id",
            "item_main_device_model_id",
            "item_main_device_group",
            "item_user_access_token",
            "item_user_login_type",
            "item_iot_root_ca_url",
            "item_fcm_reg_id",
            "item_use_push",
            "item_temperature_setting",
            "item_aqi_density",
            "item_aqi_unit",
            "item_review_state",
            "item_conn_guide",
            "item_google_play_store_app_version"
    };

    /**
     * Holds the same number of entries as prefKeys. The UUIDs written by SwitchPickerListener,
     * AqiPickerListener and AqiPickerInvertedListener sit at positions 9, 10 and 11, the same
     * positions as item_temperature_setting, item_aqi_density and item_aqi_unit.
     */
    public static String[] uuidKeys = {
            "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f",
            "e3e1badf-2e2a-4886-a624-f6a3ca301b9c",
            "299a4c03-e5cb-4d13-99ab-05ca94e2c88a",
            "06ffb330-ab7a-4291-b942-5618cd8f050e",
            "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b",
            "61a4a7fd-b752-48df-9ef0-d3b65e07073e",
            "799ec9ee-01cd-4b21-beff-ec02a003118b",
            "079c77ac-5c4d-4aa2-8803-d571d6642247",
            "2f96ca5c-371d-4f75-9799-b105535001ff",
            "3cc09c5d-686f-4357-90e5-e27bdfe8079e",
            "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e",
            "f1e26cdb-7750-41c5-9bc3-9614157e743a",
            "c4fd16bf-bcbe-42ff-ae32-6205c5a34fc7",
            "9e81e5b3-cb26-4799-be11-34b2c4c42293",
            "5061cd0c-651f-4e1e-a597-ac90778cee9c"
    };

    public static String getPrivacyUrl(String param) {
        // The stored country must be a String or the cast throws ClassCastException; a null result
        // becomes an empty string.
        String region = (String) DataRepository.getAttribute("selected_country", "US");
        if (region == null) region = "";
        // Locale.getLanguage gives a language code such as en.
        String lang = Locale.getDefault().getLanguage();
        if (lang == null) lang = "";

        // With a param, the page is addressed by path and region is left out. Without one, region
        // goes into the query, so US and en give region=US&lang=en.
        if (param != null) {
            return "https://us.mobile.aircloud.example/privacy/" + param + "?&lang=" + lang;
        } else {
            return "https://us.mobile.aircloud.example/privacy?region=" + region + "&lang=" + lang;
        }
    }

    public static String getTermsUrl(String param) {
        String region = (String) DataRepository.getAttribute("selected_country", "US");
        if (region == null) region = "";
        String lang = Locale.getDefault().getLanguage();
        if (lang == null) lang = "";

        // Same choice as getPrivacyUrl: a param selects a path page without region, while null
        // selects the region query.
        if (param != null) {
            return "https://us.mobile.aircloud.example/tc/" + param + "?&lang=" + lang;
        } else {
            return "https://us.mobile.aircloud.example/tc?region=" + region + "&lang=" + lang;
        }
    }

    public static String getLoginUrl(String macAddress, String deviceId) {
        // Arguments are joined as they are, so a null macAddress or deviceId appears as the text
        // null. deviceId is sent as the modelId parameter.
        return "https://monitor.aircloud.example/mon/drs/login?macAddr=" + macAddress + "&modelId=" + deviceId;
    }
}
