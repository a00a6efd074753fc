/*
 * Saves and loads the Weibo token, the app's user uuid and the Weibo uid in one private preference
 * file. keepAccessToken writes the values in a single commit, and readAccessToken rebuilds a
 * WeiboAccessToken from them.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo token, with the app's user uuid and the Weibo uid, in preferences.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, WeiboAccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        // Without a token, the old token and expiry keys are removed so a later read cannot
        // restore them. The uuid and uid are still saved.
        if (token.accessToken != null) {
            editor.putString("token", token.accessToken.getToken());
            editor.putLong("expiresTime", token.accessToken.getExpiresTime());
        } else {
            editor.remove("token").remove("expiresTime");
        }
        editor.putString("uuid", token.uuid);
        editor.putString("weiboUid", token.weiboUid);
        editor.commit();
    }

    public static WeiboAccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        WeiboAccessToken token = new WeiboAccessToken();
        // Missing entries read back as an empty token, an expiry of 0 and null ids.
        token.accessToken.setToken(pref.getString("token", ""));
        token.accessToken.setExpiresTime(pref.getLong("expiresTime", 0));
        token.uuid = pref.getString("uuid", null);
        token.weiboUid = pref.getString("weiboUid", null);
        return token;
    }
}
