/*
 * Holds the string fields of one record as getter/setter pairs: consignee, incident and repair
 * line ids, item code, description and model, quantity, RMA code, status and the vendor and
 * customer items. Four fields are set to null explicitly, which is also the default for the rest,
 * so every field starts null. Its fields are those of QuerySrsVo without creationDate,
 * incidentNumber and userName, so a copy from that class to this one drops those three values.
 */
package com.huawei.servicec.partsbundle.vo;

public class QuerySRVO
{
  private String consignee;
  private String customerItem;
  /**
   * The incident and repair line ids are Strings, so they are passed on as text and not checked as
   * numbers.
   */
  private String incidentID;
  private String itemCode = null;
  private String itemDescription = null;
  private String itemModel;
  /**
   * Quantity is text, so any arithmetic on it needs a parse by the caller.
   */
  private String quantity = null;
  private String repairLineID;
  private String rmaCode;
  /**
   * Status is free text; the class does not limit its values.
   */
  private String status = null;
  private String vendorItem;
  private String vendorName;
  
  public String getConsignee()
  {
    return this.consignee;
  }
  
  public String getCustomerItem()
  {
    return this.customerItem;
  }
  
  public String getIncidentID()
  {
    return this.incidentID;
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
  
  public void setCustomerItem(String customerItem)
  {
    this.customerItem = customerItem;
  }
  
  public void setIncidentID(String incidentID)
  {
    this.incidentID = incidentID;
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
  
  public void setVendorItem(String vendorItem)
  {
    this.vendorItem = vendorItem;
  }
  
  public void setVendorName(String vendorName)
  {
    this.vendorName = vendorName;
  }
}
