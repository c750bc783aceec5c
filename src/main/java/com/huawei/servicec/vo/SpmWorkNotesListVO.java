/*
 * Holds one page of work-note rows: a PageVO plus a list of SpmWorkNotesItemVO. The outer fields
 * are package-private with getters only. Every item field is a private String exposed read-only,
 * so item values can only be filled by reflection. Both lists and fields are null until then.
 */
package com.huawei.servicec.vo;

import com.huawei.icarebaselibrary.vo.PageVO;

import java.io.Serializable;
import java.util.List;

public class SpmWorkNotesListVO {

    PageVO pageVO;
    List<SpmWorkNotesItemVO> result;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<SpmWorkNotesItemVO> getResult() {
        return result;
    }

    /**
     * Static nested, so an item holds no reference to a list object and can be serialized on its
     * own even though SpmWorkNotesListVO is not Serializable.
     */
    public static class SpmWorkNotesItemVO implements Serializable{

        private String noteId;
        private String incidentId;
        private String incidentNumber;
        private String address;
        private String consignee;
        private String noteType;
        private String sourceType;
        private String repairLineId;
        private String returnLineId;
        private String itemCode;
        private String itemModel;
        private String returnNumber;
        private String creationDate;
        private String srCreationDate;
        private String readerFlag;

        public String getConsignee() {
            return consignee;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getIncidentId() {
            return incidentId;
        }

        public String getIncidentNumber() {
            return incidentNumber;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemModel() {
            return itemModel;
        }

        public String getNoteId() {
            return noteId;
        }

        public String getNoteType() {
            return noteType;
        }

        /**
         * True only for exactly "Y"; "y", "N", "" and null all give false.
         */
        public boolean getReaderFlag() {
            if (!"Y".equals(readerFlag)) {
                return false;
            }
            return true;
        }

        public String getRepairLineId() {
            return repairLineId;
        }

        public String getReturnLineId() {
            return returnLineId;
        }

        public String getReturnNumber() {
            return returnNumber;
        }

        public String getSourceType() {
            return sourceType;
        }

        public String getSrCreationDate() {
            return srCreationDate;
        }
    }

}
