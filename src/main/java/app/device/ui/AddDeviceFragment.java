package app.device.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.location.LocationRequest;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Add-device screen. A tap on the card runs a location settings check. On success, that check
 * leads to DeviceRegistrationActivity with request code 5.
 */
public class AddDeviceFragment extends ToolbarFragment implements View.OnClickListener
{
    public ConstraintLayout         addDeviceLayout;
    public ImageView                plusIcon;
    public TextView                 addDeviceLabel;
    
    public boolean      fromDeviceMain     = false;
    /**
     * Blocks a second registration while one is in progress. It is set in registration() and
     * cleared on resume, or by the result callback for any status except 0.
     */
    public boolean      registering        = false;

    public c.c.a.b.d.m.e_2 registrationClient;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    
        plusIcon = (ImageView)rootView.findViewById(R.id.addDevicePlusIv);
        addDeviceLabel = (TextView)rootView.findViewById(R.id.addDeviceTv);
        addDeviceLayout = (ConstraintLayout) rootView.findViewById(R.id.addDeviceBtnLayout);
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
    
        // A back arrow when opened from the device main screen, the menu icon otherwise.
        leftButton.setImageResource(fromDeviceMain ? R.drawable.btn_back_black : R.drawable.btn_menu);

        // registering 초기화
        registering = false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode)
        {
            case 5: // device registration
            {
                // On 200, the existing DeviceMainActivity instance is reused through CLEAR_TOP and
                // SINGLE_TOP. The code is then passed up and this screen closes.
                if(resultCode == 200)
                {
                    c.c.d.v.p.h("SMART_APP", "Register Device Success");
    
                    Intent intent = new Intent(context, DeviceMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    activity.setResult(resultCode);
                    activity.finish();
                }
                else if(resultCode == 100)
                {
                    // 100 is only passed up to the caller, and this screen stays open.
                    activity.setResult(resultCode);
                }
                        
                break;
            }
            
            // Other request codes and result codes are ignored.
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
        c.c.d.v.p.h("SMART_APP", "[AddDeviceFragment] [onCreate()] ");

        super.onCreate(savedInstanceState);
    
        // bundle argument 처리
        if(getArguments() != null)
        {
            // Defaults to false when the argument is missing, which selects the menu icon.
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
            // Repeated taps are ignored while a registration is in progress.
            if(registering)
                return;

            registration();
        }
    }
    
    /**
     * The order matters: set the guard, try Wi-Fi, build and store the client, run d(), then send
     * the location settings request.
     */
    private void registration()
    {
        registering = true;

        WifiManager wifi_manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // From Android 10, the platform ignores this call for ordinary apps and returns false.
        if(!wifi_manager.isWifiEnabled())
            wifi_manager.setWifiEnabled(true);

        // 위치 정보 제공 동의에 대한 처리
        // builds the API client used for the location settings check
        Context apiContext = activity;
        // Assembles the API client by hand with a single API and no scopes.
        Set scopes = new HashSet<>();
        Set impliedScopes = new HashSet<>();
        ArrayMap optionalApis = new ArrayMap<>();
        Map apis = new ArrayMap<>();
        Object availabilityMarker = c.c.a.b.d.e_2.c_4;
        c.c.a.b.d.e_2 apiAvailability = c.c.a.b.d.e_2.d;
        c.c.a.b.d.m.a_2.a_3<c.c.a.b.l.b.a_2, c.c.a.b.l.a_2> signInBuilder = c.c.a.b.l.c_2.c;
        ArrayList connectionCallbacks = new ArrayList<>();
        ArrayList failedListeners = new ArrayList<>();
        Looper mainLooper = apiContext.getMainLooper();
        String packageName = apiContext.getPackageName();
        String className = apiContext.getClass().getName();

        c.c.a.b.d.m.a_2 locationApi = c.c.a.b.h.a_2.c_4;
        a.a.b.b.g.h.q(locationApi, "Api must not be null");
        apis.put(locationApi, null);
        // The same empty list goes into both scope sets, so they stay equal and the scope check
        // below never throws.
        List emptyScopes = Collections.emptyList();
        impliedScopes.addAll(emptyScopes);
        scopes.addAll(emptyScopes);

        ApiConnectionCallbacks connectionCallback = new ApiConnectionCallbacks(this);
        a.a.b.b.g.h.q(connectionCallback, "Listener must not be null");
        connectionCallbacks.add(connectionCallback);
        PlayServicesErrorListener failedListener = new PlayServicesErrorListener(this);
        a.a.b.b.g.h.q(failedListener, "Listener must not be null");
        failedListeners.add(failedListener);
        a.a.b.b.g.h.k(!apis.isEmpty(), "must call addApi() to add at least one API");

        c.c.a.b.l.a_2 defaultSignInOptions = c.c.a.b.l.a_2.a;
        c.c.a.b.d.m.a_2<c.c.a.b.l.a_2> signInApi = c.c.a.b.l.c_2.e;
        // signInApi is never put into apis, so the default sign-in options are always used.
        c.c.a.b.l.a_2 signInOptions = apis.containsKey(signInApi) ? (c.c.a.b.l.a_2)apis.get(signInApi) : defaultSignInOptions;
        c.c.a.b.d.n.d_2 clientSettings = new c.c.a.b.d.n.d_2(null, scopes, optionalApis, 0, null, packageName, className, signInOptions, false);
        Map optionalApiMap = clientSettings.d;
        Map apiRequired = new ArrayMap<>();
        Map clients = new ArrayMap<>();
        ArrayList callbackWrappers = new ArrayList<>();
        Iterator iterator = apis.keySet().iterator();
        c.c.a.b.d.m.a_2 exclusiveApi = null;
        // apis holds only locationApi, so this loop runs once. The conflict throw needs at least
        // two APIs.
        while(iterator.hasNext())
        {
            c.c.a.b.d.m.a_2 api = (c.c.a.b.d.m.a_2)iterator.next();
            Object apiOptions = apis.get(api);
            boolean isOptional = optionalApiMap.get(api) != null;
            apiRequired.put(api, isOptional);
            c.c.a.b.d.m.k.j1 callbackWrapper = new c.c.a.b.d.m.k.j1(api, isOptional);
            callbackWrappers.add(callbackWrapper);
            a.a.b.b.g.h.t(api.a_5 != null, "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
            c.c.a.b.d.m.a_2.e_2 client = api.a_5.a(apiContext, mainLooper, clientSettings, apiOptions, callbackWrapper, callbackWrapper);
            clients.put(api.a(), client);
            if(client.f())
            {
                if(exclusiveApi != null)
                    throw new IllegalStateException(api.c + " cannot be used with " + exclusiveApi.c);
                exclusiveApi = api;
            }
        }
        if(exclusiveApi != null && !scopes.equals(impliedScopes))
        {
            throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.",
                                                          exclusiveApi.c));
        }

        int signInMode = c.c.a.b.d.m.k.z.i(clients.values(), true);
        ReentrantLock lock = new ReentrantLock();
        c.c.a.b.d.m.k.z apiClient = new c.c.a.b.d.m.k.z(apiContext, lock, mainLooper, clientSettings, apiAvailability, signInBuilder,
                                                         apiRequired, connectionCallbacks, failedListeners, clients, -1, signInMode,
                                                         callbackWrappers);
        Set<c.c.a.b.d.m.e_2> allClients = c.c.a.b.d.m.e_2.a_5;
        // The set is reached through a static field, so the add happens under its monitor.
        synchronized(allClients)
        {
            allClients.add(apiClient);
        }
        // Stored before d() because ApiConnectionCallbacks.e reads owner.registrationClient.
        registrationClient = apiClient;

        registrationClient.d();

        // high accuracy, 30 s interval, 5 s fastest interval
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.i = 100;
        LocationRequest.f(30000L);
        mLocationRequest.j = 30000L;
        if(!mLocationRequest.l)
            mLocationRequest.k = (long)(30000L / 6.0);
        LocationRequest.f(5000L);
        mLocationRequest.l = true;
        mLocationRequest.k = 5000L;

        ArrayList<LocationRequest> requests = new ArrayList<>();
        requests.add(mLocationRequest);

        c.c.a.b.h.b_2 request =
                new c.c.a.b.h.b_2(requests, true, false, null);

        // The outcome goes to RegistrationResultCallback. It either starts registration or clears
        // registering.
        registrationClient.e(new c.c.a.b.g.f.t(registrationClient, request)).e(new RegistrationResultCallback(this));

    }
}
