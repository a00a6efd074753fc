/*
 * Serializable data holder for one service listing: its name, description, price, quota and expiry
 * details, plus the lawyers taking part and the attached activities, held as lists of
 * ECommerceLawyerModel and ECommerceActModel. Beside the fields it defines constants that readers
 * compare stored values against: two for the expired flag and two activity type codes. No method
 * derives anything; each accessor stores or returns its field as is, so all defaults come from
 * Java field initialisation except the two communication counts.
 */
package com.altalix.goodlawyer.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 电商化服务model
 */
public class ECommerceServiceModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class; changing this number makes previously serialized objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1902065047084030509L;
    /**
     * These two values are meant for the expired field, but nothing here restricts it to them;
     * because an unset int is 0, an instance whose setExpired was never called compares equal to
     * SERVICE_EXPIRED.
     */
    public static final int SERVICE_NOT_EXPIRED = 1;//服务未过期
    public static final int SERVICE_EXPIRED = 0;//服务已过期
    // 文字咨询活动类型
    public static final String ACT_TYPE_TW = "TW01";
    // 电话咨询活动类型
    public static final String ACT_TYPE_DH = "DH01";

    // 服务UUID
    private String uuid;

    // 律师名称
    private String lawyerName;

    // 律师执业机构
    private String lawyerFirm;
    // 服务名称
    private String name;
    // 服务描述
    private String descrption;
    // 服务图片描述
    private String imgDesc;
    // 服务咨询费
    private String advicePrice;
    // 服务期限
    private int durtion;
    // 服务销量
    private String selled;
    // 服务地址
    private String address;
    // 分享码
    private String shareCode;
    // 服务文字沟通次数
    private int textTimes = -1;
    // 服务电话沟通次数
    private int phoneTimes = -1;
    // 服务参与的律师信息列表
    private List<ECommerceLawyerModel> lawyerList;
    // 服务有效期
    private String validTime;
    // 服务是否过期
    private int expired;

    // 活动列表
    private List<ECommerceActModel> actList;

    // 律师UUID
    private String lawyerUuid;

    // 律师头像路径
    private String lawyerPath;

    public void setLawyerUuid(String lawyerUuid) {
        this.lawyerUuid = lawyerUuid;
    }

    public String getLawyerUuid() {
        return lawyerUuid;
    }

    public void setLawyerPath(String lawyerPath) {
        this.lawyerPath = lawyerPath;
    }

    public String getLawyerPath() {
        return lawyerPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    /**
     * The consultation fee is a String, not parsed here, so any number format is whatever the
     * setter was given.
     */
    public String getAdvicePrice() {
        return advicePrice;
    }

    public void setAdvicePrice(String advicePrice) {
        this.advicePrice = advicePrice;
    }

    public int getDurtion() {
        return durtion;
    }

    public void setDurtion(int durtion) {
        this.durtion = durtion;
    }

    public String getSelled() {
        return selled;
    }

    public void setSelled(String selled) {
        this.selled = selled;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * textTimes starts at -1 from its field initialiser, so -1 means no value was ever set, while
     * 0 is a count that was actually assigned.
     */
    public int getTextTimes() {
        return textTimes;
    }

    public void setTextTimes(int textTimes) {
        this.textTimes = textTimes;
    }

    /**
     * Same rule as textTimes: -1 until setPhoneTimes is called.
     */
    public int getPhoneTimes() {
        return phoneTimes;
    }

    public void setPhoneTimes(int phoneTimes) {
        this.phoneTimes = phoneTimes;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public String getLawyerFirm() {
        return lawyerFirm;
    }

    public void setLawyerFirm(String lawyerFirm) {
        this.lawyerFirm = lawyerFirm;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this model;
     * it is null until setLawyerList is called.
     */
    public List<ECommerceLawyerModel> getLawyerList() {
        return lawyerList;
    }

    public void setLawyerList(List<ECommerceLawyerModel> lawyerList) {
        this.lawyerList = lawyerList;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    /**
     * valid is a separate flag from expired; setting one does not update the other, and both start
     * at 0.
     */
    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    /**
     * Declared after its accessors, which Java allows for instance fields; its default is 0.
     */
    private int valid;

    /**
     * Like the lawyer list, the activity list is returned as the same reference that was set, and
     * is null until assigned.
     */
    public List<ECommerceActModel> getActList() {
        return actList;
    }

    public void setActList(List<ECommerceActModel> actList) {
        this.actList = actList;
    }

}
