/*
 * Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb), kept as
 * the JSON that exportData gives.
 */
package cn.sharesdk.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PlatformDb {
    private JSONObject data = new JSONObject();

    public void importData(String json) {
        data = JSON.parseObject(json);
    }

    public String exportData() {
        return data.toJSONString();
    }

    public String getUserId() {
        return data.getString("userID");
    }

    public String getUserName() {
        return data.getString("nickname");
    }

    public String getUserIcon() {
        return data.getString("icon");
    }

    public String getUserGender() {
        return data.getString("gender");
    }
}
