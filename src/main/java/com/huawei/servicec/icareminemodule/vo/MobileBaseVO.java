package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;

/**
*
* @ClassName: MobileBaseVO
* @Description:基础VO
*/
public class MobileBaseVO implements Serializable {

    /**
    * @Fields userID: 用户ID
    */
    private String userID = null;

    /**
    * @Fields pageSize: 每页显示数
    */
    private int pageSize = 0;

    /**
    * @Fields pageNum: 当前页号
    */
    private int pageNum = 0;

    /**
    *
    * @return int
    * </p>返回 pageNum
    * @Description: getter方法
    *        当前页号
    */
    public int getPageNum() {
        // Paging values start at 0 and any int is accepted. Nothing here rejects zero or negative
        // page numbers or sizes.
        return pageNum;
    }

    /**
    *
    * @return int
    * </p>返回 pageSize
    * @Description: getter方法
    *        每页显示数
    */
    public int getPageSize() {
        return pageSize;
    }

    /**
    *
    * @return String
    * </p>返回 userID
    * @Description: getter方法
    *        用户ID
    */
    public String getUserID() {
        // userID starts as null, not as an empty string.
        return userID;
    }

    /**
    * @param pageNum
    *            设置新值
    * @Description: setter方法
    *        当前页号
    */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
    * @param pageSize
    *            设置新值
    * @Description: setter方法
    *        每页显示数
    */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
    * @param userID
    *            设置新值
    * @Description: setter方法
    *        用户ID
    */
    public void setUserID(String userID) {
        this.userID = userID;
    }

}
