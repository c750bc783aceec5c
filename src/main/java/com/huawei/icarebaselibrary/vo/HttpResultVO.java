/*
 * Empty base type that ReturnMessageVO extends; it adds no fields or methods.
 */
package com.huawei.icarebaselibrary.vo;

public class HttpResultVO {
}
