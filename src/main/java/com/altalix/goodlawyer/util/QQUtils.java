/*
 * Holds one Tencent SDK instance, created with APPID on the first getSingleInstance call, and
 * forwards session checks, open-id lookup, login and logout to it. BaseUiListener is a base
 * listener whose callbacks do nothing; subclasses override doComplete to handle a successful
 * response.
 */
package com.altalix.goodlawyer.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQUtils {

    private static QQUtils mQQUtils;

    public static String uuid;

    /**
     * This is static but assigned in the constructor, so every later caller reuses the instance
     * built with the first caller's context.
     */
    private static Tencent mTencent;

    public static final String APPID = "YOUR_QQ_APP_ID";

    /**
     * The context is used only on the first call.
     */
    public static QQUtils getSingleInstance(Context context) {
        if (mQQUtils == null) {
            mQQUtils = new QQUtils(context);
        }
        return mQQUtils;
    }

    private QQUtils(Context context) {
        mTencent = Tencent.createInstance(APPID, context);
    }

    public boolean isSessionValid() {
        return mTencent.isSessionValid();
    }

    public String getQQUid() {
        return mTencent.getOpenId();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        mTencent.login(activity, scope, listener);
    }
    
    public void logoff(Context context) {
        mTencent.logout(context);
    }

    public static class BaseUiListener implements IUiListener {

        /**
         * Success is routed to doComplete; errors and cancellation are ignored unless a subclass
         * overrides them.
         */
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        public void onError(UiError e) {

        }

        public void onCancel() {

        }

        protected void doComplete(JSONObject values) {

        }
    }

}
