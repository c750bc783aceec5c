/*
 * Holds one banner record: an id, a target URL, a page type, a title and a creation date string,
 * plus a selection flag. Equality and hashing use the id alone, and getTitlePageIndex turns the
 * page type into a number from 1 to 3.
 */
package com.huawei.icarebaselibrary.greendao;

import com.huawei.icarebaselibrary.utils.StringUtils;

public class BaseBannerVo {

    /**
     * This is the only field that equals and hashCode read. It must be set before an instance is
     * compared or put into a hash-based collection; a null id makes both methods throw
     * NullPointerException.
     */
    protected String id;
    /**
     * 页面跳转地址
     */
    protected String appUrl;

    /**
     * 页面类型：a、b、c
     */
    protected String titlePage;

    /**
     * 轮播图面标题
     */
    protected String title;
    /**
     * String类型的创建时间
     */
    protected String strCreateDate;

    private String createdDate;

        /**
         * Selection state only. It takes no part in equals, so toggling it never changes whether a
         * banner is found in a set.
         */
        private boolean isCheck;

        public BaseBannerVo() {
        }

        public BaseBannerVo(String id) {
            this.id = id;
        }

        public BaseBannerVo(String appUrl, String id, String titlePage, String title, String strCreateDate) {
            this.appUrl = appUrl;
            this.id = id;
            this.titlePage = titlePage;
            this.title = title;
            this.strCreateDate = strCreateDate;
        }

        @Override
        public boolean equals(Object o) {
            // Two banners with the same id are equal even when their titles or URLs differ. Any
            // object that is not a BaseBannerVo, null included, is unequal.
            if (o instanceof BaseBannerVo) {
                return id.equals(((BaseBannerVo) o).id);
            }
            return false;
        }

        public String getAppUrl() {
            return this.appUrl;
        }

        public String getCreatedDate() {
            return this.createdDate;
        }

        public String getId() {
            return this.id;
        }

        public String getStrCreateDate() {
            return this.strCreateDate;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTitlePage() {
            return this.titlePage;
        }

        public int getTitlePageIndex() {
            // Maps "a" to 1, "b" to 2 and "c" to 3. A value that StringUtils.isNotEmpty rejects,
            // or one the switch does not list (such as "d"), falls through to the final 3, so "c"
            // and unknown types share one index.
            if (StringUtils.isNotEmpty(titlePage)) {
                switch (titlePage) {
                    case "a":
                        return 1;
                    case "b":
                        return 2;
                    case "c":
                        return 3;
                }
            }
            return 3;
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

        public boolean isCheck() {
            return this.isCheck;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStrCreateDate(String strCreateDate) {
            this.strCreateDate = strCreateDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitlePage(String titlePage) {
            this.titlePage = titlePage;
        }
}
