/*
 * Walks through a three-step password reset: 0 enters a phone number, 1 enters an SMS code and 2
 * enters the new password. The step field decides which views refreshStepView shows and what
 * goToNextStep does, and validateStep checks the current step's input before any move. Step 0
 * checks the account under "60002" and advances only on warning "200001". The code button starts a
 * 60-second countdown and requests a code, whose returned value is kept and compared locally at
 * step 1. Step 2 sends the encoded phone and password together with the typed code, and the screen
 * finishes on success.
 */
package com.lanviza.view.signlogic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.signlogic.LoginResp;
import com.lanviza.bean.signlogic.ObtainSMSCodeReq;
import com.lanviza.bean.signlogic.ObtainSMSCodeRes;
import com.lanviza.bean.signlogic.ResetPasswordReq;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.TimeCount;
import com.lanviza.request2.BeanRequester;

/**
 * 
 * 修改密码界面类
 * 
 * @className：ModifyPasswordActivity
 * @description：修改密码界面类
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {
	// 电话编辑框控件
	private EditText phoneEdit;
	// 验证码布局
	private LinearLayout codeLayout;
	// 验证码输入框
	private EditText codeEdit;
	// 密码输入框
	private EditText passwordEdit;
	// 下一步按钮
	private Button nextStepButton;
	// 获取验证码按钮
	private Button getCodeButton;
	// 网络请求
	private BeanRequester networkRequester;
	// 时间的计数类
	private TimeCount timeCount;
	// 当前处于第几步
	private int step = 0;
	/**
	 * refreshStepView hides this in every step.
	 */
	private TextView warningText;
	/**
	 * Code returned by the server. It is cleared before each request and stays "" until a reply
	 * with a non-empty code arrives, so a step-1 check done earlier compares against "".
	 */
	private String authCode = "";
	private String phoneNumber;
	private String authCodeInput;
	private String newPassword;

	/**
	 * Only a non-empty code is stored; failure and warning replies are ignored without any
	 * message.
	 */
	BeanCallback smsCodeCallback = new BeanCallback() {

		@Override
		public void onSuccess(BaseBean baseBean) {
			ObtainSMSCodeRes smsCodeRes = (ObtainSMSCodeRes) baseBean;
			if (smsCodeRes != null && !TextUtils.isEmpty(smsCodeRes.getAuthCode())) {
				authCode = smsCodeRes.getAuthCode();
			}

		}

		@Override
		public void onFailure(String errorNo, String errorInfo) {

		}

		@Override
		public void onWarning(String errorNo, String errorInfo) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The requester is created before initViews, and refreshStepView runs last because it
		// needs the views found there.
		setPageLayoutWithTitle(R.layout.activity_modify_password);
		setTitleButtonsVisible(true, false);
		networkRequester = new BeanRequester(this);
		showContent();
		initViews();

		refreshStepView();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		passwordEdit = (EditText) findViewById(R.id.modify_password_edt);
		phoneEdit = (EditText) findViewById(R.id.modify_phone_edt);
		codeEdit = (EditText) findViewById(R.id.modify_code_edt);
		codeLayout = (LinearLayout) findViewById(R.id.modify_code_ll);
		nextStepButton = (Button) findViewById(R.id.next_step_btn);
		getCodeButton = (Button) findViewById(R.id.get_identifying_code_btn);
		warningText = (TextView) findViewById(R.id.warning_txt);

		// Countdown of 60000 ms in 1000 ms ticks, about 60 ticks, driving getCodeButton.
		timeCount = new TimeCount(60000, 1000, getCodeButton);
		// Both buttons report to this activity's onClick, which calls super.onClick first.
		nextStepButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	/**
	 * 显示当前所属的步骤布局
	 */
	private void refreshStepView() {
		// Each step shows only its own input; steps 0 and 1 say "下一步", step 2 says "完成".
		switch (step) {
		case 0:
			setTitleText("找回密码");
			nextStepButton.setText("下一步");
			phoneEdit.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);
			passwordEdit.setVisibility(View.GONE);
			warningText.setVisibility(View.GONE);
			break;
		case 1:
			setTitleText("找回密码");
			nextStepButton.setText("下一步");
			codeLayout.setVisibility(View.VISIBLE);
			phoneEdit.setVisibility(View.GONE);
			passwordEdit.setVisibility(View.GONE);
			warningText.setVisibility(View.GONE);
			break;
		case 2:
			setTitleText("重置密码");
			nextStepButton.setText("完成");
			passwordEdit.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.GONE);
			warningText.setVisibility(View.GONE);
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
			if (validateStep()) {
				goToNextStep();
			}
			break;
		case R.id.get_identifying_code_btn:
			// The code button reads the phone field whatever the step is; the countdown starts
			// only for a number that passes verifiedPhone, just before the request.
			phoneNumber = phoneEdit.getText().toString().trim();
			if (CheckUtils.verifiedPhone(this, phoneNumber)) {
				timeCount.start();
				requestSmsCode(phoneNumber);
			}
			break;
		default:
			break;
		}
	}

	private void requestSmsCode(String phoneNumber) {
		authCode = "";
		ObtainSMSCodeReq codeReq = new ObtainSMSCodeReq();
		try {
			// If encoding fails, the trace is printed and the request below is still sent.
			codeReq.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		networkRequester.send("60001", codeReq, smsCodeCallback, ObtainSMSCodeRes.class);
	}

	/**
	 * At step 1 the format check runs first and short-circuits; only then is the input compared
	 * with the stored authCode.
	 */
	private boolean validateStep() {
		boolean isValid = true;
		if (step == 0) {
			phoneNumber = phoneEdit.getText().toString().trim();
			isValid = CheckUtils.verifiedPhone(this, phoneNumber);
		} else if (step == 1) {
			authCodeInput = codeEdit.getText().toString().trim();
			boolean verifiedCode = CheckUtils.verifiedCode(this, authCodeInput);
			isValid = verifiedCode && CheckUtils.checkSmsCode(this, authCode, authCodeInput);
		} else {
			newPassword = passwordEdit.getText().toString().trim();
			isValid = CheckUtils.verifiedPassword(this, newPassword);
		}

		return isValid;
	}

	private void goToNextStep() {
		// Step 0 does not change step itself: accountCheckCallback moves to 1. Step 1 moves
		// straight to 2, and step 2 sends the reset.
		switch (step) {
		case 0:
			checkAccountExists();
			break;
		case 1:
			step = 2;
			refreshStepView();
			break;
		case 2:
			resetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * description：重置密码
	 */
	private void resetPassword() {
		// Loading alert is hidden by every branch of resetPasswordCallback.
		AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
		ResetPasswordReq resetPasswordReq = new ResetPasswordReq();
		try {
			resetPasswordReq.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phoneNumber));
			resetPasswordReq.setPassword(Des.encode("DES_KEY_PLACEHOLDER", newPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The verify code is sent as typed, while the phone and password are encoded.
		resetPasswordReq.setVerifyCode(authCodeInput);
		networkRequester.send("20071", resetPasswordReq, resetPasswordCallback, LoginResp.class);
	}

	/**
	 * 设置密码回调
	 */
	private BeanCallback resetPasswordCallback = new BeanCallback<LoginResp>() {

		@Override
		public void onSuccess(LoginResp loginResp) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance().showWeekAlert(ModifyPasswordActivity.this, AlertUtil.ONLY_TEXT_ALERT, "密码设置成功!");
			ModifyPasswordActivity.this.finish();
		}

		@Override
		public void onFailure(String errorNo, String errorInfo) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			if (!TextUtils.isEmpty(errorInfo)) {
				AlertUtil.getInstance().showWeekAlert(ModifyPasswordActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
			}
		}

		@Override
		public void onWarning(String errorNo, String errorInfo) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			if (!TextUtils.isEmpty(errorInfo)) {
				AlertUtil.getInstance().showWeekAlert(ModifyPasswordActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
			}
		}
	};

	@Override
	public void onTitleLeftClick(View v) {
		// Cancels the countdown as the screen closes; onBackPressed does the same.
		this.finish();
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * Reuses ObtainSMSCodeReq to send the encoded phone under "60002".
	 */
	private void checkAccountExists() {
		AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
		ObtainSMSCodeReq codeReq = new ObtainSMSCodeReq();
		try {
			codeReq.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		networkRequester.send("60002", codeReq, accountCheckCallback, ResponseBean.class);
	}

	/**
	 * onSuccess shows "帐号不存在" and stays on step 0. Only warning "200001" moves to step 1; other
	 * warnings just hide the loading alert.
	 */
	private BeanCallback accountCheckCallback = new BeanCallback() {
		@Override
		public void onSuccess(BaseBean baseBean) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance().showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, "帐号不存在");
		}

		@Override
		public void onFailure(String errorNo, String errorInfo) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			AlertUtil.getInstance().showWeekAlert(activity, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
		}

		@Override
		public void onWarning(String errorNo, String errorInfo) {
			AlertUtil.getInstance().hideDataLoadingAlert();
			if (errorNo.equals("200001")) {
				step = 1;
				refreshStepView();
			}
		}
	};
}
