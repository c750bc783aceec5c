/*
 * Holds one phone number string; it has a getter but no setter.
 */
package com.huawei.servicec.partsbundle.vo;

public class PhoneNumberVO
{
  private String phoneNumber;
  
  public String getPhoneNumber()
  {
    return this.phoneNumber;
  }
}
