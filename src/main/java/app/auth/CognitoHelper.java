/*
 * Holds process-wide Cognito sign-in state in static fields and turns a user's attributes into
 * profile rows. init builds the row-order key list and the label/key maps, creates the helper and
 * user pool only when they are missing, and resets the verified flags, row list and shown-key set.
 * loadUserDetails then reads a CognitoUserDetails, sets the email and phone verified flags, and
 * emits one ProfileItem per known attribute. errorCode turns a failed call's exception message
 * into a small integer, and rememberLocale and restoreLocale save and give back the default locale
 * around sign-in.
 */
package app.auth;

import android.content.Context;
import android.graphics.Color;

import app.dialog.AppUtils;

import org.apache.commons.lang3.StringUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CognitoHelper {
    public static String pendingUsername;
    public static int itemCount;
    public static boolean emailVerified = false;
    public static boolean phoneVerified = false;
    public static List<ProfileItem> items;
    public static CognitoHelper instance = null;
    public static final Regions region = Regions.US_EAST_1;
    public static CognitoUserPool userPool;
    public static CognitoUserDetails userDetails;
    /**
     * Attribute keys that may become rows, in row order; the two verified-flag keys are absent, so
     * they never get a row of their own.
     */
    public static List<String> attributeKeys;
    public static Map<String, String> labelToKey;
    public static Map<String, String> keyToLabel;
    /**
     * Keys that got a row in the last loadUserDetails call; it is created only by init, so init
     * must run before loadUserDetails.
     */
    public static Set<String> shownKeys;
    /** The default locale that sign-in replaced with Locale.US, until sign-in ends; null otherwise. */
    public static Locale localeBeforeSignIn;

    public static void init(Context context){

        AppUtils.logDebug("SMARTAIR", "[AWSCognitoHelper] [init()] ");

        attributeKeys = new ArrayList();

        attributeKeys.add("given_name");
        attributeKeys.add("middle_name");
        attributeKeys.add("family_name");
        attributeKeys.add("nickname");
        attributeKeys.add("phone_number");
        attributeKeys.add("email");

        labelToKey = new HashMap();

        labelToKey.put("Given name", "given_name");
        labelToKey.put("Family name", "family_name");
        labelToKey.put("Nick name", "nickname");
        labelToKey.put("Phone number", "phone_number");
        labelToKey.put("Phone number verified", "phone_number_verified");
        labelToKey.put("Email verified", "email_verified");
        labelToKey.put("Email", "email");
        labelToKey.put("Middle name", "middle_name");

        keyToLabel = new HashMap();

        keyToLabel.put("given_name", "Given name");
        keyToLabel.put("family_name", "Family name");
        keyToLabel.put("nickname", "Nick name");
        keyToLabel.put("phone_number", "Phone number");
        keyToLabel.put("phone_number_verified", "Phone number verified");
        keyToLabel.put("email_verified", "Email verified");
        keyToLabel.put("email", "Email");
        keyToLabel.put("middle_name", "Middle name");

        // Once both the helper and the pool exist, later calls stop here and leave the verified
        // flags, items and shownKeys untouched; only the key list and maps above are rebuilt.
        if(instance != null && userPool != null) {
            return;
        }

        if(instance == null){
            instance = new CognitoHelper();
        }

        if(userPool == null){
            userPool = new CognitoUserPool(context, "YOUR_USER_POOL_ID", "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET", region);
        }

        // Reached only while instance or userPool was null on entry; shownKeys and items are first
        // created here.
        emailVerified = false;
        phoneVerified = false;
        shownKeys = new HashSet();
        items = new ArrayList();
        List<String> attrKeys = new ArrayList();
        List<String> attrValues = new ArrayList();
        Map<String, Boolean> attrVerifiyMap = new HashMap();
        List<String> attrVerifiedKeys = new ArrayList();
    }



    /**
     * Needs init to have run, since shownKeys, attributeKeys and keyToLabel are set there.
     * Example: attributes given_name, email and email_verified=true give two rows, "Given name"
     * and then "Email" with status "checked" / "Email verified", and itemCount 2.
     */
    public static void loadUserDetails(CognitoUserDetails cognitoUserDetails) {
        userDetails = cognitoUserDetails;
        // keys and values are parallel lists in the map's iteration order, so
        // values.get(keys.indexOf(key)) finds a key's value.
        List<String> keys = new ArrayList();
        List<String> values = new ArrayList();
        emailVerified = false;
        phoneVerified = false;
        items = new ArrayList();
        shownKeys.clear();
        itemCount = 0;
        Iterator keyIter = userDetails.getAttributes().getAttributes().entrySet().iterator();

        // The flags are fixed in this first pass, before any row exists, so the email and phone
        // rows see them whatever order the map yields. Matching uses contains: any key holding
        // "email_verified" sets the flag, and any value containing "true" counts as verified.
        while(keyIter.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry)keyIter.next();
            keys.add((String) entry.getKey());
            values.add((String) entry.getValue());
            if (((String)entry.getKey()).contains("email_verified")) {
                emailVerified = ((String)entry.getValue()).contains("true");
            } else if (((String)entry.getKey()).contains("phone_number_verified")) {
                phoneVerified = ((String)entry.getValue()).contains("true");
            }

            if (((String)entry.getKey()).equals("email")) {
                ;
            } else if (((String)entry.getKey()).equals("phone_number")) {
                ;
            }
        }

        Set<String> attrKeys = new HashSet(keys);
        Iterator attrIter = attributeKeys.iterator();

        // Walking attributeKeys instead of the user's map gives the fixed row order and skips
        // attributes that have no row.
        while(attrIter.hasNext()) {
            String key = (String)attrIter.next();
            if (attrKeys.contains(key)) {
                // Rows start with an empty status text, a null checkStatus and the shared default
                // colors; only the email and phone rows get a status below, plus a second status
                // color when unverified.
                ProfileItem item = new ProfileItem((String)keyToLabel.get(key), (String)values.get(keys.indexOf(key)), "", Color.BLACK,
                        Color.DKGRAY, Color.parseColor("#37A51C"), 0, null);
                if (key.contains("email")) {
                    if (emailVerified) {
                        item.checkStatus = "checked";
                        item.statusText = "Email verified";
                    } else {
                        item.checkStatus = "not_checked";
                        item.statusText = "Email not verified";
                        item.statusColor = Color.parseColor("#E94700");
                    }
                }

                if (key.contains("phone_number")) {
                    if (phoneVerified) {
                        item.checkStatus = "checked";
                        item.statusText = "Phone number verified";
                    } else {
                        item.checkStatus = "not_checked";
                        item.statusText = "Phone number not verified";
                        item.statusColor = Color.parseColor("#E94700");
                    }
                }

                items.add(item);
                shownKeys.add(key);
                ++itemCount;
            }
        }

    }

    /**
     * Tests the message for each exception name in turn and returns the first match, so a message
     * naming two types gets the earlier code. A null exception or a blank message returns -1
     * without printing a stack trace. Example: a message containing "NotAuthorizedException"
     * returns 3.
     */
    public static int errorCode(Exception e) {
        if (e != null && !StringUtils.isBlank(e.getMessage())) {
            String errorMsg = e.getMessage();
            e.printStackTrace();
            if (errorMsg.contains("UserNotConfirmedException")) {
                return 0;
            } else if (errorMsg.contains("UsernameExistsException")) {
                return 1;
            } else if (errorMsg.contains("UserNotFoundException")) {
                return 2;
            } else if (errorMsg.contains("NotAuthorizedException")) {
                return 3;
            } else if (errorMsg.contains("CodeMismatchException")) {
                return 4;
            } else if (errorMsg.contains("InvalidParameterException") && errorMsg.contains("there is no registered")) {
                return 0;
            } else {
                return errorMsg.contains("LimitExceededException") ? 5 : -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * One profile row: an attribute's label and value, with a status line for the verified flags.
     */
    public static class ProfileItem {
        public String label;
        public String value;
        public String statusText;
        public int labelColor;
        public int valueColor;
        public int statusColor;
        public int iconResId;
        /**
         * "checked" or "not_checked" on the email and phone rows; null on every other row.
         */
        public String checkStatus;

        public ProfileItem(String label, String value, String statusText, int labelColor, int valueColor,
                           int statusColor, int iconResId, String checkStatus) {
            this.label = label;
            this.value = value;
            this.statusText = statusText;
            this.labelColor = labelColor;
            this.valueColor = valueColor;
            this.statusColor = statusColor;
            this.iconResId = iconResId;
            this.checkStatus = checkStatus;
        }
    }

    /**
     * Keeps the default locale before sign-in sets Locale.US for the whole process, so that
     * restoreLocale can give it back when sign-in ends.
     */
    public static void rememberLocale() {
        // Only the first call records, so repeated calls before restoreLocale keep the earliest
        // locale.
        if (localeBeforeSignIn == null) {
            localeBeforeSignIn = Locale.getDefault();
        }
    }

    public static void restoreLocale() {
        // Without a saved locale this does nothing; clearing the field lets the next
        // rememberLocale record afresh.
        if (localeBeforeSignIn != null) {
            Locale.setDefault(localeBeforeSignIn);
            localeBeforeSignIn = null;
        }
    }
}
