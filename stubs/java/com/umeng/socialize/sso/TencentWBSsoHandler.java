// Stand-in for Umeng social's TencentWBSsoHandler (com.umeng.socialize.sso): the 腾讯微博 platform; sign-in is not rebuilt.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
