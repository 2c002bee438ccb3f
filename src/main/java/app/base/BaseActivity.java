/*
 * Base activity that the app's screens build on. In onCreate it caches the application context,
 * one stored string preference and the Android ID for subclasses to read. It tracks whether this
 * app's system settings page was opened: openAppSettings sets requestedSettings, the matching
 * onActivityResult clears it, and onSaveInstanceState and onCreate carry it across recreation. It
 * also offers helpers that add or replace fragments and bind the shared toolbar views.
 */
package app.base;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.AppUtils;
import app.settings.Common;
import app.util.StringUtils;

import com.quarinex.smartiot.R;


public class BaseActivity extends AppCompatActivity {
    /**
     * Bundle key for requestedSettings. onSaveInstanceState writes it and onCreate reads it back,
     * so the two must keep using the same key.
     */
    private static final String REQ_VAL_SETTINGS = "REQ_PERMISSION_SETTINGS";
    /**
     * Request code sent with the settings intent. onActivityResult matches it to know the user
     * came back from the settings screen.
     */
    public static final int REQ_CODE_SETTINGS = 101;

    /**
     * True from openAppSettings until the settings result arrives. It is restored after
     * recreation, so it stays true if the activity was destroyed while the user was in settings.
     */
    public boolean requestedSettings = false;
    public Context appContext;
    public String preferenceValue;
    public Activity activity;
    public Bundle savedState;
    public Bundle extras;
    public Fragment fragment;

    public String deviceKey;

    public ConstraintLayout barLayout;
    public TextView titleText;
    public TextView rightText;
    public ImageView titleIcon;
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView rightButton2;
    public Toolbar toolbar;

    public void openAppSettings() {
        requestedSettings = true;
        // Builds a "package:" URI with this app's package name, so the details page opens for this
        // app and not for another one.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString()));
        startActivityForResult(intent, REQ_CODE_SETTINGS);
    }

    public boolean validateGrants(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                }
                else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                }
            }
        }
        return true;
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry and true otherwise. For example,
     * {GRANTED, DENIED} gives false, while a null or empty array gives true.
     */
    public boolean allGranted(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Fragment 등록
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment, @IdRes int view_id, boolean addHistory, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A blank tag adds the fragment without a tag, so findFragmentByTag cannot find it later.
        if (StringUtils.isNotBlank(tag)) {
            transaction.add(view_id, fragment, tag);
        } else {
            transaction.add(view_id, fragment);
        }

        // With addHistory, pressing back pops this transaction and restores the container. Without
        // it, the change cannot be undone with back.
        if (addHistory) {
            transaction.addToBackStack(null);
        }

        // commit runs asynchronously, and the platform throws IllegalStateException if it is
        // called after the activity state has been saved.
        transaction.commit();
    }

    /**
     * Fragment 변경
     *
     * @param fragment
     */
    public void replaceFragment(Fragment fragment, @IdRes int view_id, boolean addHistory, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (StringUtils.isNotBlank(tag)) {
            // Unlike add, replace removes every fragment already in view_id before the new one is
            // added.
            transaction.replace(view_id, fragment, tag);
        } else {
            transaction.replace(view_id, fragment);
        }

        if (addHistory) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    /**
     * 툴바뷰 등록
     */
    public void bindToolbarViews() {
        // Call this only after setContentView with a layout that holds these ids. Otherwise
        // titleText is null and the setTextSize call below throws.
        toolbar = findViewById(R.id.CommonToolbar);
        titleText = findViewById(R.id.actionBarTitleTv);
        leftButton = findViewById(R.id.actionBarLeftBtnIv);
        rightButton = findViewById(R.id.actionBarRightBtnIv);
        rightButton2 = findViewById(R.id.actionBarRightBtn2Iv);
        rightText = findViewById(R.id.actionBarRightBtnTv);
        titleIcon = findViewById(R.id.actionBarTitleIv);
        barLayout = findViewById(R.id.actionBarBgLayout);
        // Sets the title to 20 scaled pixels, so it follows the user's font-size setting.
        titleText.setTextSize(COMPLEX_UNIT_SP, 20f);
    }

    public enum PermissionStep {
        GRANTED, STEP1_FIRST, STEP2_DENIED, STEP3_REQUESTED
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only REQ_CODE_SETTINGS clears the flag, whatever resultCode it returns with. Every
        // request code still reaches super, so fragments get their results.
        switch (requestCode) {
            case (REQ_CODE_SETTINGS):
                requestedSettings = false;
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity Create.
     *
     * @param savedInstanceState Bundle
     */
    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        activity = this;

        // Falls back to an empty string when the preference was never stored.
        preferenceValue = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        deviceKey = Common.getAndroidId(appContext);

        // A null savedInstanceState means a fresh start, so requestedSettings keeps its default of
        // false.
        if (savedInstanceState != null) {
            requestedSettings = savedInstanceState.getBoolean(REQ_VAL_SETTINGS, false);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after super so the flag sits next to the framework's own saved state.
        outState.putBoolean(REQ_VAL_SETTINGS, requestedSettings);
    }
}
