/*
 * Declares an empty class with no fields, methods or state.
 */
package com.huawei.servicec.msrbundle.vo;

public class LinkmanVO {
}
