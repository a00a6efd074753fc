/*
 * Handles press-twice-to-exit: a call shows a toast and stamps the time, and a second call within
 * two seconds asks the application singleton to exit.
 */
package com.altalix.goodlawyer.common.util;

import android.content.Context;

import com.altalix.goodlawyer.GoodLawyerApplication;

/**
 * 提供判断两次按键处理退出帮助类
 */
public class ExitAppUtil {

    private static long exitTime = 0;

    public static void exit(Context context){
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShort(context,"再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            GoodLawyerApplication.getSingleInstance().exit();
        }
    }

}
