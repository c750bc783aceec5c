/*
 * Holds one attachment's primary id, attachment id, file name and authorization id, set once in
 * the constructor and only readable afterwards, because no setters exist.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class AuthorizedAttachmentVO implements Serializable {
    private String attachmentId;
    private String authorizedId;
    private String fileName;
    private String primaryId;

    /**
     * The parameter order is primaryId, attachmentId, fileName, authorizedId, which is not the
     * field declaration order. All four are Strings, so swapped arguments still compile; check
     * call sites by position.
     */
    public AuthorizedAttachmentVO(String primaryId, String attachmentId, String fileName, String authorizedId) {
        this.primaryId = primaryId;
        this.attachmentId = attachmentId;
        this.fileName = fileName;
        this.authorizedId = authorizedId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPrimaryId() {
        return primaryId;
    }
}
