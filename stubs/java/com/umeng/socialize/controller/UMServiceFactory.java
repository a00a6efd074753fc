// Stand-in for Umeng social's UMServiceFactory (com.umeng.socialize.controller). Sharing is not rebuilt:
// openShare shows the share panel (a list of the configured platforms); choosing one shares nothing,
// as there is no network here, and says so. Sign-in (doOauthVerify) is not rebuilt either: it always
// answers onError.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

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

				// 登录不可用：没有 QQ、微信客户端，也没有网络
				@Override
				public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
					listener.onStart(platform);
					listener.onError(new SocializeException(platform + " 登录不可用"), platform);
				}

				@Override
				public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
					listener.onStart();
					listener.onComplete(-1, null);
				}
			};
			sServices.put(descriptor, service);
		}
		return service;
	}
}
