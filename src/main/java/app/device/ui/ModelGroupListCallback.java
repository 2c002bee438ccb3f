/*
 * Handles the reply to the model group list request. On a 200 result it stores the returned model
 * groups and contact entries in QuarinexIoT, refreshes the owning UnitInfoListFragment and asks
 * DataRepository to save both. Errors, null replies and other result codes are only logged, and
 * every path ends with the same closing log line.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;

import com.quarinex.smartiot.QuarinexIoT;

import app.model.ModelGroupListResponse;
import app.settings.DataRepository;

public class ModelGroupListCallback implements FutureCallback
{
    public final UnitInfoListFragment owner;
    public ModelGroupListCallback(UnitInfoListFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onCompleted(Exception e,
                  Object responseObject)
    {
        ModelGroupListResponse response = (ModelGroupListResponse)responseObject;
        
        AppUtils.logDebug("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Complete");
        
        if(e != null)
        {
            AppUtils.logError("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Error");
            e.printStackTrace();
        }
        else if(response == null)
        {
            AppUtils.logError("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Null");
        }
        else
        {
            
            StringBuilder sb = new StringBuilder();
            // toJson is called on the whole reply just for this debug line.
            sb.append("REQ_MODEL_GROUP_INFO_LIST API toJson").append(response.toJson().toString());
            
            AppUtils.logDebug("SMART_APP", sb.toString());
            
            if("200".equals(response.resultCode))
            {
                AppUtils.logDebug("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Success");
                
                // 모델 정보들 저장
                if(response.modelGroupInfoList != null && response.modelGroupInfoList.size() > 0)
                {
                    // Each list replaces the stored one only when it is non-empty; an empty or
                    // missing list keeps the earlier data.
                    QuarinexIoT.setModelGroupList(response.modelGroupInfoList);
                    
                    // loadUnitInfos runs before notifyDataSetChanged, so the adapter is told to
                    // redraw only after the fragment has reloaded from the new groups.
                    owner.loadUnitInfos();
                    owner.unitInfoAdapter.notifyDataSetChanged();
                }
                else
                {
                    AppUtils.logError("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Model Info is null!!!!");
                }
                
                if(response.contactInfoList != null && response.contactInfoList.size() > 0)
                {
                    QuarinexIoT.setContactList(response.contactInfoList);
                }
                else
                {
                    AppUtils.logError("SMART_APP", "REQ_MODEL_GROUP_INFO_LIST API Contact Info is null!!!!");
                }
                
                // Both save calls run on every 200 reply, even when neither list was replaced
                // above.
                DataRepository.getInstance().saveModelGroupInfo();
                DataRepository.getInstance().saveContactInfo();
            }
            else
            {
                StringBuilder sb_err = new StringBuilder();
                sb_err.append("REQ_MODEL_GROUP_INFO_LIST API Fail:").append(response.resultCode);
                AppUtils.logError("SMART_APP", sb_err.toString());
            }
        }
        
        AppUtils.logError("SMART_APP", "########## END     :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");
    }
}
