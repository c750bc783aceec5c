/*
 * Holds the option lists for three selection controls: access types, authorization types and
 * countries. Each entry pairs a code with a display name and a mutable checked flag. Only the
 * checked flag can be changed through methods; codes and names start as "" and are read-only here,
 * and the three lists start null. The entry classes are non-static inner classes that also
 * implement Serializable, so each entry keeps a reference to its enclosing AuthDropDownListVO, and
 * serializing an entry also writes that outer object.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class AuthDropDownListVO implements Serializable {
    public class accessTypeVO implements Serializable {
        private String accessTypeCode = "";
        private String accessTypeName = "";
        /**
         * The checked state is stored on each entry, so the selection travels with the list;
         * several entries can be checked at once unless the caller clears the others.
         */
        private boolean isChecked = false;

        public String getAccessTypeCode() {
            return this.accessTypeCode;
        }

        public String getAccessTypeName() {
            return this.accessTypeName;
        }

        public boolean isChecked() {
            return this.isChecked;
        }

        /**
         * Bean-style tools read isChecked and setChecked as a property named "checked".
         */
        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    public class authTypeVO implements Serializable {
        private String authorizationTypeCode = "";

        private String authorizationTypeName = "";

        private boolean isChecked = false;


        public String getAuthorizationTypeCode() {
            return this.authorizationTypeCode;
        }

        public String getAuthorizationTypeName() {
            return this.authorizationTypeName;
        }

        public boolean isChecked() {
            return this.isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    public class countryVO implements Serializable {
        private String countryCode = "";

        private String countryName = "";

        /**
         * Unlike the other two entry types, a country carries a description in addition to its
         * code and name.
         */
        private String countryDesc = "";

        private boolean isChecked = false;

        public String getCountryCode() {
            return this.countryCode;
        }

        public String getCountryDesc() {
            return this.countryDesc;
        }

        public String getCountryName() {
            return this.countryName;
        }

        public boolean isChecked() {
            return this.isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    /**
     * The lists start null rather than empty, so callers must check for null before iterating over
     * them.
     */
    private List<accessTypeVO> accessTypeList;

    private List<authTypeVO> authTypeList;

    private List<countryVO> countryList;

    public List<accessTypeVO> getAccessTypeList() {
        return this.accessTypeList;
    }

    public List<authTypeVO> getAuthTypeList() {
        return this.authTypeList;
    }

    public List<countryVO> getCountryList() {
        return this.countryList;
    }
}
