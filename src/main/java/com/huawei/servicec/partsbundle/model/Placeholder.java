/*
 * An empty class: it declares no fields, methods or explicit constructor.
 */
package com.huawei.servicec.partsbundle.model;

public class Placeholder {
}
