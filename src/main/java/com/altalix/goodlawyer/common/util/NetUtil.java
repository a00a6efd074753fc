/*
 * Reports whether the device has an active network that is available, by reading the active
 * NetworkInfo from the system ConnectivityManager.
 */
package com.altalix.goodlawyer.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类     名   : NetUtil
 * 类 描 述     : 网络帮助类
 */
public class NetUtil {
    /**
     * @Title: isNetConnected
     * @Description: 判断网络是否连接
     */
    public static boolean isNetConnected(Context context) {
        boolean isNetConnect = true;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // A missing NetworkInfo and one that exists but is not available both count as offline;
        // only that branch logs.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            isNetConnect = true;
        } else {
            isNetConnect = false;
            LogUtil.i("没有可用网络");
        }
        return isNetConnect;
    }



}
