/*
 * Holds string constants that name the server endpoints and web pages the client uses. Most
 * entries are built by appending a path to the base URL, so the full address is assembled at
 * compile time; a few are written out in full, and one points into the app's bundled assets.
 * Interface fields are implicitly public static final, and each one here is a compile-time
 * constant. Code that reads them gets the text copied in when it is compiled, so a changed value
 * only takes effect in classes recompiled against it.
 */
package com.altalix.goodlawyer.msghander;

public interface RequestUrl {


    /**
     * Base for most constants below. It ends in a slash and no appended path starts with one, so
     * joining them gives exactly one separator; e.g. URL + "account/checkphone/" is the base
     * followed by account/checkphone/.
     */
    String URL = "https://www.service-host.example/GoServer/";// 服务器
    /**
     * Unlike URL, this has no trailing slash, so any path joined to it must supply its own leading
     * slash. No constant in this interface is built from it.
     */
    String IMAGE_URL = "http://www.service-host.example/GoServer";// 图片服务器

    /***
     * <p/>
     * 接口地址
     */
    String ACCOUNT_REGISTER_CHECKPHONE = URL + "account/checkphone/";// 校验手机
    /**
     * Every path appended to URL in this interface also ends with a slash, so all built endpoints
     * share one form; keep that form when adding one.
     */
    String ACCOUNT_REGISTER_ADD = URL + "account/customerregister/";// 注册
    String ACCOUNT_LOGIN_ADD = URL + "account/customerlogin/";// 登陆
    /**
     * Written out in full rather than built from URL, so editing URL leaves this help page, the
     * registration terms page and UPLOAD_IMAGE unchanged.
     */
    String ACCOUNT_USER_MANUAL = "http://www.service-host.example/GoServer/html/help_goodlawyer.html";// 使用帮助
    String ACCOUNT_REGISTER_PROVISION = "http://www.service-host.example/GoServer/html/serviceAgreement_goodlawyer.html";// 注册条款
    String ACCOUNT_THIRED_LOGIN_ADD = URL + "account/thirdcustomerlogin/";// 第三方登陆
    String ACCOUNT_PERSONALINFO_GET = URL + "account/customerinfoget/";// 客户信息
    String ACCOUNT_PERSONALINFO_SAVE = URL + "account/customerinfosave/";// 保存客户信息
    String PASSWORDSET = URL + "account/passwordSet/";// 设置密码
    String ACCOUNT_ADDVICE_ADD = URL + "account/advice/";// 意见反馈
    String SETTAG = URL + "pushmsg/settag/";// 设置推送标签
    String QUERYUSERTAG = URL + "pushmsg/queryusertag/";// 查询推送标签
    String DELETETAG = URL + "pushmsg/deletetag/";// 删除推送标签
    /**
     * The three recharge endpoints differ only in their first path segment (apay, ppay, upay), and
     * all end in trade/.
     */
    String ACCOUNT_RESIDUE_APAY = URL + "apay/trade/";// 支付宝充值
    String ACCOUNT_RESIDUE_PPAY = URL + "ppay/trade/";// 个人对公卡密充值
    String ACCOUNT_RESIDUE_UPAY = URL + "upay/trade/";// 对公充值
    String ACCOUNT_FAVORITES_INSERT = URL + "account/favoritesInsert/";// 收藏
    String ACCOUNT_FAVORITES_SELECT = URL + "account/favoritesSelect/";// 查询收藏
    String ACCOUNT_QUERY_SERVER_INFO = URL + "advisory/querySvActPro/";// 查询服务信息
    String ACCOUNT_UPDATE = URL + "account/updateApp/";// 检查更新  接口
    /**
     * 支持的律师服务领域接口
     */
    String GET_LAWTYPELIST = URL + "admin/getlawtypelist/";// 获取律师可以咨询的服务领域
    /**
     * The advertisement list sits under searchAdvertisement/ even though it is grouped here with
     * the service-area list.
     */
    String GET_LAWTYPETOPADV = URL + "searchAdvertisement/advertisementList/";// 获取广告信息

    /**
     * 文件上传接口
     */
    String UPLOAD_IMAGE = "http://www.service-host.example/GoServer/file/upload/";// 上传图片

    String REGISTER_DEVICE = URL + "account/setapp/";// 上传设备号


    /*******************************************************************
     ********************************律师搜索*************************************
     *******************************************************************/
    String LAWYER_AREA_SEARCH = URL + "searchlawyer/lawyerAreaSearch/";
    /**
     * The price search sits under account/ while the other two lawyer searches use searchlawyer/,
     * so the grouping here follows purpose, not path prefix.
     */
    String LAWYER_PRICE_SEARCH = URL + "account/priceSelect/";
    String LAWYER_TYPE_SEARCH = URL + "searchlawyer/lawyerTypeSearch/";

