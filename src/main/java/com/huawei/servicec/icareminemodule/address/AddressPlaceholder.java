/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.servicec.icareminemodule.address;

public class AddressPlaceholder {

}
