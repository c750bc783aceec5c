/*
 * A site record holding an ID, a name, the owning customer, and an address split into country,
 * province, city and district, each with an ID and a name. It also carries an address-list value,
 * a primary flag and a checked state. Every field is text except the checked flag. The constructor
 * sets only name and ID, so all other fields start null (checked starts false) until their setters
 * run. Implementing Serializable lets Java serialization write the whole record.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class SiteVO implements Serializable {
    private String rn;
    private String siteId;
    private String siteName;
    private String customerId;
    private String address;
    private String countryCode;
    private String country;
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String districtId;
    private String district;
    private String addresslov;
    /**
     * Kept as raw text and never interpreted here, unlike SiteCustomerFlagVO, which turns "Y" into
     * true.
     */
    private String primaryFlag;
    private boolean checked;        //选中状态

    /**
     * The name comes first and the ID second. Swapping the two arguments stores the ID as the name
     * without any error.
     */
    public SiteVO(String siteName, String siteId) {
        this.siteName = siteName;
        this.siteId = siteId;
    }

    public String getAddress() {
        return address;
    }

    public String getAddresslov() {
        return addresslov;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getRn() {
        return rn;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddresslov(String addresslov) {
        this.addresslov = addresslov;
    }

    /**
     * Affects only this instance, so keeping one site checked among many is up to the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
