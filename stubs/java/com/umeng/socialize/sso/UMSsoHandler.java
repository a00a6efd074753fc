// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso): a share platform's sign-in handler.
// Sign-in is not rebuilt; a handler only adds its platform to the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}
}
