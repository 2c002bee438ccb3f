/*
 * Shows a notice text passed in the starting intent's extras under notice_contents, with a close
 * button in the toolbar. Leaving by back or by the close button first opens the next screen: login
 * selection when no login id is stored, DeviceMainActivity when the shared device list has
 * entries, and AddDeviceActivity otherwise.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.dialog.AppUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import org.apache.commons.lang3.StringUtils;

@Deprecated 
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	public TextView contentText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.logDebug("IOTAPP", "[NoticeActivity] [onCreate()]");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
        // The extras are kept in savedState; if there are no extras or the notice is blank, the
        // text view keeps its layout default.
        this.savedState = getIntent().getExtras();
		
	    contentText = findViewById(R.id.noticeContentTv);
	    if (savedState != null) {
			String noticeContents = savedState.getString("notice_contents", "");
			if (StringUtils.isNotBlank(noticeContents)) {
				contentText.setText(noticeContents);
			}
		}
	}
	
	@Override
    public void onResume() {

        AppUtils.logDebug("IOTAPP", "[NoticeActivity] [onResume()]");

        super.onResume();
        bindToolbarViews();
        
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        // Only the right-hand close button is shown, and it is the only view that onClick handles.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.notice);
        
        rightButton.setImageResource(R.drawable.btn_close);

        rightButton.setOnClickListener(this);
    }

	@Override
    public void onBackPressed() {
        Intent intent;
        String loginId = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        
        if (StringUtils.isBlank(loginId)) {
            intent = new Intent(appContext, SelectLoginActivity.class);
            
        } else if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > 0) {
            intent = new Intent(appContext, DeviceMainActivity.class);
            
        } else {
        	intent = new Intent(appContext, AddDeviceActivity.class);
        }
        
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the chosen screen forward, and
        // super.onBackPressed then finishes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        super.onBackPressed();
	}
    
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		// 오른쪽 닫기 버튼
		case R.id.actionBarRightBtnIv:
			onBackPressed();
			break;
		}
	}
}
