/*
 * Click handler for rows of the unit information list. It maps the tapped view to its model group
 * and opens UnitInfoActivity with a model id, either directly or after the user picks one in a
 * selection dialog.
 */
package app.device.ui;

import app.dialog.AppUtils;

import android.content.Intent;
import android.view.View;

import com.quarinex.smartiot.activity.UnitInfoActivity;

import java.util.ArrayList;

import app.model.DeviceModel;
import app.model.ModelGroupInfo;
import app.settings.Common;

public class DeviceItemClickListener implements View.OnClickListener
{
    public final UnitInfoListFragment host;
    public DeviceItemClickListener(UnitInfoListFragment host)
    {
        this.host = host;
    }
    
    @Override
    public void onClick(View view)
    {
        // The row's layout position indexes host.unitInfoList, so the list and the adapter's rows
        // must stay in the same order.
        int position = host.unitInfoRecyclerView.getChildLayoutPosition(view);
    
        AppUtils.logDebug("SMART_APP", "position = " + position);
    
        ModelGroupInfo groupInfo = host.unitInfoList.get(position);
        ArrayList<DeviceModel> deviceModels = Common.getDeviceList(groupInfo.modelGroupId);
    
        if(deviceModels.size() == 1) // 그룹 id 에 대한 모델이 1개인 경우
        {
            // The id comes from the group's own modelInfoList, not from deviceModels; when the
            // group has no models, nothing happens.
            DeviceModel selectedModelInfo = groupInfo.modelInfoList.get(0);
            if(selectedModelInfo != null)
            {
                Intent i = new Intent(host.context, UnitInfoActivity.class);
                i.putExtra("device_model_id", selectedModelInfo.modelId);
                host.startActivity(i);
            }
        }
        else if(deviceModels.size() > 1) // 그룹 id 에 대한 모델이 2개 이상인 경우 - 선택 팝업 표시
        {
            AppUtils.showSelectModelDialog(host.activity, groupInfo.modelGroupId,
                        selectedModelInfo -> {
                            Intent i = new Intent(host.context, UnitInfoActivity.class);
                            i.putExtra("device_model_id", selectedModelInfo.modelId);
                            host.startActivity(i);
                        });
        }
    }
}
