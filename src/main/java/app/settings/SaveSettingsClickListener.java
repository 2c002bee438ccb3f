/*
 * Saves three display settings captured at construction time, two ints and one boolean. They are
 * written under the same keys the picker listeners use.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.dialog.AppUtils;

public class SaveSettingsClickListener implements View.OnClickListener {
    public final Context context;
    public final int aqiDensity;
    public final int aqiUnit;
    public final boolean temperatureSetting;

    @Override
    public void onClick(View view) {
        // The values are final copies, so picker changes made after this listener was built are
        // not reflected. The dialog closes before the writes.
        AppUtils.dismissAlert();
        AppUtils.setIntPreference(context, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", aqiDensity);
        AppUtils.setIntPreference(context, "f1e26cdb-7750-41c5-9bc3-9614157e743a", aqiUnit);
        AppUtils.setBooleanPreference(context, "3cc09c5d-686f-4357-90e5-e27bdfe8079e", temperatureSetting);
    }

    public SaveSettingsClickListener(Context context, int aqiDensity, int aqiUnit, boolean temperatureSetting) {
        this.context = context;
        this.aqiDensity = aqiDensity;
        this.aqiUnit = aqiUnit;
        this.temperatureSetting = temperatureSetting;
    }
}
