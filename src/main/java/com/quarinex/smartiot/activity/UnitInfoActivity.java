package com.quarinex.smartiot.activity;

import android.os.Bundle;

import app.base.BaseActivity;
import app.device.ui.UnitInfoFragment;

import app.dialog.p;

import com.quarinex.smartiot.R;

import app.text.c_2;

public class UnitInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        p.h("HOMEAPP", "[UnitInfoActivity] [onCreate()] ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_info);

        // A missing or blank device_model_id closes the screen at once. Otherwise the id is handed
        // to UnitInfoFragment under the same key.
        extras = getIntent().getExtras();
        String modelId = extras.getString("device_model_id", "");
        if (c_2.isBlank(modelId)) {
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
        p.h("HOMEAPP", "[UnitInfoActivity] [onResume()] ");
        super.onResume();
        // The toolbar views are bound again on every resume.
        super.bindToolbarViews();
    }
}
