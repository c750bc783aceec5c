/*
 * Read-only carrier of shipping details for one plNo: logistics type and way, lsp short name, ship
 * method code, transportation type with its code, and waybill. Every field is a string without a
 * setter, so values come only from reflection or deserialization and stay null otherwise.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;

public class TransportationTypeVO implements Serializable {

    private String logisticsType;
    private String logisticsTypeWay;
    private String lspShortName;
    private String plNo;
    private String shipMethodCode;
    private String transportationType;
    private String transportationTypeCode;
    private String waybill;

    public String getLogisticsType() {
        return logisticsType;
    }

    public String getLogisticsTypeWay() {
        return logisticsTypeWay;
    }

    public String getLspShortName() {
        return lspShortName;
    }

    public String getPlNo() {
        return plNo;
    }

    public String getShipMethodCode() {
        return shipMethodCode;
    }

    public String getTransportationType() {
        return transportationType;
    }

    public String getTransportationTypeCode() {
        return transportationTypeCode;
    }

    public String getWaybill() {
        return waybill;
    }
}
