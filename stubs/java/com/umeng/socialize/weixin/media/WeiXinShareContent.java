// Stand-in for Umeng social's WeiXinShareContent (com.umeng.socialize.weixin.media): what is shared to 微信.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
