/*
 * Carries a bar code with a session id and source code as plain settable strings; nothing here
 * parses or checks the bar code, and unset fields read as null.
 */
package com.huawei.servicec.partsbundle.vo;

public class ParseBarCodeVO
{
  private String barCode;
  private String sessionID;
  private String sourceCode;
  
  public String getBarCode()
  {
    return this.barCode;
  }
  
  public String getSessionID()
  {
    return this.sessionID;
  }
  
  public String getSourceCode()
  {
    return this.sourceCode;
  }
  
  public void setBarCode(String barCode)
  {
    this.barCode = barCode;
  }
  
  public void setSessionID(String sessionID)
  {
    this.sessionID = sessionID;
  }
  
  public void setSourceCode(String sourceCode)
  {
    this.sourceCode = sourceCode;
  }
}
