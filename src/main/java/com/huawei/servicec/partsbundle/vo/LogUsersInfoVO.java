/*
 * Holds one exchange of string and int values plus a list of XReturnListEntity, each read and
 * written through a plain getter/setter pair with no checks or conversion. The fields fall into a
 * p-prefixed group, an x-prefixed group and a separate userId. Nothing in the class links the
 * groups, so any pairing between them rests with the code that fills and reads the object. It
 * implements Serializable.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;
import java.util.List;

public class LogUsersInfoVO implements Serializable
{
  /**
   * userId is a field apart from pUserID; setting one leaves the other as it was.
   */
  private String userId;
  private String pBatchID;
  private String pInventoryCode;
  /**
   * Page number and size are primitives, so an object whose setters never ran reports 0 for both
   * rather than null.
   */
  private int pPageNum;
  private int pPageSize;
  private String pReturnlineId;
  private String pSearchkey;
  private String pStatusCode;
  private String pUserID;
  private String pW3Account;
  /**
   * The count is kept as a String, so any numeric use needs a parse by the caller.
   */
  private String xCount;
  private String xMsgData;
  private String xRespApplID;
  private String xRespID;
  /**
   * Unlike every other field this one is public, so code can read or replace it directly without
   * going through setXReturnList; it is null until assigned.
   */
  public List<XReturnListEntity> xReturnList;
  private String xReturnStatus;
  private String xStatusCode;
  
  public String getPBatchID()
  {
    return this.pBatchID;
  }
  
  public String getPInventoryCode()
  {
    return this.pInventoryCode;
  }
  
  public int getPPageNum()
  {
    return this.pPageNum;
  }
  
  public int getPPageSize()
  {
    return this.pPageSize;
  }
  
  public String getPReturnlineId()
  {
    return this.pReturnlineId;
  }
  
  public String getPSearchkey()
  {
    return this.pSearchkey;
  }
  
  public String getPStatusCode()
  {
    return this.pStatusCode;
  }
  
  public String getPUserID()
  {
    return this.pUserID;
  }
  
  public String getPW3Account()
  {
    return this.pW3Account;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public String getXCount()
  {
    return this.xCount;
  }
  
  public String getXMsgData()
  {
    return this.xMsgData;
  }
  
  public String getXRespApplID()
  {
    return this.xRespApplID;
  }
  
  public String getXRespID()
  {
    return this.xRespID;
  }
  
  /**
   * Returns the stored list itself, not a copy, so changes made through the result show in this
   * object.
   */
  public List<XReturnListEntity> getXReturnList()
  {
    return this.xReturnList;
  }
  
  public String getXReturnStatus()
  {
    return this.xReturnStatus;
  }
  
  public String getXStatusCode()
  {
    return this.xStatusCode;
  }
  
  public void setPBatchID(String pBatchID)
  {
    this.pBatchID = pBatchID;
  }
  
  public void setPInventoryCode(String pInventoryCode)
  {
    this.pInventoryCode = pInventoryCode;
  }
  
  public void setPPageNum(int pPageNum)
  {
    this.pPageNum = pPageNum;
  }
  
  public void setPPageSize(int pPageSize)
  {
    this.pPageSize = pPageSize;
  }
  
  public void setPReturnlineId(String pReturnlineId)
  {
    this.pReturnlineId = pReturnlineId;
  }
  
  public void setPSearchkey(String pSearchkey)
  {
    this.pSearchkey = pSearchkey;
  }
  
  public void setPStatusCode(String pStatusCode)
  {
    this.pStatusCode = pStatusCode;
  }
  
  public void setPUserID(String pUserID)
  {
    this.pUserID = pUserID;
  }
  
  public void setPW3Account(String pW3Account)
  {
    this.pW3Account = pW3Account;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public void setXCount(String xCount)
  {
    this.xCount = xCount;
  }
  
  public void setXMsgData(String xMsgData)
  {
    this.xMsgData = xMsgData;
  }
  
  public void setXRespApplID(String xRespApplID)
  {
    this.xRespApplID = xRespApplID;
  }
  
  public void setXRespID(String xRespID)
  {
    this.xRespID = xRespID;
  }
  
  /**
   * Keeps the caller's list reference as given, so later changes the caller makes to that list are
   * seen here too.
   */
  public void setXReturnList(List<XReturnListEntity> xReturnList)
  {
    this.xReturnList = xReturnList;
  }
  
  public void setXReturnStatus(String xReturnStatus)
  {
    this.xReturnStatus = xReturnStatus;
  }
  
  public void setXStatusCode(String xStatusCode)
  {
    this.xStatusCode = xStatusCode;
  }
}
