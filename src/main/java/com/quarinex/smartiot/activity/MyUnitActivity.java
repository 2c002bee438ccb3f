/*
 * Shows the user's registered units from the shared device list: a swipeable pager with a page
 * indicator when there are several, or a single indoor-air panel when there is exactly one. The
 * pager opens on the unit whose id is stored in preferences, or on position 0 if there is none,
 * and updateControlState fills the power switch and status bar for the position it is given. The
 * power switch and delete button send asynchronous HTTP requests through Ion, and their results go
 * to handler and callback objects built with this activity. A local broadcast with action
 * "device_control_info_update" refreshes the controls for the current page. A result of 100 from
 * the add-device screen makes back navigation reopen DeviceMainActivity.
 */
package com.quarinex.smartiot.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.base.ChangeControlCallback;
import app.base.DeregisterDeviceCallback;
import app.base.MyUnitRequest;
import app.base.MyUnitPageChangeListener;
import app.base.MyUnitResponseHandler;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceState;
import app.settings.Common;
import app.ui.adapter.AqiIndoorPagerAdapter;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.viewpagerindicator.CirclePageIndicator;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.custom.DynamicViewPager;

import org.apache.commons.lang3.StringUtils;

public class MyUnitActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Pager index used when no device id is stored, or when the stored id matches no entry in the
	 * list.
	 */
	public static final int FIRST_POSITION = 0;
	
	public AqiIndoorPagerAdapter pagerAdapter;
	public DeviceInfoReceiver mBroadcastReceiver;
	
	public ConstraintLayout indoorSingleLayout;
	public ImageView aqiImage;
	public TextView aqiLevelText;
	public TextView aqiLocationText;
	public ImageView largeModelImage;
	public ImageView smallModelImage;
	
	public DynamicViewPager viewPager;
	public Switch powerSwitch;
	public TextView statusKeyText;
	public TextView statusValueText;
	public ProgressBar statusProgress;
	public Button deleteButton;
	public CirclePageIndicator pageIndicator;
	
	/**
	 * Set when the add-device screen returns result code 100 for request code 8; onBackPressed
	 * then brings DeviceMainActivity forward before closing.
	 */
	public boolean resultChanged = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.logDebug("IOTAPP", "[MyUnitActivity] [onCreate()]");
		
		super.onCreate(savedInstanceState);
		
		// With no devices the screen finishes before setContentView, so no view field is assigned
		// and the receiver is never registered; onDestroy's null check on the receiver covers this
		// path.
		if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_my_unit);
		
		indoorSingleLayout = findViewById(R.id.myUnitIndoorSingleLayout);
		aqiImage = findViewById(R.id.indoorAqiIv);
		aqiLevelText = findViewById(R.id.indoorAqiLevelTv);
		aqiLocationText = findViewById(R.id.indoorAqiLocationTv);
		largeModelImage = findViewById(R.id.indoorLargeModelIv);
		smallModelImage = findViewById(R.id.indoorSmallModelIv);
		
		viewPager = (DynamicViewPager) findViewById(R.id.myUnitViewPager);
		powerSwitch = findViewById(R.id.myUnitPowerSw);
		statusKeyText = findViewById(R.id.myUnitPartStatusKeyTv);
		statusValueText = findViewById(R.id.myUnitPartStatusValueTv);
		statusProgress = findViewById(R.id.myUnitPartStatusPb);
		
		deleteButton = findViewById(R.id.myUnitDeleteBtn);
		deleteButton.setOnClickListener(this);
		
		powerSwitch.setOnClickListener(this);
		
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new AqiIndoorPagerAdapter(getSupportFragmentManager(), appContext, QuarinexIoT.deviceList, false);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new MyUnitPageChangeListener(this));
		
		// 저장된 디바이스 아이디로 현재 페이지 위치 설정
		String targetDeviceId = AppUtils.getStringPreference(appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
		// Opens the page of the stored device id, skipping entries that are null or have a blank
		// id. For example, with ids [a, b, c] and stored id b, the pager opens at 1 and the
		// controls show device 1.
		if(StringUtils.isNotBlank(targetDeviceId)) {
			boolean isFound = false;
			for (int i = 0; i < QuarinexIoT.deviceList.size(); i++) {
				DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(i);
				if (deviceInfo != null && StringUtils.isNotBlank(deviceInfo.deviceId)) {
					if (deviceInfo.deviceId.equals(targetDeviceId)) {
						isFound = true;
						viewPager.setCurrentItem(i);
						updateControlState(i);
						break;
					}
				}
			}
			
			// The stored id is no longer in the list, so fall back to the first page.
			if(!isFound) {
				viewPager.setCurrentItem(FIRST_POSITION);
				updateControlState(FIRST_POSITION);
			}
		} else {
			viewPager.setCurrentItem(FIRST_POSITION);
			updateControlState(FIRST_POSITION);
		}
		
		pageIndicator.setFillColor(activity.getResources().getColor(R.color.colorBlue));
		pageIndicator.setStrokeColor(activity.getResources().getColor(R.color.colorTransparent));
		pageIndicator.setPageColor(activity.getResources().getColor(R.color.colorLightGrey));
		// The indicator is attached after the current item is chosen, so its highlighted dot
		// starts on the selected page.
		pageIndicator.setViewPager(viewPager, viewPager.getCurrentItem());
		
		float density = getResources().getDisplayMetrics().density;
		// The radius is in pixels, so 4 dp is scaled by screen density; a density of 2.0 gives 8
		// px.
		pageIndicator.setRadius(4 * density);
		
		updateUnitView();
		
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
		// reach DeviceInfoReceiver; it is unregistered in onDestroy.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("device_control_info_update");
		
		mBroadcastReceiver = new DeviceInfoReceiver();
		LocalBroadcastManager.getInstance(appContext).registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		AppUtils.logDebug("IOTAPP", "[MyUnitActivity] [onDestroy()]");
		
		super.onDestroy();
		
		// Null when onCreate finished early on an empty device list.
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	@Override
	public void onResume() {
		AppUtils.logDebug("IOTAPP", "[MyUnitActivity] [onResume()]");
		
		super.onResume();
		// Toolbar views are bound on every resume and given a back button on the left and an add
		// button on the right, both routed to onClick.
		bindToolbarViews();
		
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		
		titleText.setTextColor(getResources().getColor(R.color.colorBlack));
		titleText.setText(R.string.my_units);
		
		leftButton.setImageResource(R.drawable.btn_back_black);
		rightButton.setImageResource(R.drawable.btn_plus_black);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// Re-run on each resume so the single-unit panel matches the current contents of the
		// shared device lists.
		updateUnitView();
	}
	
	public final void updateUnitView() {
		// Exactly one unit swaps the pager and indicator for the single panel, while zero or
		// several units show the pager. The panel reads entry 0 of both deviceList and
		// airDeviceList, so the two lists are read at the same index.
		if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() == 1) {
			pageIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			indoorSingleLayout.setVisibility(View.VISIBLE);

			DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(0);
			DeviceState deviceState = QuarinexIoT.airDeviceList.get(0);

			// Without a cache value the room-based banner, image and label cannot be chosen, so
			// the panel keeps whatever it showed before.
			if (deviceInfo == null || StringUtils.isBlank(deviceInfo.cache)) {
				return;
			}
			
			// isFilterAllowed picks the small or big banner for the three room kinds checked
			// below; any other room gets the small universal banner.
			boolean isSmallModel = deviceInfo.isFilterAllowed();
			
			// 결과 설정 : 배경이미지수정
			if(Common.isLivingRoom(deviceInfo.cache)) {
				aqiImage.setImageResource((isSmallModel ? R.drawable.banner_main_bg_small_living : R.drawable.banner_main_bg_big_living));
			} else if(Common.isBedroom(deviceInfo.cache)) {
				aqiImage.setImageResource((isSmallModel ? R.drawable.banner_main_bg_small_room : R.drawable.banner_main_bg_big_room));
			} else if(Common.isOffice(deviceInfo.cache)) {
				aqiImage.setImageResource((isSmallModel ? R.drawable.banner_main_bg_small_office : R.drawable.banner_main_bg_big_office));
			} else {
				aqiImage.setImageResource(R.drawable.banner_main_bg_small_universal);
			}
			
			// Devices without sensor support load the B_B image into the large view, and all
			// others load B_S into the small view; only the view that was loaded is made visible.
			boolean isSeedModel = !deviceInfo.isSensorAllowed();
			String modelId = deviceInfo.modelId;
			
			// 설정 : 공기청정기 이미지 설정
			if (isSeedModel) {
				Common.loadDeviceImage(largeModelImage, modelId, "B_B", 0);
			} else {
				Common.loadDeviceImage(smallModelImage, modelId, "B_S", 0);
			}
			
			largeModelImage.setVisibility(isSeedModel ? View.VISIBLE : View.GONE);
			smallModelImage.setVisibility(isSeedModel ? View.GONE : View.VISIBLE);
			
			// 설정 : 등록된 실내 이름
			String roomLabel = Common.translateRoomName(deviceInfo.cache);
			aqiLocationText.setText(roomLabel);

			// 설정 : 공기품질
			int modelLevel = deviceInfo.getModelLevel();
			// Level 2 models show the humidity value. Other levels show a text label from the
			// reported level.
			if(modelLevel == 2) {
				int contAqi = deviceState.humidity;
				aqiLevelText.setText(contAqi+"");
				aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));

			} else {// 모델 : 4단계 혹은 3단계 겸용
				int airQualityLevel = deviceState.aqi;
				
				// The sensor reading count decides which label table setAirQualityLevel uses: four
				// steps or three.
				int qualityType = Common.countSensorReadings(modelId);
				// 설정 : 대기질 표시 설정
				setAirQualityLevel(airQualityLevel, qualityType);
			}


		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			indoorSingleLayout.setVisibility(View.GONE);
		
		}
	}
	
	@Override
	public void onBackPressed() {
		if (resultChanged) {
			// CLEAR_TOP with SINGLE_TOP reuses an existing DeviceMainActivity in the task and
			// removes the activities above it, rather than creating a second copy.
			Intent intent = new Intent(appContext, DeviceMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 8 is the add-device screen opened from the right toolbar button. Result 100
		// only marks a change for onBackPressed; result 200 closes this screen at once.
		if (requestCode == 8) {
			if (resultCode == 100) {
				resultChanged = true;
			} else if (resultCode == 200) {
				finish();
				return;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionBarLeftBtnIv:
			onBackPressed();
			break;
		case R.id.actionBarRightBtnIv:
			Intent intent = new Intent(appContext, AddDeviceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("add_device_from_device_main", true);
			// The request code 8 here is the one onActivityResult matches.
			startActivityForResult(intent, 8);
			break;
		case R.id.myUnitDeleteBtn:

			// The position is captured at the tap, so the confirm callback deletes that page even
			// if the pager is swiped while the dialog is open.
			final int position = viewPager.getCurrentItem();
			Log.d("IOTAPP", "pos: " + position);

			View.OnClickListener confirmCb = dialogView -> {
				if (dialogView.getId() == R.id.confirmBtn) {
					// RESULT_OK is set as soon as the user confirms, before the deregister request
					// is sent or its outcome is known.
					setResult(Activity.RESULT_OK);
					AppUtils.dismissAlert();

					// The list may have been emptied while the dialog was open; in that case no
					// request is sent.
					if(QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() <= 0) {
						return;
					}

					Log.d("IOTAPP", "myUnitDeleteBtn : pos: " + position);

					deleteDevice(position);
				} else {
					AppUtils.dismissAlert();
				}
			};

			AppUtils.showDualChoiceDialog(activity, 0, R.string.dialog_delete_device
					, 0, 0
					, confirmCb
					, false
					, false, R.string.toast_processing, null);


			break;
		case R.id.myUnitPowerSw:
			
			if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > 0) {
				
				 // 설정: 현재 디바이스 정보
				int posCurrent = viewPager.getCurrentItem();
				DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(posCurrent);
				int modelLevel = deviceInfo.getModelLevel(); //  설정: 모델 코드
				String deviceId = deviceInfo.deviceId;// 설정: 현재 디바이스 아이디
				
				// By the time onClick runs, the switch already shows the tapped state, so isOn is
				// the requested new power state.
				boolean isOn = powerSwitch.isChecked();
				
				
				// A disconnected device sends no request. The switch keeps whatever state the tap gave
				// it.
				if (QuarinexIoT.airDeviceList.get(posCurrent).connected == false) {
					break;
				}
				
				// The control path is a command code plus 1 or 0: D02 for level 2 models and A02
				// for the rest. For example, turning on a non-level-2 device appends A02:1 after
				// the device id and A211.
				String path = "";
				if(modelLevel == 2 ) {
					path += "D02:" + (isOn ? "1" : "0");
				} else {
					path += "A02:" + (isOn ? "1" : "0");
				}

				AppUtils.logError("IOTAPP", "########## START   :  " + "OPEN API :  " + "OPEN_API_CHANGE_CONTROL = "
						+ deviceId + "/A211/" + path);

				LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(activity);
				String url = "https://us.api.iot-service.example/common/control/devices/"
						+ deviceId + "/A211/" + path;
				Builders.Any.B httpRequest = requestBuilder.load(url);
				httpRequest.setHeader("content-Type", "application/json");
				// The response is converted by MyUnitResponseHandler and delivered to
				// ChangeControlCallback, both bound to this activity; the switch is not reverted
				// here if the call fails.
				ResponseFuture responseFuture = httpRequest.as(new MyUnitResponseHandler(this));
				responseFuture.setCallback(new ChangeControlCallback(this));

			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deregisters the device at the given pager position, sending the stored access token, this
	 * phone's Android id, the device id and its master flag. A loading dialog is shown first, and
	 * DeregisterDeviceCallback receives the same position.
	 */
	private void deleteDevice(int position) {
		DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(position);
		if (deviceInfo == null) {
			return;
		}
		
		AppUtils.showLoadingDialog(appContext, activity, R.string.deregistering_device, true, false, null);
		
		JsonObject params = new JsonObject();
		params.addProperty("accessToken", preferenceValue);
		params.addProperty("uuid", Common.getAndroidId(appContext));
		params.addProperty("deviceId", deviceInfo.deviceId);
		params.addProperty("masterYn", deviceInfo.masterEnabled);
		Log.d("IOTAPP", "REQ_DEREGISTER_DEVICE Json : " + params.toString());
		Log.d("IOTAPP", "########## START   :  Mobile API :  REQ_DEREGISTER_DEVICE");
		
		Builders.Any.B httpRequest = Ion.with(appContext).load("https://us.mobile.iot-service.example/deregisterDevice");
		httpRequest.setJsonObjectBody(params);
		ResponseFuture responseFuture = httpRequest.as(new MyUnitRequest(this));
		responseFuture.setCallback(new DeregisterDeviceCallback(this, position));
	}
	
	public final void updateControlState(int position) {
		// A position with no matching state entry closes the screen. deviceList is read at the
		// same position with no size check, so both lists must have at least position + 1 entries.
		if (QuarinexIoT.airDeviceList == null || QuarinexIoT.airDeviceList.size() <= position) {
			finish();
			return;
		}
		
		DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(position); //  설정: 모델 코드
		DeviceState deviceState = QuarinexIoT.airDeviceList.get(position);
		
		int modelLevel = deviceInfo.getModelLevel();
		
		if(modelLevel == 2) {
			
			// 전원 설정 
			powerSwitch.setChecked(deviceState.powerOn);
			
			// Level 2 models report only full or empty, so the bar is either 100 or 0, and the
			// text turns red when full.
			int progressVal = deviceState.bucketFull?100:0;
			
			// 문구 설정 
			statusKeyText.setText(R.string.my_unit_bucket_status);
			
			if(progressVal == 0) {
				statusValueText.setText(R.string.bucket_status_empty);
				statusValueText.setTextColor(getResources().getColor(R.color.colorBlue));

			} else {
				statusValueText.setText(R.string.bucket_status_full);
				statusValueText.setTextColor(getResources().getColor(R.color.colorRed));
			}
			
			statusProgress.setProgress(progressVal);
		} else {
			
			// 전원 설정 
			powerSwitch.setChecked(deviceState.power);
			
			// filterMaxTime is only used when filterMaxPeriod is 0 or fails to parse.
			int currentPeriod = deviceState.filterMaxTime;
			int maxPeriod = 0;
			
			try {
				maxPeriod = Integer.parseInt(deviceInfo.filterMaxPeriod);
				// For model C545 the period is capped at 9 months, so a configured 12 becomes 9.
				if(deviceInfo.modelId != null && deviceInfo.modelId.equalsIgnoreCase("C545") ) {
					
					if(maxPeriod > 9) {
						maxPeriod = 9;// 최대 9개월로 제한
					}

				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			// 개월 단위를 시간 단위로 변환
			if(maxPeriod != 0) {
				// Months are converted to hours using 30-day months: 9 months gives 9 * 30 * 24 =
				// 6480 hours.
				currentPeriod = maxPeriod * 30 * 24;
			}

			int remainFilterPercentage = 0;
			// Remaining filter life in whole percent, truncated by integer division. Used hours at
			// or past the limit, or a non-positive limit, give 0. For example, a limit of 6480
			// with 1620 used gives (6480 - 1620) * 100 / 6480 = 75.
			if (currentPeriod > 0 && currentPeriod > deviceState.filterTime) {
				remainFilterPercentage = (currentPeriod - deviceState.filterTime) * 100 / currentPeriod;
				
			}
			
			
			
			// 문구 설정 
			statusKeyText.setText(R.string.remaining_filter_life);
			statusValueText.setText(remainFilterPercentage + "%");
			statusProgress.setProgress(remainFilterPercentage);
			
			// Above 50 percent is blue, 11 to 50 is orange, and 10 or less is red.
			if(remainFilterPercentage > 50) {
                statusValueText.setTextColor(getResources().getColor(R.color.colorBlue));
			} else if(remainFilterPercentage > 10) {
                statusValueText.setTextColor(getResources().getColor(R.color.colorOrange));
			} else {
                statusValueText.setTextColor(getResources().getColor(R.color.colorRed));
			}
		}
	}
	
	/**
	 * An inner class, so it can read viewPager and call updateControlState on this activity.
	 */
	public class DeviceInfoReceiver extends BroadcastReceiver {

		public DeviceInfoReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the update action is handled; the controls are refreshed for whichever page is
			// showing when it arrives.
			if(intent.getAction().equals("device_control_info_update")) {
				
				AppUtils.logDebug("IOTAPP", "DEVICE_INFO_UPDATE ");
				int currentItem = viewPager.getCurrentItem();
				updateControlState(currentItem);
			}
		}
	}
	
	/**
	 * Maps a 1-based level to a label and a background. With four steps, levels 1 to 4 give good,
	 * fair, poor and very poor. Any other count is treated as three steps, with levels 1 to 3
	 * giving good, fair and poor, where fair and poor reuse the backgrounds the four-step table
	 * gives to poor and very poor. A level outside the range leaves the text and background
	 * unchanged.
	 */
	public final void setAirQualityLevel(int airQualityLevel, int qualityType) {
	    
	    
	    TextView textView = aqiLevelText;
	    
	    if(qualityType == 4) {// 4 gradation
            if(airQualityLevel == 1) {
                textView.setText(R.string.good);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));

            } else if(airQualityLevel == 2) {
                textView.setText(R.string.fair);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_g));

            } else if(airQualityLevel ==3) {
                textView.setText(R.string.poor);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_o));

            } else if(airQualityLevel==4) {
                textView.setText(R.string.very_poor);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_r));

            }

        } else {// 3 gradation
            if(airQualityLevel == 1) {
                textView.setText(R.string.good);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));

            } else if(airQualityLevel == 2) {
                textView.setText(R.string.fair);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_o));

            } else if(airQualityLevel ==3) {
                textView.setText(R.string.poor);
                aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_r));

            }
        }
	    
	}
}
