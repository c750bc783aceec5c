/*
 * Response whose data comes from returnValue, which getReturnData returns in place of the
 * inherited returnData field.
 */
package com.huawei.icarebaselibrary.vo;

public class ReturnValueVO<T> extends ReturnMessageVO<T> {
    T returnValue;

    @Override
    public T getReturnData()
    {
        return returnValue;
    }
}
