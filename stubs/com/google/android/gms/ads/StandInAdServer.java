/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad service is reached: see StandInAdServer.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers every ad request on the main looper: with a blank ad while the device has an active
 * network, with a network error when it has none.
 */
public final class StandInAdServer {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static void request(Context context, final Runnable loaded, final Runnable failed) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        post(network != null && network.isConnected() ? loaded : failed);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
