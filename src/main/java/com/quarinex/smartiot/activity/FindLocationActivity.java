/*
 * Lets the user pick a region for the country stored in DataRepository, by zip code or by place
 * name. allLocations holds every location for that country. filteredLocations is the one list
 * instance handed to LocationAdapter, and it is refilled in place before each
 * notifyDataSetChanged. For "KR" the tabs are hidden and only district-name search is offered.
 * Other countries start on the zip-code tab. setTabSelected switches the mode flag that
 * searchLocations reads, and styles the tabs to match.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.ui.adapter.LocationAdapter;
import app.base.BaseActivity;
import app.base.FindLocationEditorActionListener;
import app.base.FindLocationItemClickListener;
import app.base.SearchTextWatcher;
import app.model.AddressInfo;
import app.model.DistrictAddress;
import app.model.RegionLocation;
import app.settings.Common;
import app.settings.DataRepository;

import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class FindLocationActivity extends BaseActivity implements View.OnClickListener{

    public static final int DEFAULT_VALUE;

    /**
     * Tab containers and their underline strips; setTabSelected recolors them blue for the active
     * tab and grey for the other.
     */
    public LinearLayout findLocationTabLayout;
    public LinearLayout zipcodeTabLayout;
    public LinearLayout locationTabLayout;
    public LinearLayout zipcodeTabLineLayout;
    public LinearLayout locationTabLineLayout;

    public TextView zipcodeTabText;
    public TextView locationTabText;

    public EditText searchEditText;
    public ImageView searchButton;

    public TextView guideZipCodeText;

    //search result view
    public LinearLayout searchResultLayout;
    public RecyclerView searchResultRecyclerView;

    //data
    public ArrayList<RegionLocation> allLocations;
    /**
     * This exact instance is given to the adapter, so it must be refilled rather than replaced.
     */
    public ArrayList<RegionLocation> filteredLocations;

    //flag
    public boolean zipcodeMode = true;

    /**
     * Country code read once in onCreate; it selects both the location data and which fields are
     * matched.
     */
    public String selectedCountry;

    //adapter
    public LocationAdapter locationAdapter;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("APP_LOG", "[FindLocationActivity] [onCreate()]");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_location);

        //get current country info
        selectedCountry = (String)DataRepository.getAttribute("selected_country", "");
        // Loaded once here and reloaded lazily wherever it is found null.
        allLocations = Common.getLocationInfos(appContext, selectedCountry);



        //View
        findLocationTabLayout = findViewById(R.id.findLocationTabLayout);
        zipcodeTabLayout = findViewById(R.id.zipcodeTabLayout);
        locationTabLayout = findViewById(R.id.locationTabLayout);
        zipcodeTabLineLayout = findViewById(R.id.zipcodeTabLineLayout);
        locationTabLineLayout = findViewById(R.id.locationTabLineLayout);
        zipcodeTabText = findViewById(R.id.zipcodeTv);
        locationTabText = findViewById(R.id.locationTv);

        //Listener
        zipcodeTabLayout.setOnClickListener(this);
        locationTabLayout.setOnClickListener(this);


        searchEditText = findViewById(R.id.searchEt);
        searchButton = findViewById(R.id.searchBtnIv);
        searchButton.setOnClickListener(this);


         // Keyboard actions and text changes are delegated to listener classes that receive this
         // activity.
         searchEditText.setOnEditorActionListener(new FindLocationEditorActionListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        guideZipCodeText = findViewById(R.id.guideZipCodeTv); // guide
        searchResultLayout = findViewById(R.id.searchResultListLayout); // list
        searchResultRecyclerView = findViewById(R.id.searchResultRecyclerView); // scroll view


        //setting view
        if("KR".equalsIgnoreCase(selectedCountry)){
            // Korea gets name search only: setTabSelected(false) hides the results, so they are
            // made visible again below with the full list.
            findLocationTabLayout.setVisibility(View.GONE);
            setTabSelected(false);//zip code unselect

            //keyboard 숨김
            Common.hideKeyboard(appContext, activity);

            //location search
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);

            //search result show
            searchResultLayout.setVisibility(View.VISIBLE);

            if(allLocations == null){
                allLocations = Common.getLocationInfos(appContext, selectedCountry);
            }
            setFilteredLocations(allLocations);
        }else{
            // Other countries keep zipcodeMode true and start with an empty result list until a
            // search runs.
            findLocationTabLayout.setVisibility(View.VISIBLE);

            setFilteredLocations(null);
        }

        // UI 구성
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(appContext);
        searchResultRecyclerView.setLayoutManager(mLayoutManager);

        // adapter with item click listener
        locationAdapter = new LocationAdapter(activity, filteredLocations, new FindLocationItemClickListener(this));
        // Built after setFilteredLocations has run in both branches above, so the adapter never
        // receives a null list.
        searchResultRecyclerView.setAdapter(locationAdapter);


    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("APP_LOG", "[FindLocationActivity] [onResume()]");
        super.bindToolbarViews();

        titleIcon.setVisibility(View.GONE); // 중앙 아이콘
        titleText.setVisibility(View.VISIBLE); // 중앙 텍스트
        leftButton.setVisibility(View.VISIBLE); // <-
        rightButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));

        titleText.setText(R.string.city);
        leftButton.setImageResource(R.drawable.btn_back_black);
        leftButton.setOnClickListener(this);


        // Uses the toolbar bound just above.
        setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;

            case R.id.zipcodeTabLayout:
                // Switching to zip mode empties the list and the field and hides results until a
                // search runs.
                setTabSelected(true);

                //keyboard 숨김
                Common.hideKeyboard(appContext, activity);

                setFilteredLocations(null);

                locationAdapter.notifyDataSetChanged();

                //edittext clear
                searchEditText.setText("");
                //input type change
                searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                //search list clear
                searchResultLayout.setVisibility(View.GONE);

                break;

            case R.id.locationTabLayout:

                setTabSelected(false);

                //keyboard 숨김
                Common.hideKeyboard(appContext, activity);

                // The location tab lists every location before anything is typed.
                setFilteredLocations(allLocations);

                locationAdapter.notifyDataSetChanged();

                //edittext clear
                searchEditText.setText("");
                //input type change
                searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                //search list
                searchResultLayout.setVisibility(View.VISIBLE);



                break;


            case R.id.searchBtnIv:
                //keyboard 숨김
                Common.hideKeyboard(appContext, activity);

                searchLocations();
                break;

            default:
                break;
        }
    }


    /**
     * Rebuilds filteredLocations from allLocations according to zipcodeMode and the country, then
     * shows results only when at least one entry matched.
     */
    public final void searchLocations(){
        // Clearing and notifying first means the list is empty while the match is computed.
        setFilteredLocations(null);

        locationAdapter.notifyDataSetChanged();

        String search = searchEditText.getText().toString();

        ArrayList<RegionLocation> searchLocations = new ArrayList<RegionLocation>();

        if(allLocations == null)
            allLocations = Common.getLocationInfos(appContext, selectedCountry);

        if(zipcodeMode){//search zip code
            for(RegionLocation location : allLocations){
                AddressInfo address = (AddressInfo)location;
                // Matches when the zip contains the upper-cased input; for example, "ab1" matches
                // zip "AB1 2CD". Empty input matches every non-blank zip.
                if(StringUtils.isNotBlank(address.zip) && address.zip.contains(search.toUpperCase())) {
                    searchLocations.add(address);
                }
            }
        }else{//search location
            if(allLocations != null && allLocations.size() > 0){

                if("KR".equalsIgnoreCase(selectedCountry)){
                    for(RegionLocation location : allLocations){
                        DistrictAddress address = (DistrictAddress)location;
                        // Korean matching is a case-sensitive substring test on any of the four
                        // district fields.
                        if((StringUtils.isNotBlank(address.districtDong) && address.districtDong.contains(search))
                                || (StringUtils.isNotBlank(address.districtGu) && address.districtGu.contains(search))
                                || (StringUtils.isNotBlank(address.districtSi) && address.districtSi.contains(search))
                                || (StringUtils.isNotBlank(address.districtDo) && address.districtDo.contains(search))
                                )
                        {
                            searchLocations.add(address);
                        }
                    }
                }else{
                    for(RegionLocation location : allLocations){
                        AddressInfo address = (AddressInfo)location;
                        // Other countries compare city or state in upper case, so "york" matches
                        // "New York".
                        if((StringUtils.isNotBlank(address.cityEn) && address.cityEn.toUpperCase().contains(search.toUpperCase()))
                                || (StringUtils.isNotBlank(address.stateEn) && address.stateEn.toUpperCase().contains(search.toUpperCase()))
                                )
                        {
                            searchLocations.add(address);
                        }
                    }
                }
            }
        }

        setFilteredLocations(searchLocations);

        locationAdapter.notifyDataSetChanged();

        // An empty result hides the list entirely instead of showing an empty area.
        if(searchLocations.size() > 0){
            searchResultLayout.setVisibility(View.VISIBLE);
        }else{
            searchResultLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the given entries into the shared list; null only empties it, so the adapter keeps
     * seeing the same instance.
     */
    public final void setFilteredLocations(ArrayList<RegionLocation> list){

        if(filteredLocations != null)
            filteredLocations.clear();
        else
            filteredLocations = new ArrayList<RegionLocation>();


        if(list != null){
            for(RegionLocation location : list){
                filteredLocations.add(location);
            }
        }

    }

    public final void setTabSelected(boolean flag){

        // searchLocations reads this flag to choose zip or name matching.
        zipcodeMode = flag;

        if(zipcodeMode){

            zipcodeTabText.setTextColor(getResources().getColor(R.color.colorBlue));
            zipcodeTabLineLayout.setBackgroundColor(getResources().getColor(R.color.colorBlue));

            locationTabText.setTextColor(getResources().getColor(R.color.colorGrey));
            locationTabLineLayout.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));

            searchEditText.setHint(R.string.zipcode);

            guideZipCodeText.setVisibility(View.VISIBLE);
        }else{
            zipcodeTabText.setTextColor(getResources().getColor(R.color.colorGrey));
            zipcodeTabLineLayout.setBackgroundColor(getResources().getColor(R.color.colorLightGrey));

            locationTabText.setTextColor(getResources().getColor(R.color.colorBlue));
            locationTabLineLayout.setBackgroundColor(getResources().getColor(R.color.colorBlue));

            searchEditText.setHint(R.string.location);

            guideZipCodeText.setVisibility(View.GONE);

        }

        // Results are always hidden here; callers that want them shown set the layout visible
        // afterwards.
        searchResultLayout.setVisibility(View.GONE);

    }

}
