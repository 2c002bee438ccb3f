/*
 * Checks connectivity and binds the whole process to a chosen network, so that its sockets use
 * that network instead of the system default. Both binding methods register a ConnectivityManager
 * request and act later on the callback thread when a matching network becomes available.
 * bindDefaultNetwork binds to an internet-capable network only while the shared bindEnabled flag
 * is true. requestWifiNetwork binds once to Wi-Fi and then notifies a listener. The two SSID
 * checks report whether the current Wi-Fi name contains a fixed marker.
 */
package app.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkUtils {

    /**
     * Read inside each onAvailable call, not at registration, so changing it later still affects
     * networks that appear afterwards.
     */
    public static boolean bindEnabled = false;

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Null active network info means there is no network, so the result is false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isQuarinexWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // When the SSID is known, getSSID returns it wrapped in double quotes, and contains still
        // matches inside the quotes.
        return (wifiManager.getConnectionInfo().getSSID() != null && wifiManager.getConnectionInfo().getSSID().contains("QUARINEX SMART"));

    }

    public static boolean isQuarinexWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Same test as isQuarinexWifi.
        return (wifiManager.getConnectionInfo().getSSID() != null && wifiManager.getConnectionInfo().getSSID().contains("QUARINEX SMART"));
    }

    public static void bindDefaultNetwork(Context context) {

        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        // This callback is not unregistered, so every later onAvailable for a matching network
        // rebinds the process while bindEnabled is true.
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                if(bindEnabled) {
                    // setProcessDefaultNetwork is the static call for API 21 and 22; API 23 and
                    // later use bindProcessToNetwork instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    else
                        connectivityManager.bindProcessToNetwork(network);
                }
            }
        });

    }

    public static void requestWifiNetwork(Context context, final NetworkReadyListener listener) {

        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Unregistering first makes this a one-shot request: only the first matching
                // network is bound and reported.
                connectivityManager.unregisterNetworkCallback(this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    ConnectivityManager.setProcessDefaultNetwork(network);
                else
                    connectivityManager.bindProcessToNetwork(network);

                // listener may be null; in that case the bind still happens.
                if (listener != null)
                    listener.onNetworkReady(network);
            }
        });

    }

    public interface NetworkReadyListener {
        void onNetworkReady(Network network);
    }
}
