/*
 * Runs a two-step change of the bound phone number. Step 0 shows the number stored under "cellNum"
 * and asks for an SMS code for it. When the typed code matches the one the code request returned,
 * that code is kept as oldCode and the page moves to step 1. Step 1 takes a new number and a fresh
 * code, then sends both codes with the stored user id in a bind request. On success the new number
 * replaces the stored one and the page closes. The fields step, authCode, cellNum and timeCount
 * are shared by the click handler, refreshStep and both callbacks.
 */
package com.lanviza.view.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.signlogic.ModifyBindReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeRes;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.tools.TimeCount;
import com.lanviza.request2.BeanRequester;

public class ModifyBindPhoneNumActivity extends BaseActivity {

    private EditText phoneEdit, codeEdit;
    private Button bindBtn, identifyingCodeBtn;
    private BeanRequester requester;
    /**
     * Code returned by the latest SMS request. It is reset before each request and when step 1
     * starts, so a code fetched earlier can no longer be matched.
     */
    private String authCode = "";
    private String cellNum;// 输入的手机号
    private String savedCellNum;// 已绑定的手机号
    private String oldCode;// 原手机号收到的验证码
    /**
     * Starts at 0 by Java default. It only ever moves forward to 1, inside onClick.
     */
    private int step;// 标识当前处于哪一步，0 为第一步，1为第二步
    private TextView phoneNumberText;// 显示已绑定的手机号
    private TimeCount timeCount;// 倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_modify_bind_phone_num);
        // Created before refreshStep and any click, because every request on this page goes
        // through this one requester.
        requester = new BeanRequester<BaseBean>(this);
        showContent();
        setTitleText("更换绑定手机");
        setTitleButtonsVisible(true, false);
        initViews();
        // Must run after initViews, since both branches write to the views found there.
        refreshStep();
    }

    private void initViews() {
        phoneNumberText = (TextView) findViewById(R.id.bind_phone_number);
        phoneEdit = (EditText) findViewById(R.id.bind_phone_number_edt);
        codeEdit = (EditText) findViewById(R.id.bind_code_edt);
        bindBtn = (Button) findViewById(R.id.bind_btn);
        identifyingCodeBtn = (Button) findViewById(R.id.get_identifying_code_btn);
        // Countdown of 60000 ms with 1000 ms ticks, bound to the code button. It is started on
        // each code request and cancelled on entering step 1, on success and on leaving the page.
        timeCount = new TimeCount(60000, 1000, identifyingCodeBtn);
        bindBtn.setOnClickListener(this);
        identifyingCodeBtn.setOnClickListener(this);
    }

    /**
     * 刷新步骤和显示内容
     */
    private void refreshStep() {
        switch (step) {
            case 0:
                phoneNumberText.setVisibility(View.VISIBLE);
                phoneEdit.setVisibility(View.GONE);
                // Read again every time step 0 is shown. The label text becomes the number the
                // first code is requested for.
                savedCellNum = SharedDbUitls.getInstance().getPreString("cellNum");
                phoneNumberText.setText(savedCellNum);
                bindBtn.setText("下一步");
                break;
            case 1:
                // Entering step 1 stops any running countdown and restores the button at once, so
                // a code can be requested for the new number immediately. The code field and
                // authCode are cleared so the step-0 code cannot pass again.
                timeCount.cancel();
                identifyingCodeBtn.setText("获取验证码");
                identifyingCodeBtn.setClickable(true);
                identifyingCodeBtn.setBackgroundColor(Color.parseColor("#A866EE"));
                codeEdit.setText("");
                authCode = "";
                phoneNumberText.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.VISIBLE);
                bindBtn.setText("完成");
                break;

            default:
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestSmsCode(String mPhone) {
        // Clearing first means a reply still pending from an older request is the only way
        // authCode gets set again.
        authCode = "";
        ObtainSMSCodeReq req = new ObtainSMSCodeReq();
        try {
            // If encoding throws, the trace is printed and the request is still sent without a
            // cell number.
            req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", mPhone));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.send("60001", req, codeCallback, ObtainSMSCodeRes.class);
    }

    /**
     * Failure and warning are ignored. On success authCode is replaced only by a non-empty code;
     * otherwise it keeps its cleared value.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_identifying_code_btn://获取验证码
                // In step 0 the number comes from the read-only label, so no format check is
                // needed before requesting.
                if (step == 0) {//第一步不需要验证手机号
                    timeCount.start();
                    requestSmsCode(phoneNumberText.getText().toString());
                } else {
                    cellNum = phoneEdit.getText().toString();
                    // In step 1 the countdown starts only after the typed number passes
                    // verifiedPhone.
                    if (CheckUtils.verifiedPhone(this, cellNum)) {
                        timeCount.start();
                        requestSmsCode(cellNum);
                    }
                }

                break;
            case R.id.bind_btn:
                String code = codeEdit.getText().toString();
                if (step == 0) {
                    // The && stops at the first failed check, so only one check handles each
                    // failure. The matching code is saved because the step-1 bind request sends it
                    // as the old verify code.
                    if (CheckUtils.verifiedCode(this, code) && CheckUtils.checkSmsCode(this, authCode, code)) {
                        oldCode = code;
                        step = 1;
                        refreshStep();
                    }
                } else {
                    cellNum = phoneEdit.getText().toString();
                    // cellNum is written here just before bindPhone, and onSuccess later saves
                    // this field as the new number.
                    if (CheckUtils.verifiedPhone(this, cellNum) && CheckUtils.verifiedCode(this, code) && CheckUtils.checkSmsCode(this, authCode, code)) {
                        String user = SharedDbUitls.getInstance().getPreString("userId");
                        bindPhone(cellNum, user);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone(String phoneNum, String user) {
        // Loading alert; every branch of bindCallback hides it.
        AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
        ModifyBindReq req = new ModifyBindReq();
        try {
            req.setSerialNumber(Des.encode("DES_KEY_PLACEHOLDER", phoneNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setUserId(user);
        // The verify code is read again from the field, which in step 1 holds the code for the new
        // number.
        req.setVerifyCode(codeEdit.getText().toString());
        req.setOldVerifyCode(oldCode);
        requester.send("20018", req, bindCallback, BaseBean.class);
    }

    BeanCallback bindCallback = new BeanCallback<BaseBean>() {


        @Override
        public void onFailure(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            if (!TextUtils.isEmpty(message))
                AlertUtil.getInstance().showWeekAlert(ModifyBindPhoneNumActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onWarning(String warnCode, String message) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            if (!TextUtils.isEmpty(message))
                AlertUtil.getInstance().showWeekAlert(ModifyBindPhoneNumActivity.this, AlertUtil.ONLY_TEXT_ALERT, message);
        }

        @Override
        public void onSuccess(BaseBean result) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            // Saves the cellNum field, the number last read from the input in onClick, as the new
            // bound number.
            SharedDbUitls.getInstance().setPreString("cellNum", cellNum);
            AlertUtil.getInstance().showWeekAlert(ModifyBindPhoneNumActivity.this, AlertUtil.ONLY_TEXT_ALERT, "更换绑定号码成功");
            timeCount.cancel();
            finish();
        }

    };

    @Override
    public void onTitleLeftClick(View v) {
        // Both exits finish the page and stop the countdown, so the button timer does not keep
        // running after the page has closed.
        finish();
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
