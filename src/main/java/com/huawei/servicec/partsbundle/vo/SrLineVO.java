/*
 * Holds one SR line's data as a Serializable bean, mixing values passed in from the line screen
 * with values read from customItems. Fields are written and read through plain setters and getters
 * with no validation, and quantities and versions are kept as strings.
 */
package com.huawei.servicec.partsbundle.vo;

import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;

import java.io.Serializable;

public class SrLineVO implements Serializable {
	/**
	 * @category 行界面传递过来的数据
	 */
	private String ticketNo;
	private String edocId;
	
	//customItems读出来的
	private String siteName;
	private String serialNumber;
	private String netWorkNo;
	private String repairTypeId;
	private String sourceLineId;
	private String siteId ;
	/**
	 * Java serialization includes this field, so serializing a line with a non-null ImageItem
	 * succeeds only if that class is serializable too.
	 */
	private ImageItem imageItem;
	/**
	 * The fields from here on are set to null explicitly, the same as the default, and their
	 * getters return null until the matching setter runs.
	 */
	private String inventoryItemID = null;
	private String softVersion = null;
	private String quantity = null;
	private String remark = null;
	private String vendorName = null;
	private String itemModel = null;
	private String customerItem = null;
	/**
	 * Returns null until setCustomerItem stores a value.
	 */
	public String getCustomerItem() {
		return customerItem;
	}

	private String hardVersion = null;
	
	/**
	 * The alias fields and edocName are filled only through their setters, and they travel with
	 * the object when it is serialized.
	 */
	private String siteNameAlias;
	private String networkNoAlias;
	private String customerNoAlias;
	private String edocNameAlias;
	private String edocName;
	
	
	public String getEdocId() {
		return edocId;
	}

	public String getHardVersion() {
		return hardVersion;
	}

	public ImageItem getImageItem() {
		return imageItem;
	}

	public String getInventoryItemID() {
		return inventoryItemID;
	}

	public String getItemModel() {
		return itemModel;
	}

	public String getNetWorkNo() {
		return netWorkNo;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getRemark() {
		return remark;
	}

	public String getRepairTypeId() {
		return repairTypeId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public String getSourceLineId() {
		return sourceLineId;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	/**
	 * Reads vendorItem, whose field is declared at the end of the class. It stays null until
	 * setVendorItem runs.
	 */
	public String getVendorItem() {
		return vendorItem;
	}

	public String getVendorName() {
		return vendorName;
	}

	

	public void setCustomerNoAlias(String customerNoAlias) {
		this.customerNoAlias = customerNoAlias;
	}


	public void setEdocId(String edocId) {
		this.edocId = edocId;
	}

	public void setEdocName(String edocName) {
		this.edocName = edocName;
	}

	public void setEdocNameAlias(String edocNameAlias) {
		this.edocNameAlias = edocNameAlias;
	}

	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}

	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}

	public void setInventoryItemID(String inventoryItemID) {
		this.inventoryItemID = inventoryItemID;
	}

	public void setItemModel(String itemModel) {
		this.itemModel = itemModel;
	}

	public void setNetWorkNo(String netWorkNo) {
		this.netWorkNo = netWorkNo;
	}

	public void setNetworkNoAlias(String networkNoAlias) {
		this.networkNoAlias = networkNoAlias;
	}

	/**
	 * Stores the quantity as text, so a value such as "2" is never checked to be a number.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRepairTypeId(String repairTypeId) {
		this.repairTypeId = repairTypeId;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSiteNameAlias(String siteNameAlias) {
		this.siteNameAlias = siteNameAlias;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public void setSourceLineId(String sourceLineId) {
		this.sourceLineId = sourceLineId;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public void setVendorItem(String vendorItem) {
		this.vendorItem = vendorItem;
	}

	public void setCustomerItem(String customerItem) {
		this.customerItem = customerItem;
	}
	
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	private String vendorItem = null;
	

	
	
	}
