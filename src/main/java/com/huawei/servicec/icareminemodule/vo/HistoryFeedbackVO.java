/*
 * Represents a page of feedback history: a list of Result rows plus a PageVO, with BaseVO as its
 * parent type. Result holds one feedback entry and its reply as strings, and a few getters reshape
 * values for display. The two date getters cut timestamps to minute precision, getImgUrl picks
 * between an edoc link and an uploaded image, and getSourceCode maps null to an empty string. The
 * outer list and page object have getters only.
 */
package com.huawei.servicec.icareminemodule.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.BaseVO;
import com.huawei.icarebaselibrary.vo.PageVO;

import java.util.List;

public class HistoryFeedbackVO extends BaseVO {
    private List<Result> result;
    private PageVO pageVO;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String contactId;
        private String content;
        private String creationDate;
        private String creationUserCN;
        private String edocId;
        private String edocUrl;
        private String gold;
        private String lastUpdateDate;
        private String lastUpdateUserCN;
        private String replyContent;
        private String replyDate;
        private String replyDelete;
        private String replyDeleteDate;
        private String replyDeleteUser;
        private String replyDeleteUserId;
        private String replyUser;
        private String replyUserId;
        private String rowIdx;
        private String sourceCode;
        private String status;
        private String suggestId;
        private String uploadImgMediaId;
        private String uploadImgSrc;

        public String getContactId() {
            return contactId;
        }

        public String getContent() {
            return content;
        }

        public String getCreationDate() {
            // When StringUtils.isNotEmpty accepts the value, the first 16 characters are kept and
            // each T becomes a space, so yyyy-MM-ddTHH:mm:ss.SSS turns into yyyy-MM-dd HH:mm;
            // otherwise "" is returned. The stored text must be at least 16 characters long, or
            // substring throws StringIndexOutOfBoundsException.
            return StringUtils.isNotEmpty(creationDate) ? creationDate.substring(0, 16).replace("T", " ") : "";
        }

        public String getCreationUserCN() {
            return creationUserCN;
        }

        public String getEdocId() {
            return edocId;
        }

        public String getEdocUrl() {
            return edocUrl;
        }

        public String getGold() {
            return gold;
        }

        public String getImgUrl() {
            // Prefers edocUrl whenever isEdoc reports it as non-empty, and only otherwise falls
            // back to uploadImgSrc, which may itself be null.
            return isEdoc() ? edocUrl : uploadImgSrc;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public String getLastUpdateUserCN() {
            return lastUpdateUserCN;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyDate() {
            // Formats replyDate the same way as getCreationDate, with the same 16-character
            // requirement, and returns "" when there is no reply date.
            return StringUtils.isNotEmpty(replyDate) ? replyDate.substring(0, 16).replace("T", " ") : "";
        }

        public String getReplyDelete() {
            return replyDelete;
        }

        public String getReplyDeleteDate() {
            return replyDeleteDate;
        }

        public String getReplyDeleteUser() {
            return replyDeleteUser;
        }

        public String getReplyDeleteUserId() {
            return replyDeleteUserId;
        }

        public String getReplyUser() {
            return replyUser;
        }

        public String getReplyUserId() {
            return replyUserId;
        }

        public String getRowIdx() {
            return rowIdx;
        }

        public String getSourceCode() {
            // Returns "" instead of null, so callers can compare or display the source code
            // without a null check.
            return sourceCode == null ? "" : sourceCode;
        }

        public String getStatus() {
            return status;
        }

        public String getSuggestId() {
            return suggestId;
        }

        public String getUploadImgMediaId() {
            return uploadImgMediaId;
        }

        public String getUploadImgSrc() {
            return uploadImgSrc;
        }

        /**
         * An entry counts as an edoc entry only when edocUrl passes StringUtils.isNotEmpty;
         * getImgUrl relies on this test.
         */
        public boolean isEdoc() {
            return StringUtils.isNotEmpty(edocUrl);
        }

        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }
    }
}
