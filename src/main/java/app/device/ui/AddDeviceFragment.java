/*
 * Shows a single add-device button and, when it is tapped, runs a registration flow. It turns
 * Wi-Fi on if needed, builds a Play services client and asks whether the device's location
 * settings meet a high-accuracy request. RegistrationResultCallback receives that answer and
 * either shows a full-screen dialog or starts DeviceRegistrationActivity with request code 5.
 * onActivityResult handles what that screen returns. The registering flag is shared with
 * RegistrationResultCallback and blocks repeat taps while a check is in flight; onResume and
 * non-success location statuses clear it. registrationClient is shared with
 * ApiConnectionCallbacks, which reconnects it when the connection is suspended.
 */
package app.device.ui;

import app.dialog.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import java.util.ArrayList;

public class AddDeviceFragment extends ToolbarFragment implements View.OnClickListener
{
    public ConstraintLayout         addDeviceLayout;
    public ImageView                plusIcon;
    public TextView                 addDeviceLabel;
    
    /**
     * Read from the arguments in onCreate; true shows a back icon instead of the menu icon on the
     * left toolbar button.
     */
    public boolean      fromDeviceMain     = false;
    /**
     * Guard set at the start of registration(); while it is true, onClick ignores taps on the
     * add-device button.
     */
    public boolean      registering        = false;

    public GoogleApiClient registrationClient;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    
        // rootView is the layout inflated in onCreateView, which runs before this method.
        plusIcon = rootView.findViewById(R.id.addDevicePlusIv);
        addDeviceLabel = rootView.findViewById(R.id.addDeviceTv);
        addDeviceLayout = rootView.findViewById(R.id.addDeviceBtnLayout);
        addDeviceLayout.setOnClickListener(this);
        addDeviceLayout.setOnTouchListener(new CardTouchListener(this));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        super.initToolbar();
        
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        
        titleIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    
        leftButton.setImageResource(fromDeviceMain ? R.drawable.btn_back_black : R.drawable.btn_menu);

        // registering 초기화
        registering = false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 5 is the one RegistrationResultCallback and RegistrationDismissListener use
        // to start DeviceRegistrationActivity; other request codes are ignored here.
        switch(requestCode)
        {
            case 5: // device registration
            {
                if(resultCode == 200)
                {
                    AppUtils.logDebug("SMART_APP", "Register Device Success");
    
                    Intent intent = new Intent(context, DeviceMainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing DeviceMainActivity in the task
                    // to the front and removes the activities above it, instead of stacking a new
                    // copy; this activity then finishes with result 200.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    activity.setResult(resultCode);
                    activity.finish();
                }
                else if(resultCode == 100)
                {
                    // For 100 the result is only passed up and the activity stays open; any other
                    // result code is dropped.
                    activity.setResult(resultCode);
                }
                        
                break;
            }
            
            default:
                break;
        }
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
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppUtils.logDebug("SMART_APP", "[AddDeviceFragment] [onCreate()] ");

        super.onCreate(savedInstanceState);
    
        // bundle argument 처리
        if(getArguments() != null)
        {
            // A missing key leaves the default false, which gives the menu icon in onResume.
            fromDeviceMain = getArguments().getBoolean("add_device_from_device_main", false);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_add_device, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.addDeviceBtnLayout)
        {
            // Further taps are dropped until onResume or RegistrationResultCallback resets the
            // flag.
            if(registering)
                return;

            registration();
        }
    }
    
    /**
     * The order matters: set the guard, try Wi-Fi, build and store the client, run connect(), then send
     * the location settings request.
     */
    private void registration()
    {
        registering = true;

        WifiManager wifi_manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(!wifi_manager.isWifiEnabled())
            wifi_manager.setWifiEnabled(true);

        // 위치 정보 제공 동의에 대한 처리
        // builds the API client used for the location settings check
        // Stored before connect() because ApiConnectionCallbacks.onConnectionSuspended reads owner.registrationClient.
        registrationClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new ApiConnectionCallbacks(this))
                .addOnConnectionFailedListener(new PlayServicesErrorListener(this))
                .build();

        registrationClient.connect();

        // high accuracy, 30 s interval, 5 s fastest interval
        LocationRequest mLocationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30000L)
                .setFastestInterval(5000L);

        ArrayList<LocationRequest> requests = new ArrayList<>();
        requests.add(mLocationRequest);

        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addAllLocationRequests(requests)
                .setAlwaysShow(true)
                .build();

        // The answer arrives in RegistrationResultCallback.onResult, which reads its status code
        // to pick the next step and may clear registering.
        LocationServices.SettingsApi.checkLocationSettings(registrationClient, request).setResultCallback(new RegistrationResultCallback(this));

    }
}
