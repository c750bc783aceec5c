/*
 * Address record used both as a response item and as a request body. Getter and setter pairs cover
 * the address fields. The user, language, source and responsibility fields have setters only.
 * modifyPermissions has only a getter, so it keeps whatever was populated into it or stays false.
 * isDefault and setDefault turn the "Y"/"N" flag into a boolean and back. checkUserAddressIsNull
 * uses reflection to test whether an instance holds any object value at all.
 */
package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A delivery address of the user. The default mark travels as primaryFlag "Y"/"N".
 */
public class UserAddressVO implements Serializable {
    private String scAddressID;
    private String contactName;
    private String cellphoneNumber;
    private String countryCode;
    private String countryName;
    private String provinceID;
    private String provinceName;
    private String cityID;
    private String cityName;
    private String districtID;
    private String districtName;
    private String address;
    private String postalCode;
    private String primaryFlag;
    /**
     * A primitive, so it is false unless populated. checkUserAddressIsNull skips it, so a true
     * value alone does not make an address count as non-empty.
     */
    private boolean modifyPermissions;
    private String userID;
    private String language;
    private String sourceCode;
    private String contactType;
    private String respID;
    private String respApplID;

    /** True when every object field is null, as for an address parsed from an empty body. */
    public boolean checkUserAddressIsNull(UserAddressVO vo) throws IllegalAccessException {
        // Walks the fields declared on UserAddressVO itself, not vo.getClass(), so fields added in
        // a subclass are never examined. The argument vo is the object tested, not this. It must
        // not be null, because Field.get on an instance field throws NullPointerException for a
        // null target.
        for (Field field : UserAddressVO.class.getDeclaredFields()) {
            // Needed because every field is private. Without it, Field.get throws
            // IllegalAccessException, which this method declares.
            field.setAccessible(true);
            // Static and primitive fields are skipped. For example, an address whose only set
            // field is primaryFlag "N" returns false here. One with every String null but
            // modifyPermissions true still reaches the final true.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && field.get(vo) != null) {
                return false;
            }
        }
        return true;
    }

    public String getScAddressID() {
        return scAddressID;
    }

    public void setScAddressID(String scAddressID) {
        this.scAddressID = scAddressID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Writes the address field, which getAddress reads, even though the setter name differs from
     * the getter.
     */
    public void setAddressLine(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    /**
     * Exactly "Y" counts as default. "N", null, or a lower-case "y" all give false.
     */
    public boolean isDefault() {
        return "Y".equals(primaryFlag);
    }

    /**
     * Overwrites any earlier primaryFlag value, so getPrimaryFlag afterwards returns only "Y" or
     * "N".
     */
    public void setDefault(boolean isDefault) {
        this.primaryFlag = isDefault ? "Y" : "N";
    }

    public boolean getModifyPermissions() {
        return modifyPermissions;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setRespID(String respID) {
        this.respID = respID;
    }

    public void setRespApplID(String respApplID) {
        this.respApplID = respApplID;
    }
}
