/*
 * Serializable data holder for one lawyer taking part in a service; ECommerceServiceModel keeps a
 * list of these, and every member is a plain field with a getter and setter that stores or returns
 * the value unchanged.
 */
package com.altalix.goodlawyer.activity.model;

import java.io.Serializable;

/**
 * 服务参与律师
 */
public class ECommerceLawyerModel implements Serializable {

    // 律师团队
    private int lawyerTeam;
    // 律师名称
    private String lawyerName;
    // 律师执业机构名称
    private String lawyerFirm;
    // 律师UUID
    private String lawyerID;
    // 律师欢迎语
    private String welCome;
    // 律师服务单价
    private int svPrice;
    // 律师服务单位
    private String svUnit;
    // 头像图片
    private String headPhoto;
    // 擅长领域
    private String goodAt;

    /**
     * Team is kept as an int with no range checks, so an instance whose setter was never called
     * reports 0.
     */
    public int getLawyerTeam() {
        return lawyerTeam;
    }

    public void setLawyerTeam(int lawyerTeam) {
        this.lawyerTeam = lawyerTeam;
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

    public String getLawyerID() {
        return lawyerID;
    }

    public void setLawyerID(String lawyerID) {
        this.lawyerID = lawyerID;
    }

    /**
     * Unlike the String advicePrice of ECommerceServiceModel, this price is an int and is read
     * together with svUnit; nothing here converts or validates either value.
     */
    public int getSvPrice() {
        return svPrice;
    }

    public void setSvPrice(int svPrice) {
        this.svPrice = svPrice;
    }

    public String getSvUnit() {
        return svUnit;
    }

    public void setSvUnit(String svUnit) {
        this.svUnit = svUnit;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    /**
     * The welcome text's accessors sit last but behave like the others: nothing is computed or
     * trimmed.
     */
    public String getWelCome() {
        return welCome;
    }

    public void setWelCome(String welCome) {
        this.welCome = welCome;
    }

}
