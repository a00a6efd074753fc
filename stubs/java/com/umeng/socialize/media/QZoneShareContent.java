// Stand-in for Umeng social's QZoneShareContent (com.umeng.socialize.media): what is shared to QQ空间.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
