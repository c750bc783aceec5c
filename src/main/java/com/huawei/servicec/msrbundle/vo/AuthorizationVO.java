/*
 * Wraps one page of authorization summaries. result holds one AuthorizationBean per row, and
 * pageVO holds the paging data, in addition to whatever BaseVO carries. Both the outer fields and
 * every bean field have getters only, so nothing in this file writes them. Counts such as the
 * planned number of NEs are kept as text.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.vo.BaseVO;
import com.huawei.icarebaselibrary.vo.PageVO;

import java.util.List;

public class AuthorizationVO extends BaseVO {
    private List<AuthorizationBean> result;
    private PageVO pageVO;

    /**
     * Returns null when no paging data was assigned, because the field has no initializer.
     */
    public PageVO getPageVO() {
        return pageVO;
    }

    /**
     * Returns the held list itself, or null when unset; a null result and an empty list are
     * different cases that callers must both handle.
     */
    public List<AuthorizationBean> getResult() {
        return result;
    }

    /**
     * Static nested class, so beans can be created and held without an enclosing AuthorizationVO
     * instance.
     */
    public static class AuthorizationBean {
        /*
         授权附件列表
         */
        private List<AuthorizedAttachmentVO> attachementList;

        /*
         授权单号
         */
        private String authorizeCode;

        /*
         授权编号
         */
        private String authorizeNo;

        /*
         授权内容类别
         */
        private String categroyName;

        /*
         授权下达日期
         */
        private String creationDate;
        private String dataType;

        /*
         交付方式
         */
        private String deliveryModel;

        /*
         华为联系人
         */
        private String hwContactName;

        /*
         代维实施日期
         */
        private List<ImplementDateVO> implementDateList;

        // 事件ID
        private String incidentId;

        /*
         授权单号
         */
        private String incidentNumber;

        /*
         远程重启操作背景
         */
        private String operationContext;

        /*
         远程重启代维对象
         */
        private String operationObject;

        /*
         其他服务内容
         */
        private String otherServiceContent;

        // 拟实施NE数
        private String plannedNumberOfNes;

        // 产品名称
        private String productName;

        /*
         服务属性
         */
        private String serviceAttribute;

        /*
         摘要
         */
        private String summary;

        /*
         任务编号
         */
        private String taskNumber;

        /**
         * Each element carries the ids and file name of one attachment; returns null when no list
         * was assigned.
         */
        public List<AuthorizedAttachmentVO> getAttachementList() {
            return attachementList;
        }

        public String getAuthorizeCode() {
            return authorizeCode;
        }

        /**
         * authorizeNo is a separate field from authorizeCode; each getter returns only its own
         * value.
         */
        public String getAuthorizeNo() {
            return authorizeNo;
        }

        public String getCategroyName() {
            return categroyName;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getDataType() {
            return dataType;
        }

        public String getDeliveryModel() {
            return deliveryModel;
        }

        public String getHwContactName() {
            return hwContactName;
        }

        /**
         * Returns the stored list of implementation date entries, or null; the list is not copied.
         */
        public List<ImplementDateVO> getImplementDateList() {
            return implementDateList;
        }

        public String getIncidentId() {
            return incidentId;
        }

        /**
         * Distinct from incidentId; no relation between the two is enforced here.
         */
        public String getIncidentNumber() {
            return incidentNumber;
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

        /**
         * The count comes back as a String, so a caller must parse it before doing arithmetic and
         * must cope with null or non-numeric text.
         */
        public String getPlannedNumberOfNes() {
            return plannedNumberOfNes;
        }

        public String getProductName() {
            return productName;
        }

        public String getServiceAttribute() {
            return serviceAttribute;
        }

        public String getSummary() {
            return summary;
        }

        public String getTaskNumber() {
            return taskNumber;
        }
    }
}
