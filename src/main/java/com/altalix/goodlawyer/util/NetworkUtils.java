/*
 * A lazily created singleton that wraps the application's ConnectivityManager and reports whether
 * Wi-Fi or mobile data is connected.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altalix.goodlawyer.GoodLawyerApplication;

public class NetworkUtils {
    
    private ConnectivityManager mConnectivityManager;
    
    private static NetworkUtils mSingleInstance;

    private NetworkUtils() {
        // The manager comes from the application context, so
        // GoodLawyerApplication.getSingleInstance() must already return an instance before the
        // first call.
        mConnectivityManager  = (ConnectivityManager)GoodLawyerApplication.getSingleInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public synchronized static NetworkUtils getSingleInstance() {
        if(mSingleInstance == null) {
            mSingleInstance = new NetworkUtils();
        }
        return mSingleInstance;
    }
    
    public boolean isWifiConnected() {
        return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }
    
    public boolean is3GConnected() {
        NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The info is null on devices with no mobile network type, and that counts as not
        // connected.
        return mobileInfo != null && mobileInfo.isConnected();
    }
    
    public boolean isNetworkAvaible(){
        // Only Wi-Fi and mobile networks count; Wi-Fi is checked first.
        return isWifiConnected() || is3GConnected();
    }

}
