/*
 * Describes one attachment (its ids, file name, linked incident and task, source and last updater)
 * and implements Android's Parcelable so it can be passed through an Intent or a Bundle.
 * writeToParcel and the Parcel constructor move the eight String fields in one fixed order.
 * CREATOR is the static entry point the platform uses to rebuild an instance, so writeToParcel,
 * the constructor and CREATOR must always change together.
 */
package com.huawei.servicec.msrbundle.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachementVO implements Parcelable {
    /**
     * The platform looks up a public static field named exactly CREATOR when it unparcels this
     * type, so renaming or removing it stops AttachementVO from being read from a Parcel.
     */
    public static final Parcelable.Creator<AttachementVO> CREATOR = new Parcelable.Creator<AttachementVO>() {
        @Override
        public AttachementVO createFromParcel(Parcel parcel) {
            return new AttachementVO(parcel);
        }

        @Override
        public AttachementVO[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the platform uses it when
            // reading a whole array of attachments.
            return new AttachementVO[size];
        }
    };

    private String primaryId;
    private String attachmentId;
    private String fileName;
    private String incidentId;
    private String taskId;
    private String sourceCode;
    private String lastUpdatedName;
    private String attachmentSource;

    /**
     * Creates an instance without a Parcel; every field stays null until it is assigned.
     */
    public AttachementVO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names; swapping two lines would silently place, for example, the file name into
     * attachmentId.
     */
    protected AttachementVO(Parcel parcel) {
        this.primaryId = parcel.readString();
        this.attachmentId = parcel.readString();
        this.fileName = parcel.readString();
        this.incidentId = parcel.readString();
        this.taskId = parcel.readString();
        this.sourceCode = parcel.readString();
        this.lastUpdatedName = parcel.readString();
        this.attachmentSource = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contains no special objects such as file
        // descriptors.
        return 0;
    }

    public String getAttachmentId() {
        return this.attachmentId;
    }

    public String getAttachmentSource() {
        return this.attachmentSource;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getIncidentId() {
        return this.incidentId;
    }

    public String getLastUpdatedName() {
        return this.lastUpdatedName;
    }

    public String getPrimaryId() {
        return this.primaryId;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public String getTaskId() {
        return this.taskId;
    }

    /**
     * The write order must match the constructor above, so any new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.primaryId);
        parcel.writeString(this.attachmentId);
        parcel.writeString(this.fileName);
        parcel.writeString(this.incidentId);
        parcel.writeString(this.taskId);
        parcel.writeString(this.sourceCode);
        parcel.writeString(this.lastUpdatedName);
        parcel.writeString(this.attachmentSource);
    }

}
