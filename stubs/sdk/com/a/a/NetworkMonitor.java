/*
 * Stands in for the reachability class of the bundled AT Internet XiTi tracker, missing from the
 * recovered code. Plain stand-in: it reads the active network from ConnectivityManager.
 */
package com.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    public enum ConnectionType {
        NotReachable,
        Wifi,
        Mobile
    }

    private final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Read again on every call, so a hit built later sees the network of that moment.
     */
    public ConnectionType getConnectionType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.NotReachable;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectionType.Wifi;
        }
        return ConnectionType.Mobile;
    }
}
