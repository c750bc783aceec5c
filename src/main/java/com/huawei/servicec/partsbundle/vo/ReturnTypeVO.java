/*
 * Exposes three strings through getters only; with no setters or constructor, values reach the
 * private fields only through reflection, such as a field-based JSON mapper.
 */
package com.huawei.servicec.partsbundle.vo;

public class ReturnTypeVO {
	private String dispatchConfirmItemId;

	private String returnType;

	private String rmaCode;

	public String getDispatchConfirmItemId() {
		return dispatchConfirmItemId;
	}

	public String getReturnType() {
		return returnType;
	}

	public String getRmaCode() {
		return rmaCode;
	}

}
