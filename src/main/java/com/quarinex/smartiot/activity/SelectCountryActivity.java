/*
 * Lets the user pick a country from the list returned by Common.getCountryList, optionally
 * narrowed to the codes sent in the intent and sorted by a locale-aware comparator. A text watcher
 * and an adapter listener bridge both receive this activity, and the list is shown through
 * CountryListAdapter. Save copies selectedCountry to confirmedCountry and calls onBackPressed,
 * which returns the confirmed code as an OK result. Selection mode, entered only when
 * sel_country_code is present, shows a back button and lets back leave without a result.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.base.BaseActivity;
import app.base.CountryComparator;
import app.base.CountryListAdapter;
import app.base.CountryListAdapter.Country;
import app.base.SelectCountryFilterWatcher;
import app.base.CountrySelectionBridge;
import app.base.CountryNameComparator;
import app.model.ModelInfo;
import app.settings.Common;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * \~korean 국가 선택 화면입니다.
 * \~english Select Country Screen
 */
public class SelectCountryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * allCountries holds the full sorted list, and visibleCountries is a separate list that starts
	 * with the same entries and is handed to the adapter.
	 */
	public List<Country> allCountries;
	public List<Country> visibleCountries;
	
	public EditText searchBox;
	public ListView countryList;
	public CountryListAdapter countryAdapter;
	public Country selectedCountry;
	public Country confirmedCountry;
	
	/**
	 * When both extras are present, def_country_code wins because it is read after
	 * sel_country_code.
	 */
	public String defaultCountryCode;
	/**
	 * Null or empty means every country is shown.
	 */
	public ArrayList<String> countryFilter = null;
	public boolean selectionMode = false;
	public static final int DEFAULT_POSITION = 0;
			
	/**
	 * \~korean 국가 선택 화면을 생성합니다.
	 * \~english Creates Select Country Activity.
	 *
	 * @param savedInstanceState 
	 * \~korean onCreate 함수의 매개변수입니다.
	 * \~english Parameter of onCreate function.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {

		AppUtils.logDebug("SMARTAIR", "[SelectCountryActivity] [onCreate()]");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);

		//보내준 국가 코드 목록 받기
		Intent intent = getIntent();
		// 국가 코드 리스트 목록이 있으면 필터링
		if(intent != null && intent.hasExtra("country_code_filter")){
			countryFilter= intent.getStringArrayListExtra("country_code_filter");
		}

		// 선택 모드인지 확인.
		if(intent != null && intent.hasExtra("sel_country_code")){
			selectionMode=true;
			defaultCountryCode = intent.getStringExtra("sel_country_code");
		}
		if(intent != null && intent.hasExtra("def_country_code")){
			defaultCountryCode = intent.getStringExtra("def_country_code");
		}


		// -----------HEADER START
		// set action bar
		super.bindToolbarViews();
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);

		// set title text
		titleText.setTextColor(getResources().getColor(R.color.colorBlack));
		titleText.setText(R.string.select_country_title);



		if(selectionMode) {
			// set Left button
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(R.drawable.btn_back_black);
			leftButton.setOnClickListener(this);
		}

		// set Right button
		rightText.setText(R.string.save);
		rightText.setOnClickListener(this);
		// -----------HEADER END

		String countryCode;

        // find search box
        searchBox = findViewById(R.id.country_picker_search);
        // add text change listener
        searchBox.addTextChangedListener(new SelectCountryFilterWatcher(this));

        countryList = (ListView) findViewById(R.id.country_picker_listview);

        countryAdapter = new CountryListAdapter(this);
        countryAdapter.listener = new CountrySelectionBridge(this);

		// Each country is kept when its code matches any filter code, ignoring case; the break
		// stops duplicate filter codes from adding a country twice.
		if (countryFilter != null && countryFilter.size() > 0) {
			ArrayList<String> f = countryFilter;
			if(allCountries==null) {
				try {
					allCountries = new ArrayList<>();
					ArrayList<ModelInfo> countryList = (ArrayList<ModelInfo>) Common.getCountryList(appContext);
					if (countryList != null) {
						for (ModelInfo item : countryList) {
							for(String fitem : f){
								if (item.code.equalsIgnoreCase(fitem)) {
									Country _country = new Country();
									_country.code = item.code;
									_country.nameEn = item.name;
									_country.nameKo = item.nameKo;
									_country.imageName = item.image;
									allCountries.add(_country);
									break;
								}
							}
						}
						// sort
						String locale = Locale.getDefault().getLanguage().toString();
						Collections.sort(allCountries, new CountryComparator(this, locale));
						visibleCountries = new ArrayList<>();
						visibleCountries.addAll(allCountries);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			if (allCountries == null) {
				try {
					allCountries = new ArrayList<>();
					ArrayList<ModelInfo> countryList = (ArrayList<ModelInfo>) Common.getCountryList(appContext);
					if (countryList != null) {
						for (ModelInfo item : countryList) {
							Country _country = new Country();
							_country.code = item.code;
							_country.nameEn = item.name;
							_country.nameKo = item.nameKo;
							_country.imageName = item.image;
							allCountries.add(_country);
						}
						// sort
						String locale = Locale.getDefault().getLanguage().toString();
						Collections.sort(allCountries, new CountryNameComparator(this, locale));
						visibleCountries = new ArrayList<>();
						visibleCountries.addAll(allCountries);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// For example, a default code "kr" matches "KR". Outside selection mode, it becomes
		// selectedCountry and sets the scroll position; in selection mode, it is only highlighted,
		// the list stays at 0 and Save stays disabled.
		countryCode = defaultCountryCode;
		int position = DEFAULT_POSITION;
		if(countryCode != null && visibleCountries != null) {
			for (int i = 0; i < visibleCountries.size(); i++) {
				Country item = visibleCountries.get(i);
				if (item.code.equalsIgnoreCase(countryCode)) {
					countryAdapter.selectedCountry = item;
					// the list only scrolls to the match outside selection mode
					if(!selectionMode) {
                		selectedCountry = item;
						position = i;
					}
					break;
				}
			}
		}
        countryAdapter.countries = visibleCountries;
        countryList.setAdapter(countryAdapter);
        countryList.setSelection(position);


        // Save is enabled only when a country is preselected here.
        if (selectedCountry != null) {
            rightText.setEnabled(true);
            countryAdapter.selectedCountry = selectedCountry;
        } else {
            rightText.setEnabled(false);
        }
	}

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	
    	// Without a confirmed country, back does nothing outside selection mode, so there the
    	// screen closes only through Save.
    	if (confirmedCountry == null) {
    		if (selectionMode) {
				super.onBackPressed();
    		}
    		return;
    	}
    	    
    	Intent intent = new Intent();
    	// The result uses the same key as the sel_country_code input extra.
    	intent.putExtra("sel_country_code", confirmedCountry.code);
    	setResult(RESULT_OK, intent);
 
		super.onBackPressed();
    }

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v) {
		switch (v.getId()) {
		case R.id.actionBarLeftBtnIv: {
			onBackPressed();
			break;
		}
		case R.id.actionBarRightBtnTv: {
			// Clearing selectedCountry and disabling Save before back means a null selection
			// leaves confirmedCountry null, and back then follows the unconfirmed path.
			confirmedCountry = selectedCountry;
			selectedCountry = null;
			rightText.setEnabled(false);
            onBackPressed();
			break;
		}
		}
	}

}
