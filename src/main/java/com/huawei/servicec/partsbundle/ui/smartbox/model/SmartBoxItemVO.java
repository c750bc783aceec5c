/*
 * Holds a smart box's location, contact and quantity details as strings that each start out empty
 * rather than null. It has getters only, so nothing in this class's own code changes a field after
 * construction.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

import java.io.Serializable;

/**
 * Information about a smart box.
 */
public class SmartBoxItemVO implements Serializable {

    private String organizationId = "";
    private String smartbox = "";
    private String countryName = "";
    private String provinceStateName = "";
    private String cityName = "";
    private String countyName = "";
    private String address = "";
    private String phoneNumber = "";
    private String longitudeLatitude = "";
    /**
     * The quantity is kept as a string like every other field here, so callers must parse it
     * before doing arithmetic.
     */
    private String qty = "";

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvinceStateName() {
        return provinceStateName;
    }

    public String getQty() {
        return qty;
    }

    public String getSmartbox() {
        return smartbox;
    }

    /**
     * Declared after the getters, but field initializers run at construction whatever their
     * position, so getLocationId also returns an empty string until the field is set.
     */
    private String locationId = "";
}
