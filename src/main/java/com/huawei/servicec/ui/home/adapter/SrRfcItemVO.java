/*
 * Serializable record for one service-request row: identifiers, status, authorization data, dates,
 * summary and a list of implement dates. Flag fields are stored as strings; their boolean getters
 * return true only for exactly "Y". Most string fields default to "", but deliveryModel, userName,
 * otherServiceContent and implementDateList start as null. The constructor sets thirteen fields;
 * the rest keep their defaults unless they are filled in some other way.
 */
package com.huawei.servicec.ui.home.adapter;

import java.io.Serializable;
import java.util.List;

public class SrRfcItemVO implements Serializable{

	/**
	 * Empty-string defaults mean a getter returns "" rather than null for any field the
	 * constructor does not set.
	 */
	private String srId = "";
	private String srNumber = "";
	private String statusName = "";
	private String statusNameReal = "";
	private String productName = "";
	private String createDate = "";
	private String summary = "";
	private String authorizeStatus = "";
	private String domesticFlag = "";
    private String surveyFlag = "";
    private String liveChatFlag = "";
    private String isConfig = "";
    private String isRfc = "";
    private String authorizedNo = "";
    private String authorizedCode = "";
    private String authorizedStatusId = "";
    private String authorizedStatusName = "";
    private String operationContext = "";
    private String operationObject = "";
    private String serviceAttribute = "";
    /**
     * Kept as text and parsed on each call to getCustUnReadNum.
     */
    private String custUnReadNum = "0";
    /**
     * Defaults to "N", so getOverdueFlag is false unless this is changed.
     */
    private String overdueFlag = "N";
    private String deliveryModel;
    private String userName;
    private String otherServiceContent;
    private List<ImplementDate> implementDateList;

	/**
	 * Arguments are stored as given, so a null argument replaces that field's "" default.
	 */
	public SrRfcItemVO(String srNumber, String statuname, String productname,
			String createdate, String summary, String authorizestatus,
			String domesticFlag, String surveyFlag, String liveChatFlag,
			String isRfc, String authorizedNo, String authorizedCode,
			String authorizedstatusid) {

		this.srNumber = srNumber;
		this.statusName = statuname;
		this.productName = productname;
		this.createDate = createdate;
		this.summary = summary;
		this.authorizeStatus = authorizestatus;
		this.domesticFlag = domesticFlag;
		this.surveyFlag = surveyFlag;
		this.liveChatFlag = liveChatFlag;
		this.isRfc = isRfc;
		this.authorizedNo = authorizedNo;
		this.authorizedCode = authorizedCode;
		this.authorizedStatusId = authorizedstatusid;
	}

	public String getAuthorizeCode() {
		return authorizedCode;
	}

	public String getAuthorizeStatus() {
		return authorizeStatus;
	}

	/**
	 * @return the authorizedNo
	 */
	public String getAuthorizedNo() {
		return authorizedNo;
	}

	/**
	 * @return the authorizedStatusName
	 */
	public String getAuthorizedStatusName() {
		return authorizedStatusName;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * Parses the count on each call; "3" gives 3, while null, "abc" or " 3" throw
	 * NumberFormatException and give 0.
	 */
	public int getCustUnReadNum() {
		int unReadNum = 0;
		try {
			unReadNum = Integer.valueOf(custUnReadNum);
		} catch (NumberFormatException exception) {
			exception.printStackTrace();
		}
		return unReadNum;
	}

    public String getDeliveryModel() {
        return deliveryModel;
    }

    /**
     * Only an exact "Y" is true; "y", "N" and null are all false.
     */
    public boolean getDomesticFlag() {
		return "Y".equals(domesticFlag);
	}

	public List<ImplementDate> getImplementDateList() {
        return implementDateList;
    }

    public boolean getIsConfig() {
		return "Y".equals(isConfig);
	}

	/**
	 * Returned as the raw string, unlike the flag getters that convert to a boolean.
	 */
	public String getIsRfc() {
		return isRfc;
	}

	public boolean getLiveChatFlag() {
		return "Y".equals(liveChatFlag);
	}

    public String getOperationContext() {
        return operationContext;
    }

    public String getOperationObject() {
        return operationObject;
    }

    public String getOtherServiceContent() {
        return otherServiceContent;
    }

    public boolean getOverdueFlag() {
		return "Y".equals(overdueFlag);
	}

	public String getProductName() {
		return productName;
	}

    public String getServiceAttribute() {
        return serviceAttribute;
    }

    public String getSrId() {
		return srId;
	}

	public String getSrNumber() {
		return srNumber;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getSummary() {
		return summary;
	}

	public boolean getSurveyFlag() {
		return "Y".equals(surveyFlag);
	}

    public String getUserName() {
        return userName;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its SrRfcItemVO, and that
     * outer object is serialized along with it.
     */
    class ImplementDate implements Serializable {
        String implementId = "";
        String startTime = "";
        String endTime = "";
        String implementContent;

        /**
         * @return the endTime
         */
        public String getEndTime() {
            return endTime;
        }

        /**
         * @return the implementContent
         */
        public String getImplementContent() {
            return implementContent;
        }

        /**
         * @return the implementId
         */
        public String getImplementId() {
            return implementId;
        }

        /**
         * @return the startTime
         */
        public String getStartTime() {
            return startTime;
        }
    }
}
