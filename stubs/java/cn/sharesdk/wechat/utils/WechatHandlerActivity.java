/*
 * Stand-in for ShareSDK's WeChat entry screen (cn.sharesdk.wechat.utils.WechatHandlerActivity).
 * WeChat opens it with a message; here the launch intent carries it as the extra "wx_command"
 * ("get" for a message request from WeChat, "show" for a message to show) and, for "show", the
 * app payload in "wx_ext_info". It hands the message to the subclass, then closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage message = new WXMediaMessage();
        if ("get".equals(getIntent().getStringExtra("wx_command"))) {
            onGetMessageFromWXReq(message);
        } else if ("show".equals(getIntent().getStringExtra("wx_command"))) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = getIntent().getStringExtra("wx_ext_info");
            message.mediaObject = object;
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
