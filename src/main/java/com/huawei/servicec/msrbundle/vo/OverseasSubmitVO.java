/*
 * Extends SubmitSRVO with a problem type code, a site name, a contact id and a list of ContactVO
 * entries for one submission.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class OverseasSubmitVO extends SubmitSRVO implements Serializable {
    private String problemTypeCode;
    private String siteName;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show here.
     * For Java serialization, the list and every element in it must be serializable too.
     */
    private List<ContactVO> contactList;
    private String contactId;

    public String getContactId() {
        return contactId;
    }

    public List<ContactVO> getContactList() {
        return contactList;
    }

    public String getProblemTypeCode() {
        return problemTypeCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactList(List<ContactVO> contactList) {
        this.contactList = contactList;
    }

    public void setProblemTypeCode(String problemTypeCode) {
        this.problemTypeCode = problemTypeCode;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
