/*
 * Holds the result of an update call as three strings: a return code, a description and returned
 * data, each set and read through plain accessors with no checks.
 */
package com.huawei.servicec.partsbundle.vo;

public class UpdatePersonalResultVO {

	/**
	 * 业务处理结果代码
	 */
	private String returnCode;

	/**
	 * 返回值描述信息
	 */
	private String returnDesc;

	/**
	 * 返回数据
	 */
	private String returnData;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnData() {
		return returnData;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	/**
	 * Stored as text, so checking a result code is a string comparison, not a numeric one.
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

}
