/*
 * Response wrapping a list of HotKeyInfo entries; the setter stores the given list reference, the
 * getter returns it, and it is null until set.
 */
package com.lanviza.bean.search;

import com.lanviza.bean.BaseBean;

import java.util.List;

/**
 * 热门搜索层返回json类对象
 */
public class HotSearchRes extends BaseBean{
    private List<HotKeyInfo> hotSearchList;

    public List<HotKeyInfo> getHotSearchList() {
        return hotSearchList;
    }

    public void setHotSearchList(List<HotKeyInfo> hotSearchList) {
        this.hotSearchList = hotSearchList;
    }
}
