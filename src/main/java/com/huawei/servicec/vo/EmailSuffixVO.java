/*
 * Mirrors a nested structure: emailSuffix holds a list of suffix rows plus an isEnterpriseEmail
 * object whose own list holds flag rows. Every level is a plain holder with getters and setters.
 * Every list and object stays null until set, so callers walking emailSuffix, then
 * isEnterpriseEmail, then result must null-check each step.
 */
package com.huawei.servicec.vo;

import java.util.List;

public class EmailSuffixVO {


    private EmailSuffixBean emailSuffix;

    public EmailSuffixBean getEmailSuffix() {
        return emailSuffix;
    }

    public void setEmailSuffix(EmailSuffixBean emailSuffix) {
        this.emailSuffix = emailSuffix;
    }

    public static class EmailSuffixBean {
        private IsEnterpriseEmailBean isEnterpriseEmail;
        private List<ResultBean> result;

        public IsEnterpriseEmailBean getIsEnterpriseEmail() {
            return isEnterpriseEmail;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public void setIsEnterpriseEmail(IsEnterpriseEmailBean isEnterpriseEmail) {
            this.isEnterpriseEmail = isEnterpriseEmail;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class IsEnterpriseEmailBean {
            private List<ResultBean> result;

            public List<ResultBean> getResult() {
                return result;
            }

            public void setResult(List<ResultBean> result) {
                this.result = result;
            }

            /**
             * Inside IsEnterpriseEmailBean this ResultBean shadows EmailSuffixBean.ResultBean, so
             * the result list above holds flag rows, not suffix rows. Outside, the two classes
             * must be told apart by their qualified names.
             */
            public static class ResultBean {
                private String enterpriseemailflag;

                public String getEnterpriseemailflag() {
                    return enterpriseemailflag;
                }

                /**
                 * The flag is stored as raw text; nothing here parses or checks it, so callers
                 * decide which values count as set.
                 */
                public void setEnterpriseemailflag(String enterpriseemailflag) {
                    this.enterpriseemailflag = enterpriseemailflag;
                }
            }
        }

        public static class ResultBean {
            private String emailsuffix;

            public String getEmailsuffix() {
                return emailsuffix;
            }

            public void setEmailsuffix(String emailsuffix) {
                this.emailsuffix = emailsuffix;
            }
        }
    }
}
