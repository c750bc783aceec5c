/*
 * One page of service-request items with its PageVO and count fields. The count getters turn the
 * counts into badge text, capped at "99+", and fall back to "0" when parsing fails.
 */
package com.huawei.servicec.ui.home.adapter;

import com.huawei.icarebaselibrary.vo.PageVO;

import java.io.Serializable;
import java.util.List;

/**
 * sr rfc list vo
 */

public class SrRfcListVO implements Serializable{

	private PageVO pageVO;
	private List<SrRfcItemVO> result;
	private String srCount;
	private String authCount;
	private String reviewCount;

	public SrRfcListVO(PageVO pageVO, List<SrRfcItemVO> result) {
		this.pageVO = pageVO;
		this.result = result;
	}

	public String getAuthCount() {
		int count = 0;
		String result = "0";
		try {
			// Adds the authorization and review counts. For example, 60 + 45 = 105 gives "99+" and
			// 40 + 5 gives "45"; if either is null or not a number, the result is "0".
			count = Integer.valueOf(this.authCount).intValue() + Integer.valueOf(this.reviewCount).intValue();
			if (count > 99) {
				result = "99+";
			} else {
				result = "" + count;
			}

		} catch (NumberFormatException exception) {
			exception.printStackTrace();
		}
		return result;
	}

	public PageVO getPageVO() {
		return pageVO;
	}

	public List<SrRfcItemVO> getResult() {
		return result;
	}

	public String getSrCount() {
		int count = 0;
		String result = "0";
		try {
			// "120" gives "99+", "7" gives "7", and null or non-numeric text gives "0".
			count = Integer.valueOf(this.srCount);
			if (count > 99) {
				result = "99+";
			} else {
				result = "" + count;
			}
		} catch (NumberFormatException exception) {
			exception.printStackTrace();
		}
		return result;
	}
}
