package app.device.ui;

import android.os.Bundle;

public class ApiConnectionCallbacks implements c.c.a.b.d.m.e_2.a_2
{
    public final AddDeviceFragment owner;
    public ApiConnectionCallbacks(AddDeviceFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void f(Bundle bundle)
    {
    
    }
    
    /**
     * The int argument is ignored. Every call runs d() on the owner's current registrationClient.
     */
    @Override
    public void e(int i)
    {
        owner.registrationClient.d();
    }
}
