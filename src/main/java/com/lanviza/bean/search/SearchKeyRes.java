/*
 * Response holding the list of SearchKeyInfo matches; the setter and getter share the same list
 * reference, which is null until set.
 */
package com.lanviza.bean.search;

import com.lanviza.bean.BaseBean;

import java.util.List;

public class SearchKeyRes extends BaseBean {
    /**
     * 模糊查询列表
     */
    private List<SearchKeyInfo> vagueQueryList;

    public List<SearchKeyInfo> getVagueQueryList() {
        return vagueQueryList;
    }

    public void setVagueQueryList(List<SearchKeyInfo> vagueQueryList) {
        this.vagueQueryList = vagueQueryList;
    }

}
