/*
 * One suggested keyword as a single string field, null until set through setSearchKey.
 */
package com.lanviza.bean.search;

import com.lanviza.bean.BaseBean;

/**
 * 联想关键字
 */
public class SearchKeyInfo extends BaseBean {

    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
