// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean): the platforms the share panel
// offers, one list for the whole app (setPlatforms, and each SSO handler's addToSocialSDK add to it).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Set<SHARE_MEDIA> mPlatforms = new LinkedHashSet<SHARE_MEDIA>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mPlatforms.add(handler.getPlatform());
	}

	public Set<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}
}
