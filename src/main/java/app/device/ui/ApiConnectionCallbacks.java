/*
 * Connection callbacks for the fragment's Play services client: nothing happens on connect, and a
 * suspended connection is reopened by calling connect() again on owner.registrationClient.
 */
package app.device.ui;

import android.os.Bundle;

public class ApiConnectionCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
{
    public final AddDeviceFragment owner;
    public ApiConnectionCallbacks(AddDeviceFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onConnected(Bundle bundle)
    {
    
    }
    
    @Override
    public void onConnectionSuspended(int i)
    {
        owner.registrationClient.connect();
    }
}
