/*
 * Holds a default location as eight strings covering contact details, location code and ID,
 * organization, subinventory and an unman flag, read through getters. Its isNull method inspects
 * another instance's declared fields by reflection to tell whether that instance carries any
 * value.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DefaultLocationVO implements Serializable {

    private String interContactAddress;
    private String interContactName;
    private String interContactPhone;
    private String interLocationCode;
    private String interLocationId;
    private String organizationId;
    private String subinventoryCode;
    private String unmanflag;

    public String getInterContactAddress() {
        return this.interContactAddress;
    }

    public String getInterContactName() {
        return this.interContactName;
    }

    public String getInterContactPhone() {
        return this.interContactPhone;
    }

    public String getInterLocationCode() {
        return this.interLocationCode;
    }

    public String getInterLocationId() {
        return this.interLocationId;
    }

    public String getOrganizationId() {
        return this.organizationId;
    }

    public String getSubinventoryCode() {
        return this.subinventoryCode;
    }

    public String getUnmanflag() {
        return this.unmanflag;
    }

    // True when every declared field of the given object is null.
    public boolean isNull(DefaultLocationVO data) throws IllegalAccessException {
        // Reads the fields of data's runtime class, not of this, and counts each field that is
        // null or is named $change or serialVersionUID. With all eight fields null, the count is 8
        // against 8 declared, so the result is true; one set field gives 7 and false. A null data
        // argument throws NullPointerException at getClass.
        Field[] fields = data.getClass().getDeclaredFields();
        int nullCount = 0;
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.getName().equals("$change") || field.getName().equals("serialVersionUID")
                    || field.get(data) == null) {
                nullCount++;
            }
        }
        return nullCount == data.getClass().getDeclaredFields().length;
    }
}
