/*
 * Receives requests forwarded by the WeChat share handler; when a non-null message arrives, it
 * brings the app forward by starting this package's launch intent.
 */
package com.teltatec.app.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if (message != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // Only messages carrying an app-extend object pass this check; others are ignored.
        if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject myObj = (WXAppExtendObject) message.mediaObject;
        }
    }

}
