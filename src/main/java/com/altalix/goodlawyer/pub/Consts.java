/*
 * Holds the app's shared constants as public static finals: SharedPreferences key names for login
 * state and user info, numeric and string codes for users, registration, payment, consultation,
 * images, push, opinions and favorites, parameter key names, paging counts and image-compression
 * settings. Nothing here has behavior except DIR_PATH, which reads the external-storage root when
 * the class is first loaded. Several groups reuse the same small numbers, so a code only has
 * meaning together with the field or request it travels with.
 */
package com.altalix.goodlawyer.pub;

import android.os.Environment;

/**
 * 常量类，应用的基本情况
 */
public class Consts {

    /**
     * Resolved once, at class initialization, by concatenating the external-storage root File's
     * path with "/goLawyer/". A storage root that changes later is not picked up. The value always
     * ends with a slash, so a file name can be appended directly.
     */
    public static final String DIR_PATH = Environment
            .getExternalStorageDirectory() + "/goLawyer/";

    // 登录后设置SharedPreferences信息
    public static final String USER_ISFIRST = "firstLogin";
    /**
     * These are SharedPreferences key names. Renaming a value orphans data already stored under
     * the old key on installed devices.
     */
    public static final String USER_ISLOGIN = "isLogin";
    public static final String USER_ISTHIRDLOGIN = "isThirdLogin";
    public static final String USER_THRIDURL = "thirdheadurl";
    // 用户信息
    public static final String USER_INFO = "loginInfo";
    /**
     * The stored user profile is split across these separate keys, so each one must be read and
     * written under the same name everywhere.
     */
    public static final String USER_REGPHONE = "regPhone";
    public static final String USER_PASSWD = "passwd";
    public static final String USER_USERID = "userId";
    public static final String USER_NICENAME = "nicename";
    public static final String USER_STATUS = "status";

    /**
     * Sentinel string for the not-logged-in state. It matches only identical text, so compare
     * against this field rather than a copy of the literal.
     */
    public static final String USER_NOT_LOGIN = "____USER____NOT____LOGIN____";
    /**
     * USERTYPE is an int, while REGTYPE, REGCHANNEL and REGPLATFORM are the string "0". Each must
     * be sent or compared in its own type, because the int 0 never equals the string "0".
     */
    public static final int USERTYPE = 0;// 用户类型，客户端为0
    public static final String REGTYPE = "0";// 注册请求类型 0直接注册
    public static final String REGCHANNEL = "0";// 注册渠道 0其他
    public static final String REGPLATFORM = "0";// 注册类型 0安卓
    public static final int SUCCESS_CODE = 0;// 请求成功是返回的code

    public static final String FROMLAWYERDETAIL = "FROMLAWYERDETAIL";// 标志修改个人信息完成后返回去的页面


    /**
     * Area levels run from 1 to 3, province down to district. 0 is not part of this set.
     */
    public static final int AREATYPE_PROVINCE = 1; // 省份
    public static final int AREATYPE_CITY = 2; // 城市
    public static final int AREATYPE_STREET = 3;// 区

    /**
     * 账户充值
     */
    public static final int CMD_ID_ACCOUNT_CHARGE = 996;// 充值金额

    public static final String ACCOUNTCHARGEMONEY = "account_charge_money";// 充值或者支付金额
    public static final String CHARGE_TYPE = "charge_type";// 充值还是支付
    public static final String CHARGE_PRICE = "price";// 价格

    /**
     * Payment-channel codes 0 to 2. They number channels differently from PaymentItem.PAY_WAY_*,
     * where 1 is Alipay and 7 is UnionPay, so the two sets cannot be swapped for each other.
     */
    public static final int PAYTYPE_APAY = 0;// 支付宝
    public static final int PAYTYPE_UPAY = 1;// 银联支付
    public static final int PAYTYPE_PPAY = 2;// 个人账户支付

    /**
     * The charge-versus-spend flag reuses 0 and 1, which are also PAYTYPE_APAY and PAYTYPE_UPAY,
     * so it must travel under its own key.
     */
    public static final int PAYTYPE_PAY_TYPE_CHARGE = 0;// 充值
    public static final int PAYTYPE_PAY_TYPE_SPEND = 1;// 消费

    public static final String PAYWAY = "payway";// 支付方式
    public static final String ORDERNO = "orderNo";// 自己后台的订单id

    /**
     * 支付宝reason说明
     */
    public static final int REASONTYPE_VIP = 0;// VIP
    /**
     * Reason codes are contiguous from 0 (VIP) to 4 (service).
     */
    public static final int REASONTYPE_TEXT = 1;// 文字咨询
    public static final int REASONTYPE_PHONE = 2;// 电话咨询
    public static final int REASONTYPE_RECHARGE = 3;// 充值
    public static final int REASONTYPE_SERVICE = 4;// 服务

    /**
     * 咨询
     */
    public static final String CONSULT_QUESTION_TYPE = "consult_question_type";// 对话类型

