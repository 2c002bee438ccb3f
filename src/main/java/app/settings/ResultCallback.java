/*
 * Callback that hands a single DeviceModel result back to its caller.
 */
package app.settings;

import app.model.DeviceModel;

public interface ResultCallback {
    void onResult(DeviceModel model);
}
