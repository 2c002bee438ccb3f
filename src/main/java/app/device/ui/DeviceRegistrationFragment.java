/*
 * Runs a scrolling, message-by-message screen that registers a new appliance in steps. The int
 * field uiState holds the current step, from 0 to 6. Each tap of a next button reveals the next
 * step's layout with chained fade-in animations and then moves uiState on. The back button either
 * rewinds to the model list or starts again at type selection. Results from the country picker,
 * the system Wi-Fi settings, the location finder and request 24 come back into the flow through
 * onActivityResult. onCreate loads the stored country and its city list, and onActivityCreated
 * binds every view before resetProcessViews and populateModelTypes run, because both touch those
 * fields; the last steps send the room alias and location, reload the device list and finish the
 * activity.
 */
package app.device.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Network;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.base.RegistrationSession;
import app.model.AddressInfo;
import app.model.BaseResponse;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model.DeviceModel;
import app.model.DeviceRecord;
import app.model.DeviceState;
import app.model.DistrictAddress;
import app.model.LocalizedName;
import app.model.ModelGroupInfo;
import app.model.ModelInfo;
import app.model.ProductType;
import app.model.RegionLocation;
import app.settings.Common;
import app.settings.DataRepository;
import app.settings.NetworkUtils;
import app.ui.adapter.ModelGroupListAdapter;
import app.ui.adapter.ModelTypeListAdapter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;
import com.quarinex.smartiot.activity.FindLocationActivity;
import com.quarinex.smartiot.activity.SelectCountryActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick serves the toolbar buttons, both next buttons, the search icon, the failure OK
 * button and the four step-6 answer buttons, switching on the clicked view's id.
 */
