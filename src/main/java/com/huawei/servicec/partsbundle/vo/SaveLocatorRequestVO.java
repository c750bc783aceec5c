/*
 * Carries the three values of a save-locator request through setters only; once filled, its fields
 * can be read only by direct field access, as a field-based JSON mapper does.
 */
package com.huawei.servicec.partsbundle.vo;

public class SaveLocatorRequestVO {
	private String edocId;

	private String returnLineId;//行ID, 退费申请详情接口(searchMyReturnDetail)获取

	private String locator;

	public void setEdocId(String edocId) {
		this.edocId = edocId;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public void setReturnLineId(String returnLineId) {
		this.returnLineId = returnLineId;
	}

}
