/*
 * Resets the password in two stages on one screen. In the first stage, the phone field is filled
 * from the stored "cellNum" and limited to 11 digits. The code button checks the number, starts a
 * 60 s countdown and requests an SMS code. The next button compares the typed code with authCode,
 * then hides the phone and code inputs and shows the password field. In the second stage the
 * password is checked and sent encoded, together with the stored user id and the code still in the
 * hidden code field; success closes the page. isPhoneStep picks the branch, and onDestroy stops
 * the countdown.
 */
package com.lanviza.view.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.signlogic.LoginResp;
import com.lanviza.bean.signlogic.ObtainSMSCodeReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeRes;
import com.lanviza.bean.signlogic.ResetPasswordReq;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.tools.TimeCount;
import com.lanviza.request2.BeanRequester;

public class PwdModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, passwordEdit, captchaEdit;
    private View captchaLayout;
    private Button nextStepBtn, captchaBtn;
    /**
     * Set to true in initViews. Set to false once the code check passes, and never set back, so
     * the page cannot return to the phone stage.
     */
    private boolean isPhoneStep;
    private BeanRequester requester;
    /**
     * Written only by codeCallback on a successful reply with a non-empty code, and reset by each
     * new request.
     */
    private String authCode = "";
    /**
     * Typed for LoginResp to match the class passed to send in resetPassword. All branches hide
     * the loading alert; failure and warning show the server message only when it is non-empty.
     */
    private BeanCallback resetCallback = new BeanCallback<LoginResp>() {

        @Override
        public void onFailure(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            if (!TextUtils.isEmpty(message))
                AlertUtil.getInstance().showWeekAlert(PwdModifyActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onWarning(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            if (!TextUtils.isEmpty(message))
                AlertUtil.getInstance().showWeekAlert(PwdModifyActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onSuccess(LoginResp result) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            AlertUtil.getInstance().showWeekAlert(PwdModifyActivity.this, AlertUtil.ONLY_TEXT_ALERT, "密码设置成功!");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_pwd_modify);
        setTitleButtonsVisible(true, false);
        setTitleText("修改密码");
        showContent();
        requester = new BeanRequester<BaseBean>(this);
        initViews();
    }

    private void initViews() {
        isPhoneStep = true;
        phoneEdit = (EditText) findViewById(R.id.phone_number_edt);
        passwordEdit = (EditText) findViewById(R.id.password_edt);
        captchaLayout = findViewById(R.id.captcha_input_layout);
        captchaEdit = (EditText) findViewById(R.id.captcha_edt);
        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digit-only input with at most 11 characters, so longer pasted text is cut before
        // verifiedPhone sees it.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        captchaBtn = (Button) findViewById(R.id.captcha_btn);
        timeCount = new TimeCount(60000, 1000, captchaBtn);
        captchaBtn.setOnClickListener(this);
        // Prefills the stored number; the user may still edit it before requesting a code.
        String cellNum = SharedDbUitls.getInstance().getPreString("cellNum");
        phoneEdit.setText(cellNum);
    }

    /**
     * Declared here but assigned in initViews. It can be null only before initViews, which is why
     * onDestroy checks for null.
     */
    private TimeCount timeCount;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three inputs are read and trimmed on every click, although each branch uses only
        // some of them.
        String phoneNumber = phoneEdit.getText().toString().trim();
        String captcha = captchaEdit.getText().toString().trim();
        String pwdString = passwordEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.next_step_btn:
                if (isPhoneStep) {
                    // Checks run in order: number format, code format, then match against
                    // authCode. The first failure stops the rest.
                    if (CheckUtils.verifiedPhone(this, phoneNumber) && CheckUtils.verifiedCode(this, captcha) && CheckUtils.checkSmsCode(this, authCode, captcha)) {
                        captchaLayout.setVisibility(View.GONE);
                        phoneEdit.setVisibility(View.GONE);
                        passwordEdit.setVisibility(View.VISIBLE);
                        nextStepBtn.setText("完成");
                        isPhoneStep = false;
                    }
                } else {
                    if (CheckUtils.verifiedPassword(this, pwdString)) {
                        resetPassword();
                    }
                }

                break;
            case R.id.captcha_btn://获取验证码
                // The countdown starts only for a valid number, and the request goes to the number
                // as typed, not the stored one.
                if (CheckUtils.verifiedPhone(this, phoneNumber)) {
                    timeCount.start();
                    requestSmsCode(phoneNumber);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        // Loading alert is hidden again by whichever resetCallback branch runs.
        AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
        ResetPasswordReq req = new ResetPasswordReq();
        String userId = SharedDbUitls.getInstance().getPreString("userId");
        String pwdString = passwordEdit.getText().toString().trim();
        req.setUserId(userId);
        // The code field is hidden by now but still holds the code that passed the first-stage
        // check.
        req.setVerifyCode(captchaEdit.getText().toString().trim());
        try {
            // An encoding failure prints the trace and the request is sent without a password.
            req.setPassword(Des.encode("DES_KEY_PLACEHOLDER", pwdString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.send("20011", req, resetCallback, LoginResp.class);

    }

    /**
     * 请求验证码
     */
    private void requestSmsCode(String mPhone) {
        // Reset before sending, so a code from an earlier request stops matching once a new one is
        // asked for.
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
     * Failure and warning are ignored. Success stores the code only when the reply carries a
     * non-empty one.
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
            if (info != null && !TextUtils.isEmpty(info.getAuthCode()))
                authCode = info.getAuthCode();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the page is destroyed while it is still running.
        if (timeCount != null)
            timeCount.cancel();
    }

}
