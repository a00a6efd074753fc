/*
 * A mutable holder that pairs a Weibo OAuth2 token with a uuid and a Weibo user id.
 */
package com.altalix.goodlawyer.util;

import com.weibo.sdk.android.Oauth2AccessToken;

public class WeiboAccessToken {
    public Oauth2AccessToken accessToken;

    public String uuid;

    public String weiboUid;

    public WeiboAccessToken() {
        accessToken = new Oauth2AccessToken();
        uuid = null;
        weiboUid = null;
    }
}
