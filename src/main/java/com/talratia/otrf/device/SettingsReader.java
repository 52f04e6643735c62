package com.talratia.otrf.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Reads the device's secure settings and describes its current connection.
 */
public class SettingsReader {

    /**
     * The secure setting under key, or null when it is not set.
     */
    public static String read(Context context, String key) {
        return Settings.Secure.getString(context.getContentResolver(), key);
    }

    /**
     * The active connection's type and state, "" without one.
     */
    public static String describeConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName() + " " + info.getState();
    }

    /**
     * The active network's capabilities, "" without one.
     */
    public static String describeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities == null ? "" : capabilities.toString();
    }
}