    /***
     * <p/>
     * 律师服务接口地址
     */
    String SERVICE_INSERT = URL + "advisory/addSv4User/";// 添加服务
    String SERVICE_QUERY = URL + "advisory/queryEcSvAct/";// 查询具体律师的服务详细信息
    /**
     * The pre-payment check sits under account/, though it is grouped with the two advisory/
     * service endpoints above it.
     */
    String SERVICE_INSERT_CHECK = URL + "account/payBefore/";// 支付前检查


    /********************
     * 系统地图
     */
    String LAWYER_MAP_WEB = "file:///android_asset/map/map.htm";

    /******************
     * 公司
     *****************/
    String COMPANY_INSERT = URL + "account/companyInsert/";// 新增公司

    String COMPANY_INSERTBYCODE = URL + "account/companyUpdateByCode/";// 加入公司

    String COMPANY_UPDATE = URL + "account/updateCompanyInfo/";// 修改公司信息

    String COMPANY_SELECT = URL + "account/selectCompany/";// 查询用户所在公司

    String COMPANY_DELETE = URL + "account/companyDelete/";// 删除公司


    /********************************
     * 结束和未结束查询
     **********************************/
    String CLOSE_INFO_SEARCH = URL + "advisory/advisoryCloseInfoSelect/";//结束订单

    /**
     * The open and closed consultation queries both use the advisory/ prefix and differ only in
     * their final segment.
     */
    String ADVISORY_INFO_SEARCH = URL + "advisory/advisoryHistorySelect/";//正在处理订单

    /*******************************
     * 缓存中的咨询列表
     * ****************************
     */
    String CONSULT_BUFFER_LIST_UPDATE = URL + "advisory/advisoryHistoryBufferSelect/";
    /*******************************
     * 进行中的咨询列表
     * ****************************
     */
    String CONSULT_QUESTION_SELECT = URL + "advisory/advisoryHistoryCustomerSelect/";
    /****************************************************************
     **************************咨询详情********************************
     ****************************************************************/
    String CONSULT_QUESTION_DIALOGUE_SELECT = URL + "advisory/advisoryDetailSelect/";
    /****************************************************************
     **************************提问********************************
     ****************************************************************/
    String CONSULT_QUESTION_ADD = URL + "advisory/createquestionpost/";

    /**
     * Paired with CONSULT_QUESTION_ADD just above: both share the createquestion stem and differ
     * only in the post or check suffix.
     */
    String CONSULT_QUESTION_CHECK = URL + "advisory/createquestioncheck/";

    /**
     * ****************************************************************
     * ***********************提交咨询结果********************************
     * ****************************************************************
     */
    String EVALUATEQUESTION = URL + "advisory/closequestion/";

    /**
     * ****************************************************************
     * ***********************修改密码
     * ****************************************************************
     */
    String UPDATEPASS = URL + "account/customerpwdchange/";


    /****************************************************************
     **************************律师详情********************************
     ****************************************************************/
    String LAWYER_GET_DETAIL = URL + "searchlawyer/lawyerDetailSelect/";

    /****************************************************************
     **************************忘记密码********************************
     ****************************************************************/
    String CHECKPHONETOSETPS = URL + "account/checkPhoneToSetPs/";

    /****************************************************************
     **************************观点相关********************************
     ****************************************************************/
    //查询最新观点
    String OPINION_SELECT = URL + "viewpoint/viewpointSelect/";
    //查询最热观点
    String OPINION_TOP_SELECT = URL + "viewpoint/viewpointTopSelect/";
    //查询观点详情
    String VIEW_POINT_DETAIL_SELECT = URL + "viewpoint/viewpointDetailSelect/";
    //查询评论列表
    String VIEW_POINT_COMMENT_SELECT = URL + "viewpoint/viewpointCommonCommentSelect/";
    //查询最热评论列表
    String VIEW_POINT_COMMENT_HOT_SELECT = URL + "viewpoint/viewpointHotCommentSelect/";
    //评论插入
    String VIEW_POINT_COMMENT_INSERT = URL + "viewpoint/viewpointCommentInsert/";
    //评论赞或者踩
    String VIEW_POINT_COMMENT_UP_DOWN_INSERT = URL + "viewpoint/viewpointCommentUpDownInsert/";

    /****************************************************************
     **************************律师查询相关********************************
     ****************************************************************/
    String COUNTLAWYERBYAREA = URL + "searchlawyer/countLawyerByArea/";

    /****************************************************************
     **************************律师上班时间********************************
     ****************************************************************/
    String LAWYERTIMESELECT = URL + "account/lawyerTimeSelect/";
}
