// Stand-in for Umeng social's CircleShareContent (com.umeng.socialize.weixin.media): what is shared to 微信朋友圈.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
