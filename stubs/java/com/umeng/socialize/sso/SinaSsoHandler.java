// Stand-in for Umeng social's SinaSsoHandler (com.umeng.socialize.sso): the 新浪微博 platform; sign-in is not rebuilt.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
