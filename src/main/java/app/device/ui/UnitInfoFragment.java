/*
 * Shows the specification of one device model. The id comes from the fragment arguments, the model
 * and its group are looked up through Common, and their fields fill the text views and image. The
 * group type picks the label for the room size row, and the model's alexaEnabled flag shows or
 * hides the setup guide button. The two buttons open a manual address or a fixed guide address in
 * an external viewer. onResume sets the toolbar to a title with a close button on the right that
 * finishes the activity.
 */
package app.device.ui;

import app.dialog.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quarinex.smartiot.R;

import app.model.DeviceModel;
import app.model.ModelGroupInfo;
import app.settings.Common;

public class UnitInfoFragment extends ToolbarFragment implements View.OnClickListener
{
    public ImageView                unitImageView;
    public TextView                 modelNameView;
    public TextView                 powerConsumptionView;
    public TextView                 roomSizeView;
    public TextView                 weightView;
    public TextView                 dimensionView;
    public Button                   userManualButton;
    public Button                   alexaSetupGuideButton;
    
    public TextView                 roomSizeTitleView;
    
    /**
     * Taken from the arguments in onCreate; it stays null when there are no arguments and is an
     * empty string when the key is missing.
     */
    public String deviceModelId;
    /**
     * Set in onActivityCreated; stays null when the id matches no model.
     */
    public DeviceModel modelInfo = null;
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    
        // find DeviceModel by deviceModelId
        modelInfo = Common.findDeviceModel(deviceModelId);
        // An unknown id returns before any view is bound or listener set, so the layout keeps its
        // defaults and the two buttons do nothing.
        if(modelInfo == null)
        {
            AppUtils.logError("SMART_APP", "model Info is null");
            return;
        }
    
        unitImageView = rootView.findViewById(R.id.unitInfoIv);
        modelNameView = rootView.findViewById(R.id.modelNameTv);
        powerConsumptionView = rootView.findViewById(R.id.powerConsumptionTv);
        roomSizeTitleView = rootView.findViewById(R.id.roomSizeTitleTv);
        roomSizeView = rootView.findViewById(R.id.roomSizeTv);
        weightView = rootView.findViewById(R.id.weightTv);
        dimensionView = rootView.findViewById(R.id.dimensionTv);
    
        userManualButton = rootView.findViewById(R.id.userManualBtn);
        alexaSetupGuideButton = rootView.findViewById(R.id.alexaSetupGuideBtn);
        
        userManualButton.setOnClickListener(this);
        alexaSetupGuideButton.setOnClickListener(this);
        
        modelNameView.setText(modelInfo.modelName);
        powerConsumptionView.setText(modelInfo.power);
    
        ModelGroupInfo groupInfo = Common.findDeviceGroup(modelInfo.modelId);
    
        // Defaults to 1 when the group or its type is missing; only type 2 switches the label to
        // capacity, so a group of type 1 or 3 shows the recommended room size.
        int groupType = 1;
        if(groupInfo != null && groupInfo.modelGroupType != null)
            groupType = groupInfo.modelGroupType;
    
        if(groupType == 2)
        {
            roomSizeTitleView.setText(R.string.capacity);
        }
        else
        {
            roomSizeTitleView.setText(R.string.recommended_room_size);
        }
    
        roomSizeView.setText(modelInfo.room);
        weightView.setText(modelInfo.weight);
        dimensionView.setText(modelInfo.dimension);
        Common.loadDeviceImage(unitImageView, modelInfo.modelId, "A", R.drawable.img_pd_01);
        // The flag is compared without case, so "y" also shows the button; null or any other value
        // hides it.
        if(modelInfo != null && modelInfo.alexaEnabled != null && modelInfo.alexaEnabled.equalsIgnoreCase("Y"))
        {
            alexaSetupGuideButton.setVisibility(View.VISIBLE);
        }
        else
        {
            alexaSetupGuideButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        super.initToolbar();
        
        toolbarLayout.setBackgroundResource(R.color.colorMainGrey);
        
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
    
        rightButton.setImageResource(R.drawable.btn_close);
        // The close listener is set here in onResume, so it is in place even when
        // onActivityCreated returned early.
        rightButton.setOnClickListener(this);
        titleText.setText(R.string.unit_info);
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.actionBarRightBtnIv:
                activity.finish();
                break;
            
            case R.id.userManualBtn:
            {
                // The model is looked up again by id rather than read from modelInfo; an unknown
                // id or a missing manualUrl makes the tap do nothing.
                DeviceModel info = Common.findDeviceModel(deviceModelId);
                if(info == null)
                    return;
            
                if(info.manualUrl == null)
                    return;
            
                Uri uri = Uri.parse(info.manualUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
    
            case R.id.alexaSetupGuideBtn:
            {
                Uri uri = Uri.parse("https://device-docs.example/web/190531+%5B2500-0119-00%5DSHEET+ALEXA+SET-UP+GUIDE.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        
                startActivity(intent);
            }
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppUtils.logDebug("SMART_APP", "[UnitInfoFragment] [onCreate()] ");
        
        super.onCreate(savedInstanceState);
        
        // bundle argument 처리
        if(getArguments() != null)
        {
            deviceModelId = getArguments().getString("device_model_id", "");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView, inflated here, is what onActivityCreated searches for views.
        rootView = inflater.inflate(R.layout.fragment_unit_info, container, false);
        return rootView;
    }
}
