/*
 * Runs on the UI thread after aliases are stored and shows the room-name selection dialog over the
 * group list. The default name is the first group's Korean name when both the region and the
 * language are Korean, and its English name otherwise. If that lookup throws, for example on an
 * empty list, the living_room string is kept. The dialog's cancel button closes the alert.
 */
package app.device.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;

import app.dialog.AppUtils;
import app.model.LocalizedName;
import app.settings.Common;

public class DeviceListTask implements Runnable {
    public final AlexaAliasCallback owner;
    @Override
    public void run() {
        Resources res = this.owner.screen.activity.getResources();
        String defaultName = res.getString(R.string.living_room);
        try {
            ArrayList<LocalizedName> groups = QuarinexIoT.getGroupList();
            LocalizedName firstGroup = groups.get(0);
            defaultName = Common.isKorea() && Common.isKoreanLanguage() ? firstGroup.korean : firstGroup.english;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToolbarFragment ownerScreen = this.owner.screen;
        Context context = ownerScreen.context;
        // The cast requires the owner screen's selfFragment to be a DeviceRegistrationFragment.
        DeviceRegistrationFragment screen = (DeviceRegistrationFragment) ownerScreen.selfFragment;
        AppUtils.showSelectRoomNameDialog(ownerScreen.activity, screen, QuarinexIoT.getGroupList(), defaultName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cancelBtn) {
                    AppUtils.dismissAlert();
                }
            }
        });
    }

    public DeviceListTask(AlexaAliasCallback aliasCallback) {
        this.owner = aliasCallback;
    }
}
