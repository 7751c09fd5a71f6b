/*
 * Runs a two-step phone registration screen that switches between a phone-and-SMS-code form and a
 * password form. The field step picks which form updateStepUi shows and which request onNextStep
 * sends. The get-code button sends request 60001, and its callback stores the authCode that later
 * validation compares against. At step 0, next validates the input and sends 60002; stepCallback
 * moves to step 1 on success. At step 1, next sends 60003 with the phone and SMS code kept from
 * step 0 plus the new password, and registerCallback opens AppTabActivity on success.
 */
package com.lanviza.view.signlogic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.signlogic.ObtainSMSCodeReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeRes;
import com.lanviza.bean.signlogic.RegisterReq;
import com.lanviza.bean.signlogic.RegisterRes;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.TimeCount;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.usercenter.WebViewActivity;

public class RegisterActivity extends BaseActivity {

	private EditText passwordEdt, phoneEdt, codeEdt;

	private LinearLayout codeLayout, serviceTermLayout;
	private Button getCodeBtn, nextStepBtn;
	private TextView serviceTermTxt, warningTxt;
	private CheckBox agreementCb;
	private EditText invitationCodeEdt;
	/**
	 * Created in initViews and shared by all three requests, each of which passes its own callback
	 * and response type.
	 */
	private BeanRequester requestSender;

	/**
	 * Filled from the inputs by validateInput or the get-code click, then read later by the
	 * request builders, so they keep the values typed at step 0 after those inputs are hidden.
	 */
	private String phone, smsCode, password;
	private TimeCount timeCount;

