/*
 * Holds the flat string fields of one return record and splits them on demand into three narrower
 * value objects. getReturnSrVO takes the return number, date, contact person, phone and address.
 * getReturnRoVO takes the RO item code and description with the RMA code, reject reason, requested
 * quantity, return type and comments. getReturnRoDetailVO takes the return item code, description,
 * serial number, failure fields, part status, quantity and RMA code. Each builder creates a fresh
 * object from the values present at the time of the call, so the setters must run first, and later
 * changes here do not reach an object already built.
 */
package com.huawei.servicec.partsbundle.vo;

public class MyReturnInfoVO
{
  /**
   * Address, contact person and tel are read only by getReturnSrVO.
   */
  private String address;
  private String comments;
  private String contactPerson;
  /**
   * The customer, vendor and item model fields here and their return-prefixed twins feed none of
   * the three builders; they are reachable only through their own accessors.
   */
  private String customerItem;
  private String failureDescription;
  private String failureSymptom;
  private String itemModel;
  private String partStatus;
  /**
   * passwordDate, returnPassword, unmanflag and wheterPacked have getters but no setters, and no
   * method of this class assigns them, so through these accessors they can only be read.
   */
  private String passwordDate;
  /**
   * quantity feeds getReturnRoDetailVO, while requestQuantity feeds getReturnRoVO; both are
   * Strings, and the class never compares or reconciles them.
   */
  private String quantity;
  private String rejectReason;
  private String requestQuantity;
  private String returnCustomerItem;
  private String returnDate;
  /**
   * Becomes returnItem in the detail object, while roItemCode becomes returnItem in the RO object,
   * so the same-named property carries different source fields.
   */
  private String returnItemCode;
  private String returnItemDesc;
  private String returnItemModel;
  private String returnNumber;
  /**
   * Read-only here, like passwordDate.
   */
  private String returnPassword;
  /**
   * Passed on as returnSN in the detail object.
   */
  private String returnSerialNumber;
  private String returnType;
  private String returnVendorItem;
  private String returnVendorName;
  /**
   * The only value copied into both the detail and the RO object.
   */
  private String rmaCode;
  private String roItemCode;
  private String roItemDesc;
  private String tel;
  /**
   * Read-only here, like passwordDate.
   */
  private String unmanflag;
  private String vendorItem;
  private String vendorName;
  /**
   * Read-only here, like passwordDate.
   */
  private String wheterPacked;
  
  public String getAddress()
  {
    return this.address;
  }
  
  public String getComments()
  {
    return this.comments;
  }
  
  public String getContactPerson()
  {
    return this.contactPerson;
  }
  
  public String getCustomerItem()
  {
    return this.customerItem;
  }
  
  public String getFailureDescription()
  {
    return this.failureDescription;
  }
  
  public String getFailureSymptom()
  {
    return this.failureSymptom;
  }
  
  public String getItemModel()
  {
    return this.itemModel;
  }
  
  public String getPartStatus()
  {
    return this.partStatus;
  }
  
  public String getPasswordDate()
  {
    return this.passwordDate;
  }
  
  public String getQuantity()
  {
    return this.quantity;
  }
  
  public String getRejectReason()
  {
    return this.rejectReason;
  }
  
  public String getRequestQuantity()
  {
    return this.requestQuantity;
  }
  
  public String getReturnCustomerItem()
  {
    return this.returnCustomerItem;
  }
  
  public String getReturnDate()
  {
    return this.returnDate;
  }
  
  public String getReturnItemCode()
  {
    return this.returnItemCode;
  }
  
  public String getReturnItemDesc()
  {
    return this.returnItemDesc;
  }
  
  public String getReturnItemModel()
  {
    return this.returnItemModel;
  }
  
  public String getReturnNumber()
  {
    return this.returnNumber;
  }
  
  public String getReturnPassword()
  {
    return this.returnPassword;
  }
  
  /**
   * Example: after setReturnItemCode("A1") and setQuantity("2"), the result has returnItem "A1"
   * and quantity "2", and any field not yet set is passed on as null. Every call returns a new
   * instance.
   */
  public ReturnRoDetailVO getReturnRoDetailVO()
  {
    ReturnRoDetailVO returnRoDetailVO = new ReturnRoDetailVO();
    returnRoDetailVO.setReturnItem(this.returnItemCode);
    returnRoDetailVO.setReturnDesc(this.returnItemDesc);
    returnRoDetailVO.setReturnSN(this.returnSerialNumber);
    returnRoDetailVO.setFailureSymptom(this.failureSymptom);
    returnRoDetailVO.setFailureDescription(this.failureDescription);
    returnRoDetailVO.setPartStatus(this.partStatus);
    returnRoDetailVO.setQuantity(this.quantity);
    returnRoDetailVO.setRmaCode(this.rmaCode);
    return returnRoDetailVO;
  }
  
