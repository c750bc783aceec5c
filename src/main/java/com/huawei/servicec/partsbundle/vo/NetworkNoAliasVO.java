/*
 * Pairs a code with its meaning through getters only; no method here assigns either field.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class NetworkNoAliasVO
  implements Serializable
{
  private String code;
  private String meaning;
  
  public String getCode()
  {
    return this.code;
  }
  
  public String getMeaning()
  {
    return this.meaning;
  }
}
