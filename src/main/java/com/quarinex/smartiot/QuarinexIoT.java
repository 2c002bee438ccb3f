/*
 * Application subclass that, at process start, registers a notification channel, picks the
 * encrypted preference store for the device's API level, migrates older stored data into it, and
 * then turns on crash reporting. It also holds process-wide static lists and maps of devices,
 * groups, contacts and settings that any code can read. The getters ask DataRepository to load
 * some of these when they are missing.
 */
package com.quarinex.smartiot;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.model.LocalizedName;
import app.model.ContactInfo;
import app.model.ModelGroupInfo;
import app.model.ModelLabels;
import app.model.DeviceInfo;
import app.model.DeviceState;
import app.settings.DatabaseHelper;
import app.settings.EncryptedPrefs;
import app.settings.SecurePrefs;
import app.settings.DataRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class QuarinexIoT extends Application {

    /**
     * These collections live for the whole process, are public and mutable, and are not
     * synchronized.
     */
    public static ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    public static ArrayList<DeviceState> airDeviceList = new ArrayList<DeviceState>();
    public static ArrayList<ModelGroupInfo> modelGroupList = new ArrayList<ModelGroupInfo>();
    public static ArrayList<LocalizedName> groupList = new ArrayList<LocalizedName>();
    public static ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();
    public static HashMap<String, String> settingsMap = new HashMap<String, String>();
    public static HashMap<String, ModelLabels> deviceStateMap = new HashMap<String, ModelLabels>();

    /**
     * Set in onCreate; it stays null until the Application has been created.
     */
    public static QuarinexIoT instance = null;

    public void onCreate() {
        AppUtils.logDebug("QUARINEX", "[QuarinexIoT] [onCreate()] ");
        super.onCreate();
        instance = this;
        // Build.VERSION_CODES.KITKAT = API 19
        // Build.VERSION_CODES.LOLLIPOP = API 21
        // Build.VERSION_CODES.M = API 23
        // Build.VERSION_CODES.N = API 24
        // Build.VERSION_CODES.O = API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel groups and channels exist only from API 26; creating them again with the
            // same id on later launches does not fail.
            NotificationChannelGroup group = new NotificationChannelGroup("com.quarinex.smartiot", "com.quarinex.smartiot");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannelGroup(group);

            String sNameChannel = "WinixSmartAirC545";
            CharSequence nameChannel = getString(R.string.app_name);
            String strCDescription = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Importance and vibration are fixed once the channel exists; after that the user's
            // settings take precedence over later changes made here.
            NotificationChannel notificationChannel = new NotificationChannel(sNameChannel, nameChannel, importance);
            notificationChannel.setDescription(strCDescription);
            notificationChannel.setGroup("com.quarinex.smartiot");
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(0);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[] { 15, 205, 32, 220 });

            NotificationManager notificationChannelM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannelM.createNotificationChannel(notificationChannel);
        }

        // Initialized before the DataRepository reads below.
        DatabaseHelper.initialize(getApplicationContext());

        final String UPDATE_ENCRYPTION = "65baf759-e661-479d-b538-d6df11c7e41c";
        final String LAST_VERSION_CODE_INSTALLED = "item_last_installed_app_version_code";
        final Context context = getApplicationContext();
        // Mode 0 with last_install 0 counts as a fresh install; mode 0 with a non-zero version
        // code counts as an existing install that has not yet chosen a store.
        int mode_encryption = DataRepository.getIntAttribute(UPDATE_ENCRYPTION, 0); // 0 >> not set, 1 >> SecurePrefs, 2 >> EncryptedPrefs
        int last_install = DataRepository.getIntAttribute(LAST_VERSION_CODE_INSTALLED, 0);   // version code

        // API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example on API 23 and later: last_install=57 with mode 0 fails both tests and
            // reaches the migration branch; last_install=0 stores mode 2 and skips migration.
            if (last_install == 0 || mode_encryption == 2) {
                // Fresh install or already on EncryptedPrefs
                AppUtils.prefStore = new EncryptedPrefs();
                DataRepository.saveAttribute(UPDATE_ENCRYPTION, 2);
            }
            else if (mode_encryption == 1) {
                // A device already on SecurePrefs keeps it on API 23 and later; this code does not
                // move it to EncryptedPrefs.
                AppUtils.prefStore = new SecurePrefs(context);
                DataRepository.saveAttribute(UPDATE_ENCRYPTION, 1);
            }
            else {
                // Existing install not yet moved: migrate the stored data to EncryptedPrefs
                AppUtils.prefStore = new EncryptedPrefs();
                // prefStore is assigned before migratePreferences runs. The mode is saved only after it returns, so
                // an interrupted migration takes this branch again on the next launch.
                AppUtils.migratePreferences(context);
                DataRepository.saveAttribute(UPDATE_ENCRYPTION, 2);
            }
        }
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 21 and 22 always use SecurePrefs, and any stored mode other than 1 on an
            // existing install triggers migration. Below API 21 neither branch runs, and prefStore
            // keeps whatever value it already had.
            if (last_install == 0 || mode_encryption == 1) {
                // Fresh install or already on SecurePrefs
                AppUtils.prefStore = new SecurePrefs(context);
                DataRepository.saveAttribute(UPDATE_ENCRYPTION, 1);
            }
            else {
                // Existing install not yet moved: migrate the stored data to SecurePrefs
                AppUtils.prefStore = new SecurePrefs(context);
                AppUtils.migratePreferences(context);
                DataRepository.saveAttribute(UPDATE_ENCRYPTION, 1);
            }
        }

        // Crashlytics: enable data collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Replaces the contents in place instead of swapping the reference, so callers holding the
     * list see the new data. Passing null makes addAll throw NullPointerException after the old
     * entries have been cleared.
     */
    public static void setModelGroupList(final ArrayList<ModelGroupInfo> data) {
        if (modelGroupList == null)
            modelGroupList = new ArrayList<>();
        else if (modelGroupList.size() > 0)
            modelGroupList.clear();

        modelGroupList.addAll(data);
    }

    /**
     * Same in-place replacement as setModelGroupList.
     */
    public static void setContactList(final ArrayList<ContactInfo> data) {
        if (contactList == null)
            contactList = new ArrayList<>();
        else if (contactList.size() > 0)
            contactList.clear();

        contactList.addAll(data);
    }

    /**
     * Reloads when the list is null or empty, so an empty result triggers a reload on every call;
     * the field is returned as it stands after the load.
     */
    public static ArrayList<LocalizedName> getGroupList() {
        if (groupList == null || groupList.size() == 0) {
            DataRepository.getInstance();
            DataRepository.loadAlexaAliases();
        }
        return groupList;
    }

    /**
     * Unlike getGroupList, this reloads only when the field is null, so an empty list is returned
     * unchanged.
     */
    public static ArrayList<ContactInfo> getContactList() {
        if (contactList == null) {
            DataRepository repo = DataRepository.getInstance();
            repo.loadContactInfo();
        }
        return contactList;
    }

    /**
     * Same null-only reload rule as getContactList.
     */
    public static ArrayList<ModelGroupInfo> getModelGroupList() {
        if (modelGroupList == null) {
            DataRepository repo = DataRepository.getInstance();
            repo.loadModelGroupInfo();
        }
        return modelGroupList;
    }

    public void attachBaseContext(Context base) {
        AppUtils.logDebug("QUARINEX", "[QuarinexIoT] [attachBaseContext()] ");
        super.attachBaseContext(base);
    }

    static {
        // Runs once at class load, before onCreate. isLoggable returns false for every priority
        // and tag, so all Logger output is dropped, including calls made during startup.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }
}
