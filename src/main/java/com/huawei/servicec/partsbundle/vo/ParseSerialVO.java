/*
 * Holds the details of an item tied to one serial number as plain string getter/setter pairs:
 * customer and vendor item, vendor name, model, item number, revision, description and item id. It
 * does no parsing or checking of its own, and it implements Serializable.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class ParseSerialVO
  implements Serializable
{
  /**
   * The explicit null initialisers give the same start as the default, so every getter returns
   * null until its setter runs.
   */
  private String customerItem = null;
  private String itemDesc = null;
  /**
   * itemID and itemNumber are separate fields; setting one does not fill the other.
   */
  private String itemID = null;
  private String itemModel = null;
  private String itemNumber = null;
  private String itemRev = null;
  /**
   * The field and its accessors are spelled serail, so callers must use getSerailNumber and
   * setSerailNumber as named.
   */
  private String serailNumber = null;
  private String vendorItem = null;
  private String vendorName = null;
  
  public String getCustomerItem()
  {
    return this.customerItem;
  }
  
  public String getItemDesc()
  {
    return this.itemDesc;
  }
  
  public String getItemID()
  {
    return this.itemID;
  }
  
  public String getItemModel()
  {
    return this.itemModel;
  }
  
  public String getItemNumber()
  {
    return this.itemNumber;
  }
  
  public String getItemRev()
  {
    return this.itemRev;
  }
  
  public String getSerailNumber()
  {
    return this.serailNumber;
  }
  
  public String getVendorItem()
  {
    return this.vendorItem;
  }
  
  public String getVendorName()
  {
    return this.vendorName;
  }
  
  public void setCustomerItem(String customerItem)
  {
    this.customerItem = customerItem;
  }
  
  public void setItemDesc(String itemDesc)
  {
    this.itemDesc = itemDesc;
  }
  
  public void setItemID(String itemID)
  {
    this.itemID = itemID;
  }
  
  public void setItemModel(String itemModel)
  {
    this.itemModel = itemModel;
  }
  
  public void setItemNumber(String itemNumber)
  {
    this.itemNumber = itemNumber;
  }
  
  public void setItemRev(String itemRev)
  {
    this.itemRev = itemRev;
  }
  
  public void setSerailNumber(String serailNumber)
  {
    this.serailNumber = serailNumber;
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
