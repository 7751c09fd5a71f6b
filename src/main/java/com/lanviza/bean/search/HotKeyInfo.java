/*
 * One popular search term, holding just its name as a string, null until set.
 */
package com.lanviza.bean.search;

import com.lanviza.bean.BaseBean;

/**
 * 热门搜索词
 */
public class HotKeyInfo extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
