/*
 * A singleton around the Weibo SDK's authorization flow. authorize stores the caller's context and
 * listener, then opens the SDK dialog with an internal listener. When the dialog completes, that
 * listener builds a token from the returned bundle, saves it through AccessTokenKeeper if it is
 * valid, and passes each callback on to the caller's listener. The static weiboAccessToken is the
 * shared state: the validity checks read it and unregister clears it.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class WeiboUtils {
    public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String WEIBO_REDIRECT_URL = "http://www.sina.com";

    private static WeiboUtils mWeiboUtils;

    public static WeiboAccessToken weiboAccessToken;

    private Weibo mWeibo;

    private AuthDialogListener mAuthDialogListener;

    private WeiboAuthListener mWeiboAuthListener;

    private Context mContext;

    public static WeiboUtils getSingleInstance() {
        if (mWeiboUtils == null) {
            mWeiboUtils = new WeiboUtils();
        }
        return mWeiboUtils;
    }

    private WeiboUtils() {
        mWeibo = Weibo.getInstance(WEIBO_KEY, WEIBO_REDIRECT_URL);
        if (weiboAccessToken == null) {// 保留启动时读出的已保存的授权
            weiboAccessToken = new WeiboAccessToken();
        }
        mAuthDialogListener = new AuthDialogListener();
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        if (context == null) {
            // The exception is thrown before any state changes.
            throw new NullPointerException("context non-null");
        }
        // The context is kept for saving the token on completion; each call replaces the listener,
        // so only the latest caller receives callbacks.
        mWeiboAuthListener = listener;
        mContext = context;
        mWeibo.authorize(context, mAuthDialogListener);
    }

    public void unregister(Context context) {
        // Only uuid and the token are cleared; weiboUid keeps its value. After this,
        // isWeiboAccessValid returns false because accessToken is null.
        if (weiboAccessToken.accessToken != null) {
            weiboAccessToken.uuid = null;
            weiboAccessToken.accessToken = null;
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }

    public boolean isWeiboAccessValid() {
        return weiboAccessToken != null && weiboAccessToken.accessToken != null
                && weiboAccessToken.accessToken.isSessionValid();
    }

    public boolean isWeiboLoginValid() {
        // Login also needs a non-empty uuid; within this class uuid is only ever cleared, never
        // set.
        return isWeiboAccessValid() && weiboAccessToken.uuid != null && weiboAccessToken.uuid.length() > 0;
    }

    private class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            weiboAccessToken.accessToken = new Oauth2AccessToken(token, expires_in);
            weiboAccessToken.weiboUid = values.getString("uid");
            // The token is saved only when its session is valid, but the caller's listener is
            // notified either way.
            if (weiboAccessToken.accessToken.isSessionValid()) {
                AccessTokenKeeper.keepAccessToken(mContext, weiboAccessToken);
            }
            if (mWeiboAuthListener != null) {
                mWeiboAuthListener.onComplete(values);
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            if (mWeiboAuthListener != null) {
                mWeiboAuthListener.onError(e);
            }
        }

        @Override
        public void onCancel() {
            if (mWeiboAuthListener != null) {
                mWeiboAuthListener.onCancel();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mWeiboAuthListener != null) {
                mWeiboAuthListener.onWeiboException(e);
            }
        }

    }
}
