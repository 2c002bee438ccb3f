/*
 * Hosts UnitInfoFragment for one device model, copying the "device_model_id" extra into the
 * fragment's arguments. When the ID is absent or blank, the activity closes without adding a
 * fragment.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;

import app.base.BaseActivity;
import app.device.ui.UnitInfoFragment;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class UnitInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("HOMEAPP", "[UnitInfoActivity] [onCreate()] ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_info);

        extras = getIntent().getExtras();
        // Missing extras and a missing key both give "", so the blank check below covers absent,
        // empty and whitespace-only IDs.
        String modelId = extras != null ? extras.getString("device_model_id", "") : "";
        if (StringUtils.isBlank(modelId)) {
            finish();
        }
        else {
            fragment = new UnitInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("device_model_id", modelId);
            fragment.setArguments(bundle);
            addFragment(fragment, R.id.unitInfoContainerLayout, false, null);
        }
    }

    @Override
    public void onResume() {
        AppUtils.logDebug("HOMEAPP", "[UnitInfoActivity] [onResume()] ");
        super.onResume();
        // Toolbar views are bound again on every resume, after super.onResume.
        super.bindToolbarViews();
    }
}
