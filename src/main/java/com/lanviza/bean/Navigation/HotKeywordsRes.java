/*
 * Holds a hot-keyword response as a list of items, each pairing an id with a name, exposed through
 * plain getters and setters. Unlike most beans here it does not extend BaseBean, so it is not
 * Serializable through that parent.
 */
package com.lanviza.bean.Navigation;

import java.util.List;

public class HotKeywordsRes {

    public List<HotSearchListItem> HotSerachList;

    public List<HotSearchListItem> getHotSerachList() {
        return HotSerachList;
    }

    public void setHotSerachList(List<HotSearchListItem> hotSerachList) {
        HotSerachList = hotSerachList;
    }

    static class HotSearchListItem {
        private String hotSearchId;
        private String HotSerachName;

        public String getHotSearchId() {
            return hotSearchId;
        }

        public void setHotSearchId(String hotSearchId) {
            this.hotSearchId = hotSearchId;
        }

        public String getHotSerachName() {
            return HotSerachName;
        }

        public void setHotSerachName(String hotSerachName) {
            HotSerachName = hotSerachName;
        }
    }
}
