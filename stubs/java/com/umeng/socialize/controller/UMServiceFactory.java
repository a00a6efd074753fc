// Stand-in for Umeng social's UMServiceFactory (com.umeng.socialize.controller). Sharing is not rebuilt:
// openShare shows the share panel (a list of the configured platforms); choosing one shares nothing,
// as there is no network here, and says so. Sign-in is not rebuilt either: doOauthVerify signs in at
// once, locally, as this device's own user of the platform (a uid made up at the first sign-in and kept in
// preferences, a fresh access token; the Bundle holds uid, access_token, expires_in), and getPlatformInfo
// then gives that user's nickname made from the uid and an empty head url (there is no picture here).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService() {
				@Override
				public SocializeConfig getConfig() {
					return SocializeConfig.getSocializeConfig();
				}

				@Override
				public void setShareMedia(BaseShareContent media) {
				}

				@Override
				public void setShareContent(String content) {
				}

				@Override
				public void openShare(final Activity activity, boolean isDirectShare) {
					final SHARE_MEDIA[] platforms = getConfig().getPlatforms().toArray(new SHARE_MEDIA[0]);
					String[] names = new String[platforms.length];
					for (int i = 0; i < platforms.length; i++) {
						names[i] = platforms[i].toString();
					}
					new AlertDialog.Builder(activity).setTitle("分享到")
							.setItems(names, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(activity, platforms[which] + " 分享失败", Toast.LENGTH_SHORT).show();
								}
							}).show();
				}

				// 没有 QQ、微信客户端，也没有网络：在本机生成该平台的用户并保存
				@Override
				public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
					listener.onStart(platform);
					SharedPreferences pref = prefs(context);
					String uid = pref.getString(platform.name(), null);
					if (uid == null) {
						uid = UUID.randomUUID().toString().replace("-", "");
						pref.edit().putString(platform.name(), uid).commit();
					}
					Bundle value = new Bundle();
					value.putString("uid", uid);
					value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
					value.putString("expires_in", String.valueOf(90L * 24 * 3600));
					listener.onComplete(value, platform);
				}

				@Override
				public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
					listener.onStart();
					String uid = prefs(context).getString(platform.name(), null);
					if (uid == null) {// 未授权
						listener.onComplete(-1, null);
						return;
					}
					boolean wx = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE;
					Map<String, Object> info = new HashMap<String, Object>();
					info.put(wx ? "openid" : "uid", uid);
					info.put(wx ? "nickname" : "screen_name", platform + "用户" + uid.substring(0, 6));
					info.put(wx ? "headimgurl" : "profile_image_url", "");
					listener.onComplete(200, info);
				}

				private SharedPreferences prefs(Context context) {
					return context.getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
				}
			};
			sServices.put(descriptor, service);
		}
		return service;
	}
}
