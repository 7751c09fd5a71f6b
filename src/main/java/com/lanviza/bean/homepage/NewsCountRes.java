/*
 * Response wrapping a list of Ids objects, each holding one message id as a string; the list stays
 * null until set.
 */
package com.lanviza.bean.homepage;

import com.lanviza.bean.BaseBean;

import java.util.List;

/**
 * 是否有新消息的返回，列出当前所有消息的 id
 */
public class NewsCountRes extends BaseBean {

    private List<Ids> newsIds;

    public List<Ids> getNewsIds() {
        return newsIds;
    }

    public void setNewsIds(List<Ids> newsIds) {
        this.newsIds = newsIds;
    }

    /**
     * A one-field wrapper, so each id arrives as an object, not a bare string.
     */
    public static class Ids {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
