// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller): the share and sign-in controller.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Just six calls; Umeng's own interface also declares postShare, deleteOauth and more.
 */
public interface UMSocialService {
	SocializeConfig getConfig();

	void setShareMedia(BaseShareContent media);

	void setShareContent(String content);

	void openShare(Activity activity, boolean isDirectShare);

	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
