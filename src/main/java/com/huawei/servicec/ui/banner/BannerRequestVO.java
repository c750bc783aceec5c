/*
 * Serializable request body for the banner query. It holds a fixed source code, a language set by
 * the caller, and a nested parameter block. The block's banner type and country default to "1" and
 * "0" until its setters change them.
 */
package com.huawei.servicec.ui.banner;

import java.io.Serializable;

public class BannerRequestVO implements Serializable {
	private String sourceCode = "ISUPPORT_APP";
	private String language;
	private RequestParam requestParam = new RequestParam();

	public RequestParam getRequestParam() {
		return requestParam;
	}



	public void setLanguage(String language) {
		this.language = language;
	}



	/**
	 * A non-static inner class, so each instance belongs to an enclosing request; the field
	 * initializer creates one for every request.
	 */
	public class RequestParam implements Serializable {
		String bannerType = "1";
		String bannerCountry = "0";
		public void setBannerCountry(String bannerCountry) {
			this.bannerCountry = bannerCountry;
		}

		public void setBannerType(String bannerType) {
			this.bannerType = bannerType;
		}
	}

}
