/*
 * Holds the string fields of one record as getter/setter pairs: the same fields as QuerySRVO plus
 * creationDate, incidentNumber and userName. No field has an initialiser, a check or a derived
 * value, so each getter returns null until its setter runs. It does not implement Serializable.
 */
package com.huawei.servicec.partsbundle.vo;

public class QuerySrsVo
{
  private String consignee;
  /**
   * The creation date is kept as text, so sorting or comparing by date needs parsing by the
   * caller; plain string order matches date order only for a fixed-width, year-first format.
   */
  private String creationDate;
  private String customerItem;
  /**
   * incidentID and incidentNumber are separate fields; setting one does not fill the other.
   */
  private String incidentID;
  private String incidentNumber;
  private String itemCode;
  private String itemDescription;
  private String itemModel;
  /**
   * Quantity is text, so any arithmetic on it needs a parse by the caller.
   */
  private String quantity;
  private String repairLineID;
  private String rmaCode;
  private String status;
  /**
   * userName is the only person field besides consignee; both are kept as given.
   */
  private String userName;
  private String vendorItem;
  private String vendorName;
  
  public String getConsignee()
  {
    return this.consignee;
  }
  
  public String getCreationDate()
  {
    return this.creationDate;
  }
  
  public String getCustomerItem()
  {
    return this.customerItem;
  }
  
  public String getIncidentID()
  {
    return this.incidentID;
  }
  
  public String getIncidentNumber()
  {
    return this.incidentNumber;
  }
  
  public String getItemCode()
  {
    return this.itemCode;
  }
  
  public String getItemDescription()
  {
    return this.itemDescription;
  }
  
  public String getItemModel()
  {
    return this.itemModel;
  }
  
  public String getQuantity()
  {
    return this.quantity;
  }
  
  public String getRepairLineID()
  {
    return this.repairLineID;
  }
  
  public String getRmaCode()
  {
    return this.rmaCode;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public String getUserName()
  {
    return this.userName;
  }
  
  public String getVendorItem()
  {
    return this.vendorItem;
  }
  
  public String getVendorName()
  {
    return this.vendorName;
  }
  
  public void setConsignee(String consignee)
  {
    this.consignee = consignee;
  }
  
  public void setCreationDate(String creationDate)
  {
    this.creationDate = creationDate;
  }
  
  public void setCustomerItem(String customerItem)
  {
    this.customerItem = customerItem;
  }
  
  public void setIncidentID(String incidentID)
  {
    this.incidentID = incidentID;
  }
  
  public void setIncidentNumber(String incidentNumber)
  {
    this.incidentNumber = incidentNumber;
  }
  
  public void setItemCode(String itemCode)
  {
    this.itemCode = itemCode;
  }
  
  public void setItemDescription(String itemDescription)
  {
    this.itemDescription = itemDescription;
  }
  
  public void setItemModel(String itemModel)
  {
    this.itemModel = itemModel;
  }
  
  public void setQuantity(String quantity)
  {
    this.quantity = quantity;
  }
  
  public void setRepairLineID(String repairLineID)
  {
    this.repairLineID = repairLineID;
  }
  
  public void setRmaCode(String rmaCode)
  {
    this.rmaCode = rmaCode;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public void setUserName(String userName)
  {
    this.userName = userName;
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