    public static final int CONSULT_QUESTION_TYPE_FREE_TEXT = 0;// 免费文字咨询
    public static final int CONSULT_QUESTION_TYPE_PAY_TEXT = 1;// 付费文字咨询
    public static final int CONSULT_QUESTION_TYPE_PAY_PHONE = 2;// 付费电话咨询

    /**
     * 10 lies outside the 0 to 2 range of the consult types above, so one field can hold either
     * kind without ambiguity.
     */
    public static final int CONSULT_QUESTION_TYPE_TEXT = 10 ;//普通文字，微信

    public static final String CONSULT_QUESTION_PARA_UUID = "UUID";// 对话UUID
    public static final String CONSULT_QUESTION_PARA_LASTUPDATETTIME = "LASTUPDATETIME";// 最后消息修改时间

    /**
     * 微信
     */
    public static final String DIALOGUE_TRANS_PARA_LAWER_ID = "LAWYER_UUID";// 律师Id
    public static final String DIALOGUE_TRANS_PARA_LAWER_NAME = "LAWYER_NAME";// 律师名字
    public static final String DIALOGUE_TRANS_PARA_LAWER_HEADPHOTO = "LAWYER_HEADPHOTO";// 律师头像
    public static final String DIALOGUE_TRANS_PARA_LAWER_SIGN = "LAWYER_SIGN";// 律师签名

    public static final String DIALOGUE_TRANS_PARA_QUESTION_ID = "QUESTION_UUID";// 问题ID
    public static final String DIALOGUE_TRANS_PARA_QUESTION_STATUS = "QUESTION_STATUS";// 问题状态

    public static final String DIALOGUE_TRANS_PARA_IMG_PATH = "IMAGE_PATH";// 图片路径

    /**
     * Integer arithmetic gives 3600000 / 20 = 180000 milliseconds, which is three minutes (an hour
     * divided by twenty). The division is done in int and then widened to long.
     */
    public static final long timeSeporator = 3600000/20;// 时间间隔不到该值不显示实际时间

    public static final int DIALOGUE_TYPE_TEXT = 0;//文本
    public static final int DIALOGUE_TYPE_IMG = 1;//图片

    public static final int DIALOGUE_SEND_MSG_STATUS_SENDING = 0;//发送中
    public static final int DIALOGUE_SEND_MSG_STATUS_SENDOK = 1;//发送成功

    /**
     * Declared float, so arithmetic with it stays in floating point and does not truncate the way
     * int division would.
     */
    public static final float CONSULT_DIALOGUE_IMG_SIZE = 300 ;//对话展示图片大小
    public static final int CONSULT_DIALOGUE_IMG_REDUSS_7 = 7;//压缩比例，文字咨询
    public static final int CONSULT_DIALOGUE_IMG_REDUSS_3 = 3;//压缩比例，图片咨询
    public static final String IMG_LEFTLINE = "/";
    /**
     * The Java literal here is two characters, two backslashes, and used as a regular expression
     * it matches a single backslash. IMG_LEFTLINE, by contrast, is one plain slash.
     */
    public static final String IMG_RIGHTLINE = "\\\\";
    public static final String IMG_UNDERLINE = "_";

    /**
     * Quality percentages on a 0 to 100 scale: 100 keeps full quality and 60 is used for the
     * first, lossier pass.
     */
    public static final int IMG_COMPRESS_PERCENT_HIGH = 100;// 高质量压缩
    public static final int IMG_COMPRESS_PERCENT_LOW = 60;// 第一次压缩
    public static final float CONSULT_DIALOGUE_IMG_THUMBNAIL_SIZE = 20 ;//对话展示图片缩略图大小
    public static final String CONSULT_THUMBNAIL_NAME = "THUMBNAIL";//缩略图标识


    /**
     * Image categories 0 to 3. IMAGE_CERT further below continues the sequence at 4.
     */
    public static final int IMAGE_USERTYPE_HEAD = 0;//图片用户头像
    public static final int IMAGE_USERTYPE_QUESTION= 1;// 问题图片
    public static final int IMAGE_USERTYPE_NEWS= 2;// 新闻图片

    public static final int IMAGE_USERTYPE_POINT= 3;// 观点图片

    /**
     * The extensions carry no dot, and the JPEG one is "jpg" rather than "jpeg".
     */
    public static final String IMAGE_TYPE_PNG = "png";
    public static final String IMAGE_TYPE_JPEG = "jpg";

    /**
     * 身份证
     */
    public static final int IMAGE_CERT = 4;// 身份证

    /**
     * 推送
     */
    public static final String PUSH_MSG_CHANNEL_ID = "PUSH_MSG_CHANNEL_ID";// Android的Channel Id
    public static final String PUSH_MSG_USER_ID = "PUSH_MSG_USER_ID";// 推送唯一用户id

