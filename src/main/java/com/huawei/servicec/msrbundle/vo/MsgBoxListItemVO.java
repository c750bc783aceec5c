/*
 * Holds one message box item for an SR: its number, product, summary and a list of notes. The item
 * also stores an expand flag that set_isExpend changes, and that flag decides how many notes later
 * calls to getNoteListByExpendFlag return.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgBoxListItemVO implements Serializable {

    private String srNumber = "";
    private String productName = "";
    private String summary = "";
    private List<NoteList> noteList;
    private boolean _isExpend = false;

    public List<NoteList> getNoteList() {
        return noteList;
    }

    /**
     * When expanded, returns the stored list itself, not a copy. When collapsed, builds a new list
     * of at most the first five notes: 8 notes give 5, and 3 notes give all 3. noteList must not
     * be null in the collapsed case, since size() is called on it.
     */
    public List<NoteList> getNoteListByExpendFlag() {
        List<NoteList> result;
        if (_isExpend) {
            result = noteList;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < noteList.size(); i++) {
                if (i < 5)
                    result.add(noteList.get(i));
            }
        }
        return result;
    }

    public String getProductName() {
        return productName;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getSummary() {
        return summary;
    }

    public boolean get_isExpend() {
        return this._isExpend;
    }

    public void set_isExpend(boolean expend) {
        _isExpend = expend;
    }

    /**
     * An inner class, not a static one, so each NoteList keeps a reference to its
     * MsgBoxListItemVO, and Java serialization writes that item along with it.
     */
    public class NoteList implements Serializable {
        String createDate = "";
        String createName = "";
        String notes = "";
        String notesDetail = "";
        private List<String> urlList;

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateName() {
            return createName;
        }

        public String getNotes() {
            return notes;
        }

        public String getNotesDetail() {
            return notesDetail;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }
}
