/*
 * Chinese user-interface strings hard-coded as constants: tab and button labels, screen titles,
 * and the validation and error messages for login, registration, verification codes and charging
 * or payment. Because they are Java constants rather than Android string resources, changing the
 * text means recompiling, and there is no per-locale variant.
 */
package com.altalix.goodlawyer.pub;

/**
 * 常量类，界面显示的文字
 */
public class ConstsDesc {

    // 标题和按钮
    public static final String ACCOUNT = "账户";
    public static final String CONSULT = "咨询";
    public static final String LAWYER = "找律师";
    public static final String ECOMMERCE = "电商";
    public static final String OPINION = "观点";
    public static final String SETTING = "设置";
    public static final String LOGIN = "登陆";
    public static final String REGISTER = "注册";
    public static final String SAVE = "保存";

    public static final String PERSONALINFORMATIONACTIVITY_TITLE = "个人信息";
    public static final String PRICEACTIVITY_TITLE = "价格";

    public static final String COLLECTACTIVTIY_TITLE = "收藏";
    public static final String COLLECTACTIVTIY_LAWYER = "律师";
    public static final String COLLECTACTIVTIY_DIALOGUE = "对话";
    /**
     * Same text as OPINION above, but a separate constant, so editing one leaves the other
     * unchanged.
     */
    public static final String COLLECTACTIVTIY_OPINION = "观点";
    public static final String COLLECTACTIVTIY_NEWS = "新闻";

    public static final String RESIDUEACTIVITY_TITLE_CHARGE = "充值";//充值

    public static final String RESIDUEACTIVITY_TITLE_PAY = "支付";//支付
    /**
     * RESIDUEACTIVITY_PAY and RESIDUEACTIVITY_PAY_BODY differ only by the hyphen after the first
     * two characters, so keep both in step when the wording changes.
     */
    public static final String RESIDUEACTIVITY_PAY = "绿果-账户充值";
    public static final String RESIDUEACTIVITY_PAY_BODY = "绿果账户充值";  //支付说明
    public static final String RESIDUEACTIVITY_PAY_ERROR = "支付出现问题！";
    public static final String RESIDUEACTIVITY_HINT = "请输入正确的金额";
    public static final String RESIDUEACTIVITY_GOLD_NUMBER_ERROR = "金额错误";

    public static final String REGISTERPROVECODEACTIVITY_TITLE = "验证码";
    public static final String REGISTERPROVECODEACTIVITY_VALIDATECODE = "请输入验证码";
    public static final String REGISTERPROVECODEACTIVITY_CODE = "重新获取";

    public static final String REGISTERACTIVITY_REGPHONE = "请输入正确手机号";
    public static final String REGISTERACTIVITY_PASSWORD = "请输入正确密码位数";

    /**
     * Separate messages cover an empty user name, an empty password and both empty. To show the
     * combined message, the both-empty case has to be tested before the single ones.
     */
    public static final String LOGINACTIVITY_USERNAME = "用户名不能为空";
    public static final String LOGINACTIVITY_PASS = "密码不能为空";
    public static final String LOGINACTIVITY_USERNAME_PASS = "用户名和密码不能为空";
    public static final String LOGINACTIVITY_MSG = "权限不足，登陆失败";

}
