/*
 * Holds one page of service report list results: a list of ServiceReportResultVO rows plus a
 * PageVO, alongside whatever BaseVO supplies. Each row carries the report identifiers, SR number
 * and summary, customer, contact, device and file count, all as getter-only strings. Fields start
 * null, so an unfilled result or pageVO reads as null.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.vo.BaseVO;
import com.huawei.icarebaselibrary.vo.PageVO;

import java.util.List;

public class ServiceReportListVO extends BaseVO {
    /**
     * getResult returns this list itself, not a copy. A null value and an empty list are both
     * possible and remain distinct for callers.
     */
    private List<ServiceReportResultVO> result;
    private PageVO pageVO;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<ServiceReportResultVO> getResult() {
        return result;
    }

    /**
     * Static nested row type, so rows exist without an outer ServiceReportListVO. Many field names
     * match ServiceReportDetailVO, but the two classes share no code.
     */
    public static class ServiceReportResultVO {
        private String contactEmail;
        private String contactId;
        private String contactName;
        private String contactPhone;
        private String countryCode;
        private String creationDate;
        private String customerId;     //客户ID
        private String customerName;    //客户名称
        private String  dataStatus; //数据状态
        private String deviceName;      //设备名称
        /**
         * A count held as a string, so it must be parsed before any arithmetic; Integer.parseInt
         * would throw on null or non-numeric text.
         */
        private String  fileCount;
        private String reportId;  //服务报告id
        private String serviceOwnerName;
        private String serviceReportCode;   //服务报告编号
        private String serviceReportName;   //服务报告名称
        private String srId;            //案例id
        private String srNumber;  //服务请求编号
        private String summary;  //服务请求标题

        public String getContactEmail() {
            return contactEmail;
        }

        public String getContactId() {
            return contactId;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getDataStatus() {
            return dataStatus;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getFileCount() {
            return fileCount;
        }

        public String getReportId() {
            return reportId;
        }

        public String getServiceOwnerName() {
            return serviceOwnerName;
        }

        public String getServiceReportCode() {
            return serviceReportCode;
        }

        public String getServiceReportName() {
            return serviceReportName;
        }

        public String getSrId() {
            return srId;
        }

        public String getSrNumber() {
            return srNumber;
        }

        public String getSummary() {
            return summary;
        }

    }
}
