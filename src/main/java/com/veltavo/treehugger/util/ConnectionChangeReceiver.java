/*
 * Tracks whether the current network counts as high speed, in one static flag that any thread can
 * read. Each connectivity broadcast, or a direct update call, recomputes the flag from the active
 * network's type and subtype.
 */
package com.veltavo.treehugger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Follows the connection: Wi-Fi, Ethernet and 3G or faster mobile data count as high speed.
 * AppResource registers it at the start.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Volatile, because the broadcast writes it and other threads read it. It reads true until the
     * first update.
     */
    private static volatile boolean sHighSpeed = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        update(context);
    }

    public static void update(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as not high speed.
        sHighSpeed = info != null && info.isConnected() && isHighSpeed(info.getType(), info.getSubtype());
    }

    static boolean isHighSpeed(int type, int subtype) {
        // Any type other than mobile, such as Wi-Fi or Ethernet, counts as high speed without
        // looking at its subtype.
        if (type != ConnectivityManager.TYPE_MOBILE) return true;
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // Mobile subtypes not listed here, such as UMTS or LTE, fall to the default and count
            // as high speed. An unknown subtype counts as slow.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    public static boolean isHighSpeedConnection() {
        return sHighSpeed;
    }
}
