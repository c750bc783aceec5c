/*
 * Holds one authorization record's detail as plain strings and lists, and derives smaller views
 * from it. Two getters turn "Y"-coded text into booleans. Two builder methods copy a subset of
 * fields into a fresh instance of this same class, so a caller can pass on only executor data or
 * only contact data. Setters exist for the fields those builders copy, plus a few others; most
 * remaining fields have getters only. Getters return the held references directly, so a list
 * obtained from this object is the stored list itself.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization also has to write the two list fields; their
 * element types must be serializable too, or writing fails at runtime.
 */
public class AuthorizationDetailVO implements Serializable {
    /* 审核时间 */
    private String approveDate;

    /* 审核结论说明 */
    private String approveDesc;

    /* 审核结果 Y：同意 */
    private String approveResult;

    /* 审核人ID*/
    private String approveUserId;

    /* 授权单号 */
    private String authorizeCode;

    /* 授权工程师账号 */
    private String authorizer;

    /* 被授权工程师所属组织 */
    private String authorizedCustomerOrg;

    /* 被授权人动作 */
    private String authorizedStatusId;

    /* 被授权人 */
    private String authorizedTitle;

    /* 分享类型 */
    private String categroyName;

    /* 联系人(客户联系人) */
    private String customerContactName;

    /* 联系人电话(客户联系人电话) */
    private String customerContactPhone;

    /* 联系人邮箱(客户联系人邮箱) */
    private String customerContactEmail;

    /* 客户所在团队 */
    private String customerOrg;

    /* 受影响范围 */
    private String impactRange;

    /* 是否会影响客户 Y：是 */
    private String impactFlag;

    /* 设备所在地团队 */
    private String hwContactName;

    /* 设备所在地团队电话 */
    private String hwContactPhone;

    /* 设备所在地团队邮箱 */
    private String hwContactEmail;

    /* 授权日期 */
    private String dispathStartDate;

    /* 代维执行人 */
    private String implementer;

    /* 代维执行人邮箱 */
    private String implementerEmail;

    /* 代维执行人所在团队 */
    private String implementOrg;

    /* 代维执行人电话 */
    private String implementerPhone;

    /* 代维任务编号 */
    private String incidentNumber;

    /* 授权内容属性 */
    private String contentAttribute;

    /* 新建日期 */
    private String createDate;

    /* 交付方式 */
    private String deliveryModel;

    /* 授权人 */
    private String dispatchEmployeeName;

    /* 远程重启或回退代维对象 */
    private String operationObject;

    /* 远程重启或回退的操作背景 */
    private String operationContext;

    /* 回退方法 */
    private String turnedBackMethod;

    /* 其他事项 */
    private String otherMatters;

    /* 结束时间 */
    private String dispathEndDate;

    /* 产品名称 */
    private String productName;

    /* 服务属性 */
    private String serviceAttribute;

    /* 其他服务内容 */
    private String otherServiceContent;

    /* 代维cooperate列表 */
    private List<CooperateVO> cooperateList;

    /* 代维实施日期列表 */
    private List<ImplementDateVO> implementDateList;

    /* 任务Id */
    private String taskId;

    /* 授权单号ID */
    private String incidentId;

    /**
     * Dates in this class are kept as raw strings with no parsing, so their format is whatever was
     * stored; the same applies to dispathStartDate, dispathEndDate and createDate.
     */
    public String getApproveDate() {
        return approveDate;
    }

    public String getApproveDesc() {
        return approveDesc;
    }

    /**
     * Returns true only when approveResult is exactly "Y". Null, "", lowercase "y" and "N" all
     * give false, because calling equals on the constant accepts a null argument and the
     * comparison is case-sensitive.
     */
    public boolean getApproveResult() {
        return "Y".equals(approveResult);
    }