    /**
     * Push tag codes are strings: "0" notice, "1" news, "2" system. Compare them with equals, not
     * ==.
     */
    public static final String PUSHTYPE_SYSTAG = "2";
    public static final String PUSHTYPE_NEWSTAG = "1";
    public static final String PUSHTYPE_NOTICETAG = "0";

    public static final String DEFAULT_TIME = "0000-00-00 00:00:00";

    /**
     * 观点
     */
    public static final String OPINION_PARA_TYPE = "opinionType";
    public static final int OPINION_PARA_TYPE_POINT = 0;// 观点
    public static final int OPINION_PARA_TYPE_NEWS = 1;// 新闻

    /**
     * Each fetch asks for 3 header items and 5 content items, for news and opinions alike.
     * Comments are fetched as 10 top and 30 ordinary entries.
     */
    public static final int OPINION_NEWS_TOP_NUM = 3;// 新闻每次获取头部记录数目
    public static final int OPINION_NEWS_CONTENT_NUM = 5;// 新闻每次获取内容记录数目

    public static final int OPINION_POINT_TOP_NUM = 3;// 观点每次获取头部记录数目
    public static final int OPINION_POINT_CONTENT_NUM = 5;// 观点每次获取内容记录数目
    public static final int OPINION_POINT_COMMENT_TOP_NUM = 10;// 观点评论头部记录数目
    public static final int OPINION_POINT_COMMENT_COMMON_NUM = 30;// 观点评论普通记录数目

    /**
     * In these codes the tens digit is the category (1 opinion, 2 news) and the units digit marks
     * top (1) or common (0), so 21 means news header. OPINION_NEWS_TYPE_* repeat 21 and 20, so
     * changing only one pair splits them apart.
     */
    public static final int OPINION_POINT_TYPE_POINT_TOP = 11;// 观点头部
    public static final int OPINION_POINT_TYPE_POINT_COMMON = 10;// 观点普通记录
    public static final int OPINION_POINT_TYPE_NEWS_TOP = 21;// 新闻头部
    public static final int OPINION_POINT_TYPE_NEWS_COMMON = 20;// 新闻普通记录
    public static final int OPINION_NEWS_TYPE_TOP = 21;// 新闻头部
    public static final int OPINION_NEWS_TYPE_COMMON = 20;// 新闻普通记录

    public static final String OPINION_POINT_PARA_VIEWPOINTUUID = "viewpointUuid";// 观点UUID

    /**
     * The direction flag is 1 for pull-down refresh and 0 for pull-up load. The comment type flags
     * below reuse 0 and 1 with other meanings (0 top, 1 common).
     */
    public static final int OPINION_POINT_COMMENT_DOWN = 1;// 下拉刷新
    public static final int OPINION_POINT_COMMENT_UP = 0;// 上拉加载
    public static final int OPINION_POINT_COMMENT_TYPE_TOP = 0;// 顶部
    public static final int OPINION_POINT_COMMENT_TYPE_COMMON = 1;// 普通

    /**
     * 检索
     */
    public static final String LAWYERID = "lawyerid";//律师ID
    public static final String LAWYERNAME = "lawyername";//律师名字
    public static final String SERVICESVID = "svId"; //服务类型ID

    /**
     * 分类检索
     */
    public static final String LAW_TYPE_AREA = "area";
    public static final String LAW_TYPE_TITLE = "title";
    public static final String LAW_TYPE_CODE = "code";

    /**
     * These are boxed Integer rather than int. Using == against another Integer compares
     * references, so compare with equals or unbox first.
     */
    public static final Integer QUESTION_HAVE_READ_MESSAGE = 0;// 问题已经查看

    public static final Integer QUESTION_HAVE_NEW_MESSAGE = 1;// 问题有新消息

    public static final String UUID = "uuid";// 问题uuid

    /**
     *我的收藏
     */
    public static final String ACCOUNT_FAVORITES_SELECT_TYPE_LAWYER = "0";//律师
    public static final String ACCOUNT_FAVORITES_SELECT_TYPE_QUESTION = "1";//问题
    public static final String ACCOUNT_FAVORITES_SELECT_TYPE_POINT = "2";//观点
    public static final String ACCOUNT_FAVORITES_SELECT_TYPE_NEWS = "3";//新闻

    public static final int USER_COLLECT_TYPE_LAWYER = 0;//律师
    public static final int USER_COLLECT_TYPE_QUESTION = 1;//问题
    public static final int USER_COLLECT_TYPE_POINT = 2;//观点
    public static final int USER_COLLECT_TYPE_NEWS = 3;//新闻

    /**
     * 律师详情
     */
    public static final int LAWYER_DETAIL_DIALOGLIST_COUNT= 5 ;//获取对话条数
    public static final int LAWYER_DETAIL_DIALOGLIST_START= 0 ;//获取对话起始

    /**
     * 首页详情
     */
    public static final int UPDATEPAGETYPE_ACCOUNT = 0;
    public static final int UPDATEPAGETYPE_HOME = 1;


}
