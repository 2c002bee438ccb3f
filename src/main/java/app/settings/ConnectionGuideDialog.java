/*
 * Shows a custom connection-guide dialog over an activity, with a shortcut to the system Wi-Fi
 * settings and a don't-show checkbox. Views are bound in onCreate. On confirm, a checked box saves
 * a true boolean preference under a fixed key, and then AppUtils.dismissAlert is called.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class ConnectionGuideDialog extends AlertDialog {

    public Activity activity;
    public TextView wifiSettingsText;
    public LinearLayout checkboxLayout;
    public CheckBox dontShowCheckBox;
    public TextView confirmText;

    public ConnectionGuideDialog(Activity activity, int themeID) {
        super(activity, themeID);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_connection_guidelines);

        wifiSettingsText = findViewById(R.id.gotoWifiSettings);
        wifiSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        checkboxLayout = findViewById(R.id.checkboxDontShowBase);
        // Tapping anywhere on the row toggles the box. dontShowCheckBox is read only at click
        // time, so assigning it a few lines later is enough.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontShowCheckBox.setChecked(!dontShowCheckBox.isChecked());
            }
        });

        dontShowCheckBox = findViewById(R.id.checkboxDontShow);

        confirmText = findViewById(R.id.confirmBtnTv);
        confirmText.setOnClickListener(confirmClickListener);
    }

    /**
     * This listener is created with the object, before onCreate runs, but it touches the checkbox
     * only when clicked, which is after the views are bound.
     */
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unchecked box writes nothing, so a true value saved earlier is never cleared
            // here.
            if (dontShowCheckBox.isChecked()) {
                AppUtils.setBooleanPreference(activity, "9e81e5b3-cb26-4799-be11-34b2c4c42293", true);
            }
            AppUtils.dismissAlert();
        }
    };
}
