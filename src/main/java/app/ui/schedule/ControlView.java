/*
 * A LinearLayout that keeps its hosting Activity; its schedule, state and control-message hooks do
 * nothing here, and getControlMessage returns null.
 */
package app.ui.schedule;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import app.model.DeviceInfo;
import app.model.DeviceModel;

public class ControlView extends LinearLayout {

    public Activity activity;

    public ControlView(Context context) {
        super(context);
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    public void setUpdateSchedule(String info) {
    }

    public void applyState(DeviceModel model, DeviceInfo deviceInfo) {

    }

    public String getControlMessage() {
        return null;
    }
}
