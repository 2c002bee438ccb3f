/*
 * Static helpers for an Android client that keep app-wide lookups close to their data. The data
 * lives in three places: settings and flags in AppUtils preferences, device models and room
 * aliases in static lists on QuarinexIoT, and country and location tables in a DataRepository
 * database. Several lookups fill their cache on first use, so callers need no set-up call. They do
 * this either by asking DataRepository to load it or by importing a spreadsheet asset with Apache
 * POI into a table before querying it. Other helpers parse slash-separated attribute strings into
 * numbers and check emails, passwords, versions and scanned access points. Two methods start Ion
 * requests whose callbacks update a preference or the alias table after the method has returned.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.AddressInfo;
import app.model.AttributeValue;
import app.model.ContactInfo;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DistrictAddress;
import app.model.LocalizedName;
import app.model.LocalizedNameResponse;
import app.model.ModelGroupInfo;
import app.model.ModelImage;
import app.model.ModelInfo;
import app.model.ModelLabels;
import app.model.PushSettingResponse;
import app.model.RegionLocation;
import app.model.DeviceRecord;

import app.dialog.AppUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.QuarinexIoT;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Holds only static members and static data; no method here reads instance state.
 */
public class Common {

    /**
     * Country codes that getRegion maps to the first region type; they are compared ignoring case,
     * so "us" also matches.
     */
    public static String[] americaCountryCodes = {"US",};

    /**
     * Country codes that getRegion maps to the second region type; any code in neither array falls
     * to the third type.
     */
    public static String[] europeCountryCodes = {"NZ", "VA", "GR", "NL", "NO", "DK", "DE", "LV", "RO", "LU",
            "LT", "LI", "MC", "ME", "MD", "MT", "BE", "BY", "BA", "MK", "BG", "CY", "SM", "RS",
            "SE", "CH", "ES", "SK", "SI", "IS", "IE", "AD", "AL", "EE", "GB", "AT", "UA", "IT",
            "CZ", "XK", "HR", "PT", "PL", "FR", "FI", "HU", "AM", "AZ", "GE", "TR"};

    /**
     * Page-size choices that getPageSizes returns whenever the stored layout type is not 1.
     */
    public static int[] pageSizesDefault = { 50, 100, 150, 200, 300, 500 };
    /**
     * Compact page-size choices, returned only when the stored layout type is 1, which
     * saveKoreaFlag writes when the selected country is KR.
     */
    public static int[] pageSizesCompact = { 50, 100, 250, 500 };


    /**
     * Settings kept as one JSON string in a single preference entry; Gson maps each field to the
     * key in its SerializedName, and the boxed types let a field missing from the stored JSON read
     * back as null.
     */
    public static class AppSettings {
        @SerializedName("appVersion")
        public String appVersion;

        @SerializedName("visible")
        public Boolean visible;

        @SerializedName("appUpdateTime")
        public Long appUpdateTime;

        @SerializedName("remindTime")
        public Long remindTime;
    }


    /**
     * Returns defaults (no version, visible, both times 0) only when nothing is stored yet. If the
     * stored JSON fails to parse, the exception is logged and null is returned, so callers must
     * handle null.
     */
    public static AppSettings loadSettings(Context context) {
        AppSettings appSettings = null;
        // All settings live in this one entry; saveSettings writes the same key.
        String settings = AppUtils.getStringPreference(context, "c4fd16bf-bcbe-42ff-ae32-6205c5a34fc7", "");
        if ( settings != null && settings.length() > 0 ) {
            try {
                appSettings = new GsonBuilder().create().fromJson(settings, AppSettings.class);
            } catch (Exception e) {
                AppUtils.logDebug("ACME", e.getLocalizedMessage());
            }
        } else {
            appSettings = new AppSettings();
            appSettings.appVersion = null;
            appSettings.visible = true;
            appSettings.appUpdateTime = 0L;
            appSettings.remindTime = 0L;
        }
        return appSettings;
    }