public class DeviceRegistrationFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * resetProcessViews puts uiState back to this value. Pressing back while uiState holds it
     * leaves the activity instead of rewinding a step.
     */
    public static final int STEP_IDLE = 0;

    /**
     * refreshModelList and the search both list a model group only when its modelGroupType equals
     * this value. With the default 0, groups of any other type stay hidden.
     */
    public int filterCode = 0;

    /**
     * onAttach throws unless the host context implements this interface, and onDetach clears the
     * stored reference again.
     */
    public interface OnFragmentInteractionListener {
        void onStepRequested();

        void onApSelected(DeviceRecord record);
    }

    public RecyclerView modelTypeList;
    public RecyclerView modelListView;
    public EditText modelSearchField;
    public ImageView modelSearchButton;

    public TextView process1Msg1Text;
    public TextView process1NextMsgText;
    public TextView process2Msg2Text;
    public TextView process2NextMsgText;
    public TextView process0Msg1Text;
    public TextView process0NextMsgText;
    public TextView process3Msg1Text;
    public TextView process3NextMsgText;
    public LinearLayout step0Line;
    public LinearLayout step1Line;
    public LinearLayout step2Line;
    public LinearLayout step3Line;
    public LinearLayout step4Line;
    public LinearLayout process0Layout;
    public LinearLayout process1Layout;
    public LinearLayout process2Layout;
    public LinearLayout process3Layout;
    public LinearLayout process4Layout;
    public LinearLayout process4FailLayout;
    public LinearLayout process5Layout;
    public LinearLayout process6Layout;
    public LinearLayout modelSearchLayout;
    public LinearLayout process2Msg1Layout;
    public LinearLayout process6Msg1Layout;

    public ConstraintLayout nextProcessLayout;
    public ConstraintLayout nextProcessFloatLayout;
    public TextView nextProcessText;
    public ImageView nextProcessImage;
    public TextView finishProcessText;
    public ScrollView chatScroll;
    public ImageView process2Image;

    public LinearLayout guideLayout;
    public TextView guideText1;
    public TextView guideText2;
    public TextView guideText3;
    public TextView guideText4;
    public TextView guideText5;
    public LinearLayout guideTextLayout1;
    public LinearLayout guideTextLayout2;
    public LinearLayout guideTextLayout3;
    public LinearLayout guideTextLayout4;
    public LinearLayout guideTextLayout5;

    public ModelTypeListAdapter modelTypeAdapter;
    public ModelGroupListAdapter modelAdapter;
    public GridLayoutManager modelTypeLayoutManager;
    public GridLayoutManager modelLayoutManager;

    // Current step of the registration flow
    public int uiState = -1;

    /**
     * Backs the product-type grid. populateModelTypes clears and refills this same instance before
     * building a new adapter on it.
     */
    public ArrayList<ProductType> modelTypeItems;
    /**
     * Backs the model grid. The search clears and refills this same instance and then notifies
     * modelAdapter, which refreshModelList built on it.
     */
    public ArrayList<ModelGroupInfo> modelItems;

    /**
     * populateModelTypes sets this to null. The step-0 advance and the back rewind swap the right
     * button's icon only when it is non-null.
     */
    public ProductType selectedModelType;

    public TextView process4Msg1Text;
    public TextView process4Msg2Text;
    public TextView process4Msg3Text;
    public TextView process4OkMsgText;
    public TextView process4NextMsgText;
    public Button processFailOkButton;

    /**
     * Step 1 reads this for a manual video link and step 6 reads its drsEnabled flag. The search
     * and the back rewind set it to null, and the step-1 title is set only while it is non-null.
     */
    public DeviceModel selectedDevice;

    /**
     * Handed to retryDeviceSearch at step 5, which reads its size before anything else, so it has
     * to be assigned before the flow reaches that step.
     */
    public ArrayList<DeviceRecord> apInfoList;

    public TextView process6Msg2;
    public TextView process6Msg3;
    public TextView process6Msg4;
    public TextView process6Msg5;
    public TextView process6Msg6;
    public TextView process6Msg7;
    public TextView process6Msg8;
    /**
     * Loaded in onCreate for the stored country. Common.findNearestLocations searches it for the
     * entry closest to the phone.
     */
    public ArrayList<RegionLocation> cityList;
    /**
     * Read once in onCreate. onActivityResult compares it with "KR" to choose how a location
     * returned by the finder is turned into display text.
     */
    public String countryCode;
    /**
     * updateLocationText fills this from the nearest city or, failing that, from the country's
     * default city. The step-6 "no" answer for the city reads it to decide which location update,
     * if any, to send.
     */
    public RegionLocation selectedLocation = null;

    /**
     * Sent as the deviceId parameter in both the alias update and the location update requests.
     */
    public String deviceId;
    /**
     * Default room answers computed in resetProcessViews. The step-6 "no" answer for the room
     * sends them unchanged through updateDeviceAlias.
     */
    public String roomAlias;
    public String roomLocalName;
    public TextView cityNameText;
    public TextView roomNameText;
    public Button selectRoomOkButton;
    public Button selectRoomNoButton;
    public Button selectCityOkButton;
    public Button selectCityNoButton;
    public LinearLayout roomNameLayout;
    public LinearLayout cityNameLayout;
    public TextView process5NextMsg;

    public ImageView process5Image;
    public TextView process5Msg1Text;
    public TextView process5Msg2Text;
    public TextView process5Msg3Text;

    /**
     * Counts failed attempts to open the network selection dialog. retryDeviceSearch gives up once
     * the count exceeds 3, and resets it both then and on every zero-delay call.
     */
    public int retryCount = 0;
    /**
     * Stays null until the country picker returns a code. While it is null, refreshModelList lists
     * every group unfiltered but the search matches nothing.
     */
    public String selectedCountryCode;
    public ModelGroupInfo selectedModel;

    /**
     * Kept so that a 9000 result for request 24 can show the same confirmation dialog again with
     * the alias and URL chosen at step 6.
     */
    public String pendingAlias;
    public String pendingLocalName;

    public OnFragmentInteractionListener listener;
    /**
     * The product card that was last highlighted. The search restores its default background
     * before clearing the selection, and refreshModelList forgets it because the grid gets a new
     * adapter.
     */
    public View previousView = null;

    /**
     * Passed unchanged to the country picker as the "country_code_filter" extra.
     */
    public ArrayList<String> countryFilter;

    /**
     * Posts a FinishActivityTask for the given fragment on the main thread. It goes through
     * getActivity, so the fragment has to be attached when this is called.
     */
    public static void finishOnUiThread(DeviceRegistrationFragment fragment) {
        fragment.getActivity().runOnUiThread(new FinishActivityTask(fragment));
    }

    /**
     * Runs before onActivityCreated, so cityList is ready by the time updateLocationText or
     * updateDeviceAlias look for the nearest city.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOTAPP", "[DeviceRegistrationFragment] [onCreate()]");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

        countryCode = (String) DataRepository.getAttribute("selected_country", "");
        cityList = Common.getLocationInfos(context, countryCode);
    }

    /**
     * Binds every view of the layout inflated in onCreateView, puts the screen into step 0 and
     * plays the opening animation. resetProcessViews has to come after all the lookups, because it
     * touches nearly every bound view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Comes before any use of titleIcon, titleText or the toolbar buttons below.
        super.initToolbar();

        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightCountryButton.setVisibility(View.GONE);

        // The right buttons get this fragment as their listener now even though both start hidden;
        // the step-0 advance is what shows them.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightCountryButton.setOnClickListener(this);

        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        leftButton.setImageResource(R.drawable.btn_back_black);
        rightButton.setImageResource(R.drawable.btn_que);
        titleText.setText(R.string.title_add_new_device);

        AppUtils.logDebug("IOTAPP", "[DeviceRegistrationFragment] [onInitResource()]");
        chatScroll = rootView.findViewById(R.id.chatScrollView);
        step0Line = rootView.findViewById(R.id.step0LineLayout);
        step1Line = rootView.findViewById(R.id.step1LineLayout);
        step2Line = rootView.findViewById(R.id.step2LineLayout);
        step3Line = rootView.findViewById(R.id.step3LineLayout);
        step4Line = rootView.findViewById(R.id.step4LineLayout);
        // The first progress segment starts blue. Later transitions colour step1Line to step3Line,
        // while resetProcessViews greys only step1Line and step2Line.
        step0Line.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
        nextProcessLayout = rootView.findViewById(R.id.nextProcessBtnLayout);
        nextProcessFloatLayout = rootView.findViewById(R.id.nextProcessFloatBtnLayout);
        nextProcessText = rootView.findViewById(R.id.nextProcessTv);
        nextProcessImage = rootView.findViewById(R.id.nextProcessIv);
        finishProcessText = rootView.findViewById(R.id.finishProcessTv);
        nextProcessLayout.setOnClickListener(this);
        nextProcessFloatLayout.setOnClickListener(this);

        process0Layout = rootView.findViewById(R.id.process0Layout);
        process0Msg1Text = rootView.findViewById(R.id.process0Msg1Tv);
        modelTypeList = rootView.findViewById(R.id.process0ModelTypeListRecyclerView);
        process0NextMsgText = rootView.findViewById(R.id.process0NextMsgTv);

        process1Layout = rootView.findViewById(R.id.process1Layout);
        process1Msg1Text = rootView.findViewById(R.id.process1Msg1Tv);
        modelSearchLayout = rootView.findViewById(R.id.process1ModelSearchLayout);
        modelSearchField = rootView.findViewById(R.id.modelSearchEt);
        modelSearchButton = rootView.findViewById(R.id.modelSearchBtnIv);
        modelListView = rootView.findViewById(R.id.process1ModelListRecyclerView);
        process1NextMsgText = rootView.findViewById(R.id.process1NextMsgTv);

        modelSearchButton.setOnClickListener(this);

        process2Layout = rootView.findViewById(R.id.process2Layout);
        process2Msg1Layout = rootView.findViewById(R.id.process2Msg1Layout);
        process2Msg2Text = rootView.findViewById(R.id.process2Msg2Tv);
        process2NextMsgText = rootView.findViewById(R.id.process2NextMsgTv);
        process2Image = rootView.findViewById(R.id.process2Iv);

        process3Layout = rootView.findViewById(R.id.process3Layout);
        process3Msg1Text = rootView.findViewById(R.id.process3Msg1Tv);
        process3NextMsgText = rootView.findViewById(R.id.process3NextMsgTv);

        process4Layout = rootView.findViewById(R.id.process4Layout);
        process4Msg1Text = rootView.findViewById(R.id.process4Msg1Tv);
        process4FailLayout = rootView.findViewById(R.id.process4FailLayout);
        processFailOkButton = rootView.findViewById(R.id.process4FailOkBtn);
        process4Msg3Text = rootView.findViewById(R.id.process4Msg3Tv);
        process4OkMsgText = rootView.findViewById(R.id.process4OkMsgTv);
        process4NextMsgText = rootView.findViewById(R.id.process4NextMsgTv);
        process4Msg2Text = rootView.findViewById(R.id.process4Msg2Tv);

        processFailOkButton.setOnClickListener(this);

        process5Layout = rootView.findViewById(R.id.process5Layout);

        process5Msg1Text = rootView.findViewById(R.id.process5Msg1Tv);
        process5Msg2Text = rootView.findViewById(R.id.process5Msg2Tv);
        process5Msg3Text = rootView.findViewById(R.id.process5Msg3Tv);
        process5NextMsg = rootView.findViewById(R.id.process5NextMsgTv);

        process5Image = rootView.findViewById(R.id.process5Iv);

        process6Layout = rootView.findViewById(R.id.process6Layout);
        roomNameLayout = rootView.findViewById(R.id.process6RoomNameLayout);
        cityNameLayout = rootView.findViewById(R.id.process6CityNameLayout);
        roomNameText = rootView.findViewById(R.id.process6RoomNameTv);
        process6Msg1Layout = rootView.findViewById(R.id.process6Msg1Layout);
        TextView process6Msg1Text = rootView.findViewById(R.id.process6Msg1Tv);
        process6Msg2 = rootView.findViewById(R.id.process6Msg2Tv);
        process6Msg3 = rootView.findViewById(R.id.process6Msg3Tv);
        process6Msg4 = rootView.findViewById(R.id.process6Msg4Tv);
        process6Msg5 = rootView.findViewById(R.id.process6Msg5Tv);
        process6Msg6 = rootView.findViewById(R.id.process6Msg6Tv);
        process6Msg7 = rootView.findViewById(R.id.process6Msg7Tv);
        process6Msg8 = rootView.findViewById(R.id.process6Msg8Tv);
        cityNameText = rootView.findViewById(R.id.process6cityNameTv);
        selectRoomOkButton = rootView.findViewById(R.id.process6SelectRoomOkBtn);
        selectRoomNoButton = rootView.findViewById(R.id.process6SelectRoomNoBtn);
        selectCityOkButton = rootView.findViewById(R.id.process6SelectCityOkBtn);
        selectCityNoButton = rootView.findViewById(R.id.process6SelectCityNoBtn);

        selectRoomOkButton.setOnClickListener(this);
        selectRoomNoButton.setOnClickListener(this);
        selectCityOkButton.setOnClickListener(this);
        selectCityNoButton.setOnClickListener(this);

        guideLayout = rootView.findViewById(R.id.deviceRegistrationGuideLayout);
        guideText1 = rootView.findViewById(R.id.deviceRegistrationGuide1Tv);
        guideText2 = rootView.findViewById(R.id.deviceRegistrationGuide2Tv);
        guideText3 = rootView.findViewById(R.id.deviceRegistrationGuide3Tv);
        guideText4 = rootView.findViewById(R.id.deviceRegistrationGuide4Tv);
        guideText5 = rootView.findViewById(R.id.deviceRegistrationGuide5Tv);
        guideTextLayout1 = rootView.findViewById(R.id.deviceRegistrationGuide1TvLayout);
        guideTextLayout2 = rootView.findViewById(R.id.deviceRegistrationGuide2TvLayout);
        guideTextLayout3 = rootView.findViewById(R.id.deviceRegistrationGuide3TvLayout);
        guideTextLayout4 = rootView.findViewById(R.id.deviceRegistrationGuide4TvLayout);
        guideTextLayout5 = rootView.findViewById(R.id.deviceRegistrationGuide5TvLayout);

        // Leaves only the step-0 layout visible and sets uiState to 0, replacing the initial -1.
        resetProcessViews();

        modelTypeItems = new ArrayList<ProductType>();
        modelItems = new ArrayList<ModelGroupInfo>();

        selectedModelType = new ProductType();
        selectedDevice = new DeviceModel();

        populateModelTypes();
        // The type grid stays hidden until the intro message has finished fading in.
        showIntroAnimation();
    }

    /**
     * Rebuilds the three fixed product types and attaches a fresh adapter; each type pairs an id
     * string with a localized label. Any earlier type selection is discarded.
     */
    public final void populateModelTypes() {
        if (modelTypeItems != null) {
            modelTypeItems.clear();
        } else {
            modelTypeItems = new ArrayList<>();
        }

        // Reset selected model type
        selectedModelType = null;

        String airPurifierId = "gid_air_purifier";
        String dehumidifierId = "gid_dehumidifier";
        String dryerId = "gid_dryer";

        modelTypeItems.add(new ProductType(airPurifierId, getString(R.string.guide_select_model_type_01)));
        modelTypeItems.add(new ProductType(dehumidifierId, getString(R.string.guide_select_model_type_02)));
        modelTypeItems.add(new ProductType(dryerId, getString(R.string.guide_select_model_type_03)));

        // Two columns, so the three types fill one full row and half of a second.
        int spanCount = 2;
        modelTypeLayoutManager = new GridLayoutManager(context, spanCount);
        modelTypeList.setLayoutManager(modelTypeLayoutManager);

        // The click listener is built with this fragment, which is how a tap on a type card
        // reaches back into the fragment.
        modelTypeAdapter = new ModelTypeListAdapter(activity, modelTypeItems, new DeviceTypeClickListener(this));

        modelTypeList.setAdapter(modelTypeAdapter);
    }

    /**
     * The scroll is posted to the view's message queue rather than run at once. It then runs after
     * the current pass, when views just made visible can count in the scroll range.
     */
    public final void scrollToBottom() {
        chatScroll.post(new Runnable() {
            @Override
            public void run() {
                chatScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Fades in the step-0 message first. From that animation's end callback it reveals the type
     * grid and fades it in; resetProcessViews had hidden both.
     */
    public final void showIntroAnimation() {
        AppUtils.logDebug("IOTAPP", "showProcess00Animation()");
        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        Animation fadeinNext = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);

        fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                modelTypeList.setVisibility(View.VISIBLE);
                modelTypeList.startAnimation(fadeinNext);
            }
        });

        process0Msg1Text.setVisibility(View.VISIBLE);
        process0Msg1Text.startAnimation(fadein);
    }

    /**
     * Throws a RuntimeException at once when the host does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * rootView is set here, and every findViewById in onActivityCreated, resetProcessViews and the
     * back rewind goes through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_device_registration, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Branches that end with break fall through to the scrollToBottom after the switch, while
     * branches that return skip it. fadeinLeft and fadeinRight are loaded up front because several
     * branches start them.
     */
    @Override
    public void onClick(View view) {
        Animation fadeinLeft = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        Animation fadeinRight = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);

        switch (view.getId()) {
            case R.id.actionBarLeftBtnIv:
                // Go back one step
                AppUtils.logDebug("IOTAPP", "mUIStatus = " + uiState);

                // Runs on every back press, before the current step is looked at.
                RegistrationSession.instance.onSocketInit();

                // Step 0 leaves the screen, step 1 goes back to type selection, and any other step
                // rewinds to the model list. Every branch returns.
                switch(uiState) {
                    case STEP_IDLE:
                        activity.onBackPressed();
                        return;
                    case 1:
                        // Model List page.
                        resetRegistration();
                        return;

                    // Example: from uiState 4 this hides the layouts and messages of steps 2 to 6
                    // and restores the toolbar and progress bar. It then sets uiState to 1 and
                    // rebuilds the model list with an empty, enabled search box.
                    default :
                        process2Layout.setVisibility(View.GONE);
                        process3Layout.setVisibility(View.GONE);
                        process4Layout.setVisibility(View.GONE);
                        process5Layout.setVisibility(View.GONE);
                        process6Layout.setVisibility(View.GONE);
                        process2Msg1Layout.setVisibility(View.GONE);
                        process2Msg2Text.setVisibility(View.GONE);
                        process2NextMsgText.setVisibility(View.GONE);
                        process2Image.setVisibility(View.GONE);

                        process3Msg1Text.setVisibility(View.GONE);
                        process3NextMsgText.setVisibility(View.GONE);

                        process4Msg1Text.setVisibility(View.GONE);
                        process4Msg2Text.setVisibility(View.GONE);
                        process4Msg3Text.setVisibility(View.GONE);
                        process4FailLayout.setVisibility(View.GONE);
                        process4OkMsgText.setVisibility(View.GONE);
                        process4NextMsgText.setVisibility(View.GONE);

                        process5Msg1Text.setVisibility(View.GONE);
                        process5Msg2Text.setVisibility(View.GONE);
                        process5Msg3Text.setVisibility(View.GONE);
                        process5NextMsg.setVisibility(View.GONE);
                        process5Image.setVisibility(View.GONE);

                        roomNameLayout.setVisibility(View.GONE);
                        cityNameLayout.setVisibility(View.GONE);
                        process6Msg1Layout.setVisibility(View.GONE);
                        process6Msg2.setVisibility(View.GONE);
                        process6Msg3.setVisibility(View.GONE);
                        process6Msg4.setVisibility(View.GONE);
                        process6Msg5.setVisibility(View.GONE);
                        process6Msg6.setVisibility(View.GONE);
                        process6Msg7.setVisibility(View.GONE);
                        process6Msg8.setVisibility(View.GONE);
                        cityNameText = rootView.findViewById(R.id.process6cityNameTv);

                        nextProcessLayout.setVisibility(View.GONE);
                        nextProcessFloatLayout.setVisibility(View.GONE);
                        nextProcessText.setVisibility(View.VISIBLE);
                        nextProcessImage.setVisibility(View.VISIBLE);
                        finishProcessText.setVisibility(View.GONE);

                        rightCountryButton.setVisibility(View.GONE);

                        titleText.setText(R.string.title_add_new_device);

                        // step0Line and step1Line stay blue and the later segments go grey,
                        // matching a flow that is back at step 1.
                        step1Line.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));

                        step2Line.setBackgroundColor(activity.getResources().getColor(R.color.colorLightGrey));
                        step3Line.setBackgroundColor(activity.getResources().getColor(R.color.colorLightGrey));
                        step4Line.setBackgroundColor(activity.getResources().getColor(R.color.colorLightGrey));

                        // Both right buttons are shown whatever the state; the check below only
                        // swaps in the question-mark icon.
                        rightButton.setVisibility(View.VISIBLE);
                        rightCountryButton.setVisibility(View.VISIBLE);
                        if(selectedModelType != null) {
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setImageResource(R.drawable.btn_que);
                        }
                        process1Layout.setVisibility(View.VISIBLE);
                        uiState = 1;

                        // Reset list
                        selectedDevice = null;
                        // Builds a new adapter on the country-filtered list, so a card picked
                        // earlier is no longer highlighted.
                        refreshModelList();
                        modelSearchField.setText("");
                        modelSearchField.setEnabled(true);
                        modelSearchButton.setEnabled(true);

                        showModelSearchAnimation();
                        return;
                }
            // Filters the shared model group list by the selected country (case-insensitive), by
            // filterCode and, when the box is not blank, by a case-insensitive substring of
            // modelGroupName. Example: with selectedCountryCode "US", filterCode 0 and search text
            // "pro", a type-0 group with region "us" named "Compact Pro" is listed.
            case R.id.modelSearchBtnIv:
                // Model search

                String modelName = modelSearchField.getText().toString();

                modelItems.clear();

                // Any highlighted card goes back to the plain background and the selection is
                // dropped. Both next buttons stay hidden until a card is picked again.
                if(previousView != null) {
                    previousView.setBackgroundResource(R.drawable.bg_product);
                    previousView = null;
                }
                selectedDevice = null;

                selectedModel = null;
                nextProcessLayout.setVisibility(View.GONE);
                nextProcessFloatLayout.setVisibility(View.GONE);

                // Loads the group list through DataRepository only when it has not been loaded
                // yet. The size check below treats a list that is still null as size 0 and skips
                // the filtering.
                if(QuarinexIoT.getModelGroupList() == null) {
                    DataRepository.getInstance();
                    DataRepository.loadModelGroupInfo();
                }

                int size = QuarinexIoT.getModelGroupList() != null ? QuarinexIoT.getModelGroupList().size() : 0;

                if(size > 0) {
                    if(StringUtils.isBlank(modelName)) {
                        for (ModelGroupInfo info : QuarinexIoT.getModelGroupList()) {
                            // A group with a null region never matches, and a null
                            // selectedCountryCode matches nothing, unlike in refreshModelList.
                            if(selectedCountryCode != null && info.region != null && info.region.equalsIgnoreCase(selectedCountryCode)) {
                                Integer type = info.modelGroupType;
                                if(type != null && type == filterCode) {
                                    modelItems.add(info);
                                }
                            }
                        }
                    } else {
                        for (ModelGroupInfo info : QuarinexIoT.getModelGroupList()) {
                            if(selectedCountryCode != null && info.region != null && info.region.equalsIgnoreCase(selectedCountryCode)) {
                                Integer type = info.modelGroupType;
                                // Both sides are upper-cased, so "pro" finds "Compact Pro".
                                if(type != null && type == filterCode
                                        && info.modelGroupName.toUpperCase().contains(modelName.toUpperCase())) {
                                    modelItems.add(info);
                                }
                            }
                        }
                    }

                    // Notifies the adapter that refreshModelList built on this same modelItems
                    // list.
                    modelAdapter.notifyDataSetChanged();
                }

                return;
            // Both the docked and the floating next buttons hide on tap. Each step then decides
            // when one of them reappears.
            case R.id.nextProcessBtnLayout:
            case R.id.nextProcessFloatBtnLayout:
                nextProcessLayout.setVisibility(View.GONE);
                nextProcessFloatLayout.setVisibility(View.GONE);

                // Advancing closes an open guide panel and restores the question-mark icon.
                if(guideLayout.getVisibility() == View.VISIBLE) {
                    rightButton.setImageResource(R.drawable.btn_que);
                    guideLayout.setVisibility(View.GONE);
                }

                switch(uiState) {
                    // Step 0 to 1: hides the type grid and shows the country button. It then shows
                    // the model list filtered by the current country and plays the model-search
                    // animation.
                    case STEP_IDLE:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_00 ");

                        rightButton.setVisibility(View.VISIBLE);
                        rightCountryButton.setVisibility(View.VISIBLE);
                        if(selectedModelType != null) {
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setImageResource(R.drawable.btn_que);
                        }

                        step1Line.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));

                        process0Layout.setVisibility(View.GONE);
                        process1Layout.setVisibility(View.VISIBLE);
                        process1NextMsgText.setVisibility(View.GONE);

                        // uiState is already 1 while the list is built, so a back press during the
                        // animation is handled as a press at step 1.
                        uiState = 1;
                        refreshModelList();

                        showModelSearchAnimation();

                        modelSearchField.setText("");
                        modelSearchField.setEnabled(true);
                        modelSearchButton.setEnabled(true);
                        break;
                    // Step 1 to 2: locks the search and titles the screen with the selected
                    // model's group name, then starts the step-2 animations. It then offers a
                    // video guide when the chosen device has one, and otherwise checks that Wi-Fi
                    // is on.
                    case 1:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_10 ");
                        rightButton.setVisibility(View.VISIBLE);
                        rightCountryButton.setVisibility(View.GONE);
                        if(selectedDevice != null) {
                            titleText.setText(getString(R.string.connection_to) + " " + selectedModel.modelGroupName);
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setImageResource(R.drawable.btn_que);
                        }
                        step2Line.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));

                        process1Layout.setVisibility(View.GONE);
                        // Search input stays locked from step 2 on, until the back rewind enables
                        // it again.
                        modelSearchField.setEnabled(false);
                        modelSearchButton.setEnabled(false);
                        process2Layout.setVisibility(View.VISIBLE);
                        process2NextMsgText.setVisibility(View.GONE);

                        // From here uiState is 2, so the guide panel still shows the two-line text
                        // used for steps up to 3.
                        uiState = 2;

                        AppUtils.logDebug("IOTAPP", "[showProcess20Animation()]");
                        // Three chained fade-ins; each listener starts the next, ending with
                        // FadeInAnimationListener.
                        Animation process20Start = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        Animation process20Middle = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        Animation process20End = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        process20Start.setAnimationListener(new IconAnimationListener(this, process20Middle));
                        process20Middle.setAnimationListener(new BannerAnimationListener(this, process20End));
                        process20End.setAnimationListener(new FadeInAnimationListener(this));
                        process2Msg1Layout.setVisibility(View.VISIBLE);
                        process2Msg1Layout.startAnimation(process20Start);

                        // With a video URL, the break leaves the Wi-Fi check to the dialog's
                        // dismiss listener. Without one, the check runs right away below.
                        if(selectedDevice != null && selectedDevice.manualVideoUrl != null) {
                            View.OnClickListener videoPlayListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.dismissAlert();

                                    // The viewer is started 200 ms after the alert is dismissed,
                                    // from a Handler on the main thread's looper.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String videoUrlLink = selectedDevice.manualVideoUrl;

                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setDataAndType(Uri.parse(videoUrlLink), "video/*");
                                            startActivity(i);
                                        }
                                    }, 200L);
                                }
                            };

                            String modelId = selectedDevice.modelId;

                            View.OnClickListener skipListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.dismissAlert();
                                }
                            };

                            DialogInterface.OnDismissListener finishWorkFlowDialogDismissListener = new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    showWifiSettingsDialog();
                                }
                            };

                            // No description text is passed to the guide dialog.
                            String description = null;
                            AppUtils.showDeviceRegistrationVideoGuideDialog(activity, modelId, description,
                                    videoPlayListener, skipListener, finishWorkFlowDialogDismissListener);
                            break;
                        }
                        showWifiSettingsDialog();
                        break;
                    // Step 2 to 3: shows the step-3 layout and fades in the step-2 follow-up
                    // message, chaining ShowAnimationListener and HideAnimationListener. The
                    // progress bar does not change.
                    case 2:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_20 ");
                        process3Layout.setVisibility(View.VISIBLE);
                        process3NextMsgText.setVisibility(View.GONE);

                        uiState = 3;

                        AppUtils.logDebug("IOTAPP", "[showProcess30Animation()]");
                        Animation process30Start = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);
                        Animation process30End = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        process30Start.setAnimationListener(new ShowAnimationListener(this, process30End));
                        process30End.setAnimationListener(new HideAnimationListener(this));
                        process2NextMsgText.setVisibility(View.VISIBLE);
                        process2NextMsgText.startAnimation(process30Start);
                        break;
                    // Step 3 to 4: shows the step-4 layout but leaves uiState at 3. uiState
                    // reaches 4 only in onActivityResult for request 91, once the Wi-Fi network is
                    // ready, so another tap in between runs this case again.
                    case 3:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_30 ");
                        process4Layout.setVisibility(View.VISIBLE);
                        process4Msg2Text.setVisibility(View.GONE);
                        process4NextMsgText.setVisibility(View.GONE);

                        process4FailLayout.setVisibility(View.GONE);
                        process4Msg3Text.setVisibility(View.GONE);
                        process4OkMsgText.setVisibility(View.GONE);

                        AppUtils.logDebug("IOTAPP", "[showProcess40Animation()]");
                        Animation process40Start = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        Animation process40End = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                        process40Start.setAnimationListener(new ShowAnimationListener2(this, process40End));
                        process40End.setAnimationListener(new CollapseAnimationListener(this));
                        // A repeated tap finds the message already visible, so the animation does
                        // not restart.
                        if (process3NextMsgText.getVisibility() == View.GONE) {
                            process3NextMsgText.setVisibility(View.VISIBLE);
                            process3NextMsgText.startAnimation(process40Start);
                        }
                        break;
                    // Step 4 to 5: marks the third progress segment and sets uiState to 5 before
                    // any device work. It then picks which product group the device should use and
                    // hands over to RegistrationSession.
                    case 4:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_40 ");
                        // Complete the registration with the device AP.
                        step3Line.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));

                        process4NextMsgText.setVisibility(View.VISIBLE);
                        process4NextMsgText.startAnimation(fadeinRight);

                        uiState = 5;

                        try {
                            DeviceModel deviceInfo = RegistrationSession.instance.getDeviceStatus();

                            // Cleared first, so a device with at most one group, or with no
                            // matching group, goes on with a null override.
                            deviceInfo.productGroupOverride = null;
                            if(deviceInfo.productGroupList != null && deviceInfo.productGroupList.length > 1) {

                                WifiManager wifiManager = ((DeviceRegistrationActivity) activity).wifiManager;

                                String ssid = wifiManager.getConnectionInfo().getSSID();
                                // The BSSID loses its colons and is upper-cased into twelve hex
                                // digits, and its last six digits are then searched for in the
                                // SSID. An SSID that contains them selects the first group that
                                // Common's device-group check accepts; any other SSID selects the
                                // first group it rejects. The match is case-sensitive against the
                                // upper-cased digits.
                                String mac = wifiManager.getConnectionInfo().getBSSID().replaceAll(":", "").trim().toUpperCase();
                                AppUtils.logInfo("IOTAPP", "GROUP SETTING: " + ssid + ", " + mac);

                                // Pick the product group that matches the connected access point
                                if (ssid.contains(mac.substring(mac.length() - 6))) {
                                    for (String group : deviceInfo.productGroupList) {
                                        if (Common.isAwsIotDevice(group)) {
                                            deviceInfo.productGroupOverride = group;
                                            break;
                                        }
                                    }
                                } else {
                                    for (String group : deviceInfo.productGroupList) {
                                        if (!Common.isAwsIotDevice(group)) {
                                            deviceInfo.productGroupOverride = group;
                                            break;
                                        }
                                    }
                                }
                            }

                            // An exception from the status read, the Wi-Fi lookup or this call is
                            // printed and swallowed. By then uiState has already moved to 5.
                            RegistrationSession.instance.onProcess05ConnectedHdAp();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Step 5: fades in the follow-up message and opens the network selection
                    // dialog with a fresh retry count. It also fills the city question with the
                    // nearest or default city.
                    case 5:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_50 ");

                        process5NextMsg.setVisibility(View.VISIBLE);
                        process5NextMsg.startAnimation(fadeinRight);

                        // Search Device ID.
                        retryDeviceSearch(apInfoList, 0L);

                        updateLocationText();
                        break;
                    // Step 6: when Common.isUnitedStates() holds and the device's drsEnabled is
                    // "Y", the model id and teaser URL go into the pending fields and a
                    // confirmation dialog is posted. Otherwise the activity finishes. Both paths
                    // return without scrolling.
                    case 6:
                        AppUtils.logDebug("IOTAPP", "UI_PROCESS_60 ");

                        if (Common.isUnitedStates()) {
                            String drsEnabled = selectedDevice.drsEnabled;
                            if (drsEnabled != null && drsEnabled.equalsIgnoreCase("Y")) {
                                pendingAlias = selectedDevice.modelId;
                                pendingLocalName = selectedDevice.drsTeaserPageUrl;
                                activity.runOnUiThread(new ConfirmDialogTask(this, pendingAlias, pendingLocalName));
                                return;
                            }
                        }
                        activity.finish();
                        return;
                }

                break;
            // Failure OK: swaps the failure box for the next message and opens the system Wi-Fi
            // settings as request 91, whose result decides what shows next. If no settings screen
            // exists, the next button is shown at once and the two waiting messages are hidden.
            case R.id.process4FailOkBtn:
                AppUtils.logDebug("IOTAPP", "process40FailOkBtn ");

                process4FailLayout.setVisibility(View.GONE);
                process4Msg3Text.setVisibility(View.VISIBLE);
                process4Msg3Text.startAnimation(fadeinLeft);
                scrollToBottom();

                try {
                    AppUtils.logDebug("IOTAPP", "process40FailOkBtn _ go WiFi Setting... " + uiState);
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 91);
                    return;
                } catch (ActivityNotFoundException e) {
                    AppUtils.logError("IOTAPP", "Setting is not exist in this device.");
                    nextProcessLayout.setVisibility(View.VISIBLE);
                    process3NextMsgText.setVisibility(View.GONE);
                    process4Msg1Text.setVisibility(View.GONE);
                }
                break;
            // Toggles the guide panel, with text that depends on uiState. At 3 or lower, the
            // initial -1 included, it shows two lines; at 4 and 5 it shows five lines; at 6 or
            // higher it shows three.
            case R.id.actionBarRightBtnIv:
                if (guideLayout.getVisibility() == View.VISIBLE) {
                    rightButton.setImageResource(R.drawable.btn_que);
                    guideLayout.setVisibility(View.GONE);
                } else {
                    rightButton.setImageResource(R.drawable.btn_circle_close);
                    guideLayout.setVisibility(View.VISIBLE);

                    if(uiState <= 3) {
                        guideText1.setText(R.string.dialog_guide_register_device_1_1);
                        guideText2.setText(R.string.dialog_guide_register_device_1_2);
                        guideTextLayout1.setVisibility(View.VISIBLE);
                        guideTextLayout2.setVisibility(View.VISIBLE);
                        guideTextLayout3.setVisibility(View.GONE);
                        guideTextLayout4.setVisibility(View.GONE);
                        guideTextLayout5.setVisibility(View.GONE);
                        return;
                    } else if(uiState > 3 && uiState < 6) {
                        guideText1.setText(R.string.dialog_guide_register_device_2_1);
                        guideText2.setText(R.string.dialog_guide_register_device_2_2);
                        guideText3.setText(R.string.dialog_guide_register_device_2_3);
                        guideText4.setText(R.string.dialog_guide_register_device_2_4);
                        guideText5.setText(R.string.dialog_guide_register_device_2_5);
                        guideTextLayout1.setVisibility(View.VISIBLE);
                        guideTextLayout2.setVisibility(View.VISIBLE);
                        guideTextLayout3.setVisibility(View.VISIBLE);
                        guideTextLayout4.setVisibility(View.VISIBLE);
                        guideTextLayout5.setVisibility(View.VISIBLE);
                        return;
                    } else if(uiState >= 6) {
                        guideText1.setText(R.string.dialog_guide_register_device_3_1);
                        guideText2.setText(R.string.dialog_guide_register_device_3_2);
                        guideText3.setText(R.string.dialog_guide_register_device_3_3);
                        guideTextLayout1.setVisibility(View.VISIBLE);
                        guideTextLayout2.setVisibility(View.VISIBLE);
                        guideTextLayout3.setVisibility(View.VISIBLE);
                        guideTextLayout4.setVisibility(View.GONE);
                        guideTextLayout5.setVisibility(View.GONE);
                    }
                }
                return;
            case R.id.actionBarRightCountryBtnIv:
                // If a picker is already in the task, the activities above it are cleared and it
                // receives this intent instead of a new one being created. The answer comes back
                // as request 23.
                Intent intent = new Intent(activity, SelectCountryActivity.class);

                // Top of stack
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                int position = SelectCountryActivity.DEFAULT_POSITION;
                intent.putExtra("country_code_filter", countryFilter);
                intent.putExtra("sel_country_code", selectedCountryCode);
                startActivityForResult(intent, 23);
                return;

            // Room "yes": makes sure the room group list is loaded first. If the list has entries,
            // a selection dialog opens with the first entry's name preselected; otherwise the list
            // is requested over the network, with request and callback helpers that both hold this
            // fragment.
            case R.id.process6SelectRoomOkBtn:
                AppUtils.logDebug("IOTAPP", "process60SelectRoomOkBtn ");
                if(QuarinexIoT.getGroupList() == null || QuarinexIoT.getGroupList().size() == 0) {
                    DataRepository.getInstance();
                    DataRepository.loadAlexaAliases();
                }

                if (QuarinexIoT.getGroupList() != null && QuarinexIoT.getGroupList().size() != 0) {
                    String living = activity.getResources().getString(R.string.living_room);

                    try {
                        // The first entry serves as the default and has to be a LocalizedName. A
                        // failed cast or any other exception is printed and ends the click.
                        LocalizedName name = (LocalizedName) QuarinexIoT.getGroupList().get(0);
                        String localName;
                        // The Korean name is used only when both Common.isKorea() and
                        // Common.isKoreanLanguage() hold.
                        if (Common.isKorea() && Common.isKoreanLanguage()) {
                            localName = name.korean;
                        } else {
                            localName = name.english;
                        }
                        DeviceRegistrationFragment deviceRegistrationFragment = (DeviceRegistrationFragment) selfFragment;
                        // The dialog gets this fragment and the whole group list. Its cancel
                        // button only closes the alert.
                        AppUtils.showSelectRoomNameDialog(activity, deviceRegistrationFragment, QuarinexIoT.getGroupList(), localName, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.cancelBtn) {
                                    AppUtils.dismissAlert();
                                }
                            }
                        });
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // Reached only when the list is still empty after the local load.
                AppUtils.logError("IOTAPP", "########## START  :  OPEN API :  OPEN_API_REQ_ALEXA_ALIAS_LIST ");
                Builders.Any.B aliasListRequest = Ion.with(activity).load("GET", "https://us.api.iot-cloud.example/alexa/v1/customnames/");
                aliasListRequest.addHeader("content-Type", "application/json");

                ResponseFuture aliasListCall = aliasListRequest.as(new AlexaAliasRequest(this));
                AlexaAliasCallback aliasListCallback = new AlexaAliasCallback(this);
                aliasListCall.setCallback(aliasListCallback);
                return;

            // Room "no": sends the default alias from resetProcessViews and fills the city
            // question. It then overwrites with "no" the "yes" answer that updateDeviceAlias put
            // in process6Msg4, and shows the city question when that fade ends.
            case R.id.process6SelectRoomNoBtn:
                AppUtils.logDebug("IOTAPP", "process60SelectRoomNoBtn ");
                updateDeviceAlias(roomAlias, roomLocalName);
                updateLocationText();

                Animation fadeinOption = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);
                Animation fadeinLatest = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);

                fadeinOption.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        cityNameLayout.setVisibility(View.VISIBLE);
                        cityNameLayout.startAnimation(fadeinLeft);

                        scrollToBottom();
                    }
                });

                // Hides the room question and shows the default-room message along with the answer
                // bubble.
                roomNameLayout.setVisibility(View.GONE);
                process6Msg3.setVisibility(View.VISIBLE);
                process6Msg4.setVisibility(View.VISIBLE);
                process6Msg4.setText(R.string.no);
                process6Msg4.startAnimation(fadeinOption);
                break;
            case R.id.process6SelectCityOkBtn:
                AppUtils.logDebug("IOTAPP", "process60SelectCityOkBtn ");
                Intent findLocationIntent = new Intent(context, FindLocationActivity.class);
                startActivityForResult(findLocationIntent, 6);
                return;
            // City "no" uses selectedLocation as it was found for step 5. A DistrictAddress sends
            // its regionId with the fixed string "GMT+9", and an AddressInfo with a non-blank
            // English city sends its own regionId and timezone. Anything else only shows the
            // default location text and sends no update.
            case R.id.process6SelectCityNoBtn:
                AppUtils.logDebug("IOTAPP", "process60SelectCityNoBtn ");

                if(selectedLocation != null && selectedLocation instanceof DistrictAddress) {
                    DistrictAddress distAddr = (DistrictAddress)selectedLocation;
                    String mostSpecificName = distAddr.mostSpecificName();
                    // The name is wrapped in bold, coloured HTML between two localized strings,
                    // and Html.fromHtml turns the result into styled text.
                    String locationText = activity.getResources().getString(R.string.guide_location1)
                            + " <font color='#05A5E1'><b>'"
                            + mostSpecificName + "'</b></font><br>"
                            + activity.getResources().getString(R.string.guide_location2);
                    updateDeviceLocation(distAddr.regionId, "GMT+9");
                    process6Msg6.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);
                } else if (selectedLocation != null && selectedLocation instanceof AddressInfo) {
                    AddressInfo cityInfo = (AddressInfo) selectedLocation;
                    if (StringUtils.isNotBlank(cityInfo.cityEn)) {
                        String locationText = activity.getResources().getString(R.string.guide_location1)
                                + " <font color='#05A5E1'><b>'"
                                + cityInfo.cityEn + "'</b></font><br>"
                                + activity.getResources().getString(R.string.guide_location2);
                        updateDeviceLocation(cityInfo.regionId, cityInfo.timezone);
                        process6Msg6.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);
                    } else {
                        String locationText = activity.getResources().getString(R.string.guide_location1)
                                + " <font color='#05A5E1'><b>'"
                                + activity.getResources().getString(R.string.default_location) + "'</b></font><br>"
                                + activity.getResources().getString(R.string.guide_location2);
                        process6Msg6.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    String locationText = activity.getResources().getString(R.string.guide_location1)
                            + " <font color='#05A5E1'><b>'"
                            + activity.getResources().getString(R.string.default_location) + "'</b></font><br>"
                            + activity.getResources().getString(R.string.guide_location2);
                    process6Msg6.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);
                }

                cityNameLayout.setVisibility(View.GONE);
                process6Msg6.setVisibility(View.VISIBLE);
                process6Msg7.setVisibility(View.VISIBLE);
                process6Msg7.setText(R.string.no);
                process6Msg7.startAnimation(fadeinRight);
                scrollToBottom();

                // Reloaded here whether or not a location update was sent above.
                loadDeviceList();
                return;
            default:
                return;
        }

        // Only the cases that end with break reach this scroll.
        scrollToBottom();
    }

    /**
     * Sends the location code and converted timezone for deviceId. Any non-null response, whatever
     * its result code, then reloads the device list. A blank code returns before the loading
     * dialog opens, and a transport error or a null body just closes the dialog.
     */
    public final void updateDeviceLocation(final String cityAddress, final String timezone) {
        if (StringUtils.isBlank(cityAddress)) {
            return;
        }

        AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

        JsonObject params = new JsonObject();
        params.addProperty("accessToken", accessToken);
        params.addProperty("uuid", Common.getAndroidId(context));
        params.addProperty("deviceId", deviceId);
        params.addProperty("deviceLocCode", cityAddress);
        // Common.getTimezoneOffset converts the timezone string into the value the server
        // receives.
        params.addProperty("timezone", Common.getTimezoneOffset(timezone));
        AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_LOCATION Json:" + params.toString());
        AppUtils.logError("IOTAPP", "########## START  :  Mobile API :  UPDATE_DEVICE_LOCATION ");

        Builders.Any.B request = Ion.with(context).load("GET", "https://us.mobile.iot-cloud.example/updateDeviceLocCode");
        request.setJsonObjectBody(params);
        // The anonymous TypeToken subclass gives Ion the type to parse the body into.
        ResponseFuture<BaseResponse> call = request.as(new TypeToken<BaseResponse>(){});
        call.setCallback(new FutureCallback<BaseResponse>() {
            @Override
            public void onCompleted(Exception exception, BaseResponse data) {
                AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_LOCATION API Complete");
                StringBuilder logBuilder = new StringBuilder();
                if (exception != null) {
                    AppUtils.logError("IOTAPP", "UPDATE_DEVICE_LOCATION API Error");
                    exception.printStackTrace();
                    AppUtils.dismissAlert();
                } else {
                    if (data != null) {
                        // A non-200 code is only logged; the device list is reloaded either way.
                        if ("200".equals(data.resultCode)) {
                            AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_LOCATION API Success");
                        } else {
                            logBuilder.append("UPDATE_DEVICE_LOCATION API Fail:").append(data.resultCode);
                            AppUtils.logDebug("IOTAPP", logBuilder.toString());
                        }
                        loadDeviceList();
                    } else {
                        AppUtils.logError("IOTAPP", "UPDATE_DEVICE_LOCATION API Null");
                        AppUtils.dismissAlert();
                    }
                }

                AppUtils.logError("IOTAPP", "########## END  :  Mobile API :  UPDATE_DEVICE_LOCATION ");
            }
        });
    }

    /**
     * Refreshes the cached device list after registration. A call that completes without exception
     * finishes the activity with 200, the registered result its callers read, even with a null body
     * or a non-200 code; a transport error leaves the screen open.
     */
    public final void loadDeviceList() {
        JsonObject params = new JsonObject();
        params.addProperty("accessToken", accessToken);
        params.addProperty("uuid", Common.getAndroidId(context));
        AppUtils.logDebug("IOTAPP", "REQ_DEVICE_INFO_LIST Json:" + params.toString());
        AppUtils.logError("IOTAPP", "########## START  :  Mobile API :  REQ_DEVICE_INFO_LIST ");

        Builders.Any.B request = Ion.with(context).load("GET", "https://us.mobile.iot-cloud.example/getDeviceInfoList");
        request.setJsonObjectBody(params);

        ResponseFuture<DeviceListResponse> call = request.as(new TypeToken<DeviceListResponse>(){});
        call.setCallback(new FutureCallback<DeviceListResponse>() {
            @Override
            public void onCompleted(Exception exception, DeviceListResponse baseResponse) {
                AppUtils.logDebug("IOTAPP", "REQ_DEVICE_INFO_LIST API Complete");
                // Closes the loading dialog for every outcome, errors included.
                AppUtils.dismissAlert();
                if(exception != null) {
                    AppUtils.logError("IOTAPP", "REQ_DEVICE_INFO_LIST API Error");
                    exception.printStackTrace();
                } else {
                    if(baseResponse == null) {
                        AppUtils.logError("IOTAPP", "REQ_DEVICE_INFO_LIST API Null");
                    } else if("200".equals(baseResponse.resultCode)) {
                        AppUtils.logDebug("IOTAPP", "REQ_DEVICE_INFO_LIST API Success");

                        ArrayList<DeviceInfo> deviceInfos = baseResponse.deviceInfos;
                        // Each DeviceInfo gets a new DeviceState at the same index, so the two
                        // shared lists stay the same length. Example: three devices give three
                        // entries in each list.
                        if(deviceInfos != null && deviceInfos.size() > 0) {
                            if(QuarinexIoT.deviceList == null) {
                                QuarinexIoT.deviceList = new ArrayList<>();
                                QuarinexIoT.airDeviceList = new ArrayList<>();
                            } else if(QuarinexIoT.deviceList.size() > 0) {
                                QuarinexIoT.deviceList.clear();
                                QuarinexIoT.airDeviceList.clear();
                            }

                            for(DeviceInfo info : baseResponse.deviceInfos) {
                                QuarinexIoT.deviceList.add(info);

                                DeviceState state = new DeviceState();
                                QuarinexIoT.airDeviceList.add(state);
                            }
                        } else {
                            // A missing or empty device list empties both shared lists and blanks
                            // three stored string preferences before the save below.
                            AppUtils.logError("IOTAPP", "REQ_DEVICE_INFO_LIST API Device Info is null!!!!");

                            if(QuarinexIoT.deviceList == null) {
                                QuarinexIoT.deviceList = new ArrayList<>();
                                QuarinexIoT.airDeviceList = new ArrayList<>();
                            } else {
                                QuarinexIoT.deviceList.clear();
                                QuarinexIoT.airDeviceList.clear();
                            }

                            AppUtils.setStringPreference(context, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                            AppUtils.setStringPreference(context, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                            AppUtils.setStringPreference(context, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
                        }
                        // Persists the shared device list, and only after a 200 result.
                        DataRepository.getInstance();
                        DataRepository.saveDeviceInfo();
                    } else {
                        AppUtils.logDebug("IOTAPP", "REQ_DEVICE_INFO_LIST API Fail:" + baseResponse.resultCode);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setResult(200);
                            activity.finish();
                        }
                    });
                }

                AppUtils.logError("IOTAPP", "########## END    :  Mobile API :  REQ_DEVICE_INFO_LIST ");
            }
        });
    }

    /**
     * Handles request codes 23 (country picker), 91 (system Wi-Fi settings), 6 (location finder)
     * and 24. Only the paths for 91 and 6 that end with break reach the scroll at the bottom.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 23:
                // Cancelled picks and results without data are ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int position = SelectCountryActivity.DEFAULT_POSITION;
                    if (data.hasExtra("sel_country_code")) {
                        String countryCode = data.getStringExtra("sel_country_code");

                        AppUtils.logDebug("IOTAPP", "Selected country: " + countryCode);

                        // Show the flag of the selected country
                        ModelInfo info = DataRepository.getInstance().getCountryInfo(countryCode);
                        if (info != null) {
                            try {
                                // The flag image is read from the app's assets under "country/".
                                // If it cannot be opened or decoded, the button's image is cleared
                                // and the error is logged.
                                InputStream ims = context.getAssets().open("country/" + info.image);
                                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                                rightCountryButton.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                rightCountryButton.setImageBitmap(null);
                                AppUtils.logDebug("IOTAPP", info.image + " | " + e.getLocalizedMessage());
                            }
                        }

                        // The list is rebuilt for the new country and both next buttons are
                        // hidden, because any earlier pick came from the old list.
                        selectedCountryCode = countryCode;
                        nextProcessLayout.setVisibility(View.GONE);
                        nextProcessFloatLayout.setVisibility(View.GONE);
                        refreshModelList();
                    }
                }
                return;
            // After the Wi-Fi settings screen, if NetworkUtils reports the expected Wi-Fi, the
            // network is requested; once it is ready, uiState becomes 4 and the next button
            // replaces the waiting message. Otherwise the waiting messages are hidden and uiState
            // stays at 3.
            case 91:
                if (NetworkUtils.isQuarinexWifiConnected(context)) {
                    NetworkUtils.requestWifiNetwork(context, new NetworkUtils.NetworkReadyListener() {
                        @Override
                        public void onNetworkReady(Network network) {
                            if (network != null) {
                                // Set inside the network callback, before the view changes are
                                // posted to the main thread. A null network leaves the state at 3.
                                uiState = 4;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (process4Msg3Text.getVisibility() == View.VISIBLE) {
                                            process4Msg3Text.setVisibility(View.GONE);

                                            nextProcessLayout.setVisibility(View.VISIBLE);
                                            // The next button appears only if the waiting message
                                            // was still showing. Its tap then runs step 4.
                                            scrollToBottom();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    return;
                }
                process3NextMsgText.setVisibility(View.GONE);
                process4Msg1Text.setVisibility(View.GONE);

                // With the waiting message already gone, nothing else changes and no scroll
                // happens.
                if (process4Msg3Text.getVisibility() != View.VISIBLE) {
                    return;
                }

                nextProcessLayout.setVisibility(View.VISIBLE);
                break;

            // Location finder result; anything but RESULT_OK returns. For Korea, the most specific
            // non-blank of krDong, krGu, krSi and krDo becomes both the shown name and the city,
            // with the timezone string "GMT+9". Elsewhere the city, state and timezone extras are
            // used.
            case 6: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Bundle bundle = data.getExtras();
                String regionId = bundle.getString("region_id", "");
                String locationText;
                String cityName;
                String timezone;
                if ("KR".equalsIgnoreCase(countryCode)) {
                    String krDo = bundle.getString("krDo", "");
                    String krSi = bundle.getString("krSi", "");
                    String krGu = bundle.getString("krGu", "");
                    String krDong = bundle.getString("krDong", "");

                    String district;
                    // Example: krDo "A" and krSi "B", with krGu and krDong blank, give "B".
                    if (StringUtils.isNotBlank(krDong)) {
                        district = krDong;
                    } else if (StringUtils.isNotBlank(krGu)) {
                        district = krGu;
                    } else if (StringUtils.isNotBlank(krSi)) {
                        district = krSi;
                    } else {
                        district = krDo;
                    }

                    locationText = activity.getResources().getString(R.string.guide_location1)
                            + " <font color='#05A5E1'><b>'"
                            + district + "'</b></font><br>"
                            + activity.getResources().getString(R.string.guide_location2);

                    String city;
                    if (StringUtils.isNotBlank(krDong)) {
                        city = krDong;
                    } else if (StringUtils.isNotBlank(krGu)) {
                        city = krGu;
                    } else if (StringUtils.isNotBlank(krSi)) {
                        city = krSi;
                    } else {
                        city = krDo;
                    }

                    cityName = city;
                    timezone = "GMT+9";
                } else {
                    cityName = bundle.getString("city", "");
                    String state = bundle.getString("state", "");
                    timezone = bundle.getString("timezone", "");

                    // Example: city "Springfield" and state "IL" show 'Springfield, IL'. A blank
                    // city shows the default location and clears both city and timezone, which
                    // stops the update below.
                    if (StringUtils.isNotBlank(cityName)) {
                        StringBuilder builder = new StringBuilder()
                                .append(activity.getResources().getString(R.string.guide_location1))
                                .append(" <font color='#05A5E1'><b>'")
                                .append(cityName);
                        if (state != null) {
                            builder.append(", ");
                            builder.append(state);
                        }
                        builder.append("'</b></font><br>");
                        locationText = builder.append(activity.getResources().getString(R.string.guide_location2)).toString();
                    } else {
                        locationText = activity.getResources().getString(R.string.guide_location1)
                                + " <font color='#05A5E1'><b>'"
                                + activity.getResources().getString(R.string.default_location)
                                + "'</b></font><br>"
                                + activity.getResources().getString(R.string.guide_location2);

                        cityName = "";
                        timezone = "";
                    }
                }
                process6Msg6.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);

                // Copied into final locals so that the animation callback can read them.
                final String city = cityName;
                final String finalTimezone = timezone;

                Animation fadeinOption = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
                Animation fadeinRight = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);
                Animation fadeinLatest = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);

                fadeinOption.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    // The chosen city is shown, and the location update sent, only after the "yes"
                    // answer has faded in and only for a non-blank city. The update's callback
                    // then reloads the device list.
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (StringUtils.isNotBlank(city)) {
                            process6Msg8.setText(city);
                            process6Msg8.setVisibility(View.VISIBLE);
                            process6Msg8.startAnimation(fadeinRight);

                            scrollToBottom();

                            // regionId comes from the "region_id" extra. If it is blank,
                            // updateDeviceLocation returns before sending anything.
                            updateDeviceLocation(regionId, finalTimezone);
                        }
                    }
                });

                cityNameLayout.setVisibility(View.GONE);
                process6Msg6.setVisibility(View.VISIBLE);
                process6Msg7.setVisibility(View.VISIBLE);
                process6Msg7.setText(R.string.yes);
                process6Msg7.startAnimation(fadeinOption);
                break;
            }

            // A 9000 result with a pending alias re-shows the confirmation dialog, or posts
            // SignUpPopupRunnable when there is no pending local name, and keeps the screen open.
            // RESULT_OK sends a "request_device_info_list" broadcast. Every other path ends by
            // finishing the activity.
            case 24:
                if (resultCode == 9000) {
                    if (pendingAlias != null) {
                        if (pendingLocalName != null) {
                            // ConfirmDialogTask gets the same alias and URL that were stored at
                            // step 6.
                            activity.runOnUiThread(new ConfirmDialogTask(this, pendingAlias, pendingLocalName));
                        } else {
                            activity.runOnUiThread(new SignUpPopupRunnable(this));
                        }
                        return;
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    // Send broadcast for refresh device list.
                    Intent i = new Intent("request_device_info_list");
                    // LocalBroadcastManager delivers the intent only to receivers registered
                    // inside this app process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }
                getActivity().runOnUiThread(new FinishActivityTask(this));
                return;
            default:
                return;
        }

        scrollToBottom();
    }

    /**
     * Opens the network selection dialog for apInfoList and retries when the dialog reports it
     * could not open. Trace from step 5: delay 0 resets retryCount and tries at once, and failures
     * retry after 200, 400 and 400 ms while the count rises to 4. The next call then shows the
     * failure dialog, whose retry button starts again at type selection.
     */
    public final void retryDeviceSearch(ArrayList<DeviceRecord> apInfoList, long delay) {
        AppUtils.logDebug("IOTAPP", "apInfoList.size = " + apInfoList.size() + ", delay:" + delay);

        // Checked first, so the call made after the fourth failed attempt ends the loop.
        if(retryCount > 3) {
            retryCount = 0;
            AppUtils.showSingleChoiceDialog(activity, 0, R.string.popup_registration_old_model_fail2, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.dismissAlert();
                    ((DeviceRegistrationFragment) selfFragment).resetRegistration();
                }
            }, true, false, null);
            return;
        }

        if(delay > 0L) {
            // A positive delay schedules the attempt on the current thread's looper. Only the
            // zero-delay path resets the counter and first closes any open alert.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isOpened = AppUtils.showSelectWirelessNetworkDialog(context, activity,
                            (DeviceRegistrationFragment) selfFragment, apInfoList, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the dialog's OK finishes the activity.
                            if (view.getId() == R.id.okBtnTv) {
                                activity.finish();
                            }
                        }
                    });
                    if (!isOpened) {
                        retryCount++;
                        retryDeviceSearch(apInfoList, 400L);
                    }
                }
            }, delay);
        } else {
            retryCount = 0;
            AppUtils.dismissAlert();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isOpened = AppUtils.showSelectWirelessNetworkDialog(context, activity,
                            (DeviceRegistrationFragment) selfFragment, apInfoList, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.okBtnTv) {
                                activity.finish();
                            }
                        }
                    });
                    if (!isOpened) {
                        retryCount++;
                        retryDeviceSearch(apInfoList, 200L);
                    }
                }
            });
        }
    }

    /**
     * Picks a location for the step-6 city question: the city nearest the phone when its position
     * is known, otherwise the default city of the stored country. The choice is written into
     * cityNameText as styled HTML.
     */
    public void updateLocationText() {
        Location current = Common.getCurrentLocation(context, activity);
        if (current != null) {
            // The first entry findNearestLocations returns becomes selectedLocation.
            ArrayList nearestLocationList = Common.findNearestLocations(cityList, current.getLatitude(), current.getLongitude());
            if (nearestLocationList != null && nearestLocationList.size() > 0) {
                selectedLocation = (RegionLocation) nearestLocationList.get(0);
            }
        }

        if (selectedLocation == null) {
            // Fall back to the default city of the selected country
            String selectedCountry = (String) DataRepository.getAttribute("selected_country", "US");
            HashMap<String, String> cityMap = QuarinexIoT.settingsMap;
            String cityData;
            // The labeled block lets a failed asset read jump past the map lookup, leaving
            // cityData null.
            loadCityData:
            {
                // The country-to-city map is read from an asset the first time it is needed and
                // kept in a shared static map for later calls.
                if (cityMap == null || cityMap.size() == 0) {
                    try {
                        InputStream stream = context.getAssets().open("country_city_map.dat");
                        JsonReader reader = new JsonReader(new InputStreamReader(stream));
                        QuarinexIoT.settingsMap = (HashMap) new GsonBuilder().create().fromJson(reader, HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cityData = null;
                        break loadCityData;
                    }
                }
                cityData = QuarinexIoT.settingsMap.get(selectedCountry);
            }
            // Korea's entry is parsed with Common.getKrLocation and every other country's with
            // Common.getGlobalLocation. A country with no entry leaves selectedLocation null.
            selectedLocation = cityData != null
                    ? (selectedCountry.equalsIgnoreCase("KR") ? Common.getKrLocation(cityData) : Common.getGlobalLocation(cityData))
                    : null;
        }

        String cityName = null;
        if (selectedLocation != null) {
            // A DistrictAddress shows its most specific name and an AddressInfo its English city.
            // When there is no location at all, the default location string is shown.
            if(selectedLocation instanceof DistrictAddress) {
                cityName = ((DistrictAddress)selectedLocation).mostSpecificName();
            } else if (selectedLocation instanceof AddressInfo){
                cityName = ((AddressInfo)selectedLocation).cityEn;
            }
        } else {
            cityName = activity.getResources().getString(R.string.default_location);
        }

        String locationText = activity.getResources().getString(R.string.guide_location1)
                + " <font color='#05A5E1'><b>'"
                + cityName + "'</b></font><br>"
                + activity.getResources().getString(R.string.guide_location2);
        cityNameText.setText(Html.fromHtml(locationText), TextView.BufferType.SPANNABLE);
    }

    /**
     * Called from the back button at step 1 and from the retry failure dialog. The intro animation
     * runs last because it reveals views that resetProcessViews hid.
     */
    public void resetRegistration() {
        resetProcessViews();
        populateModelTypes();
        scrollToBottom();
        showIntroAnimation();
    }

    /**
     * Hides every step view except the step-0 layout, recomputes the default room name and alias,
     * restores the toolbar and sets uiState to 0.
     */
    public final void resetProcessViews() {
        process0Layout.setVisibility(View.VISIBLE);
        process1Layout.setVisibility(View.GONE);
        process2Layout.setVisibility(View.GONE);
        process3Layout.setVisibility(View.GONE);
        process4Layout.setVisibility(View.GONE);
        process5Layout.setVisibility(View.GONE);
        process6Layout.setVisibility(View.GONE);
        process0Msg1Text.setVisibility(View.GONE);
        modelTypeList.setVisibility(View.GONE);
        process0NextMsgText.setVisibility(View.GONE);
        process1Msg1Text.setVisibility(View.GONE);
        modelSearchLayout.setVisibility(View.GONE);
        modelListView.setVisibility(View.GONE);
        process1NextMsgText.setVisibility(View.GONE);
        process2Msg1Layout.setVisibility(View.GONE);
        process2Msg2Text.setVisibility(View.GONE);
        process2NextMsgText.setVisibility(View.GONE);
        process2Image.setVisibility(View.GONE);
        process3Msg1Text.setVisibility(View.GONE);
        process3NextMsgText.setVisibility(View.GONE);
        process4Msg1Text.setVisibility(View.GONE);
        process4Msg2Text.setVisibility(View.GONE);
        process4Msg3Text.setVisibility(View.GONE);
        process4FailLayout.setVisibility(View.GONE);
        process4OkMsgText.setVisibility(View.GONE);
        process4NextMsgText.setVisibility(View.GONE);
        process5Msg1Text.setVisibility(View.GONE);
        process5Msg2Text.setVisibility(View.GONE);
        process5Msg3Text.setVisibility(View.GONE);
        process5NextMsg.setVisibility(View.GONE);
        process5Image.setVisibility(View.GONE);
        roomNameLayout.setVisibility(View.GONE);
        cityNameLayout.setVisibility(View.GONE);
        process6Msg1Layout.setVisibility(View.GONE);
        process6Msg2.setVisibility(View.GONE);
        process6Msg3.setVisibility(View.GONE);
        process6Msg4.setVisibility(View.GONE);
        process6Msg5.setVisibility(View.GONE);
        process6Msg6.setVisibility(View.GONE);
        process6Msg7.setVisibility(View.GONE);
        process6Msg8.setVisibility(View.GONE);

        // Default room name: alias is always the English name, the shown name follows the locale
        String localName = activity.getResources().getString(R.string.living_room);
        String alias = localName;
        try {
            if (QuarinexIoT.getGroupList() == null || QuarinexIoT.getGroupList().size() == 0) {
                DataRepository.getInstance();
                DataRepository.loadAlexaAliases();
            }
            // The first group entry supplies the default. If the load or the cast throws, both
            // alias and local name keep the localized living-room string.
            if (QuarinexIoT.getGroupList() != null) {
                LocalizedName name = (LocalizedName) QuarinexIoT.getGroupList().get(0);
                if (Common.isKorea() && Common.isKoreanLanguage()) {
                    alias = name.english;
                    localName = name.korean;
                } else {
                    localName = name.english;
                    alias = localName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same default text goes into both the room question and the message shown after it.
        roomNameText.setText(activity.getResources().getString(R.string.guide_room_name_default, localName));
        process6Msg3.setText(activity.getResources().getString(R.string.guide_room_name_default, localName));
        roomAlias = alias;
        roomLocalName = localName;

        cityNameText = rootView.findViewById(R.id.process6cityNameTv);
        selectRoomOkButton = rootView.findViewById(R.id.process6SelectRoomOkBtn);
        selectRoomNoButton = rootView.findViewById(R.id.process6SelectRoomNoBtn);
        selectCityOkButton = rootView.findViewById(R.id.process6SelectCityOkBtn);
        selectCityNoButton = rootView.findViewById(R.id.process6SelectCityNoBtn);

        nextProcessLayout.setVisibility(View.GONE);
        nextProcessFloatLayout.setVisibility(View.GONE);
        nextProcessText.setVisibility(View.VISIBLE);
        nextProcessImage.setVisibility(View.VISIBLE);
        finishProcessText.setVisibility(View.GONE);
        rightCountryButton.setVisibility(View.GONE);
        titleText.setText(R.string.title_add_new_device);
        step1Line.setBackgroundColor(activity.getResources().getColor(R.color.colorLightGrey));
        step2Line.setBackgroundColor(activity.getResources().getColor(R.color.colorLightGrey));
        uiState = 0;
    }

    /**
     * Hides the success and next messages and fades in the failure box. Its OK button leads to the
     * Wi-Fi settings through request 91.
     */
    public void showFailureView() {
        AppUtils.dismissAlert();

        process4Msg3Text.setVisibility(View.GONE);
        process4NextMsgText.setVisibility(View.GONE);
        process4OkMsgText.setVisibility(View.GONE);
        process4FailLayout.setVisibility(View.VISIBLE);

        Animation fadeinLeft = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        process4FailLayout.startAnimation(fadeinLeft);
        scrollToBottom();
    }

    /**
     * Shows the loading dialog and refreshes selectedLocation from the phone's position. It then
     * animates the "yes" answer followed by the chosen name, and sends the alias for deviceId only
     * when both alias and local name are non-blank.
     */
    public void updateDeviceAlias(String alias, String localName) {
        AppUtils.logDebug("IOTAPP", "alias: " + alias + ", localName: " + localName);

        AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

        Location current = Common.getCurrentLocation(context, activity);
        if (current != null) {
            // Uses the same nearest-city lookup as updateLocationText, so selectedLocation follows
            // the phone's position at the moment the room answer is given.
            ArrayList nearestLocationList = Common.findNearestLocations(cityList, current.getLatitude(), current.getLongitude());
            if (nearestLocationList != null && nearestLocationList.size() > 0) {
                selectedLocation = (RegionLocation) nearestLocationList.get(0);
            }
        }

        Animation fadeinLeft = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);
        Animation fadeinRight = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);
        Animation fadeinLatest = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_anim);

        fadeinLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // localName is what the user sees, while alias is what gets sent; they differ when
                // Korea and the Korean language are both set.
                process6Msg5.setText(localName);
                process6Msg5.setVisibility(View.VISIBLE);
                process6Msg5.startAnimation(fadeinRight);
                scrollToBottom();
            }
        });

        fadeinRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });

        roomNameLayout.setVisibility(View.GONE);
        process6Msg3.setVisibility(View.VISIBLE);
        process6Msg4.setVisibility(View.VISIBLE);
        process6Msg4.setText(R.string.yes);
        process6Msg4.startAnimation(fadeinLeft);
        scrollToBottom();

        AppUtils.logDebug("IOTAPP", "alias: " + alias + ", localName: " + localName);
        // A blank alias or local name skips the request, but the loading dialog opened above is
        // still closed.
        if(StringUtils.isBlank(alias) || StringUtils.isBlank(localName)) {
            AppUtils.dismissAlert();
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("accessToken", accessToken);
            params.addProperty("uuid", Common.getAndroidId(context));
            params.addProperty("deviceId", deviceId);
            params.addProperty("deviceAlias", alias);

            AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_ALIAS Json:" + params.toString());

            AppUtils.logError("IOTAPP", "########## START  :  Mobile API :  UPDATE_DEVICE_ALIAS");
            Builders.Any.B request = Ion.with(context).load("GET", "https://us.mobile.iot-cloud.example/updateDeviceAlias");
            request.setJsonObjectBody(params);
            ResponseFuture call = request.as(new RegistrationAliasTypeRef(this));

            DeviceAliasCallback callback = new DeviceAliasCallback(this);
            call.setCallback(callback);
        }
    }

    /**
     * Rebuilds the model grid. With no country chosen, every group is listed regardless of
     * filterCode; otherwise only groups of that region and type. Each call makes a new adapter,
     * which the search later notifies.
     */
    public final void refreshModelList() {
        if (modelItems != null) {
            modelItems.clear();
        } else {
            modelItems = new ArrayList<>();
        }

        previousView = null;

        ArrayList<ModelGroupInfo> modelGroups = QuarinexIoT.getModelGroupList();
        if(modelGroups != null) {
            if (selectedCountryCode != null) {
                for (ModelGroupInfo model : modelGroups) {
                    if(model.region != null && model.region.equalsIgnoreCase(selectedCountryCode)) {
                        if(model.modelGroupType != null && model.modelGroupType == filterCode) {
                            modelItems.add(model);
                        }
                    }
                }
            } else {
                modelItems.addAll(modelGroups);
            }
        }

        int spanCount = 2;
        modelLayoutManager = new GridLayoutManager(context, spanCount);
        modelListView.setLayoutManager(modelLayoutManager);

        modelAdapter = new ModelGroupListAdapter(activity, modelItems, new ProductCardClickListener(this));

        modelListView.setAdapter(modelAdapter);
    }

    /**
     * Chains three fades, each shown from the previous one's end callback: first the step-1
     * message, then the search box, then the model list.
     */
    public final void showModelSearchAnimation() {
        AppUtils.logDebug("IOTAPP", "[showProcess10Animation()]");
        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        Animation fadeinNext = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        Animation fadeinLatest = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);

        fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                modelSearchLayout.setVisibility(View.VISIBLE);
                modelSearchLayout.startAnimation(fadeinNext);
            }
        });

        fadeinNext.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                modelListView.setVisibility(View.VISIBLE);
                modelListView.startAnimation(fadeinLatest);
            }
        });

        process1Msg1Text.setVisibility(View.VISIBLE);
        process1Msg1Text.startAnimation(fadein);
    }

    /**
     * Shows a guidance dialog only when Wi-Fi is switched off. With Wi-Fi on it does nothing, and
     * registration continues from the next button.
     */
    public final void showWifiSettingsDialog() {
        // Check for Wifi enabled.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            AppUtils.showSingleChoiceDialog(activity, 0, R.string.guide_wifi_settings, R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.dismissAlert();
                }
            }, true, false, null);
        }
    }
}
