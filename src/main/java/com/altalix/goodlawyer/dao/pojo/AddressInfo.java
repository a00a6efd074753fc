/*
 * Plain mutable holder for one address record, with no behaviour of its own: a uuid, name, sort
 * and id values under the pro and city prefixes, plus pro remark and dis name text. Each field is
 * read and written only through its getter and setter.
 */
package com.altalix.goodlawyer.dao.pojo;

/**
 * 地址信息实体
 */
public class AddressInfo {
    private String uuid;
    private String proName;
    /**
     * The int fields start at 0 when never set, so an unset sort or id cannot be told apart from
     * an explicit 0. The String fields start as null instead.
     */
    private int proSort;
    private String proRemark;
    private int proId;
    private String cityName;
    private int citySort;
    private int cityId;
    private String disName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProName() {
        return proName;
    }

    public void setProSort(int proSort) {
        this.proSort = proSort;
    }

    public int getProSort() {
        return proSort;
    }

    public void setProRemark(String proRemark) {
        this.proRemark = proRemark;
    }

    public String getProRemark() {
        return proRemark;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getProId() {
        return proId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

    public int getCitySort() {
        return citySort;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getDisName() {
        return disName;
    }
}
