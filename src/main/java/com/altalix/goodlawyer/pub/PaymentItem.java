/*
 * Plain data holder for one payment record: a free-form info string, a boxed timestamp, a channel
 * code from the PAY_WAY_* constants and a float amount, with getters, setters and a debug
 * toString. Nothing checks that the stored channel code is one of the defined constants.
 */
package com.altalix.goodlawyer.pub;

public class PaymentItem {
    //支付方式定义
    /*
     * 0 绿色通道(个人账户)
     * 1 支付宝
     * 2 个人账户
     * 3 混合支付(个人账户+支付宝)
     */
    public static final int PAY_WAY_NONE = -1;
    /**
     * The codes skip 5, and the block comment above lists only 0 to 3. Codes 4, 6, 7 and 8 add
     * third-party and UnionPay channels, and each mixed variant pairs a channel with the personal
     * account.
     */
    public static final int PAY_WAY_GREENCHANNEL = 0;
    public static final int PAY_WAY_ALIPAY = 1;
    public static final int PAY_WAY_SELF_ACCOUNT = 2;
    public static final int PAY_WAY_MIXED = 3;
    public static final int PAY_WAY_THIRD = 4; //第三方支付
    public static final int PAY_WAY_THIRD_MIXED = 6; //第三方支付+个人账户
    public static final int PAY_WAY_UPAY = 7; //银联
    public static final int PAY_WAY_UPAY_MIXED = 8; //银联+个人账户

    private String mPaymentInfo;
    /**
     * Boxed Long, so it can be null. The no-argument constructor leaves it null, and toString then
     * prints "null".
     */
    private Long mPayTime;//支付的时间
    /**
     * Defaults to 0 under the no-argument constructor, which is PAY_WAY_GREENCHANNEL, not
     * PAY_WAY_NONE. Set it explicitly when no channel is chosen.
     */
    private int mPayWay;//支付的渠道
    /**
     * Stored as a float, so amounts with cents such as 0.1 are held only approximately.
     */
    private float payMoney;//支付的金额

    public PaymentItem(){

    }

    public PaymentItem(String paymentInfo, Long payTime, int payway, float money){
        mPaymentInfo = paymentInfo;
        mPayTime = payTime;
        mPayWay = payway;
        payMoney = money;
    }

    public String getmPaymentInfo() {
        return mPaymentInfo;
    }

    public void setmPaymentInfo(String mPaymentInfo) {
        this.mPaymentInfo = mPaymentInfo;
    }

    public Long getmPayTime() {
        return mPayTime;
    }

    public void setmPayTime(Long mPayTime) {
        this.mPayTime = mPayTime;
    }

    public int getmPayWay() {
        return mPayWay;
    }

    public void setmPayWay(int mPayWay) {
        this.mPayWay = mPayWay;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public String toString(){
        String tmpPaymentInfo = "mPaymentInfo:" + mPaymentInfo;
        String tmpPayTime = "mPayTime:" + mPayTime;
        String tmpPayWay = "mPayWay:" + mPayWay;
        String tmpPayMoney = "payMoney:" + payMoney;

        // The parts are joined without separators. For example, info "x", time 5, way 1 and money
        // 2.5 give PaymentItem[mPaymentInfo:xmPayTime:5mPayWay:1payMoney:2.5].
        String result = "PaymentItem[" + tmpPaymentInfo + tmpPayTime + tmpPayWay + tmpPayMoney + "]";
        return result;
    }


}
