/*
 * Wraps the Umeng social SDK for sharing. The constructor obtains a share controller, sets the
 * listed platforms and registers WeChat, WeChat Moments, QQ, QZone and Weibo SSO handlers against
 * the given Activity. showShare then fills a content object for each platform from one title,
 * description, link and app icon, and opens the share panel. The controller and Activity are held
 * as fields, so an instance stays tied to the Activity it was built with.
 */
package com.altalix.goodlawyer.pub;

import android.app.Activity;

import com.altalix.goodlawyer.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * @Description 功能如下：该类封装了友盟的分享系统，并存放各分享平台的APPID和APPKEY。
 */

public class ShareTool {
    /**
     * Controller looked up by the "com.umeng.share" descriptor. All platform configuration and
     * share content go through it.
     */
    private UMSocialService mController;
    /**
     * Used to build images and to open the share panel in showShare. The object keeps a reference
     * to this Activity for its whole life.
     */
    private Activity activity;

    public ShareTool(Activity activity) {

        this.activity = activity;
        mController =  UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置分享平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
        // Both WeChat handlers below are created from this one id and secret, and they differ only
        // in setToCircle.
        String appID = "YOUR_WEIXIN_APP_ID";

        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);

        wxHandler.addToSocialSDK();

        // 添加微信朋友圈平台
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
        // true targets WeChat Moments instead of a chat. Without it, this would register a second
        // plain WeChat handler.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ和QQ空间平台
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        // The QQ and QZone handlers share one app id and key.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();

        // 新浪微博和腾讯微博使用SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());



    }

    /**
     * Relies on the handlers registered by the constructor. Each platform gets its own content
     * object, built from the same title, desc and url.
     */
    public void showShare(String title, String desc, String url){

        // This one image is shared by the WeChat, Moments and QZone content, while QQ below builds
        // its own instance from the same drawable.
        UMImage shareImg = new UMImage(activity,R.drawable.lawyerclienticon);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(desc);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(shareImg);

        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(desc);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(shareImg);
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(desc);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(activity,R.drawable.lawyerclienticon));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(desc);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(shareImg);
        mController.setShareMedia(qzone);

        // Plain text joining the three fields with single spaces: title "A", desc "B" and url "u"
        // give "A B u". Sina and Tencent Weibo have no media object set above.
        mController.setShareContent(title + " " +  desc + " " + url);
        // Opens the share panel last, after every content object has been set on the controller.
        mController.openShare(activity,false);

    }
}
