/*
 * Runs the sign-in screen, with two routes: phone number plus password, or WeChat authorization
 * through ShareSDK. onClick checks the typed input and sends an encoded login request, or it
 * starts platform authorization, whose listener callbacks are passed through handler to
 * loginByWeChat. Both success callbacks write the same profile keys to SharedDbUitls, set islogin,
 * upload push info, broadcast the login-state change, set loggedIn and finish. finish reports
 * loggedIn back to a caller that opened the screen with type "webh5". The window is also laid out
 * under a transparent status bar, and a tap outside the focused field hides the keyboard.
 */
package com.lanviza.view.signlogic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.WeChatUseInfo;
import com.lanviza.bean.pushservice.PushUploadReq;
import com.lanviza.bean.signlogic.LoginReq;
import com.lanviza.bean.signlogic.LoginResp;
import com.lanviza.bean.signlogic.WeChatReq;
import com.lanviza.bean.signlogic.WeChatRes;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.CheckUtils;
import com.lanviza.lib.tools.CommonUtil;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.request2.BeanRequester;

import java.util.HashMap;

/**
 * 
 * 登录界面类
 * 
 * @className：LoginActivity
 * @description：登录操作界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Root content view; setupStatusBar gives it top padding equal to the status bar height, so it
     * must be found before that runs.
     */
    private LinearLayout contentLayout;

    // 登录按钮
    private Button loginButton;
    // 注册按钮
    private Button registerButton;
    // 用户名输入框
    private EditText usernameEdit;
    // 密码输入框
    private EditText passwordEdit;
    // 微信登录文本
    private TextView weChatLoginText;
    /**
     * Row that opens ModifyPasswordActivity when tapped.
     */
    private RelativeLayout forgetPasswordLayout;
    /**
     * Trimmed input stored by checkLoginInput and read by doLogin, so doLogin must only run after
     * a successful check.
     */
    private String phoneNumber;
    private String password;
    /**
     * Launch extras captured in initViews; finish reads their "type" to decide whether to return a
     * result.
     */
    private Bundle extras;
    // 是否登陆成功
    private boolean loggedIn;
    // 网络请求
    private BeanRequester networkRequester;

    // 用于将第三方返回的信息回传到此界面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on what: 3 and 4 are sent by onCancel and onError, and 5 by onComplete
            // with the Platform in obj; 2 expects a ready WeChatUseInfo in obj.
            switch (msg.what) {
                case 2:
                    AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, "授权成功");
                    loginByWeChat((WeChatUseInfo) msg.obj);
                    break;
                case 3:
                    AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, "授权取消");
                    break;
                case 4:
                    AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, "授权出错");
                    break;
                case 5:
                    AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, "授权成功");
                    Platform platform = (Platform) msg.obj;
                    // Builds the profile from the platform's stored account data rather than from
                    // the result map.
                    WeChatUseInfo weChatUserInfo = new WeChatUseInfo();
                    weChatUserInfo.setUserId(platform.getDb().getUserId());
                    weChatUserInfo.setUserName(platform.getDb().getUserName());
                    weChatUserInfo.setUserIcon(platform.getDb().getUserIcon());
                    String sex = platform.getDb().getUserGender();
                    // Gender mapping, for example: null or "" gives "0", "m" gives "1", and any
                    // other value such as "f" gives "2".
                    String userSex = TextUtils.isEmpty(sex) ? "0" : sex.equals("m") ? "1" : "2";
                    weChatUserInfo.setUserSex(userSex);
                    // unionid is parsed out of the exported JSON string; if the key is absent,
                    // getString yields null and that is stored.
                    String unionid = JSONObject.parseObject(platform.getDb().exportData()).getString("unionid");
                    weChatUserInfo.setUnionid(unionid);
                    loginByWeChat(weChatUserInfo);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the reply to loginByWeChat; each branch first hides the loading alert shown there.
     */
    BeanCallback weChatLoginCallback = new BeanCallback() {

        @Override
        public void onSuccess(BaseBean baseBean) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            WeChatRes weChatRes = (WeChatRes) baseBean;
            // Uses the same keys as loginCallback, so the rest of the app reads one profile
            // whichever route was used; sex is stored as an int via CommonUtil.intValueOfStr.
            SharedDbUitls.getInstance().setPreString("userId", weChatRes.getUserId());
            SharedDbUitls.getInstance().setPreString("userName", weChatRes.getUserName());
            SharedDbUitls.getInstance().setPreString("cellNum", weChatRes.getSerialNumber());
            SharedDbUitls.getInstance().setPreString("url", weChatRes.getUrl());
            SharedDbUitls.getInstance().setPreInt("sex", CommonUtil.intValueOfStr(weChatRes.getUserSex()));
            SharedDbUitls.getInstance().setPreString("wechatId", weChatRes.getWechatId());
            SharedDbUitls.getInstance().setPreBoolean("islogin", true);
            // uploadPushInfo reads the "cellNum" just written, so it has to come after these
            // writes.
            uploadPushInfo();
            sendBroadcast(new Intent("broadcast.login.state.change"));
            // Set before finish so that finish reports flag "1" to a webh5 caller.
            loggedIn = true;
            finish();
        }

        @Override
        public void onFailure(String errorNo, String errorInfo) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
        }

        @Override
        public void onWarning(String errorNo, String errorInfo) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            // Warning "200020" sends the user to BindPhoneNumberActivity with the profile kept by
            // loginByWeChat and closes this screen; any other warning only shows its text.
            if ("200020".equals(errorNo)) {
                Intent intent = new Intent(LoginActivity.this, BindPhoneNumberActivity.class);
                intent.putExtra("weChatUserInfo", weChatUserInfo);
                startActivity(intent);
                finish();
            } else {
                AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
            }
        }
    };

    /**
     * Last WeChat profile sent for login, kept so that onWarning can forward it to the bind-phone
     * screen.
     */
    private WeChatUseInfo weChatUserInfo;

    /**
     * Shows a loading alert, remembers the profile, and sends only its userId, as openId, under
     * "10005".
     */
    private void loginByWeChat(WeChatUseInfo weChatUserInfo) {
        AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");
        this.weChatUserInfo = weChatUserInfo;
        BeanRequester requester = new BeanRequester(this);
        WeChatReq req = new WeChatReq();
        req.setOpenId(weChatUserInfo.getUserId());
        requester.send("10005", req, weChatLoginCallback, WeChatRes.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);// 设置主布局界面

        // Order matters: initViews finds contentLayout, which setupStatusBar pads, and
        // bindClickListeners needs the buttons; initData creates the requester that uploadPushInfo
        // uses.
        initViews();// 初始化控件
        setupStatusBar();
        initData();// 初始化数据
        bindClickListeners();// 绑定点击监听器

    }

    /**
     * description：设置StatusBar
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupStatusBar() {
        // Before KitKat nothing changes. KitKat only makes the status bar translucent. Lollipop
        // and later instead draw the system bar background in transparent and keep the navigation
        // bar translucent. Both cases then pad the content so that it starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            applyFitsSystemWindows(this);
            contentLayout.setPadding(0, AppUtils.getStatusHeight(this), 0, 0);
        }
    }

    /**
     * description：设置页面Content的Padding
     * 
     * @param activity
     */
    private static void applyFitsSystemWindows(Activity activity) {
        // Sets fitsSystemWindows and clipToPadding on each direct ViewGroup child of the content
        // frame; children that are plain views are left as they are.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0, count = content.getChildCount(); i < count; i++) {
            View childView = content.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back image only finishes; login runs only when both input checks pass.
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.login_btn:
                if (checkLoginInput()) {
                    doLogin();
                }
                break;
            case R.id.register_btn:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password_rl:
                gotoForgetPassword();
                break;
            case R.id.login_with_WeiXin_txt:
                authorizeWeChat();
                break;
            default:
                break;
        }
    }

    /**
     * description：前往忘记密码界面
     */
    private void gotoForgetPassword() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * description：微信授权
     */
    private void authorizeWeChat() {
        // Without the WeChat client installed, only an alert is shown. An existing authorization
        // is removed first so that showUser goes through a fresh authorization; its result arrives
        // in onComplete, onError or onCancel with ACTION_USER_INFOR.
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        if (!weChat.isClientValid()) {
            AlertUtil.getInstance().showWeekAlert(this, AlertUtil.ONLY_TEXT_ALERT, getString(R.string.install_wechat_client));
        } else {
            if (weChat.isAuthValid()) {
                weChat.removeAccount(true);
            }
            weChat.setPlatformActionListener(this);
            weChat.SSOSetting(true);
            weChat.showUser(null);
        }
    }

    /**
     * Handles the reply to doLogin with a typed LoginResp.
     */
    private BeanCallback loginCallback = new BeanCallback<LoginResp>() {
        @Override
        public void onSuccess(LoginResp resp) {
            // 以手机号设置推送别名
            if (context != null) {
                JPushInterface.setAlias(context.getApplicationContext(), resp.getSerialNumber(), null);
            }
            AlertUtil.getInstance().hideDataLoadingAlert();
            SharedDbUitls.getInstance().setPreString("userId", resp.getUserId());
            SharedDbUitls.getInstance().setPreString("userName", resp.getUserName());
            SharedDbUitls.getInstance().setPreString("cellNum", resp.getSerialNumber());
            // The photo goes under "url", the same key that the WeChat route fills from getUrl.
            SharedDbUitls.getInstance().setPreString("url", resp.getPhoto());
            SharedDbUitls.getInstance().setPreInt("sex", resp.getUserSex());
            SharedDbUitls.getInstance().setPreString("wechatId", resp.getWechatId());
            SharedDbUitls.getInstance().setPreBoolean("islogin", true);
            uploadPushInfo();
            Intent intent = new Intent("broadcast.login.state.change");
            sendBroadcast(intent);
            loggedIn = true;
            finish();
        }

        @Override
        public void onFailure(String errorNo, String errorInfo) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            // With empty error text, the loading alert is hidden and nothing else is shown.
            if (!TextUtils.isEmpty(errorInfo)) {
                AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
            }
        }

        @Override
        public void onWarning(String errorNo, String errorInfo) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            if (!TextUtils.isEmpty(errorInfo)) {
                AlertUtil.getInstance().showWeekAlert(LoginActivity.this, AlertUtil.ONLY_TEXT_ALERT, errorInfo);
            }
        }
    };

    /**
     * description：上传推送信息
     */
    private void uploadPushInfo() {
        // Sends the stored phone number and the stored latitude and longitude under "20060" with
        // no callback, so the reply is ignored; it is skipped if initData has not created
        // networkRequester.
        PushUploadReq pushUploadReq = new PushUploadReq();
        pushUploadReq.setPhoneNum(SharedDbUitls.getInstance().getPreString("cellNum"));
        pushUploadReq.setLatitude(SharedDbUitls.getInstance().getPreString("latitude"));
        pushUploadReq.setLongitude(SharedDbUitls.getInstance().getPreString("longitude"));
        if (null != networkRequester) {
            networkRequester.send("20060", pushUploadReq, null, ResponseBean.class);
        }
    }


    /**
     * 执行登录操作
     */
    private void doLogin() {
        // Loading alert stays until one of the loginCallback branches hides it.
        AlertUtil.getInstance().showWeekAlert(this, AlertUtil.LOADING_ALERT, "");

        // 建立网络请求
        BeanRequester requester = new BeanRequester(LoginActivity.this);
        LoginReq req = new LoginReq();
        try {
            // Phone and password are both encoded with Des under the same key string before
            // sending.
            req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", phoneNumber));
            req.setPassword(Des.encode("DES_KEY_PLACEHOLDER", password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.send("60004", req, loginCallback, LoginResp.class);
    }

    @Override
    public void finish() {
        // A result is returned only when the launch extras have type "webh5": flag "1" after
        // either login route succeeded, "0" for every other exit, such as back or the bind-phone
        // route.
        if (extras != null && !TextUtils.isEmpty(extras.getString("type")) && "webh5".equals(extras.getString("type"))) {
            Intent intent = new Intent();
            intent.putExtra("flag", loggedIn ? "1" : "0");
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // Runs for every finish, including those from the callbacks, so each exit slides down with
        // the same animation.
        overridePendingTransition(0, R.anim.activity_close_to_bottom);
    }

    /**
     * description：校验登录输入
     */
    private boolean checkLoginInput() {
        // Both fields are read and trimmed here; the password check runs only if the phone check
        // passes.
        phoneNumber = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        boolean verified = CheckUtils.verifiedPhone(LoginActivity.this, phoneNumber);
        if (!verified)
            return false;
        return CheckUtils.verifiedPassword(LoginActivity.this, password);
    }

    /**
     * 
     * description：初始化控件
     */
    public void initViews() {
        // Extras are taken here; the back image gets its listener here, and the other views get
        // theirs in bindClickListeners.
        extras = getIntent().getExtras();
        contentLayout = (LinearLayout) findViewById(R.id.main_content);
        usernameEdit = (EditText) findViewById(R.id.login_username_edt);
        passwordEdit = (EditText) findViewById(R.id.login_password_edt);
        loginButton = (Button) findViewById(R.id.login_btn);
        registerButton = (Button) findViewById(R.id.register_btn);
        weChatLoginText = (TextView) findViewById(R.id.login_with_WeiXin_txt);
        forgetPasswordLayout = (RelativeLayout) findViewById(R.id.forget_password_rl);
        // 返回按钮
        findViewById(R.id.title_back_img).setOnClickListener(this);
    }

    public void initData() {
        networkRequester = new BeanRequester(this);
    }

    /**
     * 绑定点击监听器
     */
    public void bindClickListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weChatLoginText.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
    }

    /**
     * 第三方内容授权成功时的回调
     * 
     * @param action 平台操作类型
     */
    @Override
    public void onComplete(Platform platform, final int action, HashMap<String, Object> res) {
        // Only the user-info action is forwarded, as message 5 carrying the platform; other
        // actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    /**
     * 第三方内容授权错误时的回调
     * 
     * @param action 平台操作类型
     * @param throwable 错误信息
     */
    @Override
    public void onError(Platform platform, final int action, Throwable throwable) {
        // Only the user-info action sends message 4, but the stack trace is printed for every
        // action.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(4);
        }

        throwable.printStackTrace();
    }

    /**
     * 第三方内容授权取消时的回调
     */
    @Override
    public void onCancel(Platform platform, final int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(3);
        }

    }

    // 点击输入框外时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On ACTION_DOWN, hides the keyboard when the tap lands outside the focused EditText, then
        // dispatches as usual; other actions go to the window and then fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 获得当前获得焦点的View
            View view = getCurrentFocus();
            if (isOutsideEditText(view, ev))
            {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // view is non-null here, because isOutsideEditText returns false when there is no
                // focused view.
                if (manager != null)
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 判断触摸点是否在当前获得焦点的输入框之外
    @Override
    public boolean isOutsideEditText(View view, MotionEvent ev)
    {
        // 如果焦点不是EditText则忽略
        if (view == null || !(view instanceof EditText))
            return false;

        // Uses window coordinates. Example: a field at left 40, top 300, size 600x100 counts as
        // inside for 40<x<640 and 300<y<400; points on its edge count as outside.
        int[] location = { 0, 0 };
        view.getLocationInWindow(location);
        int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();

        // 触摸点不在输入框范围内时需要隐藏软键盘
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }
}
