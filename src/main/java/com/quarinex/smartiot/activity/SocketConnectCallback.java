/*
 * Finishes a socket connect started by ConnectSocketTask and reports the outcome to the session's
 * active info source. On either outcome the Wi-Fi receiver is removed and the activity's busy flag
 * is cleared. A non-null socket counts as success: it is stored on the activity and given write,
 * data, close and end listeners. The connected AP's BSSID then becomes the device MAC and the
 * session payload before onSocketConnectCompleted runs. Without a socket, the connecting flag is
 * released so connectSocket can try again, and onSocketConnectFailed receives the task's record.
 */
package com.quarinex.smartiot.activity;

import app.base.RegistrationSession;
import app.base.RegistrationSocketCloseListener;
import app.base.RegistrationSocketDataListener;
import app.base.RegistrationSocketEndListener;
import app.base.RegistrationSocketWriteListener;
import app.dialog.AppUtils;
import app.model.DeviceModel;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;

public class SocketConnectCallback implements ConnectCallback
{
    public final ConnectSocketTask task;

    /*
     * SocketConnectCallback.ConnectCallback Methods
     */
    @Override
    public void onConnectCompleted( Exception ex, AsyncSocket webSocket )
    {
        AppUtils.logError( "AIRCO", "############################################################" );
        AppUtils.logError( "AIRCO", "#   Socket Open onConnectCompleted()   #" );
        AppUtils.logError( "AIRCO", "############################################################" );

        if ( ex != null ) {
            ex.printStackTrace();
        }

        // Scan and network broadcasts stop whether or not the connect succeeded.
        DeviceRegistrationActivity.unregisterWifiReceiver( task.activity );

        // Clearing isBusy lets later network-available events schedule the device AP connect check
        // again.
        task.activity.isBusy = false;

        AppUtils.logError( "AIRCO", "############################################################" );

        // Success is judged by the socket alone, so a socket delivered together with an exception
        // is still used.
        if ( webSocket != null ) {

            AppUtils.logError( "AIRCO", "#   Socket Open / Connect Success!! onConnectCompleted()   #" );
            AppUtils.logError( "AIRCO", "############################################################" );

            DeviceRegistrationActivity activity = task.activity;

            // Storing the socket makes isSocketOpen true and stops connectSocket from starting
            // another attempt.
            activity.socket = webSocket;

            if ( ex != null ) {
                AppUtils.logDebug( "AIRCO", "Exception = " + ex.toString() );
                ex.printStackTrace();
            }

            // The listeners are attached before the info source is notified, because that call may
            // start sending commands over this socket.
            webSocket.setWriteableCallback( new RegistrationSocketWriteListener( activity ) );
            webSocket.setDataCallback( new RegistrationSocketDataListener( activity ) );
            webSocket.setClosedCallback( new RegistrationSocketCloseListener( activity ) );
            webSocket.setEndCallback( new RegistrationSocketEndListener( activity ) );

            // DP 명령시 첨부할 AP Info BSSID
            task.activity.deviceInfo.mac = task.activity.wifiManager.getConnectionInfo().getBSSID().replace( ":", "" ).toUpperCase();
            // The MAC is the BSSID with colons removed and upper-cased, so a4:cf:12:0b:3e:71
            // becomes A4CF120B3E71. Its 12 characters become the payload bytes, encoded with the
            // platform charset.
            final byte[] deviceMac = task.activity.deviceInfo.mac.getBytes();

            // DP 명령시 첨부할 Payload 값
            task.activity.regManager.payload = deviceMac;

            AppUtils.logDebug( "AIRCO", "Device BSSID:" + task.activity.deviceInfo.mac + " mDeviceMac Size:" + deviceMac.length + " mStatus:" + task.activity.status );

            RegistrationSession session = task.activity.regManager;

            AppUtils.logInfo( "RegManager", "onSocketConnectCompleted()" );

            // A device model with a valid group selects the fallback source; a model without one,
            // or a null model, selects the primary source.
            DeviceModel model = session.getDeviceStatus();
            ( model != null && model.hasValidGroup() ? session.fallbackInfoSource : session.primaryInfoSource ).onSocketConnectCompleted( task.record );
        }
        else {

            AppUtils.logError( "AIRCO", "#    Socket Open / Connect Fail!! onConnectCompleted()     #" );
            AppUtils.logError( "AIRCO", "############################################################" );

            if ( ex != null ) {
                AppUtils.logError( "AIRCO", "SOCKET connect exception: " + ex.getLocalizedMessage() );
            }

            // isSocketConnecting is released only on failure; after a success it stays set until
            // closeSocket.
            task.activity.isSocketConnecting = false;

            RegistrationSession session = task.activity.regManager;

            AppUtils.logInfo( "RegManager", "onSocketConnectFailed()" );

            // Same source choice as on success, so the failure reaches the source that would have
            // used the socket.
            DeviceModel model = session.getDeviceStatus();
            ( model != null && model.hasValidGroup() ? session.fallbackInfoSource : session.primaryInfoSource ).onSocketConnectFailed( task.record );
        }
    }

    /*
     * Classes
     */
    public SocketConnectCallback( ConnectSocketTask connectTask )
    {
        task = connectTask;
    }
}
