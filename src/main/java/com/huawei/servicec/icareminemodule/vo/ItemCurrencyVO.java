/*
 * Holds one currency history entry as strings: creation date, amount, source description,
 * description and channel description. Four fields start as "", but channelDesc starts null, so
 * getChannelDesc can return null on an entry that was never given one.
 */
package com.huawei.servicec.icareminemodule.vo;

/**
 * GOLD币历史记录对象
 */
public class ItemCurrencyVO {
    private String createDate = "";
    private String icurrency = "";
    private String sourceDesc = "";
    private String description = "";
    private String channelDesc ;

    public String getChannelDesc() {
        return channelDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getIcurrency() {
        return icurrency;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcurrency(String icurrency) {
        this.icurrency = icurrency;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    @Override
    public String toString() {
        // Prints four of the fields in a fixed order as name=value pairs separated by commas;
        // channelDesc is not part of the output.
        return "createDate=" + createDate + "," +
                "icurrency=" + icurrency + "," +
                "sourceDesc=" + sourceDesc + "," +
                "description=" + description;
    }
}
