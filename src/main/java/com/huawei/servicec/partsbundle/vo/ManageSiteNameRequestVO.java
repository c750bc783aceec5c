/*
 * Gathers the string values of one site-name request as plain getter/setter pairs: action type,
 * address, country, province, city and district ids, customer and site ids, session and resp ids,
 * source code, language and user. No field has a default, a check or a derived value, so every
 * getter returns null until its setter runs. Unlike several of its sibling value classes, it does
 * not implement Serializable.
 */
package com.huawei.servicec.partsbundle.vo;

public class ManageSiteNameRequestVO
{
  /**
   * Held as free text; the class does not limit which action names can be set.
   */
  private String actionType;
  private String address;
  /**
   * Location is held as separate id strings beside a free-text address, and nothing here checks
   * that they agree.
   */
  private String cityId;
  private String countryCode;
  private String customerId;
  private String districtId;
  private String language;
  /**
   * The flag is a String, not a boolean, so its accepted values are whatever sender and receiver
   * agree on.
   */
  private String primaryFlag;
  private String provinceId;
  private String respAppId;
  private String respId;
  private String sessionID;
  private String siteId;
  private String siteName;
  private String sourceCode;
  private String userId;
  
  public String getActionType()
  {
    return this.actionType;
  }
  
  public String getAddress()
  {
    return this.address;
  }
  
  public String getCityId()
  {
    return this.cityId;
  }
  
  public String getCountryCode()
  {
    return this.countryCode;
  }
  
  public String getCustomerId()
  {
    return this.customerId;
  }
  
  public String getDistrictId()
  {
    return this.districtId;
  }
  
  public String getLanguage()
  {
    return this.language;
  }
  
  public String getPrimaryFlag()
  {
    return this.primaryFlag;
  }
  
  public String getProvinceId()
  {
    return this.provinceId;
  }
  
  public String getRespAppId()
  {
    return this.respAppId;
  }
  
  public String getRespId()
  {
    return this.respId;
  }
  
  public String getSessionID()
  {
    return this.sessionID;
  }
  
  public String getSiteId()
  {
    return this.siteId;
  }
  
  public String getSiteName()
  {
    return this.siteName;
  }
  
  public String getSourceCode()
  {
    return this.sourceCode;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setActionType(String actionType)
  {
    this.actionType = actionType;
  }
  
  public void setAddress(String address)
  {
    this.address = address;
  }
  
  public void setCityId(String cityId)
  {
    this.cityId = cityId;
  }
  
  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }
  
  public void setCustomerId(String customerId)
  {
    this.customerId = customerId;
  }
  
  public void setDistrictId(String districtId)
  {
    this.districtId = districtId;
  }
  
  public void setLanguage(String language)
  {
    this.language = language;
  }
  
  public void setPrimaryFlag(String primaryFlag)
  {
    this.primaryFlag = primaryFlag;
  }
  
  public void setProvinceId(String provinceId)
  {
    this.provinceId = provinceId;
  }
  
  public void setRespAppId(String respAppId)
  {
    this.respAppId = respAppId;
  }
  
  public void setRespId(String respId)
  {
    this.respId = respId;
  }
  
  public void setSessionID(String sessionID)
  {
    this.sessionID = sessionID;
  }
  
  public void setSiteId(String siteId)
  {
    this.siteId = siteId;
  }
  
  public void setSiteName(String siteName)
  {
    this.siteName = siteName;
  }
  
  public void setSourceCode(String sourceCode)
  {
    this.sourceCode = sourceCode;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
}
