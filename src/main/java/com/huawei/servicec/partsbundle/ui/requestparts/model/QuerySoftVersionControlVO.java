/*
 * A Parcelable holder for a version-control string and a list of strings, so it can be passed in
 * Intents or Bundles. It has no public constructor: instances are rebuilt from a Parcel through
 * CREATOR, and SoftVersionModelImpl obtains them by parsing a JSON reply with Gson.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuerySoftVersionControlVO implements Parcelable {
    private String versionControl;
    private List<String> returnList;

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one side without the
     * other shifts every field that follows.
     */
    protected QuerySoftVersionControlVO(Parcel in) {
        versionControl = in.readString();
        returnList = in.createStringArrayList();
    }

    public static final Creator<QuerySoftVersionControlVO> CREATOR = new Creator<QuerySoftVersionControlVO>() {
        @Override
        public QuerySoftVersionControlVO createFromParcel(Parcel in) {
            return new QuerySoftVersionControlVO(in);
        }

        @Override
        public QuerySoftVersionControlVO[] newArray(int size) {
            return new QuerySoftVersionControlVO[size];
        }
    };

    public List<String> getReturnList() {
        return returnList;
    }

    public String getVersionControl() {
        return versionControl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionControl);
        dest.writeStringList(returnList);
    }
}
