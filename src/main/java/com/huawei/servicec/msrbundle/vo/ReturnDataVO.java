/*
 * Pairs a CountVO with a payload of any type T. The list stays null until setList is called.
 */
package com.huawei.servicec.msrbundle.vo;

/**
 * -- 统一返回数据结构
 */
public class ReturnDataVO<T> {
    private CountVO count;
    private T list = null;

    public CountVO getCount() {
        return count;
    }

    public T getList() {
        return list;
    }

    public void setCount(CountVO count) {
        this.count = count;
    }

    public void setList(T list) {
        this.list = list;
    }
}
