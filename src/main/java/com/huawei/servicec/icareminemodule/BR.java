package com.huawei.servicec.icareminemodule;

/**
 * Ids of the bindable properties of this package's data binding (PersonalInfoBinding).
 */
public class BR {
    public static final int address = ProfileFieldFlags.FLAG_ONE;
    public static final int birthday = ProfileFieldFlags.FLAG_TWO;
    public static final int email = ProfileFieldFlags.FLAG_FOUR;
    public static final int name = ProfileFieldFlags.FLAG_SIX;
}
