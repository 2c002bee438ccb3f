/*
 * Confirms a dialog entry for a device record. It copies the typed text into the record, marks the
 * fourth registration step blue, closes the dialog and reports the record to the owning fragment's
 * listener.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;

import app.device.ui.DeviceRegistrationFragment;
import app.dialog.AppUtils;
import app.model.DeviceRecord;
import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.R;

public class SaveInputClickListener implements View.OnClickListener {
    public final DeviceRecord item;
    public final EditText editText;
    public final DeviceRegistrationFragment owner;

    @Override
    public void onClick(View view) {
        // A null, empty or whitespace-only label makes the click do nothing, leaving the dialog
        // open and the record unchanged.
        if (StringUtils.isNotBlank(this.item.label)) {
            this.item.text = this.editText.getText().toString();
            DeviceRegistrationFragment deviceRegistrationFragment = this.owner;
            DeviceRecord record = this.item;
            deviceRegistrationFragment.step4Line.setBackgroundColor(deviceRegistrationFragment.activity.getResources().getColor(R.color.colorBlue));
            // The alert is dismissed before onApSelected runs, so the listener starts with no
            // dialog showing.
            AppUtils.dismissAlert();
            deviceRegistrationFragment.listener.onApSelected(record);
        }
    }

    public SaveInputClickListener(DeviceRecord record, EditText editText, DeviceRegistrationFragment deviceRegistrationFragment) {
        this.item = record;
        this.editText = editText;
        this.owner = deviceRegistrationFragment;
    }
}