	/** 0:手机验证 1:设置密码 **/
	private int step = 0;
	/**
	 * Set only by smsCodeCallback when the 60001 response carries a non-empty code; until then it
	 * keeps its initial value.
	 */
	private String authCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageLayoutWithTitle(R.layout.activity_register);
		showContent();
		setTitleButtonsVisible(true, false);
		initViews();
		// Must come after initViews, because updateStepUi changes the visibility of the views
		// initViews looks up.
		updateStepUi();
	}

	private void initViews() {
		passwordEdt = (EditText) findViewById(R.id.register_password_edt);
		phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
		codeEdt = (EditText) findViewById(R.id.register_code_edt);
		codeLayout = (LinearLayout) findViewById(R.id.register_code_ll);
		nextStepBtn = (Button) findViewById(R.id.next_step_btn);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		warningTxt = (TextView) findViewById(R.id.warning_txt);
		serviceTermLayout = (LinearLayout) findViewById(R.id.service_term_ll);
		serviceTermTxt = (TextView) findViewById(R.id.service_term_txt);
		agreementCb = (CheckBox) findViewById(R.id.agreement_cb);
		invitationCodeEdt= (EditText) findViewById(R.id.register_invitation_code_edt);
		// Counts down 60 seconds in 1-second ticks and is tied to the get-code button.
		timeCount = new TimeCount(60 * 1000, 1000, getCodeBtn);

		nextStepBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		serviceTermTxt.setOnClickListener(this);
		
		requestSender = new BeanRequester<>(this);
	}

	/**
	 * Step 0 shows the phone and code inputs and hides the password, invitation and terms views;
	 * step 1 does the reverse. Any other value leaves the layout as it is.
	 */
	private void updateStepUi() {
		switch (step) {
		case 0:
			setTitleText("注册");
			nextStepBtn.setText("下一步");
			codeLayout.setVisibility(View.VISIBLE);
			phoneEdt.setVisibility(View.VISIBLE);
			passwordEdt.setVisibility(View.GONE);
			invitationCodeEdt.setVisibility(View.GONE);
			warningTxt.setVisibility(View.GONE);
			serviceTermLayout.setVisibility(View.GONE);
			break;
		case 1:
			setTitleText("设置密码");
			nextStepBtn.setText("完成");
			codeLayout.setVisibility(View.GONE);
			phoneEdt.setVisibility(View.GONE);
			passwordEdt.setVisibility(View.VISIBLE);
			invitationCodeEdt.setVisibility(View.VISIBLE);
			warningTxt.setVisibility(View.GONE);
			serviceTermLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next_step_btn:
			// validateInput also reads the inputs into the phone, smsCode and password fields, so
			// onNextStep must run only after it returns true.
			if (validateInput()) {
				onNextStep();
			}
			break;
		case R.id.get_code_btn:
			phone = phoneEdt.getText().toString().trim();
			if (CheckUtils.verifiedPhone(this, phone)) {
				requestSmsCode();
				// Starts right after the request is sent, without waiting for the response, so a
				// failed request still runs the full countdown.
				timeCount.start();
			}
			break;
		case R.id.service_term_txt:
			Bundle bundle = new Bundle();
			// Opens the service terms in WebViewActivity, using the URL stored under this code in
			// the Urls map.
			String url=Urls.getUrlByCode(context).get("100018");
			bundle.putString("url", url);
			bundle.putString("title", "注册协议");
			PageUtil.getInstance().startActivity(activity,WebViewActivity.class, bundle,false);
			break;
		default:
			break;
		}
	}

	private void onNextStep() {
		switch (step) {
		case 0:
			requestRegisterCheck();
			break;
		case 1:
			submitRegister();
			break;
		}
	}

	/**
	 * 注册  第一步
	 */
	private void requestRegisterCheck() {
		// Shows a loading alert; every branch of stepCallback hides it again.
		AlertUtil.getInstance().showWeekAlert(RegisterActivity.this, AlertUtil.LOADING_ALERT, "");
		ObtainSMSCodeReq req = new ObtainSMSCodeReq();
		try {
			req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only stepCallback's onSuccess sets step to 1; warnings and failures show the server
		// message and keep step at 0.
		requestSender.send("60002", req, stepCallback, ResponseBean.class);
	}

	/**
	 * 查询验证码
	 */
	private void requestSmsCode() {
		ObtainSMSCodeReq rep = new ObtainSMSCodeReq();
		try {
			rep.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No loading alert is shown here, and the callback only records authCode, so warnings and
		// failures from this request show nothing.
		requestSender.send("60001", rep,
				smsCodeCallback, ObtainSMSCodeRes.class);
		
	}

	/**
	 * 注册 提交
	 */
	private void submitRegister() {
		AlertUtil.getInstance().showWeekAlert(RegisterActivity.this, AlertUtil.LOADING_ALERT, "");
		String invitationCode=invitationCodeEdt.getText().toString().trim();
		RegisterReq req = new RegisterReq();
		try {
			req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phone));
			req.setPassword(Des.encode("DES_KEY_PLACEHOLDER", password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.setInviteCode(TextUtils.isEmpty(invitationCode)?"":invitationCode);
		// Reuses the SMS code captured at step 0, because the code input is hidden at step 1.
		req.setVerifyCode(smsCode);
		requestSender.send("60003", req, registerCallback,
				RegisterRes.class);
	}

	/**
	 * At step 0, the phone, the code format and the match against authCode must all pass. The &&
	 * stops at the first failure, so CheckUtils can report only that one. At step 1, the agreement
	 * checkbox is checked only after the password passes.
	 */
	private boolean validateInput() {
		boolean verify = true;
		if (step == 0) {
			phone = phoneEdt.getText().toString().trim();
			smsCode = codeEdt.getText().toString().trim();
			if (!(CheckUtils.verifiedPhone(this, phone)
					&& CheckUtils.verifiedCode(this, smsCode) && CheckUtils
						.checkSmsCode(RegisterActivity.this, authCode,
								smsCode))) {
				verify = false;
			}
		} else {
			password = passwordEdt.getText().toString().trim();
			if (!CheckUtils.verifiedPassword(this, password)) {
				verify = false;
			} else {
				if (!agreementCb.isChecked()) {
					AlertUtil.getInstance()
							.showWeekAlert(RegisterActivity.this, AlertUtil.ONLY_TEXT_ALERT, "请先阅读并同意服务条款");
					verify = false;
				}
			}
		}
		return verify;
	}

	/**
	 * Only stores authCode; an empty or null code leaves the value from any earlier response in
	 * place.
	 */
	BeanCallback smsCodeCallback = new BeanCallback() {

		@Override
		public void onSuccess(BaseBean res) {
			ObtainSMSCodeRes obtainCodeRes = (ObtainSMSCodeRes) res;
			if (obtainCodeRes != null
					&& !TextUtils.isEmpty(obtainCodeRes.getAuthCode())) {
				authCode = obtainCodeRes.getAuthCode();
			}
		}

		@Override
		public void onWarning(String warning_code, String message) {
		}

		@Override
		public void onFailure(String error_code, String message) {
		}
	};
	
	private BeanCallback stepCallback = new BeanCallback() {

		@Override
		public void onSuccess(BaseBean res) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			// Moving to step 1 changes what the shared next button does, because onNextStep
			// switches on this value.
			step = 1;
			updateStepUi();
		}

		@Override
		public void onWarning(String warning_code, String message) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance()
					.showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, message);
		}

		@Override
		public void onFailure(String error_code, String message) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance()
			.showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, message);
		}
	};
	
	private BeanCallback<RegisterRes> registerCallback = new BeanCallback<RegisterRes>() {

		@Override
		public void onSuccess(RegisterRes res) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance()
					.showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, "注册成功");
			// Opens AppTabActivity after a success toast and does not finish this screen.
			PageUtil.getInstance().startActivity(RegisterActivity.this,
					AppTabActivity.class);
		}

		@Override
		public void onWarning(String warning_code, String message) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance()
					.showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, message);

		}

		@Override
		public void onFailure(String error_code, String message) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance()
			.showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, message);
		}
	};
	
	@Override
	public void onTitleLeftClick(View v) {
		// Also cancels the countdown, so it does not keep updating the button after the screen
		// closes.
		finish();
		if(timeCount!=null){
			timeCount.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels here as well, which covers any way of leaving the screen other than the title's
		// left button.
		if(timeCount!=null){
			timeCount.cancel();
		}
	}
}
