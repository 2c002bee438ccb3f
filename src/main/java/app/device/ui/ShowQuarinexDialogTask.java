/*
 * Runnable posted by AlexaAliasListCallback that calls showSelectRoomNameDialogForSetting for the
 * device setting screen, passing the group list and the device's current alias.
 */
package app.device.ui;

import android.content.Context;
import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

// 이름 선택 팝업창을 보여주고, Cancel을 누르면 닫습니다.
public class ShowQuarinexDialogTask implements Runnable {

    public final AlexaAliasListCallback parent;

    public ShowQuarinexDialogTask(AlexaAliasListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // parent.parent is the DeviceSettingFragment held by the callback; its activity and
        // selfFragment are used, and selfFragment is cast back to DeviceSettingFragment.
        ToolbarFragment fg = parent.parent;
        Context context = fg.context;
        AppUtils.showSelectRoomNameDialogForSetting(fg.activity, (DeviceSettingFragment) fg.selfFragment, QuarinexIoT.getGroupList(),
                parent.parent.deviceInfo.deviceAlias, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only cancelBtn is handled here, and it just dismisses the dialog; other
                        // button ids do nothing in this listener.
                        if (view.getId() == R.id.cancelBtn) {
                            AppUtils.dismissAlert();
                        }
                    }
                });
    }
}
