/*
 * Holds one returned spare-part line as 28 String fields and is annotated for Gson, which reads
 * and writes the private fields directly rather than going through the accessors. Nineteen fields
 * have both a getter and a setter, and nine have only a getter, so those nine get values only
 * through reflection such as Gson filling fields. Nothing is validated or converted: each value
 * stays as the text it was given, and a field whose key is absent stays null.
 */
package com.huawei.servicec.partsbundle.vo;

import com.google.gson.annotations.SerializedName;

public class ReturnItemVO {
	private String requestDate;// 申请时间

	@SerializedName("returnSerialNumber")
	private String sn;// 序列号
	private String customerTicketNumber;// IBSITEM
	private String rejectReason;
	/**
	 * The explicit null matches the default every object field gets, so these fields start out the
	 * same as those without an initializer.
	 */
	private String vendorItem = null;// 厂商物料
	private String rmaCode;
	private String returnDesc;// 物料描述
	private String returnLineID;
	private String vendorName = null;// 供应商
	private String edocsId;
	private String itemModel = null;// 规格型号
	private String edocId;
	private String returnStatus;
	/**
	 * srID and sr are two independent fields with their own accessors; nothing here keeps one in
	 * step with the other.
	 */
	private String srID;// 工单号
	private String sr;// SRNumber
	private String customerItem = null;// 抽象物料
	private String returnItem;// 物料编码
	private String edocNameAlias;// 备件会战中心
	private String networkNoAlias;// Support Network Site ID(供应商)
	private String siteNameAlias;// 供应商
	private String locator;//大库号
	private String detailFailureSymptom;//详细故障现象
	private String customerNoAlias;// 备件申请单号

	private String lineTicketNo;// 客户订单号

	private String lineSiteName;// 客户工号

	private String failureSymptomDescription;//故障现象描述
	
	private String partsStatus;//备件状态
	
	private String networkNo;//SupportNetworkNo

	public String getCustomerItem() {
		return customerItem;
	}

	public String getCustomerNoAlias() {
		return customerNoAlias;
	}

	public String getCustomerTicketNumber() {
		return customerTicketNumber;
	}

	public String getDetailFailureSymptom() {
		return detailFailureSymptom;
	}

	public String getEdocId() {
		return edocId;
	}

	public String getEdocNameAlias() {
		return edocNameAlias;
	}

	/**
	 * edocsId is a separate field from edocId: edocsId has no setter and is filled only by
	 * reflection such as Gson, while edocId has both accessors.
	 */
	public String getEdocsId() {
		return edocsId;
	}

	public String getFailureSymptomDescription() {
		return failureSymptomDescription;
	}

	public String getItemModel() {
		return itemModel;
	}

	public String getLineSiteName() {
		return lineSiteName;
	}

	public String getLineTicketNo() {
		return lineTicketNo;
	}

	public String getLocator() {
		return locator;
	}

	public String getNetworkNo() {
		return networkNo;
	}

	public String getNetworkNoAlias() {
		return networkNoAlias;
	}

	public String getPartsStatus() {
		return partsStatus;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public String getReturnItem() {
		return returnItem;
	}

	public String getReturnLineID() {
		return returnLineID;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public String getRmaCode() {
		return rmaCode;
	}

	public String getSiteNameAlias() {
		return siteNameAlias;
	}

	/**
	 * Returns the value Gson read from the returnSerialNumber key, or whatever setSn last stored,
	 * with no trimming or checks.
	 */
	public String getSn() {
		return sn;
	}

	public String getSr() {
		return sr;
	}

	public String getSrID() {
		return srID;
	}

	public String getVendorItem() {
		return vendorItem;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setCustomerItem(String customerItem) {
		this.customerItem = customerItem;
	}

	public void setCustomerTicketNumber(String customerTicketNumber) {
		this.customerTicketNumber = customerTicketNumber;
	}

	public void setEdocId(String edocId) {
		this.edocId = edocId;
	}

	public void setItemModel(String itemModel) {
		this.itemModel = itemModel;
	}

	public void setLineSiteName(String lineSiteName) {
		this.lineSiteName = lineSiteName;
	}

	public void setLineTicketNo(String lineTicketNo) {
		this.lineTicketNo = lineTicketNo;
	}

	public void setNetworkNo(String networkNo) {
		this.networkNo = networkNo;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public void setReturnItem(String returnItem) {
		this.returnItem = returnItem;
	}

	public void setReturnLineID(String returnLineID) {
		this.returnLineID = returnLineID;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setRmaCode(String rmaCode) {
		this.rmaCode = rmaCode;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public void setSrID(String srID) {
		this.srID = srID;
	}

	public void setVendorItem(String vendorItem) {
		this.vendorItem = vendorItem;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	
}
