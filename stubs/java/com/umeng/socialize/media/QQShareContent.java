// Stand-in for Umeng social's QQShareContent (com.umeng.socialize.media): what is shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