  /**
   * Fills returnItem and returnDesc from roItemCode and roItemDesc, not from the return item
   * fields, so it can differ from the detail object built from the same record. Each call returns
   * a new instance.
   */
  public ReturnRoVO getReturnRoVO()
  {
    ReturnRoVO returnRoVO = new ReturnRoVO();
    returnRoVO.setReturnItem(this.roItemCode);
    returnRoVO.setReturnDesc(this.roItemDesc);
    returnRoVO.setRmaCode(this.rmaCode);
    returnRoVO.setRejectReason(this.rejectReason);
    returnRoVO.setRequestQuantity(this.requestQuantity);
    returnRoVO.setReturnType(this.returnType);
    returnRoVO.setComments(this.comments);
    return returnRoVO;
  }
  
  public String getReturnSerialNumber()
  {
    return this.returnSerialNumber;
  }
  
  /**
   * Copies only these five values; contactPerson goes in through setContactPersion under that
   * spelling.
   */
  public ReturnSrVO getReturnSrVO()
  {
    ReturnSrVO returnSrVO = new ReturnSrVO();
    returnSrVO.setReturnNumber(this.returnNumber);
    returnSrVO.setReturnDate(this.returnDate);
    returnSrVO.setContactPersion(this.contactPerson);
    returnSrVO.setTel(this.tel);
    returnSrVO.setAddress(this.address);
    return returnSrVO;
  }
  
  public String getReturnType()
  {
    return this.returnType;
  }
  
  public String getReturnVendorItem()
  {
    return this.returnVendorItem;
  }
  
  public String getReturnVendorName()
  {
    return this.returnVendorName;
  }
  
  public String getRmaCode()
  {
    return this.rmaCode;
  }
  
  public String getRoItemCode()
  {
    return this.roItemCode;
  }
  
  public String getRoItemDesc()
  {
    return this.roItemDesc;
  }
  
  public String getTel()
  {
    return this.tel;
  }
  
  public String getUnmanflag()
  {
    return this.unmanflag;
  }
  
  public String getVendorItem()
  {
    return this.vendorItem;
  }
  
  public String getVendorName()
  {
    return this.vendorName;
  }
  
  public String getWheterPacked()
  {
    return this.wheterPacked;
  }
  
  public void setAddress(String address)
  {
    this.address = address;
  }
  
  public void setComments(String comments)
  {
    this.comments = comments;
  }
  
  public void setContactPerson(String contactPerson)
  {
    this.contactPerson = contactPerson;
  }
  
  public void setCustomerItem(String customerItem)
  {
    this.customerItem = customerItem;
  }
  
  public void setFailureDescription(String failureDescription)
  {
    this.failureDescription = failureDescription;
  }
  
  public void setFailureSymptom(String failureSymptom)
  {
    this.failureSymptom = failureSymptom;
  }
  
  public void setItemModel(String itemModel)
  {
    this.itemModel = itemModel;
  }
  
  public void setPartStatus(String partStatus)
  {
    this.partStatus = partStatus;
  }
  
  public void setQuantity(String quantity)
  {
    this.quantity = quantity;
  }
  
  public void setRejectReason(String rejectReason)
  {
    this.rejectReason = rejectReason;
  }
  
  public void setRequestQuantity(String requestQuantity)
  {
    this.requestQuantity = requestQuantity;
  }
  
  public void setReturnCustomerItem(String returnCustomerItem)
  {
    this.returnCustomerItem = returnCustomerItem;
  }
  
  public void setReturnDate(String returnDate)
  {
    this.returnDate = returnDate;
  }
  
  public void setReturnItemCode(String returnItemCode)
  {
    this.returnItemCode = returnItemCode;
  }
  
  public void setReturnItemDesc(String returnItemDesc)
  {
    this.returnItemDesc = returnItemDesc;
  }
  
  public void setReturnItemModel(String returnItemModel)
  {
    this.returnItemModel = returnItemModel;
  }
  
  public void setReturnNumber(String returnNumber)
  {
    this.returnNumber = returnNumber;
  }
  
  public void setReturnSerialNumber(String returnSerialNumber)
  {
    this.returnSerialNumber = returnSerialNumber;
  }
  
  public void setReturnType(String returnType)
  {
    this.returnType = returnType;
  }
  
  public void setReturnVendorItem(String returnVendorItem)
  {
    this.returnVendorItem = returnVendorItem;
  }
  
  public void setReturnVendorName(String returnVendorName)
  {
    this.returnVendorName = returnVendorName;
  }
  
  public void setRmaCode(String rmaCode)
  {
    this.rmaCode = rmaCode;
  }
  
  public void setRoItemCode(String roItemCode)
  {
    this.roItemCode = roItemCode;
  }
  
  public void setRoItemDesc(String roItemDesc)
  {
    this.roItemDesc = roItemDesc;
  }
  
  public void setTel(String tel)
  {
    this.tel = tel;
  }
  
  public void setVendorItem(String vendorItem)
  {
    this.vendorItem = vendorItem;
  }
  
  public void setVendorName(String vendorName)
  {
    this.vendorName = vendorName;
  }
}