    /**
     * Serializes the whole object and overwrites the single entry that loadSettings reads; returns
     * false only when serialization or the preference write throws.
     */
    public static boolean saveSettings(Context context, AppSettings appSettings) {
        try {
            String serialized = new GsonBuilder().create().toJson(appSettings);

            AppUtils.setStringPreference(context, "c4fd16bf-bcbe-42ff-ae32-6205c5a34fc7", serialized);

            return true;
        } catch (Exception e) {
            AppUtils.logDebug("ACME", e.getLocalizedMessage());
        }

        return false;
    }

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,6}$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);

        if ( matcher.matches() ) {
            AppUtils.logDebug("ACME", "Email is Valid");
            return true;
        } else {
            AppUtils.logError("ACME", "Email is Invalid");
            return false;
        }
    }

    /**
     * Blank input is rejected first. The password then needs at least 8 characters, with at least
     * one lowercase letter, one uppercase letter and one digit, and only letters, digits and
     * ~,`!@#$%^&*() are allowed. "Abcdefg1" passes; "abcdefg1" (no uppercase) and "Abcdef1" (7
     * characters) fail.
     */
    public static boolean isValidPassword(String password) {
        if ( StringUtils.isBlank(password) ) {
            return false;
        }

        String emailPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[a-zA-Z0-9~,`!@#$%\\^&*\\(\\)]{8,}$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(password);

        if ( matcher.matches() ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two strings name the same room when both contain the same group alias, matching either its
     * English name ignoring case or its Korean name exactly. For example, with an alias whose
     * English name is "Living", "Living Room 2" and "LIVING" match. Both arguments must be
     * non-null.
     */
    public static boolean isSameRoomName(String paramString1, String paramString2) {
        // Asks DataRepository to load the aliases when the list is missing or empty; the null
        // check below covers a load that leaves the list unset.
        if ( QuarinexIoT.getGroupList() == null || QuarinexIoT.getGroupList().size() == 0 ) {
            DataRepository.getInstance().loadAlexaAliases();
        }

        if ( QuarinexIoT.getGroupList() != null ) {
            for ( LocalizedName localizedName : QuarinexIoT.getGroupList() ) {
                if ( paramString1.toUpperCase().contains(localizedName.english.toUpperCase()) || paramString1.contains(localizedName.korean) ) {
                    if ( paramString2.toUpperCase().contains(localizedName.english.toUpperCase()) || paramString2.contains(localizedName.korean) ) {
                        AppUtils.logDebug("ACME", "[Common] [equalsRoomName()] true, " + paramString1 + " <-> " + paramString2);
                        return true;
                    }
                    // Stops at the first alias the first string contains, so a later alias that
                    // both strings share is never tried and the result is false.
                    break;
                }
            }
        }

        AppUtils.logDebug("ACME", "[Common] [equalsRoomName()] false, " + paramString1 + " <-> " + paramString2);
        return false;
    }

    /**
     * Alexa alias 추출
     */
    public static String translateRoomName(String paramString) {
        String str1 = (String) DataRepository.getAttribute("selected_country", "US");
        String str2 = Locale.getDefault().getLanguage();
        // Translation happens only when the selected country is KR and the device language is
        // Korean, and in that case the group list must already be loaded. The whole argument is
        // compared with each English name ignoring case, and the first match's Korean name is
        // returned; otherwise the input comes back unchanged.
        if (str1.equalsIgnoreCase("KR") && "KO"
                .equalsIgnoreCase(str2))
            for (LocalizedName localizedName : QuarinexIoT.getGroupList()) {
                if (localizedName.english.equalsIgnoreCase(paramString))
                    return localizedName.korean;
            }
        return paramString;
    }

    /**
     * Reads the platform's ANDROID_ID value for this device from Settings.Secure.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sums the model lists of all groups. The group list is loaded on demand when unset, groups
     * without a model list add nothing, and the result is 0 if loading leaves the list unset.
     */
    public static int countDevices() {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        int count = 0;

        if ( QuarinexIoT.getModelGroupList() != null ) {
            for ( ModelGroupInfo info : QuarinexIoT.getModelGroupList() ) {
                if (info.modelInfoList != null) {
                    count += info.modelInfoList.size();
                }
            }
        }

        return count;
    }

    /**
     * Same sum as countDevices, limited to groups whose region equals the argument exactly
     * (case-sensitive) and whose group type equals modelGroupType. Groups with a null region or
     * type never count.
     */
    public static int countDevicesByType(String region, int modelGroupType) {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        int count = 0;

        if ( QuarinexIoT.getModelGroupList() != null ) {
            for ( ModelGroupInfo info : QuarinexIoT.getModelGroupList() ) {
                if (info.region != null && info.region.equals(region) && info.modelGroupType != null
                        && info.modelGroupType == modelGroupType ) {
                    if (info.modelInfoList != null) {
                        count += info.modelInfoList.size();
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns the first model, in group order and then list order, whose modelId equals the
     * argument ignoring case, or null when none does.
     */
    public static DeviceModel findDeviceModel(String modelId) {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        if ( QuarinexIoT.getModelGroupList() != null ) {
            for( ModelGroupInfo info : QuarinexIoT.getModelGroupList() )
                if (info.modelInfoList != null)
                    for( DeviceModel deviceModel : info.modelInfoList )
                        if(deviceModel.modelId.equalsIgnoreCase(modelId))
                            return deviceModel;
        }

        return null;
    }

    /**
     * True for every non-null model id except Air02 and Air03, which are compared ignoring case;
     * null gives false.
     */
    public static boolean isAwsIotDevice(String modelId) {
        AppUtils.logInfo("ACME", "isAwsIotDevice() " + modelId);
        return modelId != null && !modelId.equalsIgnoreCase("Air02") && !modelId.equalsIgnoreCase("Air03");
    }

    /**
     * Looks only at the first model of the first group; if that group has no models, null is
     * returned even when later groups have some.
     */
    public static DeviceModel getFirstDevice() {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        if ( QuarinexIoT.getModelGroupList() != null && QuarinexIoT.getModelGroupList().size() > 0 ) {
            ModelGroupInfo group = QuarinexIoT.getModelGroupList().get(0);
            if ( group.modelInfoList != null && group.modelInfoList.size() > 0 ) {
                return group.modelInfoList.get(0);
            }
        }

        return null;
    }

    /**
     * Walks the groups like findDeviceModel, but returns the group that holds the first matching
     * model instead of the model.
     */
    public static ModelGroupInfo findDeviceGroup(String modelId) {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        if ( QuarinexIoT.getModelGroupList() != null ) {
            for( ModelGroupInfo info : QuarinexIoT.getModelGroupList() ) {
                if (info.modelInfoList != null)
                    for( DeviceModel deviceModel : info.modelInfoList )
                        if(deviceModel.modelId.equalsIgnoreCase(modelId))
                            return info;
            }
        }

        return null;
    }

    /**
     * Matches modelGroupId ignoring case and returns the group's own list rather than a copy, so
     * changes the caller makes alter the cached group; null when no group matches.
     */
    public static ArrayList<DeviceModel> getDeviceList(String modelGroupId) {
        if ( QuarinexIoT.getModelGroupList() == null ) {
            DataRepository.getInstance().loadModelGroupInfo();
        }

        if ( QuarinexIoT.getModelGroupList() != null ) {
            for( ModelGroupInfo info : QuarinexIoT.getModelGroupList() ) {
                if(info.modelGroupId.equalsIgnoreCase(modelGroupId)) {
                    return info.modelInfoList;
                }
            }
        }

        return null;
    }

    /**
     * Keeps only locations within one degree of latitude and one degree of longitude of the point,
     * after rounding the point to two decimals. Returns them sorted by ascending gap, the sum of
     * the two absolute differences. A null list gives null; a list with nothing close enough gives
     * an empty list.
     */
    public static ArrayList<RegionLocation> findNearestLocations(ArrayList<RegionLocation> list, double lat, double lng) {
        if ( list == null ) {
            AppUtils.logDebug("ACME", "[Common] [getGpsLocationWithZipCode()] _ LocationInfo Size: 0 !!!");
            return null;
        }

        ArrayList<RegionLocation> locations = new ArrayList<>();

        for( RegionLocation location : list ) {
            // Rounding example: lat 37.5665 gives round(3756.65) = 3757, and 3757 / 100f = 37.57
            // as a float, so the difference carries float precision.
            double y = location.latitude - (Math.round(lat * 100) / (float) 100);
            double x = location.longitude - (Math.round(lng * 100) / (float) 100);

            // Subtracting twice a negative value negates it, giving the absolute value: y = -0.4
            // becomes -0.4 - (-0.8) = 0.4.
            if ( y < 0 )
                y -= (y*2);

            if ( x < 0 )
                x -= (x*2);

            if(  y <= 1 && x <= 1 ) {
                // The gap is written onto the location object itself, so entries in the caller's
                // list change as well.
                location.gap = x + y;
                if ( locations.size() == 0 ) {
                    locations.add(location);
                } else {
                    boolean added = false;
                    // Insertion sort: the new entry goes before the first entry with a strictly
                    // larger gap, so equal gaps keep input order. With gaps 0.3 and 0.5 already
                    // listed, a gap of 0.4 lands at index 1.
                    for ( int i = 0; i < locations.size(); i++ ) {
                        if ( locations.get(i).gap > location.gap ) {
                            locations.add(i, location);
                            added = true;
                            break;
                        }
                    }
                    if ( !added ) {
                        locations.add(location);
                    }
                }
            }
        }

        if ( locations.size() == 0 ) {
            AppUtils.logDebug("ACME", "[Common] [getGpsLocationWithZipCode()] _ No Address Found");
        } else {
            AppUtils.logDebug("ACME", "[Common] [getGpsLocationWithZipCode()] _ Address Found:" + locations.size());
        }

        return locations;
    }

    /**
     * Returns the zone's offset from UTC at the present moment in whole hours, so daylight saving
     * is included. Integer division truncates toward zero: a +5:30 zone (19,800,000 ms) gives 5
     * and a -3:30 zone gives -3. An unknown zone id makes TimeZone fall back to GMT, giving 0.
     */
    public static int getTimezoneOffset(String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        long millis = System.currentTimeMillis();
        int offsetFromUtc = tz.getOffset(millis) / 1000 / 60 / 60;

        AppUtils.logDebug("ACME", "[Common] [getGpsLocationWithZipCode()] TimeZone: " + timezone + "  timezoneOffset: " + offsetFromUtc );

        return offsetFromUtc;
    }

    /**
     * Returns the last known location of the first enabled provider that has one, trying GPS, then
     * network, then passive, or null if none has one. No new fix is requested, so the location can
     * be old.
     */
    public static Location getCurrentLocation(Context context, Activity activity) {
        if ( ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ Access Location Permission Already Granted");
        } else {
            // The request is asynchronous: the user's answer reaches the activity's
            // onRequestPermissionsResult with request code 100, and this method carries on at once
            // without waiting.
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, 100);
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        // These copies are only used in the log lines below.
        double longtitude = 0;
        double latitude = 0;

        if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if ( location != null ) {
                longtitude = location.getLongitude();
                latitude = location.getLatitude();
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ GPS longtitude=" + longtitude + ", latitude=" + latitude);
                return location;
            } else {
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ GPS Provider not support Location");
            }
        }

        if ( locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if ( location != null ) {
                longtitude = location.getLongitude();
                latitude = location.getLatitude();
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ Network longtitude=" + longtitude + ", latitude=" + latitude);
                return location;
            } else {
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ GPS Provider not support Location");
            }
        }

        if ( locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ) {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if ( location != null ) {
                longtitude = location.getLongitude();
                latitude = location.getLatitude();
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ Passive longtitude=" + longtitude + ", latitude=" + latitude);
                return location;
            } else {
                AppUtils.logDebug("ACME", "[Common] [getCurrentLocation()] _ Passive Provider not support Location");
            }
        }

        return null;
    }

    /**
     * Matches "LIVING" anywhere in the upper-cased alias, or the Korean word exactly as written;
     * null gives false.
     */
    public static boolean isLivingRoom(String alias) {
        return alias != null && (alias.toUpperCase().contains("LIVING") || alias.contains("거실"));
    }

    /**
     * A substring match, so any alias containing "BED", such as "Bedroom" or "bed 2", counts.
     */
    public static boolean isBedroom(String alias) {
        return alias != null && (alias.toUpperCase().contains("BED") || alias.contains("침실"));
    }

    public static boolean isOffice(String alias) {
        return alias != null && (alias.toUpperCase().contains("OFFICE") || alias.contains("사무실"));
    }

    /**
     * Treats the NameNotFoundException from getPackageInfo as the not-installed signal; other
     * exceptions propagate to the caller.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            AppUtils.logDebug("ACME", pkgName + " is exist");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError("ACME", pkgName + " is not exist");
            return false;
        }
    }

    /**
     * Returns this app's own versionName, or null when the package manager cannot find the
     * package.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError("ACME", "Package name not found");
        }

        return null;
    }

    /**
     * Compares dot-separated versions part by part, numerically where both parts are digits, so
     * "2.10.0" is newer than "2.9.0"; a missing part counts as "0".
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            // BigInteger keeps long digit strings exact where int parsing would overflow. If
            // either part has a non-digit, as with "0b" against "0a", the parts compare as text
            // ignoring case. The first differing part decides the sign, so "2.10.1" against
            // "2.9.9" is positive because 10 > 9.
            int c = StringUtils.isNumeric(x) && StringUtils.isNumeric(y)
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareToIgnoreCase(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Returns the integer versionCode field, or 0 when the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logError("ACME", "Package name not found");
        }

        return 0;
    }

    /**
     * Checks only the default locale's language, not the country the app has stored as selected.
     */
    public static boolean isKoreanLanguage() {
        String localeLang = Locale.getDefault().getLanguage();
        return localeLang.equalsIgnoreCase("KO");
    }

    /**
     * Reads the country stored under "selected_country"; an unset value reads as the empty default
     * and gives false. isUnitedStates below works the same way for "US".
     */
    public static boolean isKorea() {
        String selectedCountry = (String) DataRepository.getAttribute("selected_country", "");
        if ( selectedCountry.equalsIgnoreCase("KR") ) {
            return true;
        }
        return false;
    }

    public static boolean isUnitedStates() {
        String selectedCountry = (String) DataRepository.getAttribute("selected_country", "");
        if ( selectedCountry.equalsIgnoreCase("US") ) {
            return true;
        }
        return false;
    }

    public static void sendEmail(Activity activity, String[] emails) {
        // Starts an ACTION_SEND intent that carries only the recipient array; no subject or body
        // is set.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        activity.startActivity(intent);
    }

    /**
     * Parses the first attribute whose id is one of S01 to S06 (ignoring case) and whose value is
     * non-null, the same way parseValuesByKey does; later matching attributes are ignored. Returns
     * null when no attribute qualifies or any number fails to parse.
     */
    public static ArrayList<Float> parseSensorValues(ArrayList<AttributeValue> sensorInfos) {
        if(sensorInfos != null && sensorInfos.size() > 0) {
            for(AttributeValue sensorInfo : sensorInfos) {
                if(sensorInfo.attrId.equalsIgnoreCase("S01") ||
                        sensorInfo.attrId.equalsIgnoreCase("S02") ||
                        sensorInfo.attrId.equalsIgnoreCase("S03") ||
                        sensorInfo.attrId.equalsIgnoreCase("S04") ||
                        sensorInfo.attrId.equalsIgnoreCase("S05") ||
                        sensorInfo.attrId.equalsIgnoreCase("S06")) {
                    String attrEval = sensorInfo.attrEval;
                    if (attrEval != null) {
                        String[] splitValues = attrEval.split("/");
                        if (splitValues != null) {
                            ArrayList<Float> sensorValues = new ArrayList<>();
                            for (String splitValue : splitValues) {
                                String[] mapping = splitValue.split(":");
                                if (mapping != null && mapping.length == 2) {
                                    try {
                                        float value = Float.parseFloat(mapping[0]);
                                        sensorValues.add(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }
                            }

                            return sensorValues;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Counts the values of the model's S07 attribute. It falls back to S05 only when S07 is absent
     * or unparsable, because an empty S07 result is non-null and returns 0. An unknown model also
     * gives 0.
     */
    public static int countSensorReadings(String modelId) {
        DeviceModel model = findDeviceModel(modelId);
        ArrayList<AttributeValue> sensorInfos = null;
        if ( model != null ) {
            sensorInfos = model.sensorInfos;
        }
        if(sensorInfos != null) {
            ArrayList<Float> sensorValues = parseValuesByKey(sensorInfos, "S07");
            if ( sensorValues != null ) {
                return sensorValues.size();
            }
            sensorValues = parseValuesByKey(sensorInfos, "S05");
            if ( sensorValues != null ) {
                return sensorValues.size();
            }
        }

        return 0;
    }

    /**
     * Parses the first attribute whose id equals key (ignoring case) and has a non-null value. The
     * value is slash-separated pairs, and the number before each colon is kept: "10:Low/20:High"
     * gives [10.0, 20.0]. Segments without exactly one colon are skipped, and one unparsable
     * number makes the whole result null.
     */
    public static ArrayList<Float> parseValuesByKey(ArrayList<AttributeValue> sensorInfos, String key) {
        if ( sensorInfos != null && sensorInfos.size() > 0 && key != null) {
            for( AttributeValue sensorInfo : sensorInfos ) {
                if(sensorInfo.attrId.equalsIgnoreCase(key)) {
                    String attrEval = sensorInfo.attrEval;
                    if (attrEval != null) {
                        String[] splitValues = attrEval.split("/");
                        if (splitValues != null) {
                            ArrayList<Float> sensorValues = new ArrayList<>();
                            for (String splitValue : splitValues) {
                                String[] mapping = splitValue.split(":");
                                if (mapping != null && mapping.length == 2) {
                                    try {
                                        float value = Float.parseFloat(mapping[0]);
                                        sensorValues.add(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }
                            }

                            return sensorValues;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Shows the image for a model, or for a group when modelId is "G". It tries a local file whose
     * path is held in imageLabel, then an http or https URL loaded by Ion, then a fallback. The
     * fallback shows resId when it is positive, or clears the view otherwise. A positive resId is
     * also Ion's placeholder while the URL loads.
     */
    public static void loadDeviceImage(ImageView imageView, String code, String modelId, int resId) {
        try {
            ModelImage modelImage = null;
            if ( modelId.equals("G") ) {
                modelImage = DataRepository.getInstance().getDownImageInfoByGroup(code);
            } else {
                modelImage = DataRepository.getInstance().getDownImageInfo(code, modelId);
            }
            if ( modelImage != null && modelImage.imageLabel != null ) {
                File file = new File( modelImage.imageLabel );
                // An existing file wins over the URL and is decoded on the calling thread.
                if ( file.exists() ) {
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bm = BitmapFactory.decodeStream(fis);
                    imageView.setImageBitmap(bm);

                    return;
                }
                if ( modelImage.imageUrl.startsWith("http") ) {
                    if ( resId > 0 ) {
                        Ion.with(imageView).placeholder(resId).load(modelImage.imageUrl);
                    } else {
                        Ion.with(imageView).load(modelImage.imageUrl);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure above, such as a null modelId or an unreadable file, is only logged and
            // falls through to the fallback image.
            AppUtils.logDebug("ACME", code + ", " + modelId + " | " + e.getLocalizedMessage());
        }

        if ( resId > 0 ) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Looks up code in a map kept in QuarinexIoT.deviceStateMap and built from the first sheet of
     * the weather_code.xls asset. Row 0 is a header, and each later row gives a numeric key in
     * column 0 and two strings in columns 1 and 2. The map is rebuilt whenever it is empty, so a
     * failed import is retried on the next call.
     */
    public static ModelLabels findWeatherCode(Context context, String code) {
        if ( QuarinexIoT.deviceStateMap == null || QuarinexIoT.deviceStateMap.isEmpty() ) {
            try {
                if ( QuarinexIoT.deviceStateMap == null ) {
                    QuarinexIoT.deviceStateMap = new HashMap<String, ModelLabels>();
                } else {
                    QuarinexIoT.deviceStateMap.clear();
                }
                InputStream is = context.getResources().getAssets().open("weather_code.xls");

                Sheet sheet = new HSSFWorkbook(is).getSheetAt(0);
                if (sheet != null) {
                    int rowTotal = sheet.getPhysicalNumberOfRows();
                    Row row = null;
                    Cell cell = null;

                    for (int rowIndex = 1; rowIndex < rowTotal; rowIndex++) {
                        row = sheet.getRow(rowIndex);
                        ModelLabels labels = new ModelLabels();
                        for (int cellIndex = 0; cellIndex < 3; cellIndex++) {
                            cell = row.getCell(cellIndex);
                            if (cell == null) continue;

                            switch (cellIndex) {
                                case 0:
                                    double numeric = cell.getNumericCellValue();
                                    // Numeric key cells are truncated to int text, so 3.0 becomes
                                    // "3"; lookups must use that form.
                                    labels.first = "" + (int) numeric;
                                    break;
                                case 1:
                                    labels.second = cell.getStringCellValue();
                                    break;
                                case 2:
                                    labels.third = cell.getStringCellValue();
                                    break;
                            }
                        }
                        // A later row with the same key replaces the earlier one.
                        QuarinexIoT.deviceStateMap.put(labels.first, labels);
                    }
                    if (QuarinexIoT.deviceStateMap.isEmpty()) ;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing on failure drops a half-built map, so the next call imports again
                // instead of serving partial data.
                if ( QuarinexIoT.deviceStateMap != null ) {
                    QuarinexIoT.deviceStateMap.clear();
                }
            }
        }

        return QuarinexIoT.deviceStateMap.get(code);
    }

    /**
     * Returns the index of the device whose deviceId equals the argument exactly, or -1. An unset
     * list is first restored from the JSON stored under "device_info". If that parse fails, the
     * list stays unset and -1 is returned.
     */
    public static int indexOfDevice(String deviceId) {
        if ( QuarinexIoT.deviceList == null ) {
            String json = (String) DataRepository.getAttribute("device_info", null);
            if ( json != null ) {
                try {
                    ArrayList<DeviceInfo> deviceList = new GsonBuilder().create().fromJson(json, new TypeToken<ArrayList<DeviceInfo>>() {}.getType());
                    if ( deviceList != null ) {
                        QuarinexIoT.deviceList = deviceList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for( int j = 0; QuarinexIoT.deviceList != null && j < QuarinexIoT.deviceList.size(); j++ ) {
            if ( QuarinexIoT.deviceList.get(j).deviceId.equals(deviceId) ) {
                return j;
            }
        }

        return -1;
    }

    /**
     * Returns the default locale's country, upper-cased, when it is KR or DataRepository knows it
     * as a country; otherwise null, and any exception also gives null.
     */
    public static String getLocaleCountry() {
        String str = null;
        try {
            str = Locale.getDefault().getCountry();
            if (str != null) {
                AppUtils.logInfo("ACME", "COUNTRY2: " + str);
                if (str.toUpperCase().equals("KR"))
                    return "KR";
                if (DataRepository.getInstance().getCountryInfo(str.toUpperCase()) != null)
                    return str.toUpperCase();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * Stores 1 when the selected country is KR and 0 otherwise; getLayoutType reads this value
     * back.
     */
    public static void saveKoreaFlag(Context context) {
        boolean s = isKorea();

        AppUtils.setIntPreference(context, "f1e26cdb-7750-41c5-9bc3-9614157e743a", s ? 1 : 0);
    }

    public static int getLayoutType(Context context) {
        boolean s = isKorea();
        // Until saveKoreaFlag has stored a value, the default is derived from the currently
        // selected country by the same rule.
        return AppUtils.getIntPreference(context, "f1e26cdb-7750-41c5-9bc3-9614157e743a", s ? 1 : 0);
    }

    /**
     * Page Size Value를 반환한다.
     */
    public static int[] getPageSizes(Context context) {
        // Returns the shared static arrays themselves, so a caller that edits one changes it for
        // every later call.
        int layoutType = getLayoutType(context);
        if ( layoutType == 1 ) {
            return pageSizesCompact;
        }
        return pageSizesDefault;
    }

    /**
     * Maps a country code, ignoring case, to one of three byte arrays in
     * ServiceUrls.CipherConstants. The America list is checked first, then the Europe list;
     * anything else, including null, gets the third. The constant instances themselves are
     * returned.
     */
    public static byte[] getRegion(String country) {
        if ( country != null) {
            for ( String countryCode : americaCountryCodes ) {
                if ( countryCode.equalsIgnoreCase(country) ) {
                    return ServiceUrls.CipherConstants.TYPE_1;
                }
            }

            for ( String countryCode : europeCountryCodes ) {
                if ( countryCode.equalsIgnoreCase(country) ) {
                    return ServiceUrls.CipherConstants.TYPE_2;
                }
            }
        }

        return ServiceUrls.CipherConstants.TYPE_3;
    }

    /**
     * Decides whether a scanned access point may be listed: enterprise networks, blank SSIDs,
     * channels above 11 in the America region and SSIDs already in the list are excluded.
     */
    public static boolean isValidAccessPoint(byte[] region, ArrayList<DeviceRecord> list, DeviceRecord item) {
        if ( item.secType == 3 || item.secType == 5 ) {
            AppUtils.logDebug("ACME", "Enterprise Type Excluded:" + item.label);
            return false;
        }

        if ( StringUtils.isBlank(item.label) ) {
            AppUtils.logDebug("ACME", "SSID is blank Excluded:" + item.label);
            return false;
        }

        // Arrays compare by reference, so region must be the very TYPE_1 instance that getRegion
        // returns; an array with equal bytes but a different instance takes the else branch.
        if ( ServiceUrls.CipherConstants.TYPE_1.equals(region) ) {
            AppUtils.logDebug("ACME", "Region America");
            if ( item.maxValue > 11 ) {
                AppUtils.logDebug("ACME", "Region America Excluded:" + item.label);
                return false;
            }
        } else {
            AppUtils.logDebug("ACME", ServiceUrls.CipherConstants.TYPE_2.equals(region) ? "Region EUROP" : "Region Others");
        }

        // Duplicates are found by exact, case-sensitive SSID, and list entries with blank labels
        // never count as duplicates.
        for ( DeviceRecord other : list ) {
            if ( StringUtils.isNotBlank(other.label) && other.label.equals(item.label) ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds an AddressInfo from the first GlobalLocationInfo row with this region id, reading
     * coordinates as floats; null when no row matches.
     */
    public static AddressInfo getGlobalLocation(String regionId) {
        DataRepository repository = DataRepository.getInstance();
        AddressInfo addressInfo = null;

        ContentValues values = repository.queryFirstRow("SELECT * FROM GlobalLocationInfo WHERE REGION_ID=?", new String[] { regionId });
        if ( values != null ) {
            addressInfo = new AddressInfo(
                    values.getAsString("REGION_ID"),
                    values.getAsString("STATE_EN"),
                    values.getAsString("STATE_KO"),
                    values.getAsString("CITY_EN"),
                    values.getAsString("CITY_KO"),
                    values.getAsString("COUNTRY_CODE"),
                    values.getAsString("COUNTRY_EN"),
                    values.getAsString("COUNTRY_KO"),
                    values.getAsString("TIMEZONE"),
                    values.getAsFloat("LATITUDE"),
                    values.getAsFloat("LONGITUDE"),
                    values.getAsString("TIMEZONE")
            );
        }

        return addressInfo;
    }

    /**
     * Same lookup against KrLocationInfo, reading the four district columns and double coordinates
     * into a DistrictAddress; null when no row matches.
     */
    public static DistrictAddress getKrLocation(String regionId) {
        DataRepository repository = DataRepository.getInstance();
        DistrictAddress krLocation = null;

        ContentValues values = repository.queryFirstRow("SELECT * FROM KrLocationInfo WHERE REGION_ID=?", new String[] { regionId });
        if ( values != null ) {
            krLocation = new DistrictAddress(
                    values.getAsString("REGION_ID"),
                    values.getAsString("DO"),
                    values.getAsString("SI"),
                    values.getAsString("GU"),
                    values.getAsString("DONG"),
                    values.getAsDouble("LATITUDE"),
                    values.getAsDouble("LONGITUDE")
            );
        }

        return krLocation;
    }

    /**
     * Returns the entry whose region is KR when KR is the selected country, and the US entry for
     * any other selection; a selection of DE, for example, still gets the US contact. Null when no
     * entry matches or the list stays unset after loading.
     */
    public static ContactInfo getContactInfo() {
        if ( QuarinexIoT.getContactList() == null ) {
            DataRepository.getInstance().loadContactInfo();
        }

        if ( QuarinexIoT.getContactList() != null && QuarinexIoT.getContactList().size() > 0 ) {
            String detectedCountry = "US";
            String selectedCountry = (String) DataRepository.getAttribute("selected_country", "US");
            if ( selectedCountry.equalsIgnoreCase("KR") ) {
                detectedCountry = selectedCountry;
            }

            for (ContactInfo contact : QuarinexIoT.getContactList()) {
                if ( contact != null && contact.region != null && contact.region.equalsIgnoreCase(detectedCountry) ) {
                    return contact;
                }
            }
        }

        return null;
    }

    /**
     * Gives each device a display name in its cache field. The first pass renames each alias to
     * the English name of the first group isSameRoomName pairs it with, so equivalent aliases
     * become identical. The second pass numbers devices that share a room. With three "Bedroom"
     * devices, i=1 sets "Bedroom 2" and "Bedroom 1", and i=2 ends with "Bedroom 3", rewriting the
     * earlier two to "Bedroom 1" and "Bedroom 2".
     */
    public static void assignRoomNames() {
        if ( QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0 ) {
            return;
        }

        for ( DeviceInfo deviceInfo : QuarinexIoT.deviceList ) {
            // Devices without an alias are left as they are, and so is every alias when the group
            // list is unset.
            if ( deviceInfo.deviceAlias == null || QuarinexIoT.getGroupList() == null ) {
                continue;
            }
            for ( LocalizedName name : QuarinexIoT.getGroupList() ) {
                if ( isSameRoomName(deviceInfo.deviceAlias, name.english) ) {
                    deviceInfo.deviceAlias = name.english;
                    break;
                }
            }
        }

        for (int i = 0; i < QuarinexIoT.deviceList.size(); i++) {
            int c = 1;
            // Blank aliases are skipped, so such devices keep whatever cache they had.
            if (!StringUtils.isBlank(QuarinexIoT.deviceList.get(i).deviceAlias)) {
                AppUtils.logDebug("ACME", new StringBuilder().append("Alias i:").append(QuarinexIoT.deviceList.get(i).deviceAlias).toString());
                for (int j = 0; j < i; j++) {
                    if ( QuarinexIoT.deviceList.get(j).deviceAlias != null && isSameRoomName(QuarinexIoT.deviceList.get(j).deviceAlias, QuarinexIoT.deviceList.get(i).deviceAlias) ) {
                        AppUtils.logDebug("ACME", new StringBuilder().append("Alias i:").append(QuarinexIoT.deviceList.get(i).deviceAlias).append(" Alias j:").append(QuarinexIoT.deviceList.get(j).deviceAlias).toString());
                        c++;
                        // Digits are stripped so the base name of "Bedroom2" is "Bedroom", and the
                        // appended count does not follow an old number.
                        String alias_i = QuarinexIoT.deviceList.get(i).deviceAlias.replaceAll("[0-9]", "");
                        String alias_j = QuarinexIoT.deviceList.get(j).deviceAlias.replaceAll("[0-9]", "");
                        // Both devices are rewritten on each match, so each earlier device that
                        // shares the room ends with its rank among them and device i gets the next
                        // number.
                        QuarinexIoT.deviceList.get(i).cache = translateRoomName(alias_i) + " " + c;
                        QuarinexIoT.deviceList.get(j).cache = translateRoomName(alias_j) + " " + (c - 1);
                    }
                }
                // c stays 1 when no earlier device shares the room; the alias is then used
                // untranslated and with its digits intact.
                if (c == 1) {
                    QuarinexIoT.deviceList.get(i).cache = QuarinexIoT.deviceList.get(i).deviceAlias;
                }
                AppUtils.logDebug("ACME", "[Common] [setDeviceRoomName()] _ Room Name:" + QuarinexIoT.deviceList.get(i).cache);
            }
        }
    }

    /**
     * Returns every CountryInfo row as a ModelInfo of code, English name, Korean name and image
     * code, or null when the table is empty. An empty table is first seeded from the first sheet
     * of country_code.xls. The header row 0 is skipped, and one row is inserted per sheet row even
     * when some of its cells are missing.
     */
    public static List<ModelInfo> getCountryList(Context context) {
        DataRepository repository = DataRepository.getInstance();

        long countryCount = repository.countRows("SELECT * FROM CountryInfo", null);

        // Only an empty table triggers the import, so changes to the asset never reach a table
        // that has already been seeded.
        if (countryCount == 0) {
            try {
                InputStream is = context.getResources().getAssets().open("country_code.xls");

                Sheet sheet = new HSSFWorkbook(is).getSheetAt(0);
                if (sheet != null) {
                    int rowTotal = sheet.getPhysicalNumberOfRows();
                    Row row = null;
                    Cell cell = null;

                    for (int rowIndex = 1; rowIndex < rowTotal; rowIndex++) {
                        row = sheet.getRow(rowIndex);
                        int colTotal = row.getPhysicalNumberOfCells();
                        String countryCode = null;
                        String countryNameEn = null;
                        String countryNameKo = null;
                        String countryImgCode = null;
                        for (int cellIndex = 0; cellIndex < colTotal; cellIndex++) {
                            cell = row.getCell(cellIndex);
                            if (cell == null) continue;

                            switch (cellIndex) {
                                case 0:
                                    countryCode = cell.getStringCellValue();
                                    break;
                                case 1:
                                    countryNameEn = cell.getStringCellValue();
                                    break;
                                case 2:
                                    countryNameKo = cell.getStringCellValue();
                                    break;
                                case 3:
                                    countryImgCode = cell.getStringCellValue();
                                    break;
                            }
                        }

                        DataRepository.getInstance().insertCountryInfo(countryCode, countryNameEn, countryNameKo, countryImgCode);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<ModelInfo> countryList = null;
        List<ContentValues> rows = repository.queryRows("SELECT * FROM CountryInfo",null);
        if ( rows != null && rows.size() > 0 ) {
            countryList = new ArrayList<ModelInfo>();
            for ( ContentValues values : rows ) {
                ModelInfo info = new ModelInfo(values.getAsString("COUNTRY_CODE"),
                        values.getAsString("COUNTRY_NAME_EN"),
                        values.getAsString("COUNTRY_NAME_KO"),
                        values.getAsString("COUNTRY_IMAGE"));

                countryList.add(info);
            }
        }

        return countryList;
    }

    /**
     * Formats the current time in the location's zone using the caller's formatter, whose time
     * zone is changed and stays changed after the call. A non-numeric id must exist in
     * GlobalLocationInfo, since its timezone is read from the returned row.
     */
    public static String formatLocalTime(String locationId, SimpleDateFormat simpleDateFormat) {
        TimeZone tz = null;

        // 숫자이면 국내 지역/비국내 지역 구분
        if ( StringUtils.isNumeric(locationId) ) {
            // 한국
            tz = TimeZone.getTimeZone("Asia/Seoul");
            AppUtils.logDebug("ACME", "Timezone:Asia/Seoul");
        // 국외 지역
        } else {
            AddressInfo addressInfo = getGlobalLocation(locationId);
            tz = TimeZone.getTimeZone(addressInfo.timezone);
            AppUtils.logDebug("ACME", "Timezone:" + addressInfo.timezone);
        }

        simpleDateFormat.setTimeZone(tz);

        long millis = System.currentTimeMillis();
        // The hour offset only feeds the log line and has no effect on the result.
        int timezoneOffset = tz.getOffset(millis);
        int h = timezoneOffset / 1000 / 60 / 60;
        AppUtils.logDebug("ACME", "Timezone offset:" + h);

        Date date = Calendar.getInstance().getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * 위치 정보(우편번호) List 반환
     */
    public static ArrayList<RegionLocation> getLocationInfos(Context context, String country) {
        ArrayList<RegionLocation> locationList = null;

        // For KR every KrLocationInfo row is returned; for any other country only
        // GlobalLocationInfo rows with exactly that country code. Either table is seeded from its
        // asset when empty, and null is returned when no rows match.
        if ( "KR".equalsIgnoreCase(country) ) {
            if ( DataRepository.getInstance().getKrLocationInfoCount() == 0 ) {
                loadKrLocationInfo(context);
            }

            List<ContentValues> rows = DataRepository.getInstance().queryRows("SELECT * FROM KrLocationInfo", null);
            if ( rows != null && rows.size() > 0 ) {
                locationList = new ArrayList<RegionLocation>();
                for ( ContentValues values : rows ) {
                    DistrictAddress krLocation = new DistrictAddress(
                            values.getAsString("REGION_ID"),
                            values.getAsString("DO"),
                            values.getAsString("SI"),
                            values.getAsString("GU"),
                            values.getAsString("DONG"),
                            values.getAsDouble("LATITUDE"),
                            values.getAsDouble("LONGITUDE")
                    );
                    locationList.add(krLocation);
                }
            }
        } else {
            if ( DataRepository.getInstance().getGlobalLocationInfoCount() == 0 ) {
                loadGlobalLocationInfo(context);
            }

            List<ContentValues> rows = DataRepository.getInstance().queryRows("SELECT * FROM GlobalLocationInfo WHERE COUNTRY_CODE=?", new String[] { country });
            if ( rows != null && rows.size() > 0 ) {
                locationList = new ArrayList<RegionLocation>();
                for ( ContentValues values : rows ) {
                    // Global rows carry float coordinates and a zip code, while KR rows carry
                    // double coordinates and district levels; both are returned as RegionLocation.
                    AddressInfo locationInfo = new AddressInfo(
                            values.getAsString("REGION_ID"),
                            values.getAsString("STATE_EN"),
                            values.getAsString("STATE_KO"),
                            values.getAsString("CITY_EN"),
                            values.getAsString("CITY_KO"),
                            values.getAsString("COUNTRY_CODE"),
                            values.getAsString("COUNTRY_EN"),
                            values.getAsString("COUNTRY_KO"),
                            values.getAsString("TIMEZONE"),
                            values.getAsFloat("LATITUDE"),
                            values.getAsFloat("LONGITUDE"),
                            values.getAsString("ZIPCODE")
                    );

                    locationList.add(locationInfo);
                }
            }
        }

        return locationList;
    }

    /**
     * 한국의 모든 장소 정보를 읽어서 테이블에 저장한다.
     */
    public static void loadKrLocationInfo(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("kr_location_info.xls");

            Sheet sheet = new HSSFWorkbook(is).getSheetAt(0);
            if (sheet != null) {
                ArrayList<DistrictAddress> districtAddresses = new ArrayList<DistrictAddress>();

                int rowTotal = sheet.getPhysicalNumberOfRows();
                Row row = null;
                Cell cell = null;

                for (int rowIndex = 1; rowIndex < rowTotal; rowIndex++) {
                    row = sheet.getRow(rowIndex);

                    DistrictAddress krLocationInfo = new DistrictAddress();

                    // Reads columns 0 to 6 of each row after the header: the region id, the four
                    // district levels, then longitude in column 5 and latitude in column 6, the
                    // reverse of the global sheet's order.
                    for (int cellIndex = 0; cellIndex < 7; cellIndex++) {
                        cell = row.getCell(cellIndex);
                        if (cell == null) continue;

                        // Each cell has its own try, so a cell of the wrong type, such as text in
                        // a coordinate column, is skipped while the rest of the row is still read.
                        try {
                            switch (cellIndex) {
                                case 0:
                                    krLocationInfo.regionId = cell.getStringCellValue();
                                    break;
                                case 1:
                                    krLocationInfo.districtDo = cell.getStringCellValue();
                                    break;
                                case 2:
                                    krLocationInfo.districtSi = cell.getStringCellValue();
                                    break;
                                case 3:
                                    krLocationInfo.districtGu = cell.getStringCellValue();
                                    break;
                                case 4:
                                    krLocationInfo.districtDong = cell.getStringCellValue();
                                    break;
                                case 5:
                                    // getNumericCellValue gives a double that is turned into text
                                    // and parsed back, so 126.97 is stored as 126.97.
                                    String longitude = "" + cell.getNumericCellValue();
                                    if (StringUtils.isNotBlank(longitude)) {
                                        krLocationInfo.longitude = Double.parseDouble(longitude);
                                    }
                                    break;
                                case 6:
                                    String latitude = "" + cell.getNumericCellValue();
                                    if (StringUtils.isNotBlank(latitude)) {
                                        krLocationInfo.latitude = Double.parseDouble(latitude);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Rows without a region id or top-level district are dropped; the kept rows go
                    // to the table in one insert after the loop.
                    if ( krLocationInfo.regionId != null && krLocationInfo.districtDo != null ) {
                        districtAddresses.add(krLocationInfo);
                    }
                }

                if (districtAddresses.size() > 0) {
                    DataRepository.getInstance().insertKrLocations(districtAddresses);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 해외 위치 정보를 읽어서 테이블에 저장한다.
     */
    public static void loadGlobalLocationInfo(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("global_location_info.xls");

            Sheet sheet = new HSSFWorkbook(is).getSheetAt(0);
            if (sheet != null) {
                ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

                int rowTotal = sheet.getPhysicalNumberOfRows();
                Row row = null;
                Cell cell = null;

                for (int rowIndex = 1; rowIndex < rowTotal; rowIndex++) {
                    row = sheet.getRow(rowIndex);

                    AddressInfo globalLocationItem = new AddressInfo();

                    // Reads columns 0 to 11 after the header row. The Korean state and city names
                    // come before the English ones, columns 9 and 10 hold latitude then longitude,
                    // and column 11 holds the zip code.
                    for (int cellIndex = 0; cellIndex < 12; cellIndex++) {
                        cell = row.getCell(cellIndex);
                        if (cell == null) continue;

                        // only a failing coordinate parse skips the cell; any other failure aborts the whole import
                        switch (cellIndex) {
                            case 0:
                                // The region id is trimmed here, so lookups by REGION_ID must use
                                // the trimmed form.
                                globalLocationItem.regionId = cell.getStringCellValue().trim();
                                break;
                            case 1:
                                globalLocationItem.stateKo = cell.getStringCellValue();
                                break;
                            case 2:
                                globalLocationItem.stateEn = cell.getStringCellValue();
                                break;
                            case 3:
                                globalLocationItem.cityKo = cell.getStringCellValue();
                                break;
                            case 4:
                                globalLocationItem.cityEn = cell.getStringCellValue();
                                break;
                            case 5:
                                globalLocationItem.countryCode = cell.getStringCellValue();
                                break;
                            case 6:
                                globalLocationItem.countryKo = cell.getStringCellValue();
                                break;
                            case 7:
                                globalLocationItem.countryEn = cell.getStringCellValue();
                                break;
                            case 8:
                                globalLocationItem.timezone = cell.getStringCellValue();
                                break;
                            case 9:
                                try {
                                    String latitude = "" + cell.getNumericCellValue();
                                    if (StringUtils.isNotBlank(latitude)) {
                                        globalLocationItem.latitude = Double.parseDouble(latitude);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 10:
                                String longitude = "" + cell.getNumericCellValue();
                                try {
                                    if (StringUtils.isNotBlank(longitude)) {
                                        globalLocationItem.longitude = Double.parseDouble(longitude);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 11:
                                globalLocationItem.zip = cell.getStringCellValue();
                                break;
                        }

                    }

                    // A row needs both a region id and a country code to be kept. The single
                    // insert runs only after every row is read, so a failure mid-sheet inserts
                    // nothing.
                    if ( globalLocationItem.regionId != null && globalLocationItem.countryCode != null ) {
                        addressInfos.add(globalLocationItem);
                    }
                }

                if (addressInfos.size() > 0) {
                    DataRepository.getInstance().insertGlobalLocations(addressInfos);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPreferences(Context context) {
        // Clears two named preference files and then the store behind AppUtils.prefStore; a store
        // of neither type checked below is left untouched.
        SharedPreferences preferences = context.getSharedPreferences("WinixSmartAirC545", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so all three stores are empty once this method returns.
        editor.clear().commit();

        AppUtils.logDebug("ACME", "_____ [PrefSettings] [deletePreference()] ");
        context.getSharedPreferences("QuarinexSmartSettings", Activity.MODE_PRIVATE).edit().clear().commit();
        // the stored sign-in (access token, login type, email) is in the store that AppUtils' preferences use
        if (AppUtils.prefStore instanceof EncryptedPrefs) {
            ((EncryptedPrefs) AppUtils.prefStore).getPreferences(context).edit().clear().commit();
        } else if (AppUtils.prefStore instanceof SecurePrefs) {
            ((SecurePrefs) AppUtils.prefStore).getPrefs(context).edit().clear().commit();
        }
    }

    /**
     * Sends the access token, uuid and stored user name as a JSON body on a GET request through
     * Ion, then returns at once. Later, the callback stores true under the push preference only
     * when resultCode is "200" and pushYn is exactly "Y", and false for any other pushYn. Errors,
     * a null response or another result code leave the stored value unchanged.
     */
    public static void requestPushSetting(Context context, String accessToken, String uuid) {
        String userName = AppUtils.getStringPreference(context, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");
        // Nothing is sent when no user name is stored, because it fills the request's email field.
        if ( StringUtils.isBlank(userName) ) {
            return;
        }

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("accessToken", accessToken);
        requestParams.addProperty("uuid", uuid);
        requestParams.addProperty("email", userName);

        AppUtils.logError("ACME", "########## START   :  Mobile API :  REQ_PUSH_SETTING ");

        ResponseFuture<PushSettingResponse> apiCall = Ion.with(context)
                .load("GET", "https://us.mobile.appvendor.example/getPushStatus")
                .setJsonObjectBody(requestParams)
                .as(new TypeToken<PushSettingResponse>() {});
        FutureCallback<PushSettingResponse> callback = new FutureCallback<PushSettingResponse>() {
            @Override
            public void onCompleted(Exception exception, PushSettingResponse response) {
                if ( exception != null ) {
                    exception.printStackTrace();
                    return;
                }
                if ( response == null || !"200".equals(response.resultCode) ) {
                    return;
                }

                boolean pushYn = false;
                if ( StringUtils.isNotBlank(response.pushYn) && response.pushYn.equals("Y") ) {
                    pushYn = true;
                }

                AppUtils.setBooleanPreference(context, "2f96ca5c-371d-4f75-9799-b105535001ff", pushYn);
            }
        };

        apiCall.setCallback(callback);
    }

    /**
     * Hide virtual keyboard.
     */
    public static void hideKeyboard(final Context context, final Activity activity) {
        // Hides the input method for the activity's window by passing the root view's window
        // token; any exception is logged and swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0 );
        } catch (Exception e) {
            AppUtils.logError("ACME", "hidekeyboard error");
        }
    }

    /**
     * Request alexa alias list
     */
    public static void requestAlexaAliasList(Activity context) {
        // Fetches the alias list with Ion and acts only when the headers' resultCode is "S100" and
        // items is non-empty. It then logs each English and Korean name, saves the items through
        // DataRepository and reloads them with the loader that isSameRoomName calls when the group
        // list is empty. Any other outcome changes nothing.
        AppUtils.logError("ACME", "########## START :  OPEN API :  OPEN_API_REQ_ALEXA_ALIAS_LIST ");

        ResponseFuture<LocalizedNameResponse> apiCall = Ion.with(context)
                .load("GET", "https://us.api.appvendor.example/alexa/v1/customnames/")
                .setHeader("content-Type", "application/json")
                .as(new TypeToken<LocalizedNameResponse>() {});
        FutureCallback<LocalizedNameResponse> callback = new FutureCallback<LocalizedNameResponse>() {
            @Override
            public void onCompleted(Exception exception, LocalizedNameResponse response) {
                if ( exception != null ) {
                    exception.printStackTrace();
                    return;
                }
                if ( response == null || response.headers == null ) {
                    return;
                }
                AppUtils.logDebug("ACME", new StringBuilder().append("OPEN_API_REQ_ALEXA_ALIAS_LIST API result:").append(response.toJson().toString()).toString());
                if ( "S100".equals(response.headers.resultCode) ) {
                    if (response.body != null) {
                        if (response.body.items != null && response.body.items.size() > 0) {
                            Iterator localIterator = response.body.items.iterator();
                            // The outer loop runs once: the inner loop logs every item, then the
                            // save and reload run and break leaves.
                            while (true) {
                                while (localIterator.hasNext()) {
                                    LocalizedName localizedName = (LocalizedName) localIterator.next();
                                    AppUtils.logDebug("ACME", new StringBuilder().append(localizedName.english).append(", ").append(localizedName.korean).toString());
                                }
                                DataRepository.getInstance().saveAlexaAliases(response.body.items);
                                DataRepository.getInstance().loadAlexaAliases();
                                break;
                            }
                        }
                    }
                }
            }
        };

        apiCall.setCallback(callback);
    }
}
