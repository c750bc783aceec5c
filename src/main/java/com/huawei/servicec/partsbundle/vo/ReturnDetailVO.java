/*
 * Pairs a MyReturnInfoVO with a ReturnItemVO by reference: the getters return the stored objects
 * themselves, so changes made through them show here, and either may be null.
 */
package com.huawei.servicec.partsbundle.vo;

public class ReturnDetailVO
{
  private MyReturnInfoVO myReturnInfoVO;
  private ReturnItemVO returnItemVO;
  
  public MyReturnInfoVO getMyReturnInfoVO()
  {
    return this.myReturnInfoVO;
  }
  
  public ReturnItemVO getReturnItemVO()
  {
    return this.returnItemVO;
  }
  
  public void setMyReturnInfoVO(MyReturnInfoVO myReturnInfoVO)
  {
    this.myReturnInfoVO = myReturnInfoVO;
  }
  
  public void setReturnItemVO(ReturnItemVO returnItemVO)
  {
    this.returnItemVO = returnItemVO;
  }
}
