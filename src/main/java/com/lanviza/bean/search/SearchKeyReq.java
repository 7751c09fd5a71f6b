/*
 * Request carrying one search keyword string, which is null until setSerachKey is called.
 */
package com.lanviza.bean.search;

import com.lanviza.bean.BaseBean;

public class SearchKeyReq extends BaseBean {
    /**
     * 搜索关键字
     */
    private String serachKey;

    public String getSerachKey() {
        return serachKey;
    }

    public void setSerachKey(String serachKey) {
        this.serachKey = serachKey;
    }

}