    public String getApproveUserId() {
        return approveUserId;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getAuthorizedCustomerOrg() {
        return authorizedCustomerOrg;
    }

    /**
     * Returns the raw status id text; unlike approveResult and impactFlag, no boolean conversion
     * is applied here.
     */
    public String getAuthorizedStatusId() {
        return authorizedStatusId;
    }

    public String getAuthorizedTitle() {
        return authorizedTitle;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getCategroyName() {
        return categroyName;
    }

    public String getContentAttribute() {
        return contentAttribute;
    }

    /**
     * Returns the stored list or null if none was assigned; callers must handle null separately
     * from an empty list.
     */
    public List<CooperateVO> getCooperateList() {
        return cooperateList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustomerContactEmail() {
        return customerContactEmail;
    }

    public String getCustomerContactName() {
        return customerContactName;
    }

    public String getCustomerContactPhone() {
        return customerContactPhone;
    }

    public String getCustomerOrg() {
        return customerOrg;
    }

    public String getDeliveryModel() {
        return deliveryModel;
    }

    public String getDispatchEmployeeName() {
        return dispatchEmployeeName;
    }

    public String getDispathEndDate() {
        return dispathEndDate;
    }

    public String getDispathStartDate() {
        return dispathStartDate;
    }

    /**
     * Builds a new detail object carrying only the executor's name, email, phone and team, plus
     * the customer contact name; every other field of the result stays null. Because the start
     * date is moved, a reader of the result must take approveDate as the authorization start date,
     * while the result's own dispathStartDate is null. For example, dispathStartDate "X" here
     * makes result.getApproveDate() return "X". The result's getApproveResult and getImpactFlag
     * return false, since their source fields are null.
     */
    public AuthorizationDetailVO getExecutorInformation() {
        AuthorizationDetailVO vo = new AuthorizationDetailVO();
        vo.setImplementer(this.implementer);
        vo.setImplementerEmail(this.implementerEmail);
        vo.setImplementerPhone(this.implementerPhone);
        vo.setImplementOrg(this.implementOrg);
        vo.setCustomerContactName(this.customerContactName);
        // 授权日期放入审核时间字段
        vo.setApproveDate(this.dispathStartDate);
        return vo;
    }

    public String getHwContactEmail() {
        return hwContactEmail;
    }

    public String getHwContactName() {
        return hwContactName;
    }

    public String getHwContactPhone() {
        return hwContactPhone;
    }

    /**
     * Returns true only when impactFlag is exactly "Y". Null and "" fail the emptiness check
     * first, and any other text, including lowercase "y", fails the equals.
     */
    public boolean getImpactFlag() {
        return StringUtils.isNotEmpty(impactFlag) && "Y".equals(impactFlag);
    }

    public String getImpactRange() {
        return impactRange;
    }

    /**
     * Returns the held list or null; the list is not copied, so changes made through it affect
     * this object.
     */
    public List<ImplementDateVO> getImplementDateList() {
        return implementDateList;
    }

    public String getImplementOrg() {
        return implementOrg;
    }

    public String getImplementer() {
        return implementer;
    }

    public String getImplementerEmail() {
        return implementerEmail;
    }

    public String getImplementerPhone() {
        return implementerPhone;
    }

    /**
     * incidentId and incidentNumber are two separate fields with no link kept between them, so
     * they must not be used interchangeably.
     */
    public String getIncidentId() {
        return incidentId;
    }

    public String getIncidentNumber() {
        return incidentNumber;
    }

    /**
     * Builds a new detail object with the four customer contact fields, createDate and the three
     * device-site team contact fields. Everything else in the result is null. Unlike
     * getExecutorInformation, createDate stays in its own field and no date is moved into
     * approveDate.
     */
    public AuthorizationDetailVO getLinkmanInformation() {
        AuthorizationDetailVO vo = new AuthorizationDetailVO();
        vo.setCustomerContactName(this.customerContactName);
        vo.setCustomerOrg(this.customerOrg);
        vo.setCustomerContactPhone(this.customerContactPhone);
        vo.setCustomerContactEmail(this.customerContactEmail);

        vo.setCreateDate(this.createDate);
        vo.setHwContactEmail(this.hwContactEmail);
        vo.setHwContactName(this.hwContactName);
        vo.setHwContactPhone(this.hwContactPhone);

        return vo;
    }

    public String getOperationContext() {
        return operationContext;
    }

    public String getOperationObject() {
        return operationObject;
    }

    public String getOtherMatters() {
        return otherMatters;
    }

    public String getOtherServiceContent() {
        return otherServiceContent;
    }

    public String getProductName() {
        return productName;
    }

    public String getServiceAttribute() {
        return serviceAttribute;
    }


    /**
     * taskId is independent of incidentId and authorizeCode; none of them is derived from another
     * in this class.
     */
    public String getTaskId() {
        return taskId;
    }

    public String getTurnedBackMethod() {
        return turnedBackMethod;
    }

    /**
     * Besides ordinary use, getExecutorInformation calls this to carry the authorization start
     * date, so approveDate's meaning depends on which object is read.
     */
    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustomerContactEmail(String customerContactEmail) {
        this.customerContactEmail = customerContactEmail;
    }

    public void setCustomerContactName(String customerContactName) {
        this.customerContactName = customerContactName;
    }

    public void setCustomerContactPhone(String customerContactPhone) {
        this.customerContactPhone = customerContactPhone;
    }

    public void setCustomerOrg(String customerOrg) {
        this.customerOrg = customerOrg;
    }

    /**
     * The stored value is read back by getDispathStartDate and is also copied into approveDate by
     * getExecutorInformation.
     */
    public void setDispathStartDate(String dispathStartDate) {
        this.dispathStartDate = dispathStartDate;
    }

    public void setHwContactEmail(String hwContactEmail) {
        this.hwContactEmail = hwContactEmail;
    }

    public void setHwContactName(String hwContactName) {
        this.hwContactName = hwContactName;
    }

    public void setHwContactPhone(String hwContactPhone) {
        this.hwContactPhone = hwContactPhone;
    }

    public void setImplementOrg(String implementOrg) {
        this.implementOrg = implementOrg;
    }

    public void setImplementer(String implementer) {
        this.implementer = implementer;
    }

    public void setImplementerEmail(String implementerEmail) {
        this.implementerEmail = implementerEmail;
    }

    public void setImplementerPhone(String implementerPhone) {
        this.implementerPhone = implementerPhone;
    }

    /**
     * Stores the value as given, with no trimming or null check; passing null clears it.
     */
    public void setOtherServiceContent(String otherServiceContent){
        this.otherServiceContent = otherServiceContent;
    }
}
