/*
 * Shows and saves the filter-life alarm period for one device. onCreate reads the device id and
 * model id from the launching intent and, when the id is non-blank, requests the current alarm
 * info through Ion. The period row opens a wheel-picker dialog only while the alert switch is on.
 * Confirming in that dialog goes through setAlarmText, which updates both the shown text and
 * selectedMonth. Save then posts selectedMonth back through a second Ion request.
 */
package com.quarinex.smartiot.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.dialog.AppUtils;
import app.base.BaseActivity;
import app.base.FilterAlarmInfoCallback;
import app.base.FilterAlarmInfoResponseHandler;
import app.base.FilterAlarmSetCallback;
import app.base.FilterAlarmSwitchListener;
import app.base.FilterLifeAlarmRequest;
import app.model.DeviceModel;
import app.settings.Common;
import app.settings.WheelButtonTagListener;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterLifeAlarmActivity extends BaseActivity implements View.OnClickListener{

	public static final int DEFAULT_VALUE;
	
	public LinearLayout periodBaseLayout;
	public TextView periodText;
	public Switch alertSettingSwitch;
	public Button cancelButton;
	public Button saveButton;

	public String deviceId;
	/**
	 * Month the wheel preselects when the dialog opens; if it is not one of the listed values, the
	 * first entry is preselected instead.
	 */
	public int currentAlarmMonth;
	public String deviceModelId;
	
	/**
	 * -1 means no period has been picked on this screen, and Save sends nothing while it stays -1.
	 * setAlarmText is the only place it changes.
	 */
	public int selectedMonth = -1;

	static {
		DEFAULT_VALUE = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.logDebug("APP_LOG", "[FilterLifeAlarmActivity] [onCreate()]");
		// check login
        if(StringUtils.isBlank(AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b","" ))) {
			finish();
		}
		setContentView(R.layout.activity_filter_life_alarm);

		// Holds the launching intent's extras; when there are none, no ids are read and no info
		// request is sent.
		savedState = getIntent().getExtras();
		
		//View
		periodBaseLayout = findViewById(R.id.period_base);
		periodText = findViewById(R.id.period_text);
		alertSettingSwitch = findViewById(R.id.alertSettingSw);
		
		//Listener
		periodBaseLayout.setOnClickListener(this);
		// The switch state matters elsewhere: the period row only opens the picker while it is
		// checked.
		alertSettingSwitch.setOnCheckedChangeListener(new FilterAlarmSwitchListener(this));
		
		//Init
		periodText.setText("");
		// Starts empty and off, so the screen shows no period until the info request or the picker
		// fills one in.
		alertSettingSwitch.setChecked(false);
		
		cancelButton = findViewById(R.id.setFilterAlarmCancelBtn);
		cancelButton.setOnClickListener(this);
		
		saveButton = findViewById(R.id.setFilterAlarmSaveBtn);
		saveButton.setOnClickListener(this);

		if(savedState != null){
			deviceModelId = savedState.getString("device_model_id", null);
			deviceId = savedState.getString("device_id", "");
			
			if(StringUtils.isNotBlank(deviceId)){
				// The loading dialog is shown before the request is sent; handling the result is
				// left to the callback classes, which receive this activity.
				AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
				reqFIlterAlarmInfo(deviceId);			
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.logDebug("APP_LOG", "[FilterLifeAlarmActivity] [onResume()]");
		// The toolbar fields used below are only usable after bindToolbarViews has run, so this
		// call must stay first.
		super.bindToolbarViews();
		
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		titleText.setTextColor(getResources().getColor(R.color.colorBlack));

		titleText.setText(R.string.filter_alarm_title);
		leftButton.setImageResource(R.drawable.btn_back_black);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.actionBarLeftBtnIv:
			onBackPressed();
			break;

		case R.id.period_base:
        	// Taps on the period row do nothing while alerts are switched off.
        	if(alertSettingSwitch.isChecked()){
				showFilterLifeAlarmSettingDialog();
        	}
			break;

		case R.id.setFilterAlarmSaveBtn:
			
			// Needs both a device id and a period picked on this screen.
			if(StringUtils.isNotBlank(deviceId) && selectedMonth != -1){
				reqSetFilterAlarmInfo(deviceId, selectedMonth);
			}
			break;
			
		case R.id.setFilterAlarmCancelBtn:

			finish();
			break;
			
		default:
			break;
		}
	}	
	
	
	
	/**
	 * Posts accessToken, device uuid and deviceId as a JSON body. The response is handed to
	 * FilterAlarmInfoResponseHandler, and the result arrives asynchronously in
	 * FilterAlarmInfoCallback; both are built with this activity.
	 */
	private void reqFIlterAlarmInfo(String deviceId){
		
		JsonObject params = new JsonObject();
		// preferenceValue is inherited from BaseActivity and is used here as the access token.
		params.addProperty("accessToken", preferenceValue);
		params.addProperty("uuid", Common.getAndroidId(appContext));
		params.addProperty("deviceId", deviceId);
		
		AppUtils.logDebug("APP_LOG", "REQ_GET_FILTER_ALARM_INFO deviceId : " + deviceId);
		AppUtils.logError("APP_LOG", "########## START :  Mobile API :  REQ_GET_FILTER_ALARM_INFO ");
		
		Builders.Any.B request = Ion.with(appContext).load("https://mobile.api.example/getFilterAlarmInfo");
		request.setJsonObjectBody(params);
		
		ResponseFuture call = request.as(new FilterAlarmInfoResponseHandler(this));
		ResponseFuture executor = call;
		
		FilterAlarmInfoCallback callback = new FilterAlarmInfoCallback(this);
		executor.setCallback(callback);
	}
	
	/**
	 * Same request shape as the info call, plus filterUsageAlarm. For example, picking 6 sends
	 * "filterUsageAlarm": 6, and the reply goes to FilterAlarmSetCallback.
	 */
	private void reqSetFilterAlarmInfo(String deviceId, int filterAlarmMonth){

		JsonObject params = new JsonObject();
		params.addProperty("accessToken", preferenceValue);
		params.addProperty("uuid", Common.getAndroidId(appContext));
		params.addProperty("deviceId", deviceId);
		params.addProperty("filterUsageAlarm", filterAlarmMonth);
		
		AppUtils.logDebug("APP_LOG", "REQ_SET_FILTER_ALARM_INFO deviceId : " + deviceId + ", filterUsageAlarm : " + filterAlarmMonth);
		AppUtils.logError("APP_LOG", "########## START :  Mobile API :  REQ_SET_FILTER_ALARM_INFO ");
		
		Builders.Any.B request = Ion.with(appContext).load("https://mobile.api.example/setFilterAlarmInfo");
		request.setJsonObjectBody(params);
		
		ResponseFuture call = request.as(new FilterLifeAlarmRequest(this));
		ResponseFuture executor = call;
		
		FilterAlarmSetCallback callback = new FilterAlarmSetCallback(this);
		executor.setCallback(callback);
	}

    public final void showFilterLifeAlarmSettingDialog(){

        // Starts from the 12-month list. A model whose filterAlarmMonth parses to 9 gets the
        // 9-month list, except model id "C545" in any letter case. A non-numeric filterAlarmMonth
        // throws NumberFormatException, which is caught, so the 12-month list stays.
        int itemArrayResId = R.array.filter_life_alarm_12;

        // models with a 9-month filter alarm use the 9-month list, except C545
        if (deviceModelId != null) {
            DeviceModel deviceInfo = Common.findDeviceModel(deviceModelId);
            if (deviceInfo != null) {
                try {
                    int rw_filterAlarmMonth = Integer.parseInt(deviceInfo.filterAlarmMonth);

                    if ((deviceModelId == null || !deviceModelId.equalsIgnoreCase("C545")) &&
                                    rw_filterAlarmMonth == 9) {
                        itemArrayResId = R.array.filter_life_alarm_9;

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    	
        // Both dialog buttons share this listener and are told apart by view id.
        final View.OnClickListener dialogClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                switch(view.getId()){
                case R.id.cancelBtn:
                    // no
                    AppUtils.dismissAlert();
                    
                    // When no period has been shown yet, cancelling also turns the switch back
                    // off, so the switch never stays on next to an empty period.
                    if(TextUtils.isEmpty(periodText.getText().toString())){
                    	alertSettingSwitch.setChecked(false);
                    }
                    
                    break;
                    
                    
                case R.id.confirmBtn:
                    AppUtils.dismissAlert();

                    //설정 값
                    Object tag = view.getTag();
                    int month = 0;
                    try{
                    	// The period travels as the OK button's tag. A tag that is not an Integer
                    	// leaves month at 0.
                    	month = (Integer)tag;
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
                    setAlarmText(FilterLifeAlarmActivity.this, month);
                    
                    break;
                }
                
            }
        };
        
        AppUtils.logDebug("APP_LOG", "[AlertDialogs] [showFilterLifeAlarmSettingDialog()] ");

        // The dialog is kept in the static AppUtils.alertDialog, so a second open is skipped while
        // one is already showing.
        if(!AppUtils.isDialogShowing())
        {
        
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layoutView = layoutInflater.inflate(R.layout.dialog_filter_life_alarm_setting,
                    (ViewGroup) activity.findViewById(R.id.layout_root));

            WheelPicker dibsTimeWheel = layoutView.findViewById(R.id.filterLifeAlarm);

            //Button
            Button okButton = layoutView.findViewById(R.id.confirmBtn);
            Button cancelButton = layoutView.findViewById(R.id.cancelBtn);

            //Button click listener
            cancelButton.setOnClickListener(dialogClickListener);


            //OK Button
            okButton.setOnClickListener(dialogClickListener);

            //스피너 텍스트
            int itemIdx = -1;
            // Each entry is shown as value plus unit; for example, values 3, 6 and 12 with the
            // unit string "months" become "3 months", "6 months" and "12 months".
            int[] filterLifeAlarm = activity.getResources().getIntArray(itemArrayResId);
            String monthString = appContext.getString(R.string.filter_alarm_unit_month);
            List<String> dataList = new ArrayList<String>();

            for(int i = 0, max = filterLifeAlarm.length; i < max; i ++)
            {
                String item = filterLifeAlarm[i] + " " + monthString;
                dataList.add( item );
            }

            dibsTimeWheel.setData(dataList);
            // The listener is given the raw int values and the OK button, whose tag the confirm
            // branch reads.
            dibsTimeWheel.setOnItemSelectedListener(new WheelButtonTagListener( filterLifeAlarm, okButton));

            //현재 설정값
            for(int idx = 0; idx < filterLifeAlarm.length; idx ++)
            {
                // With values 3, 6 and 12 and currentAlarmMonth 6, the search stops at index 1;
                // with currentAlarmMonth 0, nothing matches and itemIdx stays -1.
                if(filterLifeAlarm[idx] == currentAlarmMonth)
                {
                    itemIdx = idx;
                    break;
                }
            }
            // A value not found in the list falls back to the first entry.
            itemIdx = (itemIdx == -1) ? 0 : itemIdx;

            // setting now
            okButton.setTag( filterLifeAlarm[itemIdx] );

            dibsTimeWheel.setSelectedItemPosition(itemIdx, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layoutView);

            // alertDialog
            AppUtils.alertDialog = builder.create();
            // Taps outside do not close the dialog. Back does close it, but without running the
            // cancel branch, so the switch is left as it is.
            AppUtils.alertDialog.setCanceledOnTouchOutside(false);
            AppUtils.alertDialog.setCancelable(true);
            // transparent background
            AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            AppUtils.alertDialog.show();
        }
        else
        {
            AppUtils.logDebug("APP_LOG", "[AlertDialogs] [showFilterLifeAlarmSettingDialog()] _ return...");
        }
    }
    
	/**
	 * Static method that updates a given activity instance. A month of 0 or less clears the text
	 * but is still stored, so after month 0 Save sends 0. Month 6 shows "6" followed by the unit
	 * string.
	 */
	public static void setAlarmText(FilterLifeAlarmActivity activity, int month){
		
		AppUtils.logInfo("APP_LOG", "setAlarmText(month) = " + month);

        String monthString = "";
        if (month > 0)
            monthString = month + " " + activity.appContext.getString(R.string.filter_alarm_unit_month);

        activity.selectedMonth = month;
        activity.periodText.setText(monthString);
    }
}
