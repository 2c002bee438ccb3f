/*
 * Runnable that finishes the host fragment's activity when it runs.
 */
package app.device.ui;

public class FinishActivityTask implements Runnable
{
    public final DeviceRegistrationFragment host;
    public FinishActivityTask(DeviceRegistrationFragment host)
    {
        this.host = host;
    }
    
    @Override
    public void run()
    {
        host.activity.finish();
    }
}
