/*
 * Carries one SR's header data and the parameters sent with its query, plus a list of RoInfoVO
 * rows, as a Serializable bean. Every scalar field is a String passed in and out through plain
 * setters and getters with no checks, so counts, quantities and dates stay text and any parsing is
 * up to the caller. getRemarkFlag and getMaxReturnCount break the plain pattern: the first turns
 * the stored flag into a boolean and the second hands back its string typed as Object.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the roInfoVos list, so it succeeds only if that
 * list and each element in it are serializable.
 */
public class SrInfoVO implements Serializable {

	//间清单（传递的参数）
	private String	warnFlag;//警告标记
	/**
	 * Only the exact string "Y" makes getRemarkFlag return true; any other value, including null,
	 * reads as false.
	 */
	private String	remarkFlag;//备注标记
	//间清单header（获取的参数）
	private String	siteName;					//地点名称
	private String	incidentNumber;				//SR单号
	/**
	 * Kept as text even though it holds an amount, so callers must parse it and handle null or
	 * non-numeric values themselves.
	 */
	private String	rmaQuantity;				//可申请量
	private String	vendorName;				//件供应商
	private String	inventoryItemID;
	private String	customerName;				//客户名称
	private String	address;					//地址
	private String	consignees;				//收货人
	private String	mobileNumber;				//手机号码
	/**
	 * Stored as a String but returned through the Object-typed getMaxReturnCount.
	 */
	private String	maxReturnCount;
	private String	customerTicketNo	;//客户流水号
	private String	creator;	//创建人
	/**
	 * Dates and times in this class are plain strings, and no format is checked or converted here.
	 */
	private String	creationDate;	//创建时间
	private String	contactPerson;	//联系人	
	private String	custUnReadNum;	//客户未读数量
	private String	approveNotes;	//审批备注
	private String	duaDate;	//到期时间
	private String	lastTime;	//最新留言时间
	private String	delieveryType;	//出库类型
	private String	incidentID;
	private String	incidentTypeID;
	private String	summary;	//摘要
	private String	interLocationCode;
	private String	repairNumber;	//维修单号
	private String	repairLineID;
	private String	itemCode;	//物料编码
	private String	quantity;	//数量
	private String	itemDescription;	//物料名称
	private String	sourceCode;	//来源编码
	private String	responsibilityId;
	private String	userId;
	private String	userName;
	private String	sessionID;
	private String	queryMethod;
	private String	language;	//语言	
	private String	type;
	/**
	 * Set to null explicitly, which is also the default that every other field starts with.
	 */
	private  String itemModel = null;
	public String getAddress() {
		return address;
	}
	public String getApproveNotes() {
		return approveNotes;
	}
	public String getConsignees() {
		return consignees;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	
	public String getCreationDate() {
		return creationDate;
	}
	public String getCreator() {
		return creator;
	}
	public String getCustUnReadNum() {
		return custUnReadNum;
	}
	public String getCustomerName() {
		return customerName;
	}
	
	public String getCustomerTicketNo() {
		return customerTicketNo;
	}
	public String getDelieveryType() {
		return delieveryType;
	}
	public String getDuaDate() {
		return duaDate;
	}
	public String getIncidentID() {
		return incidentID;
	}
	public String getIncidentNumber() {
		return incidentNumber;
	}
	public String getIncidentTypeID() {
		return incidentTypeID;
	}
	public String getInterLocationCode() {
		return interLocationCode;
	}
	public String getInventoryItemID() {
		return inventoryItemID;
	}
	
	public String getItemCode() {
		return itemCode;
	}
	public String getItemDescription() {
		return itemDescription;
	}
	public String getItemModel() {
		return itemModel;
	}
	public String getLanguage() {
		return language;
	}
	public String getLastTime() {
		return lastTime;
	}
	
	/**
	 * Returns the same String reference typed as Object, so callers must cast it or call toString.
	 * After setMaxReturnCount("3") this yields "3"; while unset it yields null, and calling
	 * toString on that would throw.
	 */
	public Object getMaxReturnCount() {
		return maxReturnCount;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getQueryMethod() {
		return queryMethod;
	}
	/**
	 * Compares with "Y".equals so a null field gives false instead of a NullPointerException. For
	 * example, "Y" gives true, while "y", "N", "" and null all give false.
	 */
	public boolean getRemarkFlag() {
		if("Y".equals(remarkFlag))
			return true;
		return false;
	}
	public String getRepairLineID() {
		return repairLineID;
	}
	public String getRepairNumber() {
		return repairNumber;
	}
	public String getResponsibilityId() {
		return responsibilityId;
	}
	public String getRmaQuantity() {
		return rmaQuantity;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this object. It is
	 * null until setRoInfoVos is called.
	 */
	public List<RoInfoVO> getRoInfoVos() {
		return roInfoVos;
	}
	public String getSessionID() {
		return sessionID;
	}
	public String getSiteName() {
		return siteName;
	}
	public String getSourceCode() {
		return sourceCode;
	}
	public String getSummary() {
		return summary;
	}
	public String getType() {
		return type;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getVendorName() {
		return vendorName;
	}
	public String getWarnFlag() {
		return warnFlag;
	}
	/**
	 * Setters store the argument as given, including null or empty strings, with no trimming or
	 * validation.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public void setApproveNotes(String approveNotes) {
		this.approveNotes = approveNotes;
	}
	public void setConsignees(String consignees) {
		this.consignees = consignees;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setCustUnReadNum(String custUnReadNum) {
		this.custUnReadNum = custUnReadNum;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setCustomerTicketNo(String customerTicketNo) {
		this.customerTicketNo = customerTicketNo;
	}
	public void setDelieveryType(String delieveryType) {
		this.delieveryType = delieveryType;
	}
	public void setDuaDate(String duaDate) {
		this.duaDate = duaDate;
	}
	public void setIncidentID(String incidentID) {
		this.incidentID = incidentID;
	}
	public void setIncidentNumber(String incidentNumber) {
		this.incidentNumber = incidentNumber;
	}
	public void setIncidentTypeID(String incidentTypeID) {
		this.incidentTypeID = incidentTypeID;
	}
	public void setInterLocationCode(String interLocationCode) {
		this.interLocationCode = interLocationCode;
	}
	
	public void setInventoryItemID(String inventoryItemID) {
		this.inventoryItemID = inventoryItemID;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}
	public void setItemModel(String itemModel) {
		this.itemModel = itemModel;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	/**
	 * Accepts only a String, so whatever getMaxReturnCount returns is always a String or null.
	 */
	public void setMaxReturnCount(String maxReturnCount) {
		this.maxReturnCount = maxReturnCount;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setQueryMethod(String queryMethod) {
		this.queryMethod = queryMethod;
	}
	public void setRepairLineID(String repairLineID) {
		this.repairLineID = repairLineID;
	}
	public void setRepairNumber(String repairNumber) {
		this.repairNumber = repairNumber;
	}
	public void setResponsibilityId(String responsibilityId) {
		this.responsibilityId = responsibilityId;
	}
	public void setRmaQuantity(String rmaQuantity) {
		this.rmaQuantity = rmaQuantity;
	}
	
	/**
	 * Keeps a reference to the caller's list, so later changes to that list are visible through
	 * getRoInfoVos.
	 */
	public void setRoInfoVos(List<RoInfoVO> roInfoVos) {
		this.roInfoVos = roInfoVos;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	public void setWarnFlag(String warnFlag) {
		this.warnFlag = warnFlag;
	}
	/**
	 * Holds the RoInfoVO list set by setRoInfoVos and starts as null. Declaring it after the
	 * accessors does not affect access in Java.
	 */
	private List<RoInfoVO> roInfoVos;
	
	

}
