/*
 * Holds the detail of one approval request: header data such as the creator, approver, status,
 * contact and delivery address, plus the request lines as a list of XListVO. Every header value is
 * stored as a String with a plain getter and setter, and nothing is checked or defaulted, so any
 * field may be null until it is set. The class and its line type implement Serializable, so a
 * whole request can be placed in an Intent extra or a Bundle.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 申请详情
 *
 */
public class ApprovalRequestDetailVO implements Serializable {

    private String customerTicketNumber;
    private String approverPhone;
    private String delieverType;
    /**
     * Lines of the request. setXList stores the given list and getXList returns that same
     * reference, so changes made through either side show in this object.
     */
    private List<XListVO> xList;
    private String comments;
    private String customer;
    private String locationCode;
    private String setName;
    /**
     * Approval outcome fields; approveStatus is free text and no set of allowed values is enforced
     * here.
     */
    private String approveNotes;
    private String phoneNumber;
    private String approver;
    private String scAddressId;
    private String headerId;
    private String approveStatus;
    private String contactName;
    private String creator;
    private String createdDate;

    /**
     * Single-string address kept beside the country, postal code, location and region fields
     * below; setting one never changes the others.
     */
    private String address;

    /**
     * Status and message strings kept next to the data; like the other fields, they carry no
     * enforced format.
     */
    private String xMessageData;
    private String xStatus;

    private String  country;
    private String  postalCode;
    private String  interLocationId;
    private String province;
    private String city;

    public String getAddress() {
        return address;
    }

    public String getApproveNotes() {
        return approveNotes;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public String getApprover() {
        return approver;
    }

    public String getApproverPhone() {
        return approverPhone;
    }

    public String getCity() {
        return city;
    }

    public String getComments() {
        return comments;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCountry() {
        return country;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerTicketNumber() {
        return customerTicketNumber;
    }

    public String getDelieverType() {
        return delieverType;
    }

    public String getHeaderId() {
        return headerId;
    }

    /**
     * Declared to return Object although the field is a String, so callers need a cast or toString
     * to use the value as text.
     */
    public Object getInterLocationId() {
        return interLocationId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Same as getInterLocationId: the String field is returned as Object.
     */
    public Object getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public String getScAddressId() {
        return scAddressId;
    }

    public String getSetName() {
        return setName;
    }

    /**
     * Returns null until setXList is called with a list.
     */
    public List<XListVO> getXList() {
        return xList;
    }

    public String getXMessageData() {
        return xMessageData;
    }

    public String getXStatus() {
        return xStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApproveNotes(String approveNotes) {
        this.approveNotes = approveNotes;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setApproverPhone(String approverPhone) {
        this.approverPhone = approverPhone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerTicketNumber(String customerTicketNumber) {
        this.customerTicketNumber = customerTicketNumber;
    }

    public void setDelieverType(String delieverType) {
        this.delieverType = delieverType;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setInterLocationId(String interLocationId) {
        this.interLocationId = interLocationId;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setScAddressId(String scAddressId) {
        this.scAddressId = scAddressId;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setXList(List<XListVO> xList) {
        this.xList = xList;
    }

    public void setXMessageData(String xMessageData) {
        this.xMessageData = xMessageData;
    }

    public void setXStatus(String xStatus) {
        this.xStatus = xStatus;
    }

    /**
     * One line of the request: the part (item code, vendor item, model, versions), its quantity,
     * and site, network and document references with their alias forms. Some fields, such as
     * ticketNo, siteName, networkNo, the edoc fields and the alias fields, have getters but no
     * setter. No code here assigns them, so they stay null unless filled by reflection, as a
     * field-based deserializer does.
     */
    public static class XListVO implements Serializable {
        private String itemCode;
        private String lineId;
        /**
         * Quantity kept as text; nothing here parses or checks it, so "2", "" and null are all
         * stored as given.
         */
        private String qty;
        private String ticketNo;
        private String vendorItem;
        private String vendorName;
        private String softVersion;
        /**
         * The getter and setter keep this spelling (getDescrption, setDescrption), and mapping by
         * field name uses it too.
         */
        private String descrption;
        private String hardVersion;
        /**
         * Same spelling in getInvertoryItemId and setInvertoryItemId.
         */
        private String invertoryItemId;
        private String  siteName;
        /**
         * Header id repeated on each line, set apart from the outer object's headerId; nothing
         * here keeps the two equal.
         */
        private String headerId;
        private String  model;
        private String customerNoAlias;
        private String  networkNo;
        private String edocName;
        private String customerItem;
        private String remark;
        private String primaryUomCode;
        private String edocNameAlias;
        private String edocId;
        private String itemModel;
        private String networkNoAlias;
        private String siteNameAlias;

        public String getCustomerItem() {
            return customerItem;
        }

        public String getCustomerNoAlias() {
            return customerNoAlias;
        }

        public String getDescrption() {
            return descrption;
        }

        public String getEdocId() {
            return edocId;
        }

        public String getEdocName() {
            return edocName;
        }

        public String getEdocNameAlias() {
            return edocNameAlias;
        }

        public String getHardVersion() {
            return hardVersion;
        }

        public String getHeaderId() {
            return headerId;
        }

        public String getInvertoryItemId() {
            return invertoryItemId;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemModel() {
            return itemModel;
        }

        public String getLineId() {
            return lineId;
        }

        public String getModel() {
            return model;
        }

        public String getNetworkNo() {
            return networkNo;
        }

        public String getNetworkNoAlias() {
            return networkNoAlias;
        }

        public String getPrimaryUomCode() {
            return primaryUomCode;
        }

        public String getQty() {
            return qty;
        }

        public String getRemark() {
            return remark;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteNameAlias() {
            return siteNameAlias;
        }

        public String getSoftVersion() {
            return softVersion;
        }

        public String getTicketNo() {
            return ticketNo;
        }

        public String getVendorItem() {
            return vendorItem;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setCustomerItem(String customerItem) {
            this.customerItem = customerItem;
        }

        public void setDescrption(String descrption) {
            this.descrption = descrption;
        }

        public void setHardVersion(String hardVersion) {
            this.hardVersion = hardVersion;
        }

        public void setHeaderId(String headerId) {
            this.headerId = headerId;
        }

        public void setInvertoryItemId(String invertoryItemId) {
            this.invertoryItemId = invertoryItemId;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemModel(String itemModel) {
            this.itemModel = itemModel;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPrimaryUomCode(String primaryUomCode) {
            this.primaryUomCode = primaryUomCode;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSoftVersion(String softVersion) {
            this.softVersion = softVersion;
        }

        public void setVendorItem(String vendorItem) {
            this.vendorItem = vendorItem;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }
    }
}
