package com.altalix.goodlawyer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信返回Activity（openSDK回调必须）
 */
public class WXEntryActivity extends WXCallbackActivity {}
