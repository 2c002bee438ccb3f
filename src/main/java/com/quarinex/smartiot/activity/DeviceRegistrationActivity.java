/*
 * Runs the phone side of adding a device. It finds the device's own Wi-Fi access point, joins it,
 * opens a TCP socket to the DHCP gateway and sends DP commands, then calls two registration web
 * APIs once NetworkUtils reports connectivity. The steps run as a message loop on
 * RegistrationHandler: each step posts delayed what-codes for polls, retries and timeouts, and
 * onDestroy removes the pending ones and nulls the handler. WifiStateReceiver and networkCallback
 * feed scan and network events into that loop. Flags such as isBusy, isScanning,
 * isSocketConnecting and isRegisterFailed decide which events act.
 */
package com.quarinex.smartiot.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.base.DeviceRegistrationPairingCallback;
import app.base.DeviceRegistrationRequest;
import app.base.DeviceRegistrationResponseHandler;
import app.base.FinishOnCancelListener;
import app.base.LocationPermissionClickListener;
import app.base.RegisterDeviceCallback;
import app.base.RegistrationSession;
import app.dialog.AppUtils;
import app.device.ui.AnimationEndListener;
import app.device.ui.DeviceRegistrationFragment;
import app.device.ui.ProcessAnimationRunner;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceRecord;
import app.settings.Common;
import app.settings.NetworkUtils;
import org.apache.commons.lang3.StringUtils;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;

