/*
 * Receives WeChat Pay results and reports them to a JavaScript bridge held by the WeChatPayHelper
 * singleton. The activity registers with the WeChat API in onCreate and passes both the starting
 * intent and any later one from onNewIntent to handleIntent, which calls back into onResp. onResp
 * logs the result, then sends a payment-finished call with payStatus 1 on success or 0 on any
 * other code, skipping the call when no bridge is set.
 */
package com.teltatec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.teltatec.app.R;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.view.WeChatPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);

        MyLog.i("WXPay", "onCreate");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Handing the launch intent over here is what delivers the first payment result to onResp.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current when the activity is reused for a
        // new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        MyLog.i("WXPay", "onResp" + resp.errCode + " resp.errStr" + resp.errStr
                + " resp.openId" + resp.openId + " resp.transaction"
                + resp.transaction);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (WeChatPayHelper.getInstance().getJsBridge() != null) {
                    WeChatPayHelper
                            .getInstance()
                            .getJsBridge()
                            .callJs("javascript:leadeon.userPayFinish({\"payType\":1,\"payStatus\":1})");
                }
                MyLog.d("Pay", "微信支付成功");
                Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG ).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            // Denied, unsupported and cancelled results fall through without a failure log but
            // still get payStatus 0 below.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            default:
                MyLog.d("Pay", "微信支付失败");
                break;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (WeChatPayHelper.getInstance().getJsBridge() != null) {
                WeChatPayHelper
                        .getInstance()
                        .getJsBridge()
                        .callJs("javascript:leadeon.userPayFinish({\"payType\":1,\"payStatus\":0})");
            }
        } else {
            // Only a successful payment closes this screen; on any other code it stays showing the
            // pay_result layout.
            this.finish();
        }
    }
}
