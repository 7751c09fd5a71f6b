/*
 * Binds a phone number and password to a WeChat login passed in through the intent extra
 * "weChatUserInfo". The code button checks the number, requests an SMS code and starts a 60 s
 * countdown. The bind button validates all inputs through checkInputs; bindWeChat then sends the
 * encoded number and password, the code, and whichever WeChat profile fields are non-empty. On
 * success the returned user data are stored in shared preferences, the login flag is set, a
 * login-state broadcast is sent and the page closes.
 */
package com.lanviza.view.signlogic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.WeChatUseInfo;
import com.lanviza.bean.signlogic.ObtainSMSCodeReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeRes;
import com.lanviza.bean.signlogic.WeChatReq;
import com.lanviza.bean.signlogic.WeChatRes;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.CommonUtil;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.tools.TimeCount;
import com.lanviza.request2.BeanRequester;

public class BindPhoneNumberActivity extends BaseActivity {

    private EditText phoneEdit, passwordEdit, codeEdit;

    /**
     * Null when the extra is missing; bindWeChat then sends nothing and shows no alert.
     */
    private WeChatUseInfo weChatUserInfo;
    private Button bindBtn, identifyingCodeBtn;
    private BeanRequester requester;
    private String authCode = "";
    /**
     * Filled by checkInputs and read by bindWeChat, so the request carries exactly the values that
     * passed the checks.
     */
    private String cellNum, password, code;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_bind_phone_number);
        requester = new BeanRequester<BaseBean>(this);
        weChatUserInfo = (WeChatUseInfo) getIntent().getSerializableExtra("weChatUserInfo");
        showContent();
        setTitleText("绑定手机号");
        setTitleButtonsVisible(true, false);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.bind_phone_number_edt);
        codeEdit = (EditText) findViewById(R.id.bind_code_edt);
        passwordEdit = (EditText) findViewById(R.id.bind_password_edt);
        bindBtn = (Button) findViewById(R.id.bind_btn);
        identifyingCodeBtn = (Button) findViewById(R.id.get_identifying_code_btn);
        timeCount = new TimeCount(60000, 1000, identifyingCodeBtn);
        bindBtn.setOnClickListener(this);
        identifyingCodeBtn.setOnClickListener(this);
    }

    /**
     * 校验输入框
     *
     * @return true校验成功， false 校验失败
     */
    private boolean checkInputs() {
        // Values are trimmed before checking; the trimmed copies are what get sent.
        cellNum = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Checks run in order: phone, password, code format, code match. The && stops at the first
        // failure, so only one check runs its handling per click.
        return CheckUtils.verifiedPhone(this, cellNum) && CheckUtils.verifiedPassword(this, password) && CheckUtils.verifiedCode(this, code) && CheckUtils.checkSmsCode(this, authCode, code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_identifying_code_btn://获取验证码
                cellNum = phoneEdit.getText().toString().trim();
                if (CheckUtils.verifiedPhone(this, cellNum)) {
                    // Here the request is sent before the countdown starts, and the number is
                    // taken from the input as trimmed.
                    requestSmsCode(cellNum);
                    timeCount.start();
                }

                break;
            case R.id.bind_btn:
                if (checkInputs()) {
                    bindWeChat();
                }

                break;

            default:
                break;
        }
    }

    private void bindWeChat() {
        if (weChatUserInfo != null) {
            AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
            // The try covers both encodings and the send. Any exception hides the loading alert
            // again so the page is not left blocked.
            try {
                WeChatReq req = new WeChatReq();
                req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", cellNum));
                req.setPassword(Des.encode("DES_KEY_PLACEHOLDER", password));
                req.setVerifyCode(code);
                // The WeChat user id is sent as the open id. Each profile field is set only when
                // non-empty, so empty values are simply left out of the request.
                if (!TextUtils.isEmpty(weChatUserInfo.getUserId()))
                    req.setOpenId(weChatUserInfo.getUserId());
                if (!TextUtils.isEmpty(weChatUserInfo.getUnionid()))
                    req.setUnionId(weChatUserInfo.getUnionid());
                if (!TextUtils.isEmpty(weChatUserInfo.getUserIcon()))
                    req.setHeadimgurl(weChatUserInfo.getUserIcon());
                if (!TextUtils.isEmpty(weChatUserInfo.getUserName()))
                    req.setNickName(weChatUserInfo.getUserName());
                if (!TextUtils.isEmpty(weChatUserInfo.getUserSex()))
                    req.setUserSex(weChatUserInfo.getUserSex());
                requester.send("10006", req, bindCallback, WeChatRes.class);
            } catch (Exception e) {
                AlertUtil.getInstance().hideDataLoadingAlert();
                e.printStackTrace();
            }


        }

    }

    /**
     * Failure and warning both hide the loading alert and show the server message as given.
     */
    BeanCallback bindCallback = new BeanCallback() {

        @Override
        public void onFailure(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            AlertUtil.getInstance().showWeekAlert(BindPhoneNumberActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onWarning(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            AlertUtil.getInstance().showWeekAlert(BindPhoneNumberActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onSuccess(BaseBean result) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            AlertUtil.getInstance().showWeekAlert(BindPhoneNumberActivity.this, AlertUtil.ONLY_TEXT_ALERT, "绑定成功");
            // The cast holds because send was given WeChatRes.class for this request.
            WeChatRes weChatRes = (WeChatRes) result;
            SharedDbUitls.getInstance().setPreString("userId", weChatRes.getUserId());
            SharedDbUitls.getInstance().setPreString("userName", weChatRes.getUserName());
            SharedDbUitls.getInstance().setPreString("cellNum", weChatRes.getSerialNumber());
            SharedDbUitls.getInstance().setPreString("url", weChatRes.getUrl());
            // Sex arrives as a string and is stored as an int through CommonUtil.intValueOfStr.
            SharedDbUitls.getInstance().setPreInt("sex", CommonUtil.intValueOfStr(weChatRes.getUserSex()));
            SharedDbUitls.getInstance().setPreString("wechatId", weChatRes.getWechatId());
            // The login flag is set before the broadcast, so listeners reacting to the login-state
            // change read the updated state.
            SharedDbUitls.getInstance().setPreBoolean("islogin", true);
            sendBroadcast(new Intent("broadcast.login.state.change"));
            timeCount.cancel();
            finish();
        }
    };

    /**
     * 请求验证码
     */
    private void requestSmsCode(String mPhone) {
        // Reset before sending, so a code from an earlier request can no longer pass checkSmsCode.
        authCode = "";
        ObtainSMSCodeReq req = new ObtainSMSCodeReq();
        try {
            req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", mPhone));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.send("60001", req, codeCallback, ObtainSMSCodeRes.class);
    }

    /**
     * Failure and warning are ignored. authCode changes only on a reply with a non-empty code.
     */
    BeanCallback codeCallback = new BeanCallback() {

        @Override
        public void onFailure(String warnCode, String message) {
        }

        @Override
        public void onWarning(String warnCode, String message) {
        }

        @Override
        public void onSuccess(BaseBean result) {
            ObtainSMSCodeRes info = (ObtainSMSCodeRes) result;
            if (info != null && !TextUtils.isEmpty(info.getAuthCode())) {
                authCode = info.getAuthCode();
            }

        }
    };

    @Override
    public void onTitleLeftClick(View v) {
        // The title button defers closing to the base class, while the back key finishes directly;
        // both stop the countdown.
        super.onTitleLeftClick(v);
        if (timeCount != null)
            timeCount.cancel();
    }
    @Override
    public void onBackPressed() {
        finish();
        if (timeCount != null)
            timeCount.cancel();
    }
}
