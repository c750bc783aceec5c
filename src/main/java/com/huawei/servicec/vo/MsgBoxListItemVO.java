/*
 * Holds one message-list entry: srNumber, product name, summary and notes, plus a flag choosing
 * whether notes come back in full or cut to five. The strings start as "" rather than null, while
 * noteList has no initializer or setter.
 */
package com.huawei.servicec.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgBoxListItemVO implements Serializable{

    private String srNumber = "";
    private String productName = "";
    private String summary = "";
    private List<NoteList> noteList;

    private boolean _isExpend = false;  //辅助参数控制更多的数量

    public List<NoteList> getNoteList() {
        return noteList;
    }

    /**
     * When _isExpend is true, returns noteList itself, the same object, or null if unset.
     * Otherwise it copies at most the first five notes into a new list: 8 notes give indices 0–4,
     * and 3 notes give all 3. The collapsed path calls noteList.size(), so it throws
     * NullPointerException when noteList is null.
     */
    public List<NoteList> getNoteListByExpendFlag() {
        List<NoteList> iNoteList;
        if(_isExpend){
           iNoteList=  noteList;
        }else{
            iNoteList = new ArrayList<NoteList>();
            for (int i=0;i<noteList.size();i++){
                if(i<5){
                    iNoteList.add(noteList.get(i));
                }else {
                    break;
                }

            }
        }
        return iNoteList;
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

    /**
     * Non-static inner class, so each note keeps a hidden reference to its enclosing item, and
     * serializing a note serializes that item too.
     */
    public class NoteList implements Serializable {
        String notesDetail = "";            //Notes文本内容
        String notes = "";                  //Notes文本内容
        private List<String> urlList ;      //附件url list
        String createDate = "";             //创建时间
        String createName = "";             //创建者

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

    public boolean get_isExpend() {
        return _isExpend;
    }

    public void set_isExpend(boolean _isExpend) {
        this._isExpend = _isExpend;
    }
}
