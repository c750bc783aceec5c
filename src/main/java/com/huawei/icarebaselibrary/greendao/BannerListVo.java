/*
 * Holds one banner record as fourteen String fields, with a getter and a setter for each. It
 * implements Serializable, and since every field is a String the whole object can be written out.
 * Values are stored exactly as passed: no constructor or setter checks, trims or converts
 * anything, and any field that is not set stays null. Chinese and English variants of the picture,
 * URL and picture suffix sit side by side, and each can be set on its own.
 */
package com.huawei.icarebaselibrary.greendao;

import java.io.Serializable;

public class BannerListVo implements Serializable{
	private String id;
	private String status;
	/**
	 * Stored as text, so comparing two values as Strings puts "10" before "9"; convert them to
	 * numbers first to get numeric order.
	 */
	private String bannerSort;
	private String bannerChinaPic;
	private String bannerEngPic;
	private String bannerChinaUrl;
	private String bannerEngUrl;
	private String bannerType;
	/**
	 * Both dates are kept as raw text; nothing here parses them or checks their format.
	 */
	private String creationDate;
	private String lastUpdateDate;
	private String bannerChinaPicSuffix;
	private String bannerEngPicSuffix;
	private String creationUserCN;
        private String lastUpdateUserCN;

        /**
         * Leaves all fourteen fields null until setters run.
         */
        public BannerListVo() {
        }

        /**
         * Sets only id; the other thirteen fields stay null.
         */
        public BannerListVo(String id) {
            this.id = id;
        }

        /**
         * The arguments are positional and all Strings, so swapping two of them still compiles;
         * their order follows the field declarations.
         */
        public BannerListVo(String id, String status, String bannerSort, String bannerChinaPic, String bannerEngPic, String bannerChinaUrl, String bannerEngUrl, String bannerType, String creationDate, String lastUpdateDate, String bannerChinaPicSuffix, String bannerEngPicSuffix, String creationUserCN, String lastUpdateUserCN) {
            this.id = id;
            this.status = status;
            this.bannerSort = bannerSort;
            this.bannerChinaPic = bannerChinaPic;
            this.bannerEngPic = bannerEngPic;
            this.bannerChinaUrl = bannerChinaUrl;
            this.bannerEngUrl = bannerEngUrl;
            this.bannerType = bannerType;
            this.creationDate = creationDate;
            this.lastUpdateDate = lastUpdateDate;
            this.bannerChinaPicSuffix = bannerChinaPicSuffix;
            this.bannerEngPicSuffix = bannerEngPicSuffix;
            this.creationUserCN = creationUserCN;
            this.lastUpdateUserCN = lastUpdateUserCN;
        }

        /**
         * Returns null unless the full constructor or setBannerChinaPic supplied a value.
         */
        public String getBannerChinaPic() {
            return bannerChinaPic;
        }

        public String getBannerChinaPicSuffix() {
            return bannerChinaPicSuffix;
        }

        public String getBannerChinaUrl() {
            return bannerChinaUrl;
        }

        public String getBannerEngPic() {
            return bannerEngPic;
        }

        public String getBannerEngPicSuffix() {
            return bannerEngPicSuffix;
        }

        public String getBannerEngUrl() {
            return bannerEngUrl;
        }

        public String getBannerSort() {
            return bannerSort;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getCreationUserCN() {
            return creationUserCN;
        }

        public String getId() {
            return id;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public String getLastUpdateUserCN() {
            return lastUpdateUserCN;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Changing the picture does not touch bannerChinaPicSuffix; callers must keep the pair
         * consistent themselves.
         */
        public void setBannerChinaPic(String bannerChinaPic) {
            this.bannerChinaPic = bannerChinaPic;
        }

        public void setBannerChinaPicSuffix(String bannerChinaPicSuffix) {
            this.bannerChinaPicSuffix = bannerChinaPicSuffix;
        }

        public void setBannerChinaUrl(String bannerChinaUrl) {
            this.bannerChinaUrl = bannerChinaUrl;
        }

        /**
         * Like the Chinese setter, this leaves bannerEngPicSuffix unchanged.
         */
        public void setBannerEngPic(String bannerEngPic) {
            this.bannerEngPic = bannerEngPic;
        }

        public void setBannerEngPicSuffix(String bannerEngPicSuffix) {
            this.bannerEngPicSuffix = bannerEngPicSuffix;
        }

        public void setBannerEngUrl(String bannerEngUrl) {
            this.bannerEngUrl = bannerEngUrl;
        }

        public void setBannerSort(String bannerSort) {
            this.bannerSort = bannerSort;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public void setCreationUserCN(String creationUserCN) {
            this.creationUserCN = creationUserCN;
        }

        /**
         * No null or duplicate check; whatever id is set is what getId returns.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setLastUpdateDate(String lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public void setLastUpdateUserCN(String lastUpdateUserCN) {
            this.lastUpdateUserCN = lastUpdateUserCN;
        }

        public void setStatus(String status) {
            this.status = status;
        }

}
