/*
 * Describes an available update: a title, content text and the package download address, all
 * strings, null until set.
 */
package com.lanviza.bean.version;

import com.lanviza.bean.BaseBean;

/**
 * 新版本信息
 */
public class CheckVersionInfoResp extends BaseBean {

    private String title;

    private String content;

    /**
     * 安装包下载地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the download address unchecked; callers handle a null or empty value.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
