package com.huawei.icarebaselibrary.vo;

/** One uploaded picture: pic is the img tag that is put into a request's text. */
public class UploadFileResultVO {
    private String pic;

    public String getPic() {
        return pic;
    }
}