import com.quarinex.smartiot.R;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DeviceRegistrationActivity extends BaseActivity implements View.OnClickListener, DeviceRegistrationFragment.OnFragmentInteractionListener {

    /**
     * Message loop for every delayed step, retry and timeout. onDestroy sets it to null, and code
     * that reschedules checks this field first, so nothing new is queued after teardown.
     */
    public RegistrationHandler handler;

    /**
     * True while a scan-results event is being acted on in WifiStateReceiver, and later scan
     * events are ignored until it is reset. It is reset when no device AP is found, in
     * onStepRequested, and in START_REGISTER_DEVICE.
     */
    public boolean isScanning = false;
    /**
     * connectSocket sets this when it starts an attempt. It is cleared by a failed connect, by the
     * gateway-not-ready branch and by closeSocket. Together with a null socket it prevents a
     * second attempt running at the same time.
     */
    public boolean isSocketConnecting = false;
    /**
     * While this is true, network-available events do not schedule the device AP connect check.
     * SocketConnectCallback and START_REGISTER_DEVICE clear it.
     */
    public boolean isBusy = false;

    /**
     * Same object as RegistrationSession.instance after onCreate. It builds the DP payloads and
     * receives the socket outcome through its two info sources.
     */
    public RegistrationSession regManager;
    /**
     * Set by START_NETWORK_RECONNECT. If connectivity is already back, that case clears it at
     * once; otherwise REQ_REGISTER_PAIRING clears it when it finds connectivity, then arms the
     * timeout and shows the registering dialog.
     */
    public boolean isReconnecting = false;
    /**
     * Marks the 60 second retry window opened by START_REGISTER_DEVICE. While it is set, both API
     * requests return early and a device AP connect goes to onDeviceDisconnected instead of
     * advancing the UI. REGISTER_FAIL_CHECK clears it.
     */
    public boolean isRegisterFailed = false;


    /**
     * Holds one of the STEP_ constants, or -1 when unknown, both at start and after onDestroy.
     */
    public int status = -1;
    /**
     * Socket to the device, set by SocketConnectCallback on success and cleared only by
     * closeSocket. connectSocket starts a new attempt only while this is null.
     */
    public AsyncSocket socket;


    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    /**
     * Receiver currently registered on the application context, or null. Every unregister path
     * nulls it, so a second unregister is skipped instead of throwing.
     */
    public WifiStateReceiver wifiReceiver;

    /**
     * Values sent to the registration APIs. The mac field is filled from the connected AP's BSSID
     * when the socket connects.
     */
    public DeviceInfo deviceInfo;


    /**
     * Callback for the device AP network request made in connectToWifi on API 29 and later; its
     * two methods report success or failure of that request into the handler.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback () {
        @Override
        public void onAvailable(@NonNull Network network)
        {
            super.onAvailable(network);

            AppUtils.logInfo( "AIRCO", "NetworkCallback.onAvailable(): " + network.toString() + ", "
                            + NetworkUtils.isQuarinexWifiConnected(getApplicationContext()) );

            // Binding the whole process to this network sends later sockets and HTTP calls over
            // the device AP even though it has no internet. Below API 23 (M) the static
            // setProcessDefaultNetwork is used; from M on, bindProcessToNetwork is used.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                AppUtils.logDebug("AIRCO", "NetworkCallback.onAvailable(): DefaultNetwork = " + ConnectivityManager.setProcessDefaultNetwork(network));
            else
                AppUtils.logDebug("AIRCO", "NetworkCallback.onAvailable(): DefaultNetwork = " + connectivityManager.bindProcessToNetwork(network));

            // The connection check runs 2 seconds later. Removing any pending copy first keeps at
            // most one check queued, even when several availability events arrive close together.
            if ( handler != null && !isBusy ) {
                status = STEP_4_WIFI_ON;
                handler.removeMessages(START_DEVICE_AP_CONNECT);
                handler.sendEmptyMessageDelayed(START_DEVICE_AP_CONNECT, 2000L);
            }
        }

        @Override
        public void onUnavailable()
        {
            super.onUnavailable();

            // The request has failed, so the callback is unregistered before the failure is
            // reported. onDestroy catches the IllegalArgumentException it gets if it tries again.
            connectivityManager.unregisterNetworkCallback(networkCallback);

            AppUtils.logInfo( "AIRCO", "NetworkCallback.onUnavailable()" );

            // A delay of 0 still routes the failure through the handler's queue instead of
            // handling it inside the callback.
            if ( handler != null )
                handler.sendEmptyMessageDelayed(DEVICE_AP_CONNECT_FAIL, 0);
        }
    };

    /**
     * When true, WifiStateReceiver uses the next scan to collect the home access points for the
     * user to choose from, instead of looking for the device AP.
     */
    public boolean isWaitingForScan = false;


    /**
     * onCreate()
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppUtils.logDebug("AIRCO", "[DeviceRegistrationActivity] [onCreate()]");

        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_device_registration );

        super.bindToolbarViews();

        setSupportActionBar( toolbar );

        // Turns off NetworkUtils' default-network binding for the whole registration, so the
        // process can stay bound to the device AP. onDestroy turns it back on and rebinds.
        NetworkUtils.bindEnabled = false;

        fragment = new DeviceRegistrationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments( bundle );
        replaceFragment( fragment, R.id.deviceRegistrationContainerLayout, false, null );

        // Both system services come from the application context, so they do not hold a reference
        // to this activity.
        wifiManager = (WifiManager) appContext.getSystemService( Context.WIFI_SERVICE );

        connectivityManager = (ConnectivityManager) appContext.getSystemService( Context.CONNECTIVITY_SERVICE );

        handler = new RegistrationHandler( this );

        deviceInfo = new DeviceInfo();

        // The session is a process-wide singleton that outlives this activity. It is created once,
        // then pointed at the newest activity, and both info sources are given the session so they
        // can reach it.
        if ( RegistrationSession.instance == null ) {
            RegistrationSession.instance = new RegistrationSession();
        }
        RegistrationSession session = RegistrationSession.instance;
        session.registrationActivity = this;
        session.primaryInfoSource.setSession( session );
        session.fallbackInfoSource.setSession( session );

        regManager = RegistrationSession.instance;

        // The permission check runs last, after the handler and session exist.
        requestLocationPermissions();
    }

    /**
     * onDestroy()
     */
    @Override
    public void onDestroy()
    {
        AppUtils.logDebug("AIRCO", "[DeviceRegistrationActivity] [onDestroy()]");

        super.onDestroy();

        if (wifiReceiver != null) {
            unregisterWifiReceiver( this );
        }

        AppUtils.dismissAlert();

        // Asks listeners to refresh the device list whether or not registration succeeded.
        LocalBroadcastManager.getInstance( appContext ).sendBroadcast( new Intent( "need_to_update_my_device_list" ) );

        if (socket != null && socket.isOpen()) socket.close();

        // Re-enables the binding turned off in onCreate and rebinds the process to the default
        // network, which undoes any binding to the device AP.
        NetworkUtils.bindEnabled = true;

        NetworkUtils.bindDefaultNetwork( appContext );

        // Drops the device AP network request made in connectToWifi() on API 29 and later.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
            // unregisterNetworkCallback throws IllegalArgumentException when the callback is not
            // registered, for example when it was never requested or onUnavailable already removed
            // it.
            try {
                connectivityManager.unregisterNetworkCallback( networkCallback );
            }
            catch ( IllegalArgumentException e ) {
                AppUtils.logDebug( "AIRCO", "NetworkCallback not registered" );
            }
        }

        // Removes the pending steps and timeouts, then nulls the field so that every path that
        // checks the handler stops rescheduling.
        if ( handler != null ) {
            handler.removeMessages(START_DEVICE_AP_CONNECT);
            handler.removeMessages(START_DEVICE_AP_SCAN);
            handler.removeMessages(REQ_REGISTER_DEVICE);
            handler.removeMessages(REQ_REGISTER_PAIRING);
            handler.removeMessages(START_REGISTER_DEVICE);
            handler.removeMessages(START_SEARCH_DEVICE);
            handler.removeMessages(START_NETWORK_RECONNECT);
            handler.removeMessages(REGISTER_FAIL_CHECK);

            handler = null;
        }

        // 접속 상태 초기화
        status = -1;

        // Both sources are released because either one may have been the active one for this
        // device.
        regManager.primaryInfoSource.release();
        regManager.fallbackInfoSource.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Becomes 1 when location is granted. It stays 0 when the request code is not 101, when
        // the first result is denied, or when grantResults is empty, as it is when the permission
        // request is interrupted.
        int permissionCheck = 0;

        for ( int i=0; i<grantResults.length; i++ ) {

            if ( requestCode == 101
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                AppUtils.logDebug( "AIRCO", "Permission Granted:" + permissions[i] );
                permissionCheck = 1;
                break;
            }
        }

        // Without the permission a two-button dialog appears. Its choices go to
        // LocationPermissionClickListener, and cancelling it goes to FinishOnCancelListener.
        if ( permissionCheck == 0 ) {

            AppUtils.showDualChoiceDialogNoToast( activity, 0, R.string.permission_settings_options_desc, R.string.ok, R.string.permission_settings_set,
                    new LocationPermissionClickListener( this ),
                    false, false, new FinishOnCancelListener( this ) );
        }
    }

    /**
     * 장소 권한 요청.
     */
    public final void requestLocationPermissions()
    {
        // request to permission
        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION )
                != PackageManager.PERMISSION_GRANTED
                        ||
                ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                        != PackageManager.PERMISSION_GRANTED ) {

            // Collects only the permissions not yet granted. This list decides whether to ask at
            // all, but the request below always names both permissions.
            String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
            ArrayList<String> permissionList = new ArrayList<String>();
            String[] permissionArr;

            for(String permission : permissions){
                if(ContextCompat.checkSelfPermission(this, permission ) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }

            permissionArr = permissionList.isEmpty() ? null : permissionList.toArray(new String[permissionList.size()]);

            // request permission
            if ( permissionArr != null ) {

                try
                {
                    // Saves a true flag under the location group key in the "PMSP" preferences. A
                    // failure here is only printed and does not stop the request.
                    SharedPreferences sharedPreferences = getSharedPreferences("PMSP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putBoolean("android.permission-group.LOCATION", true);
                    editor.commit();

                }
                catch ( Exception ex ) {
                    ex.printStackTrace();
                }

                // Request code 101 is the value onRequestPermissionsResult and onActivityResult
                // check for.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                                                                      Manifest.permission.ACCESS_FINE_LOCATION },
                                                        101 );
            }
        }
    }

    public DeviceModel getDeviceModel()
    {
        // instanceof is false for null, so a missing or different fragment returns null. Callers
        // treat null as an unknown model.
        if ( fragment != null && fragment instanceof DeviceRegistrationFragment ) {
            return ( (DeviceRegistrationFragment)fragment ).selectedDevice;
        }

        return null;
    }

    /**
     * 스마트 기기와 소켓 연결
     */
    public final void connectSocket( DeviceRecord record )
    {
        AppUtils.logDebug( "AIRCO", "mStatus = " + status );

        // status advances only from STEP_4_WIFI_ON; every other state is left as it is.
        if ( status == STEP_4_WIFI_ON ) status = STEP_5_SETUP_SOCKET;

        // When the phone is not on the device AP, a dialog that closes the activity is posted. The
        // method does not return here, so the connect attempt below still runs.
        if ( !NetworkUtils.isQuarinexWifiConnected( appContext ) ) {

            activity.runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    AppUtils.showSingleChoiceDialog( activity, 0, R.string.device_ap_disconnected, R.string.ok_continue,
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick( View v )
                                {
                                    AppUtils.dismissAlert();

                                    finish();
                                }
                            },
                            true, false, null );
                }
            } );
        }


        // Allows one attempt at a time. The flag set here is released by a failed connect, by the
        // not-ready branch below, or by closeSocket.
        if ( !isSocketConnecting && socket == null ) {

            isSocketConnecting = true;

            // ip stays empty if reading the gateway throws, and the task then connects to that
            // empty host.
            String ip = "";

            try {
                WifiManager wifiMgr = (WifiManager) appContext.getSystemService( Context.WIFI_SERVICE );

                // The DHCP gateway of the current Wi-Fi connection is used as the socket host.
                int ipAddress = wifiMgr.getDhcpInfo().gateway;

                byte[] ipByte = new byte[4];

                // DhcpInfo stores the first octet in the lowest byte, so byte i is taken from bits
                // 8i to 8i+7. For example, 0x0104A8C0 gives C0 A8 04 01, which is 192.168.4.1.
                for ( int i=0; i<ipByte.length; i++ ) {
                    ipByte[i] = (byte) ( ( ipAddress >> i * 8 ) & 0xff );
                }

                ip = InetAddress.getByAddress( ipByte ).getHostAddress();

                AppUtils.logDebug( "AIRCO", "Socket IP Addr:" + ip );

                // An all-zero gateway means DHCP has not finished. The flag is released and the
                // same connect check runs again in 2 seconds, which also calls this method again.
                if ( "0.0.0.0".equals( ip ) ) {
                    AppUtils.logError( "AIRCO", "Device AP Server Not Ready" );

                    isSocketConnecting = false;

                    if ( handler != null ) {
                        handler.removeMessages(START_DEVICE_AP_CONNECT);
                        handler.sendEmptyMessageDelayed(START_DEVICE_AP_CONNECT, 2000L);
                    }
                    return;
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }

            // run is called directly, so the port lookup and connect request happen on this
            // thread; only the connect result comes back asynchronously.
            if ( socket == null || !socket.isOpen() ) {

                // 스마트 기기 소켓 오픈
                new ConnectSocketTask( this, ip, record ).run();
            }
            else {
                AppUtils.logDebug( "AIRCO", "Socket is not null or Already Opened." );
            }
        }
        else {
            AppUtils.logDebug( "AIRCO", "Socket Already Connected.." );
        }
    }

    /**
     * 스마트 기기에 DP0100 명령 전송
     */
    public void sendDp0100()
    {
        // Commands go out only over an open socket. Here a missing socket is only logged, while
        // sendDp0300 and sendDp0400 start a reconnect instead.
        if ( isSocketOpen() ) {
            AppUtils.logDebug( "AIRCO", "Socket Opened");
            status = STEP_6_DP0100_SEND;

            AppUtils.logError( "AIRCO", "############################################################" );
            AppUtils.logError( "AIRCO", "#        Socket Write :  Util.writeAll() - DP 100          #" );
            AppUtils.logError( "AIRCO", "############################################################" );

            AppUtils.logInfo( "RegManager", "makeMsgDP0100()" );

            // 그룹 정보가 유효한 모델이면 두 번째 정보 소스 사용
            DeviceModel model = regManager.getDeviceStatus();
            // A null model selects the primary source. If the source returns a null buffer,
            // nothing is written and the step stays at STEP_6_DP0100_SEND.
            final byte[] buf = ( model != null && model.hasValidGroup() ? regManager.fallbackInfoSource : regManager.primaryInfoSource ).buildDp0100();

            if (buf != null) {
                // Write errors are only logged; there is no retry and status is not changed.
                CompletedCallback writeCallback = new CompletedCallback()
                {
                @Override
                public void onCompleted( Exception e )
                {
                     if ( e != null ) {
                        AppUtils.logDebug("AIRCO", "Exception = " + e.toString());
                        e.printStackTrace();
                     }
                     AppUtils.logDebug( "AIRCO", "DP0100 Command Send Completed");
                    }
                };

                if (socket != null) Util.writeAll( socket, buf, writeCallback );
            }
        }
        else {
            AppUtils.logError("AIRCO", "Socket is not connected");
        }
    }

    /**
     * 스마트 기기에 DP0300 명령 전송
     */
    public void sendDp0300()
    {
        if ( isSocketOpen() ) {
            AppUtils.logDebug( "AIRCO", "Socket Opened");
            status = STEP_6_DP0300_SEND;

            AppUtils.logError( "AIRCO", "############################################################" );
            AppUtils.logError( "AIRCO", "#        Socket Write :  Util.writeAll() - DP 300          #" );
            AppUtils.logError( "AIRCO", "############################################################" );

            AppUtils.logInfo( "RegManager", "makeMsgDP0300()" );

            DeviceModel model = regManager.getDeviceStatus();
            // Same source choice as DP0100; a null buffer again means nothing is written.
            final byte[] buf = ( model != null && model.hasValidGroup() ? regManager.fallbackInfoSource : regManager.primaryInfoSource ).buildDp0300();

            if (buf != null) {
                CompletedCallback writeCallback = new CompletedCallback()
                {
                @Override
                public void onCompleted( Exception e )
                {
                     if ( e != null ) {
                        AppUtils.logDebug("AIRCO", "Exception = " + e.toString());
                        e.printStackTrace();
                     }
                     AppUtils.logDebug( "AIRCO", "DP0300 Command Send Completed");
                    }
                };

                if (socket != null) Util.writeAll( socket, buf, writeCallback );
            }
        }
        else {
            AppUtils.logError("AIRCO", "Socket is not connected");
            // With no open socket, a reconnect without a record starts and this command is
            // dropped, not queued, so it must be sent again once connected.
            connectSocket(null);
        }
    }

    /**
     * 스마트 기기에 AP 정보를 담은 DP0400 명령 전송
     */
    public void sendDp0400(DeviceRecord record)
    {
        if ( isSocketOpen() ) {
            AppUtils.logDebug( "AIRCO", "Socket Opened");

            // The record must carry both an SSID in label and a BSSID in description, as the
            // home-AP scan fills them. Otherwise nothing is sent and status stays unchanged.
            if ( record != null 
                    && !StringUtils.isBlank(record.label)
                    && !StringUtils.isBlank(record.description) ) {
                status = STEP_6_DP0400_SEND;

                AppUtils.logError( "AIRCO", "############################################################" );
                AppUtils.logError( "AIRCO", "#        Socket Write :  Util.writeAll() - DP 400          #" );
                AppUtils.logError( "AIRCO", "############################################################" );

                // Exceptions from building the payload are caught and printed, so a failed build
                // sends nothing and status stays at STEP_6_DP0400_SEND.
                try {

                    AppUtils.logInfo( "RegManager", "makeMsgDP0400()" );

                    DeviceModel model = regManager.getDeviceStatus();
                    final byte[] buf = ( model != null && model.hasValidGroup() ? regManager.fallbackInfoSource : regManager.primaryInfoSource ).buildDp0400(record);

                    CompletedCallback writeCallback = new CompletedCallback()
                    {
                    @Override
                    public void onCompleted( Exception e )
                    {
                         if ( e != null ) {
                            AppUtils.logDebug( "AIRCO", "Exception = " + e.toString());
                            e.printStackTrace();
                         }
                         AppUtils.logDebug( "AIRCO", "DP0400 Command Send Completed");
                        }
                    };

                    // sendBytes silently drops the buffer if the socket has been cleared
                    // meanwhile.
                    sendBytes(buf, writeCallback);

                }
                catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            else {
                AppUtils.logDebug("AIRCO", "AP Info is null");
            }
        }
        else {
            AppUtils.logError("AIRCO", "Socket is not connected");
            // The record is passed on so that the connect callback can hand it to the info source
            // after the new socket opens.
            connectSocket(record);
        }
    }

    @Override
    public void onStepRequested()
    {
        AppUtils.logDebug("AIRCO", "[DeviceRegistrationActivity] [onAfterDeviceWifiOn()]");

        // The searching dialog appears before anything is scheduled. START_DEVICE_AP_CONNECT and
        // DEVICE_AP_CONNECT_FAIL dismiss it later.
        AppUtils.showLoadingDialog(appContext, activity, R.string.popup_searching, true, false, null);

        LocalBroadcastManager.getInstance( appContext ).sendBroadcast( new Intent( "need_to_restart_main" ) );
        this.setResult( 100 );

        if ( handler != null ) {
            // Sets a 60 second limit on the whole search. If START_DEVICE_AP_CONNECT has not
            // removed this message by then, START_SEARCH_DEVICE shows the failure view and stops
            // scanning.
            handler.sendEmptyMessageDelayed(START_SEARCH_DEVICE, 60000L);
        }

        NetworkUtils.requestWifiNetwork( appContext, null );

        // Cleared before the receiver is registered, so the first scan-results event is acted on.
        isScanning = false;

        // 스마트 기기 네트워크 감지를 위해 Wifi Receiver 등록
        registerWifiReceiver();

        // 이미 기기 AP에 연결되어 있으면 Scan 없이 바로 Socket Connect 함.
        if ( NetworkUtils.isQuarinexWifi( appContext ) ) {

            // An already open socket needs nothing more. Otherwise status becomes STEP_4_WIFI_ON
            // and the AP connect check runs in 2 seconds, which opens the socket through
            // onDeviceDisconnected or the fragment's next step.
            if ( socket != null && socket.isOpen() ) {
                AppUtils.logDebug( "AIRCO", "Socket Already Connected" );
            }
            else {
                if ( handler != null ) {
                    status = STEP_4_WIFI_ON;
                    handler.removeMessages(START_DEVICE_AP_CONNECT);
                    handler.sendEmptyMessageDelayed(START_DEVICE_AP_CONNECT, 2000L);
                }
            }
        }
        else {
            // The first scan is triggered 20 seconds from now. WifiStateReceiver then joins the
            // strongest device AP it finds, or schedules another scan.
            AppUtils.logDebug( "AIRCO", "Start Device AP Scan" );

            if ( handler != null ) {
                status = STEP_4_DEVICE_AP_DETECT_WAIT;
                handler.sendEmptyMessageDelayed(START_DEVICE_AP_SCAN, 20000L);
            }
        }
    }

    @Override
    public void onApSelected(DeviceRecord record)
    {
        // Sends the user's chosen home access point to the info source picked by the model's
        // group, reading the singleton directly; after onCreate it is the same object as
        // regManager.
        RegistrationSession session = RegistrationSession.instance;

        AppUtils.logInfo( "RegManager", "onProcess06ReceivedApList()" );

        DeviceModel model = session.getDeviceStatus();
        ( model != null && model.hasValidGroup() ? session.fallbackInfoSource : session.primaryInfoSource ).onProcess06ReceivedApList(record);
    }

    /*
     * Handler
     */
    public static final class RegistrationHandler extends Handler
    {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive. Messages
         * that arrive after it is collected do nothing.
         */
        public final WeakReference<DeviceRegistrationActivity> activityRef;

        public RegistrationHandler( DeviceRegistrationActivity activity )
        {
            activityRef = new WeakReference<DeviceRegistrationActivity>( activity );
        }


        @Override
        public void handleMessage( Message msg )
        {
            DeviceRegistrationActivity regActivity = activityRef.get();

            if ( regActivity != null ) {

                AppUtils.logError( "AIRCO", "msg.what = " + msg.what );

                switch ( msg.what ) {

                    case START_DEVICE_AP_SCAN:
                    {
                        AppUtils.logError( "AIRCO", "START_DEVICE_AP_SCAN ");
                        // startScan only triggers a scan. Its results arrive as
                        // SCAN_RESULTS_AVAILABLE_ACTION in WifiStateReceiver, which must be
                        // registered to act on them.
                        regActivity.wifiManager.startScan();

                        break;
                    }

                    case START_DEVICE_AP_CONNECT:
                    {
                        AppUtils.logError( "AIRCO", "START_DEVICE_AP_CONNECT ");

                        // Polls every 2 seconds until NetworkUtils reports the device AP, then
                        // dismisses the dialog and cancels the 60 second search timeout.
                        if ( NetworkUtils.isQuarinexWifiConnected( regActivity.appContext ) ) {
                            AppUtils.logDebug( "AIRCO", "Device AP already connected " );

                            AppUtils.dismissAlert();

                            removeMessages(START_SEARCH_DEVICE);

                            // On the normal path the fragment moves to its next step. During the
                            // retry window after a failed registration, the socket is reconnected
                            // through onDeviceDisconnected instead.
                            if ( !regActivity.isRegisterFailed ) {
                                DeviceRegistrationFragment drf = (DeviceRegistrationFragment) regActivity.fragment;

                                // 단말 접속 다음 스텝으로 자동 화면 전환
                                drf.uiState = 4;

                                // The fade animation runs only when the failure layout is hidden;
                                // otherwise the next-step layout is shown at once.
                                Animation process5_animation = AnimationUtils.loadAnimation(drf.context, R.anim.fade_in_left_anim);
                                process5_animation.setAnimationListener(new AnimationEndListener(drf));

                                if ( drf.process4FailLayout.getVisibility() == View.GONE ) {
                                    drf.process4Msg2Text.setVisibility(View.VISIBLE);
                                    drf.process4Msg2Text.startAnimation(process5_animation);
                                }
                                else {
                                    drf.nextProcessLayout.setVisibility(View.VISIBLE);
                                }

                                drf.scrollToBottom();
                            }
                            else {
                                regActivity.onDeviceDisconnected();
                            }

                            // Scan and network broadcasts are no longer needed once the device AP
                            // is joined.
                            if ( regActivity.wifiReceiver != null ) {
                                regActivity.appContext.unregisterReceiver( regActivity.wifiReceiver );
                                regActivity.wifiReceiver = null;
                            }
                        }
                        else {
                            if ( regActivity.handler != null ) {
                                // Keeps polling while the activity's handler field is set; once
                                // onDestroy nulls it, this poll ends.
                                sendEmptyMessageDelayed(START_DEVICE_AP_CONNECT, 2000L );
                            }
                        }

                        break;
                    }


                    case REQ_REGISTER_PAIRING:
                    {
                        AppUtils.logError("AIRCO", "REQ_REGISTER_PAIRING ");

                        // The registration calls wait until NetworkUtils reports connectivity,
                        // retrying every 2 seconds.
                        if (NetworkUtils.isConnected(regActivity.appContext)) {

                            // After a reconnect, a 60 second START_REGISTER_DEVICE timeout is
                            // armed, and the registering dialog replaces whatever alert is
                            // showing.
                            if (regActivity.isReconnecting) {

                                sendEmptyMessageDelayed(START_REGISTER_DEVICE, 60000L);

                                AppUtils.dismissAlert();
                                regActivity.isReconnecting = false;

                                regActivity.runOnUiThread(new ShowRegisteringDialog(this, regActivity));
                            }

                            // Inside the retry window no request is made and nothing is
                            // rescheduled, so pairing stops until the flow is restarted.
                            if (regActivity.isRegisterFailed) {
                                AppUtils.logDebug("AIRCO", "Checking Register Fail: return");
                                return;
                            }

                            // The value stored under this preference key is sent as the email
                            // field of the pairing body.
                            String preferenceValue = AppUtils.getStringPreference(regActivity.appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");

                            JsonObject getParam = new JsonObject();

                            getParam.addProperty( "macAddr",        regActivity.deviceInfo.mac );
                            getParam.addProperty( "deviceGroup",    regActivity.deviceInfo.productGroup );
                            getParam.addProperty( "modelId",        regActivity.deviceInfo.modelId );
                            getParam.addProperty( "email",          preferenceValue );

                            AppUtils.logDebug("AIRCO", "OPEN_API_REGISTER_PAIRING Json : " + getParam.toString());

                            /*
                            GET OPEN API 이므로 아래와 같이 파라미터를 지정해 주면 됨.
                            */
                            AppUtils.logError("AIRCO", "########## START   :  OPEN API :  OPEN_API_REGISTER_PAIRING ");
                            AppUtils.logError("AIRCO", "########## url = https://api.iot-service.example/auth/register/pairing/");

                            // Sends a JSON body with a 5 second timeout. DeviceRegistrationRequest
                            // turns the response into the result, and
                            // DeviceRegistrationPairingCallback receives it.
                            Builders.Any.B request = Ion.with( regActivity.activity ).load( "https://api.iot-service.example/auth/register/pairing/" );
                            request.setHeader( "content-Type",  "application/json" );
                            request.setTimeout( 5000 );
                            request.setJsonObjectBody( getParam );
                            ResponseFuture call = request.as( new DeviceRegistrationRequest( regActivity ) );

                            call.setCallback( new DeviceRegistrationPairingCallback( regActivity ) );

                        }
                        else {
                            if (regActivity.handler != null) {
                                sendEmptyMessageDelayed(REQ_REGISTER_PAIRING, 2000L);
                            }
                        }

                        break;
                    }


                    case REQ_REGISTER_DEVICE:
                    {
                        AppUtils.logError("AIRCO", "REQ_REGISTER_DEVICE ");

                        // Waits for connectivity like pairing, but retries every 5 seconds.
                        if (NetworkUtils.isConnected(regActivity.appContext)) {

                            if (regActivity.isRegisterFailed) {
                                AppUtils.logDebug("AIRCO", "Checking Register Fail: return");
                                return;
                            }

                            JsonObject getParam = new JsonObject();

                            getParam.addProperty( "accessToken",    regActivity.preferenceValue );
                            getParam.addProperty( "uuid",           Common.getAndroidId( regActivity.appContext ) );
                            getParam.addProperty( "modelId",        regActivity.deviceInfo.modelId );
                            getParam.addProperty( "mac",            regActivity.deviceInfo.mac );
                            getParam.addProperty( "mcuVer",         regActivity.deviceInfo.mcuVersion );
                            getParam.addProperty( "wifiVer",        regActivity.deviceInfo.wifiVersion );

                            // 요청 본문에 accessToken 이 있으므로 로그에 남기지 않음
                            AppUtils.logDebug("AIRCO", "REQ_REGISTER_DEVICE Json : <omitted>");

                            AppUtils.logError("AIRCO", "########## START   :  Mobile API :  REQ_REGISTER_DEVICE ");
                            AppUtils.logError("AIRCO", "########## url = https://mobile.iot-service.example/registerDevice");

                            // The response goes through DeviceRegistrationResponseHandler to
                            // RegisterDeviceCallback. This call sets no timeout or header of its
                            // own.
                            Builders.Any.B request = Ion.with( regActivity.appContext ).load( "https://mobile.iot-service.example/registerDevice" );
                            request.setJsonObjectBody( getParam );
                            ResponseFuture call = request.as( new DeviceRegistrationResponseHandler( regActivity ) );

                            call.setCallback( new RegisterDeviceCallback( regActivity ) );
                        }
                        else {
                            if ( regActivity.handler != null ) {
                                sendEmptyMessageDelayed(REQ_REGISTER_DEVICE, 5000L);
                            }
                        }

                        break;
                    }


                    // Posted by networkCallback.onUnavailable when the device AP request fails. It
                    // shows the failure view, cancels the search timeout and stops listening for
                    // Wi-Fi broadcasts.
                    case DEVICE_AP_CONNECT_FAIL:
                    {
                        AppUtils.logError("AIRCO", "DEVICE_AP_CONNECT_FAIL ");

                        AppUtils.dismissAlert();

                        ((DeviceRegistrationFragment)regActivity.fragment).showFailureView();

                        removeMessages(START_SEARCH_DEVICE);

                        if ( regActivity.wifiReceiver != null ) {
                            regActivity.appContext.unregisterReceiver( regActivity.wifiReceiver );
                            regActivity.wifiReceiver = null;
                        }

                        break;
                    }


                    // The 60 second search limit set in onStepRequested has run out without a
                    // device AP connection.
                    case START_SEARCH_DEVICE:
                    {
                        AppUtils.logError("AIRCO", "START_SEARCH_DEVICE ");

                        DeviceRegistrationFragment drf = (DeviceRegistrationFragment)regActivity.fragment;

                        drf.showFailureView();

                        // 검색 시간이 지났으므로 대기 중인 AP Scan 메시지를 제거해줌.
                        removeMessages(START_DEVICE_AP_SCAN);

                        if ( regActivity.wifiReceiver != null ) {
                            regActivity.appContext.unregisterReceiver( regActivity.wifiReceiver );
                            regActivity.wifiReceiver = null;
                        }
                        break;
                    }

                    case START_REGISTER_DEVICE:
                    {
                        AppUtils.logError("AIRCO", "START_REGISTER_DEVICE ");

                        // Asks listeners to refresh the device list whether or not the retry below
                        // starts.
                        LocalBroadcastManager.getInstance(regActivity.appContext).sendBroadcast(new Intent("need_to_update_my_device_list"));

                        // The first expiry opens a 60 second retry window. It marks the failure,
                        // frees isBusy, stops the pending API calls, rescans in 10 seconds and
                        // arms REGISTER_FAIL_CHECK. An expiry that comes while the window is open,
                        // or after teardown, closes the activity.
                        if (regActivity.handler != null && !regActivity.isRegisterFailed) {
                            AppUtils.logDebug("AIRCO", "[DeviceRegistrationActivity] [DeviceRegistrationHandler] [handleMessage()] _ START_REGISTER_DEVICE : Check Register Fail");
                            regActivity.isRegisterFailed = true;

                            regActivity.isBusy = false;
                            // Released so the queued rescan can handle its results again.
                            regActivity.isScanning = false;
                            // Device AP binding is turned off again for the rescan, as in
                            // onCreate.
                            NetworkUtils.bindEnabled = false;

                            regActivity.handler.removeMessages(REQ_REGISTER_PAIRING);
                            regActivity.handler.removeMessages(REQ_REGISTER_DEVICE);
                            regActivity.handler.sendEmptyMessageDelayed(START_DEVICE_AP_SCAN, 10000L);
                            regActivity.handler.sendEmptyMessageDelayed(REGISTER_FAIL_CHECK, 60000L);

                            regActivity.registerWifiReceiver();
                            return;
                        }
                        else {
                            regActivity.finish();
                        }
                        break;
                    }


                    case START_NETWORK_RECONNECT:
                    {
                        AppUtils.logError("AIRCO", "START_NETWORK_RECONNECT ");

                        // Set first so that, if there is no connectivity yet, REQ_REGISTER_PAIRING
                        // finishes the reconnect when connectivity appears.
                        regActivity.isReconnecting = true;

                        // On API 29 and later, unregistering the callback drops the device AP
                        // network request that was made through it. The callback is kept: a rescan
                        // after a timeout requests the device AP through it again.
                        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                            try {
                                regActivity.connectivityManager.unregisterNetworkCallback( regActivity.networkCallback );
                            }
                            catch ( IllegalArgumentException e ) {
                                AppUtils.logDebug( "AIRCO", "NetworkCallback not registered" );
                            }
                        }

                        // Without connectivity nothing is scheduled here, and isReconnecting stays
                        // true.
                        if (NetworkUtils.isConnected(regActivity.appContext)) {

                            // A 60 second timeout for the registration calls; if it runs out,
                            // START_REGISTER_DEVICE opens the retry window.
                            regActivity.handler.sendEmptyMessageDelayed(START_REGISTER_DEVICE, 60000L);

                            regActivity.isReconnecting = false;

                            AppUtils.dismissAlert();

                            regActivity.runOnUiThread(new ShowReconnectingDialog(this, regActivity));
                        }
                        break;
                    }

                    // Ends the retry window. If registration is still marked failed, it clears the
                    // mark, stops scanning and shows the failure dialog; otherwise it does
                    // nothing.
                    case REGISTER_FAIL_CHECK:
                    {
                        AppUtils.logError("AIRCO", "REGISTER_FAIL_CHECK ");

                        if ( regActivity.isRegisterFailed ) {
                            regActivity.isRegisterFailed = false;

                            removeMessages(START_DEVICE_AP_SCAN);

                            if ( regActivity.wifiReceiver != null ) {
                                regActivity.appContext.unregisterReceiver( regActivity.wifiReceiver );
                                regActivity.wifiReceiver = null;
                            }

                            AppUtils.dismissAlert();

                            regActivity.runOnUiThread(new ShowRegisterFailDialog(this, regActivity));
                        }
                        break;
                    }
                }
            }
        }
    }



    /**
     * 기기 AP에 아직 연결되어 있으면 소켓을 다시 연결하고, 아니면 화면을 종료함
     */
    public void onDeviceDisconnected()
    {
        // Still on the device AP: status is reset to STEP_4_WIFI_ON so connectSocket can advance
        // it, and a reconnect starts without a record. connectSocket does nothing while an attempt
        // is pending or a socket is set.
        if ( NetworkUtils.isQuarinexWifiConnected( appContext ) ) {
            status = STEP_4_WIFI_ON;
            connectSocket( null );
        }
        else {
            Toast.makeText( appContext, "Device Disconnected", Toast.LENGTH_SHORT ).show();

            finish();
        }
    }

    public final void registerWifiReceiver()
    {
        // Covers scan results and every Wi-Fi and connectivity change that the receiver acts on or
        // logs.
        IntentFilter welcomeFilter = new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION );
        welcomeFilter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION );
        welcomeFilter.addAction( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION );
        welcomeFilter.addAction( WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION );
        welcomeFilter.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
        welcomeFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );

        // Each call creates a new receiver and stores it in the field.
        wifiReceiver = new WifiStateReceiver();

        // Registered on the application context, so it must be unregistered through appContext, as
        // every unregister path here does.
        appContext.registerReceiver( wifiReceiver, welcomeFilter );
    }

    public static void unregisterWifiReceiver( DeviceRegistrationActivity regActivity )
    {
        // Null-safe, and it clears the field, so repeated calls from the connect callback, the
        // handler and onDestroy are harmless.
        if ( regActivity.wifiReceiver != null ) {
            regActivity.appContext.unregisterReceiver( regActivity.wifiReceiver );
            regActivity.wifiReceiver = null;
        }
    }


    /**
     * Works in two modes chosen by isWaitingForScan: collecting the home access points for the
     * user, or finding and joining the device AP and reacting to the resulting connection.
     */
    public class WifiStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();

            AppUtils.logDebug("AIRCO", "action:" + action);

            if ( isWaitingForScan ) {

                if ( action.equals( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) ) {

                    // One-shot: the receiver is removed on the first scan result in this mode.
                    unregisterWifiReceiver( DeviceRegistrationActivity.this );

                    isWaitingForScan = false;

                    AppUtils.dismissAlert();

                    if ( wifiManager != null ) {

                        final ArrayList<DeviceRecord> list = new ArrayList<>();

                        final List<ScanResult> scanResultList = wifiManager.getScanResults();

                        for( ScanResult scanResult : scanResultList ) {

                            // Keeps only named access points below 3000 MHz, that is the 2.4 GHz
                            // band, that are not the device's own AP.
                            if( scanResult.SSID.length() > 0 && !scanResult.SSID.contains( "AIRCO LINK" ) && scanResult.frequency < 3000 ) {

                                DeviceRecord record = new DeviceRecord();

                                // codeNumber holds the total number of scan results, the same for
                                // every record, not the record's position.
                                record.codeNumber = scanResultList.size();
                                // label holds the SSID and description holds the BSSID, the two
                                // fields sendDp0400 requires. minValue holds the signal level from
                                // the scan.
                                record.label = scanResult.SSID;
                                record.description = scanResult.BSSID;
                                record.minValue = scanResult.level;

                                // Stays -1 for a frequency outside both ranges below.
                                int channel = -1;
                                final int freq = scanResult.frequency;

                                // 2.4 GHz channels are 5 MHz apart starting at 2412, so 2437 gives
                                // (2437 - 2412) / 5 + 1 = 6. 2484 is computed without the +1:
                                // (2484 - 2412) / 5 = 14.
                                if ( freq >= 2412 && freq <= 2484 ) {

                                    if( freq == 2484 )
                                        channel = ( freq - 2412 ) / 5;
                                    else

                                        channel = ( freq - 2412 ) / 5 + 1;
                                }
                                else if ( freq >= 5170 && freq <= 5825 ) {

                                    // 5 GHz numbering counts from 34 at 5170, so 5180 gives (5180
                                    // - 5170) / 5 + 34 = 36.
                                    channel = ( freq - 5170 ) / 5 + 34;
                                }

                                record.maxValue = channel;

                                String capabilities = scanResult.capabilities;

                                AppUtils.logInfo("AIRCO", "AP capabilities: " + capabilities);

                                if ( capabilities.contains( "WPA2" ) ) {

                                }
                                else if ( capabilities.contains( "WPA" ) ) {

                                }
                                else if ( capabilities.contains( "WEP" ) ) {

                                }

                                // Every collected record starts at step 0.
                                record.registerItemStep = 0;
                                list.add(record);
                            }
                        }

                        // With no usable access point, no list is handed to the fragment and its
                        // screen is left as it is.
                        if ( list.size() != 0 ) {
                            AppUtils.dismissAlert();
                            DeviceRegistrationFragment registrationFragment = (DeviceRegistrationFragment) fragment;
                            registrationFragment.activity.runOnUiThread( new ProcessAnimationRunner( registrationFragment ) );
                            registrationFragment.apInfoList = list;
                        }
                    }
                }
            }
            else {
                if ( action.equals( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) ) {

                    AppUtils.logError( "AIRCO", "SCAN_RESULTS_AVAILABLE_ACTION");

                    // Ensures only one scan result at a time picks an AP. The flag stays true
                    // after a device AP is chosen, or when the phone is already on one, so later
                    // scans are ignored until it is reset.
                    if ( !isScanning ) {

                        // Uses the same monitor as connectToWifi, which is synchronized on the
                        // activity.
                        synchronized ( DeviceRegistrationActivity.this ) {

                            isScanning = true;

                            if ( NetworkUtils.isQuarinexWifi( appContext ) ) {
                                AppUtils.logDebug("AIRCO", "Already Device AP Connected");
                            }
                            else {
                                final List<ScanResult> scanResultList = wifiManager.getScanResults();

                                if( scanResultList != null && scanResultList.size() != 0 ) {

                                    ScanResult cnntWifi = null;

                                    for( ScanResult scanResult : scanResultList ) {

                                        AppUtils.logDebug("AIRCO", "SSID:" + scanResult.SSID +
                                                " SSID Len:" + scanResult.SSID.length() +
                                                " BSSID:" + scanResult.BSSID +
                                                " RSSI:" + scanResult.level +
                                                " Frequency:" + scanResult.frequency +
                                                " Sec Type:" + scanResult.capabilities );

                                        // Among device APs with a non-blank SSID and BSSID the
                                        // strongest signal wins: with levels -70 and -55, the -55
                                        // one is chosen.
                                        if ( StringUtils.isNotBlank(scanResult.SSID) && StringUtils.isNotBlank(scanResult.BSSID) ) {

                                            if ( scanResult.SSID.contains( "AIRCO LINK" ) ) {
                                                if ( cnntWifi == null ) {
                                                    cnntWifi = scanResult;
                                                }
                                                else {
                                                    if ( cnntWifi.level < scanResult.level ) {
                                                        cnntWifi = scanResult;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if( cnntWifi != null ) {
                                        // Joined without a password, so connectToWifi requests it
                                        // as an open network.
                                        connectToWifi( cnntWifi.SSID, null );
                                    }
                                    else {

                                        // No device AP seen: the guard is released and a new scan
                                        // runs 10 seconds later, repeating until the search
                                        // timeout removes START_DEVICE_AP_SCAN.
                                        isScanning = false;

                                        if ( handler != null ) {

                                            /*
                                             Device AP Network Scan 재실행하는데 현재 10 sec 주기로 재실행함
                                            */
                                            handler.sendEmptyMessageDelayed( START_DEVICE_AP_SCAN, 10000L);
                                        }
                                    }
                                }
                                else {

                                    AppUtils.logError( "AIRCO", "Wifi Scan List is Null" );

                                    // An empty or missing list is handled like a scan that found
                                    // no device AP.
                                    isScanning = false;

                                    if ( handler != null ) {
                                        handler.sendEmptyMessageDelayed(START_DEVICE_AP_SCAN, 10000L);
                                    }


                                }
                            }
                        }
                    }
                }
                else if ( action.equals( WifiManager.NETWORK_STATE_CHANGED_ACTION ) ) {

                    AppUtils.logError( "AIRCO", "NETWORK_STATE_CHANGED_ACTION" );

                    // Only the connected flag of the broadcast's network info is used; disconnects
                    // are ignored.
                    final NetworkInfo networkInfo = intent.getParcelableExtra( WifiManager.EXTRA_NETWORK_INFO );

                    final boolean isConnected = networkInfo.isConnected();
                    final String connectedSsid;

                    if ( wifiManager.getConnectionInfo() != null )
                        connectedSsid = wifiManager.getConnectionInfo().getSSID();
                    else
                        connectedSsid = null;

                    if ( isConnected ) {
                        // Android wraps SSIDs in double quotes, so they are stripped before the
                        // name check below.
                        final String ssid = connectedSsid.replace("\"", "");

                        AppUtils.logDebug( "AIRCO", "NETWORK_STATE_CHANGED_ACTION : Connected SSID 1 = " + ssid );

                        final ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService( Context.CONNECTIVITY_SERVICE );

                        // Requests a Wi-Fi network to get its Network object for binding. The
                        // callback unregisters itself on the first availability, so each
                        // connection event binds at most once.
                        connManager.requestNetwork( new NetworkRequest.Builder().addTransportType( NetworkCapabilities.TRANSPORT_WIFI ).build(), new ConnectivityManager.NetworkCallback()
                        {
                            @Override
                            public void onAvailable( Network network )
                            {
                                AppUtils.logDebug( "AIRCO", "NETWORK_STATE_CHANGED_ACTION : Request Network(NoInternet) is onAvailable (NoInternet In Receiver)" );

                                super.onAvailable( network );

                                final NetworkInfo networkInfo = connManager.getNetworkInfo( network );
                                final String connectedSsid = networkInfo.getExtraInfo();

                                if ( network == null ) {
                                    AppUtils.logError( "AIRCO", "NETWORK_STATE_CHANGED_ACTION : network == null" );
                                }

                                AppUtils.logDebug( "AIRCO", "NETWORK_STATE_CHANGED_ACTION : Connected SSID 2 = " + connectedSsid + ", type:" + networkInfo.getSubtypeName() );

                                connManager.unregisterNetworkCallback( this );

                                // Device Wifi 붙었으니 처리
                                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                                    AppUtils.logDebug("AIRCO", "NETWORK_STATE_CHANGED_ACTION : DefaultNetwork = " + ConnectivityManager.setProcessDefaultNetwork(network));
                                else
                                    AppUtils.logDebug("AIRCO", "NETWORK_STATE_CHANGED_ACTION : DefaultNetwork = " + connManager.bindProcessToNetwork(network));

                                // Only a network whose SSID contains the device AP name schedules
                                // the 2 second connect check, and only while the activity is not
                                // busy.
                                if ( handler != null && !isBusy ) {

                                    if ( ssid != null && ssid.contains( "AIRCO LINK" ) ) {
                                        status = STEP_4_WIFI_ON;
                                        handler.removeMessages(START_DEVICE_AP_CONNECT);
                                        handler.sendEmptyMessageDelayed(START_DEVICE_AP_CONNECT, 2000L);
                                    }
                                    else {
                                        // 현재 연결이 디바이스 AP 네트워크가 아니면 무시함
                                    }
                                 }
                            }
                        } );
                    }
                }
                else if ( action.equals( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION ) ) {

                    AppUtils.logError( "AIRCO", "SUPPLICANT_STATE_CHANGED_ACTION");

                    // Supplicant state changes are only logged; they do not affect the flow.
                    final SupplicantState state = intent.getParcelableExtra( WifiManager.EXTRA_NEW_STATE );
                    final int supl_error = intent.getIntExtra( WifiManager.EXTRA_SUPPLICANT_ERROR, -1 );

                    String message = "";

                    switch ( state ) {
                        case ASSOCIATED:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : ASSOCIATED";
                            break;
                        case ASSOCIATING:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : ASSOCIATING";
                            break;
                        case AUTHENTICATING:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : AUTHENTICATING";
                            break;
                        case COMPLETED:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : COMPLETED";
                            break;
                        case DISCONNECTED:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : DISCONNECTED";
                            break;
                        case DORMANT:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : DORMANT";
                            break;
                        case FOUR_WAY_HANDSHAKE:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : FOUR_WAY_HANDSHAKE";
                            break;
                        case GROUP_HANDSHAKE:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : GROUP_HANDSHAKE";
                            break;
                        case INACTIVE:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : INACTIVE";
                            break;
                        case INTERFACE_DISABLED:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : INTERFACE_DISABLED";
                            break;
                        case INVALID:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : INVALID";
                            break;
                        case SCANNING:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : SCANNING";
                            break;
                        case UNINITIALIZED:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : UNINITIALIZED";
                            break;
                        default:
                            message = "SUPPLICANT_CONNECTION_CHANGE_ACTION : default";
                    }

                    AppUtils.logDebug( "AIRCO", message );

                    // An authentication error is only logged; nothing is retried from here.
                    if ( supl_error == WifiManager.ERROR_AUTHENTICATING ) {
                        AppUtils.logDebug( "AIRCO", "SUPPLICANT_CONNECTION_CHANGE_ACTION _ EXTRA_SUPPLICANT_ERROR " );
                    }
                }
                else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {

                    AppUtils.logError("AIRCO", "SUPPLICANT_CONNECTION_CHANGE_ACTION");

                }
                else if ( action.equals( WifiManager.WIFI_STATE_CHANGED_ACTION ) ) {

                    AppUtils.logError( "AIRCO", "WIFI_STATE_CHANGED_ACTION");
                }
                else if ( action.equals( ConnectivityManager.CONNECTIVITY_ACTION ) ) {

                    AppUtils.logError( "AIRCO", "CONNECTIVITY_ACTION");
                }
            }
        }
    }

    public final synchronized void connectToWifi(String ssids, String password) {

        AppUtils.logDebug( "AIRCO", "wifi_ssid: " + ssids );

        // Removing the TRUSTED and INTERNET capabilities lets a local access point with no
        // internet satisfy the request.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addTransportType( NetworkCapabilities.TRANSPORT_WIFI )
                .removeCapability( NetworkCapabilities.NET_CAPABILITY_TRUSTED )
                .removeCapability( NetworkCapabilities.NET_CAPABILITY_INTERNET );

        // On API 29 and later the system joins the SSID through WifiNetworkSpecifier and reports
        // through networkCallback. onAvailable schedules the connect check, and onUnavailable
        // posts DEVICE_AP_CONNECT_FAIL.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            WifiNetworkSpecifier.Builder builderSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssids);

            // A null or empty password requests an open network.
            if( password != null && !password.isEmpty() ) {
                builderSpecifier.setWpa2Passphrase( password );
            }

            builder.setNetworkSpecifier( builderSpecifier.build() );

            NetworkRequest networkRequest = builder.build();

            connectivityManager.requestNetwork( networkRequest, networkCallback );
        }
        else {

            // Older API levels add the SSID to the saved networks; WifiConfiguration expects the
            // SSID and key wrapped in double quotes.
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = String.format( "\"%s\"", ssids );

            // A null password describes an open network with no key management; an empty password
            // takes the WPA-PSK branch.
            if( password == null ) {
                configuration.status = WifiConfiguration.Status.DISABLED;
                configuration.priority = 40;

                configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
                configuration.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
                configuration.allowedProtocols.set( WifiConfiguration.Protocol.WPA );

                configuration.allowedAuthAlgorithms.clear();

                configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );

                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
            }
            else {
                configuration.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
                configuration.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
                configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
                configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );

                configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
                configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
                configuration.preSharedKey = String.format( "\"%s\"", password );
            }


            // -1 means the configuration was not added. In that case a saved entry with the same
            // quoted SSID is looked up and enabled instead.
            int networkId = wifiManager.addNetwork( configuration );

            if ( networkId == -1 ) {

                AppUtils.logError( "AIRCO", "add network fail!!" );

                boolean findNet = false;
                int target_networkID = -1;

                List< WifiConfiguration > wifiList = wifiManager.getConfiguredNetworks();

                if (wifiList != null) {

                    for( int i = 0; i < wifiList.size(); i++ ) {

                        // Entries that are null or have a blank SSID are skipped.
                        if (wifiList.get( i ) == null || !StringUtils.isNotBlank(wifiList.get(i).SSID)) {
                            continue;
                        }

                        AppUtils.logDebug( "AIRCO", "SSID:" + wifiList.get(i).SSID + "  networkID:" + wifiList.get(i).networkId + "  BSSID:" + wifiList.get(i).BSSID );

                        if( wifiList.get( i ).SSID.equals( String.format( "\"%s\"", ssids ) ) ) {
                            AppUtils.logDebug( "AIRCO", "finding AIRCO LINK Wifi Complete" );

                            target_networkID = wifiList.get( i ).networkId;
                            findNet = true;

                            break;
                        }
                    }
                }

                if( findNet ){
                    AppUtils.logDebug( "AIRCO", "Net ID:" + target_networkID );

                    // enableNetwork with true disables the other saved networks, so after
                    // disconnect and reconnect the phone moves to this one.
                    wifiManager.disconnect();
                    wifiManager.enableNetwork( target_networkID, true );
                    wifiManager.reconnect();
                }
                else {
                    // If the SSID is not found this is only logged; nothing retries from here, and
                    // the search timeout ends the wait.
                    AppUtils.logError( "AIRCO", "Wifi Connect Fail!!" );
                }
            }
            else {
                wifiManager.disconnect();
                wifiManager.enableNetwork( networkId, true );
                wifiManager.reconnect();
            }
        }
    }

    /**
     * Socket Write for Stream
     *
     * @param output byte[]
     * @param writeCallback CompletedCallback
     */
    public void sendBytes( byte[] output, CompletedCallback writeCallback )
    {
        // With no socket the bytes are dropped and the callback never runs.
        if ( socket != null )
            Util.writeAll( socket, output, writeCallback );
    }

    @Override
    public void onActivityResult( int dataType, int resultCode, @Nullable Intent data )
    {
        // Request code 101 runs the location permission check again; every other code goes to the
        // base class.
        if ( dataType == 101 ) {
            requestLocationPermissions();
        }
        else {
            super.onActivityResult( dataType, resultCode, data );
        }
    }

    /**
     * Back Button Click Listener, Overriding
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick( View v )
    {
        int id = v.getId();

        // No view id is handled, so every click falls through to default.
        switch ( id ) {

            default:
                break;
        }
    }

    public boolean isSocketOpen()
    {
        return socket != null && socket.isOpen();
    }

    public void closeSocket()
    {
        // connectSocket starts a new attempt only after both the flag and the field are cleared.
        isSocketConnecting = false;

        if ( socket != null ) {
            socket.close();
            socket = null;
        }
    }

    public void showRegisterFailure(int mCheckRegisterFailCount)
    {
        AppUtils.logDebug( "AIRCO", "isCheckRegisterFail" );
        // Cancels the pending REGISTER_FAIL_CHECK so that its dialog does not follow this one.
        handler.removeMessages(DeviceRegistrationActivity.REGISTER_FAIL_CHECK);
        AppUtils.dismissAlert();

        // The count selects the dialog: 3 or 6 shows the password-failure choice, 11 shows
        // device-not-found, and any other count shows the general or old-model failure.
        switch ( mCheckRegisterFailCount ) {

            case 3:
            case 6:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showDualChoiceDialogNoToast(activity, 0, R.string.dialog_guide_register_device_password_fail, 0, R.string.try_again,
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick( View v )
                                    {
                                        int vId = v.getId();

                                        AppUtils.dismissAlert();

                                        // The confirm button restarts registration in the
                                        // fragment; the other button closes the activity.
                                        if ( vId == R.id.confirmBtn ) {
                                            ((DeviceRegistrationFragment)fragment).resetRegistration();
                                        }
                                        else {
                                            activity.finish();
                                        }
                                    }
                                },
                                false,
                                false,
                                null);
                    }
                });
                break;

            case 11:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showSingleChoiceDialog( activity,
                                                          0,
                                                          R.string.fail_to_find_device2,
                                                          R.string.retry,
                                                          new View.OnClickListener() {
                                                              @Override
                                                              public void onClick( View v ) {
                                                                  // Retry restarts registration in the fragment
                                                                  // instead of closing the activity.
                                                                  AppUtils.logDebug( "AIRCO", "Register Device Finished" );
                                                                  AppUtils.dismissAlert();
                                                                  ((DeviceRegistrationFragment)fragment).resetRegistration();
                                                              }
                                                          },
                                                          false,
                                                          false,
                                                          null);
                    }
                });
                break;

            default:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceModel device = getDeviceModel();

                        int message = R.string.popup_registration_fail;

                        // The old-model message is used only when a model is known and lacks a
                        // valid group; a null model gets the general message.
                        if ( device != null && !device.hasValidGroup() ) {
                            message = R.string.popup_registration_old_model_fail;
                        }

                        AppUtils.showSingleChoiceDialog( activity, 0, message, R.string.retry,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick( View v ) {
                                        AppUtils.logDebug("AIRCO", "Register Device Finished");
                                        AppUtils.dismissAlert();
                                        ((DeviceRegistrationFragment) fragment).resetRegistration();
                                    }
                                }, false, false, null);
                    }
                });
                break;
        }
    }

    /*
     * Timeout Messages
     */

    // Device 각각의 SOCKET AP Network Connecting 확인
    public static final int START_DEVICE_AP_CONNECT   = 2;
    // Device AP Network Connecting 확인 Flow - 10  Sec 주기로 Scan 실행
    public static final int START_DEVICE_AP_SCAN      = 3;
    // Device 각각의 Status 확인
    public static final int REQ_REGISTER_PAIRING      = 4;
    /**
     * Calls the device registration API once connectivity is back.
     */
    public static final int REQ_REGISTER_DEVICE       = 5;
    /**
     * 60 second limit on finding and joining the device AP.
     */
    public static final int START_SEARCH_DEVICE       = 6;

    /**
     * Registration timeout armed after a reconnect; its first expiry opens the retry window.
     */
    public static final int START_REGISTER_DEVICE     = 7;
    /**
     * Ends the 60 second retry window opened by START_REGISTER_DEVICE.
     */
    public static final int REGISTER_FAIL_CHECK       = 9;

    /**
     * Marks a reconnect and arms the registration timeout when connectivity is present.
     */
    public static final int START_NETWORK_RECONNECT   = 8;
    /**
     * Device AP network request failed, posted from networkCallback.onUnavailable.
     */
    public static final int DEVICE_AP_CONNECT_FAIL    = 14;

    /**
     * Socket Event Step
     */
    // Status - Device AP Scan 대기 (-1 : Unknown)
    private static final int STEP_4_DEVICE_AP_DETECT_WAIT           = 0;
    // 단말의 AP Device 접속
    private static final int STEP_4_WIFI_ON                         = 1;
    // 단말과 Socket 접속 시작
    private static final int STEP_5_SETUP_SOCKET                    = 2;
    // 단말에 DP0100 명령 전송
    private static final int STEP_6_DP0100_SEND                     = 3;
    // 단말에 DP0300 명령 전송
    private static final int STEP_6_DP0300_SEND                     = 5;
    // 단말에 Wifi 정보 DP0400 명령 전송
    private static final int STEP_6_DP0400_SEND                     = 6;
}
