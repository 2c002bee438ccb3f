/*
 * Opens the TCP socket from the phone to the device for a registration activity. run works out the
 * port, logs the target and hands the connect to the default AsyncServer. The result arrives later
 * in SocketConnectCallback, which reads this task's activity, host and record back from the task.
 */
package com.quarinex.smartiot.activity;

import app.base.RegistrationSession;
import app.dialog.AppUtils;
import app.model.DeviceModel;
import app.model.DeviceRecord;

import com.koushikdutta.async.AsyncServer;

import java.net.InetSocketAddress;

public class ConnectSocketTask implements Runnable
{
    public final DeviceRegistrationActivity activity;
    public final String host;
    public final DeviceRecord record;

    /*
     * ConnectSocketTask.Runnable Methods
     */
    @Override
    public void run()
    {
        AppUtils.logError( "AIRCO", "############################################################################" );
        AppUtils.logError( "AIRCO", "#   Socket Open / Connect TRY!! AsyncServer.getDefault().connectSocket()   #" );
        AppUtils.logError( "AIRCO", "#   running: " + ( AsyncServer.getDefault().isRunning() ) + "   #" );
        AppUtils.logError( "AIRCO", "############################################################################" );

        RegistrationSession session = activity.regManager;
        DeviceModel model = session.getDeviceStatus();
        // A device model with a valid group selects the session's fallback info source for the
        // port; a model without one, or a null model, selects the primary source.
        final int port = ( model != null && model.hasValidGroup() ? session.fallbackInfoSource : session.primaryInfoSource ).getPort();

        AppUtils.logInfo("AIRCO", "[SOCK] " + host + ":" + port);

        // This returns at once and the connect finishes asynchronously, so no code after this call
        // may assume the socket exists yet.
        AsyncServer.getDefault().connectSocket( new InetSocketAddress( host, port ), new SocketConnectCallback( this ) );

    }

    /*
     * Classes
     */
    public ConnectSocketTask( DeviceRegistrationActivity activity, String host, DeviceRecord record )
    {
        this.activity = activity;
        this.host = host;
        this.record = record;
    }
}
