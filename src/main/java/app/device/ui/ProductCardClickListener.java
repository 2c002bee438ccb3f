/*
 * Handles a model-card tap in registration step 1. If the tapped group has more than one device, a
 * model-selection dialog opens and nothing changes until its callback delivers the chosen model.
 * Otherwise the group's first modelInfoList entry is used at once. Both paths then apply the same
 * steps in the same order, ending by showing the floating next layout.
 */
package app.device.ui;

import android.view.View;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import app.model.ModelGroupInfo;
import app.settings.Common;
import app.settings.ResultCallback;

/**
 * Handles a tap on a model card while uiState is 1. It keeps one highlighted card in
 * host.previousView and sets the selected group, device, images and Wi-Fi guide text.
 */
public class ProductCardClickListener implements View.OnClickListener {

    public final DeviceRegistrationFragment host;

    public ProductCardClickListener(DeviceRegistrationFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(final View view) {
        // pos indexes host.modelItems, so the list's child positions must line up with that list.
        int pos = host.modelListView.getChildLayoutPosition(view);
        AppUtils.logDebug("AIRHOME", "List clicked:" + pos);

        if (host.uiState != 1) {
            AppUtils.logError("AIRHOME", "UI_PROCESS is Not 1");
            return;
        }

        final ModelGroupInfo group = host.modelItems.get(pos);

        // Groups with zero or one device take the direct path below; only more than one opens the
        // dialog. The card view is final so that the dialog callback can highlight it later.
        if (Common.getDeviceList(group.modelGroupId).size() > 1 && group.modelGroupId != null) {
            // If more than 1 devices were get deviceList
            AppUtils.showSelectModelDialog(host.activity, group.modelGroupId, new ResultCallback() {
                @Override
                public void onResult(DeviceModel model) {
                    // Unselect the previous item
                    if (host.previousView != null) {
                        host.previousView.setBackgroundResource(R.drawable.bg_product);
                    }
                    // Select new item
                    view.setBackgroundResource(R.drawable.bg_product_line_blue);

                    host.previousView = view;

                    host.selectedModel = group;
                    host.selectedDevice = model;
                    // Both images are keyed by the model chosen in the dialog, not by the group,
                    // with "W_B" going to the step-2 view and "W_H" to the step-5 view.
                    Common.loadDeviceImage(host.process2Image, model.modelId, "W_B", 0);
                    Common.loadDeviceImage(host.process5Image, model.modelId, "W_H", 0);

                    // Wi-Fi guide Display show.
                    if (host.selectedDevice.wifiDescType != null) {
                        // Types "1" through "5" each select their own AP-mode guide. A null or
                        // other value, such as "6", leaves whatever text an earlier tap set.
                        if (host.selectedDevice.wifiDescType.equals("1")) {
                            host.process2Msg2Text.setText(R.string.guide_change_device_1_ap_mode);
                        } else if (host.selectedDevice.wifiDescType.equals("2")) {
                            host.process2Msg2Text.setText(R.string.guide_change_device_2_ap_mode);
                        } else if (host.selectedDevice.wifiDescType.equals("3")) {
                            host.process2Msg2Text.setText(R.string.guide_change_device_3_ap_mode);
                        } else if (host.selectedDevice.wifiDescType.equals("4")) {
                            host.process2Msg2Text.setText(R.string.guide_change_device_4_ap_mode);
                        } else if (host.selectedDevice.wifiDescType.equals("5")) {
                            host.process2Msg2Text.setText(R.string.guide_change_device_5_ap_mode);
                        }
                    }

                    // Set NextProcessBtn Enable
                    AppUtils.logDebug("AIRHOME", "NextProcessBtn show");
                    // Only the floating layout is shown here. nextProcessLayout is not touched on
                    // either path.
                    host.nextProcessFloatLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Select only one device
            // Unselect the previous item
            if (host.previousView != null) {
                host.previousView.setBackgroundResource(R.drawable.bg_product);
            }
            // Select new item
            view.setBackgroundResource(R.drawable.bg_product_line_blue);

            host.previousView = view;

            host.selectedModel = group;
            // The direct path takes entry 0 of modelInfoList, so the group must hold at least one
            // model.
            host.selectedDevice = host.selectedModel.modelInfoList.get(0);
            Common.loadDeviceImage(host.process2Image, host.selectedDevice.modelId, "W_B", 0);
            Common.loadDeviceImage(host.process5Image, host.selectedDevice.modelId, "W_H", 0);

            // Wi-Fi guide Display show.
            if (host.selectedDevice.wifiDescType != null) {
                // Same mapping as in the dialog path. Both branches must change together when a
                // new type is added.
                if (host.selectedDevice.wifiDescType.equals("1")) {
                    host.process2Msg2Text.setText(R.string.guide_change_device_1_ap_mode);
                } else if (host.selectedDevice.wifiDescType.equals("2")) {
                    host.process2Msg2Text.setText(R.string.guide_change_device_2_ap_mode);
                } else if (host.selectedDevice.wifiDescType.equals("3")) {
                    host.process2Msg2Text.setText(R.string.guide_change_device_3_ap_mode);
                } else if (host.selectedDevice.wifiDescType.equals("4")) {
                    host.process2Msg2Text.setText(R.string.guide_change_device_4_ap_mode);
                } else if (host.selectedDevice.wifiDescType.equals("5")) {
                    host.process2Msg2Text.setText(R.string.guide_change_device_5_ap_mode);
                }
            }

            // Set NextProcessBtn Enable
            AppUtils.logDebug("AIRHOME", "NextProcessBtn show");
            host.nextProcessFloatLayout.setVisibility(View.VISIBLE);
        }
    }
}
