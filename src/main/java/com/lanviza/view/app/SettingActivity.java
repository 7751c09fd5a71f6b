/*
 * Settings page that gates password and bound-phone edits behind the stored login flag, logs out,
 * clears the app cache and toggles push messages. Login state lives in SharedDbUitls under
 * "islogin". Logout clears the stored user fields and sends the "broadcast.login.state.change"
 * broadcast, which this page also listens for, so the exit button label follows state changes.
 * Cache size is the app cache directory plus the cacheData.db database, measured in bytes and
 * shown in megabytes; it is recomputed on creation and after every clear attempt.
 */
package com.lanviza.view.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.base.LoginBroadCastReceiver;
import com.lanviza.base.LoginStateListener;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.signlogic.OutLoginReq;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.FileUtils;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.tools.listeners.StrongAlertListener;
import com.lanviza.lib.view.SlipButton;
import com.lanviza.request2.BeanRequester;
import com.lanviza.view.setting.ModifyBindPhoneNumActivity;
import com.lanviza.view.setting.PwdModifyActivity;
import com.lanviza.view.signlogic.LoginActivity;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, LoginStateListener, SlipButton.OnChangedListener {

    private View updatePwdLayout;// 修改密码
    private View bindPhoneLayout;// 修改绑定手机号
    private Button exitButton;// 按钮控件
    private TextView cacheSizeText;
    private View wipeCacheLayout;// 清除缓存
    private SlipButton pushSwitch;// 消息推送开关
    /**
     * Registered in onCreate with this activity passed as the LoginStateListener.
     */
    private LoginBroadCastReceiver loginReceiver;
    private Context mContext;
    private BeanRequester apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageLayoutWithTitle(R.layout.activity_setting);// 设置页面布局

        setTitleButtonsVisible(true, false);
        setTitleText("系统设置");

        showContent();// 将所有显示出来

        // Runs before the requester is built because initViews is what assigns mContext.
        initViews();

        loginReceiver = new LoginBroadCastReceiver();

        apiClient = new BeanRequester<>(mContext);

        IntentFilter filter = new IntentFilter("broadcast.login.state.change");
        loginReceiver.register(this, this, filter);

    }

    private void initViews() {
        mContext = this;

        updatePwdLayout = findViewById(R.id.update_pwd_layout);
        bindPhoneLayout = findViewById(R.id.bind_phone_layout);
        wipeCacheLayout = findViewById(R.id.wipeCache_layout);
        cacheSizeText = (TextView) findViewById(R.id.settings_showcachesize_txt);


        pushSwitch = (SlipButton) findViewById(R.id.pushmessageBtn);

        pushSwitch.setOnChangedListener("push_switch", this);
        // The stored "push_switch" value and the switch state are inverted in both directions:
        // stored false shows the switch checked, and OnChanged stores the negation back, so a
        // stored true means unchecked.
        pushSwitch.setChecked(!SharedDbUitls.getInstance().getPreBoolean("push_switch"));
        exitButton = (Button) findViewById(R.id.settings_exit_btn);

        wipeCacheLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Measures the cache once on entry so the label is filled before any clear.
        refreshCacheSize();
        if (SharedDbUitls.getInstance().getPreBoolean("islogin")) {
            exitButton.setText("退出登录");
        } else {
            exitButton.setText("登录");
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read on every click rather than cached, so a login finished on another page is honoured
        // without recreating this one.
        boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
        switch (v.getId()) {
            case R.id.update_pwd_layout:
                if (isLogin) {
                    startActivity(new Intent(mContext, PwdModifyActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // Login opens with the bottom slide-in animation and no exit animation for
                    // this page.
                    overridePendingTransition(R.anim.activity_open_from_bottom, 0);
                }
                break;
            case R.id.bind_phone_layout:
                if (isLogin) {
                    startActivity(new Intent(mContext, ModifyBindPhoneNumActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    overridePendingTransition(R.anim.activity_open_from_bottom, 0);
                }
                break;

            case R.id.wipeCache_layout:
                showClearCacheDialog();
                break;

            case R.id.settings_exit_btn:
                if (isLogin) {
                    AlertUtil.getInstance().showStrongAlert(mContext, "提示", "确定要退出登录？", "确定", "取消", new StrongAlertListener() {
                        @Override
                        public void onLeftBtnClick() {
                            // logout must run before the fields below are cleared, because it
                            // reads "userId" from storage to build the server request.
                            logout();
                            SharedDbUitls.getInstance().setPreString("cookie", "");
                            SharedDbUitls.getInstance().setPreString("userId", "");
                            SharedDbUitls.getInstance().setPreString("userName", "");
                            SharedDbUitls.getInstance().setPreString("cellNum", "");
                            SharedDbUitls.getInstance().setPreString("url", "");
                            // sex is reset to 1 rather than cleared, unlike the string fields.
                            SharedDbUitls.getInstance().setPreInt("sex", 1);
                            SharedDbUitls.getInstance().setPreString("wechatId", "");
                            SharedDbUitls.getInstance().setPreBoolean("islogin", false);
                            // The broadcast also reaches this page's own receiver, which switches
                            // the button text to "登录".
                            sendBroadcast(new Intent("broadcast.login.state.change"));
                        }

                        @Override
                        public void onRightBtnClick() {

                        }
                    }, false);

                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    overridePendingTransition(R.anim.activity_open_from_bottom, 0);
                }

        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        OutLoginReq bean = new OutLoginReq();
        bean.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
        // Clears the push alias with an empty string before the request; request "10000" passes no
        // callback, so its outcome does not affect the local logout.
        JPushInterface.setAlias(mContext,"",null);
        apiClient.send("10000", bean, null, ResponseBean.class);
    }


    /**
     * 清除缓存
     */
    private void clearCache() {
        try {
            // The loading view stays up until showContent runs in either the success or the
            // failure branch.
            showLoading();
            // 获取缓存目录的路径
            String cachePath = getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            File cacheFolder = new File(cachePath);
            FileUtils.delete(cacheFolder);
            // The database is removed by name as well, since calculateCacheSize counts it
            // alongside the cache directory.
            mContext.deleteDatabase("cacheData.db");
            showContent();

            AlertUtil.getInstance().showWeekAlert(SettingActivity.this, AlertUtil.ONLY_TEXT_ALERT, getResources()
                    .getString(R.string.clear_success));
        } catch (Exception e) {
            MyLog.printlnException(e);
            showContent();
            AlertUtil.getInstance().showWeekAlert(SettingActivity.this, AlertUtil.ONLY_TEXT_ALERT, getResources()
                    .getString(R.string.clear_fail));
        }
        // The size is recomputed after success and failure alike.
        refreshCacheSize();
    }


    /**
     * 刷新缓存大小显示
     */
    private void refreshCacheSize() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        // Pattern "0.0" always prints exactly one decimal, e.g. 1572864 bytes = 1.5 MB shows as
        // "1.5MB"; the separator follows the default locale.
        df.applyPattern("0.0");
        try {
            float size = calculateCacheSize();
            // Exact zero gets its own text, and anything above zero up to 0.1 MB (about 104857
            // bytes) uses the second text, so a tiny cache never prints "0.0MB".
            if (size == 0) {
                cacheSizeText.setText(getResources().getString(
                        R.string.setting_used_zero));
            } else if (size <= 0.1f) {
                cacheSizeText.setText(getResources().getString(
                        R.string.setting_used_one));
            } else {
                cacheSizeText.setText(getResources().getString(R.string.setting_used)
                        + df.format(size) + "MB");
            }
        } catch (Exception e) {
            MyLog.printlnException(e);
            MyLog.i(getResources().getString(R.string.get_error));
        }
    }

    /**
     * 计算缓存的大小
     *
     * @return 缓存大小(MB)
     */
    private float calculateCacheSize() {
        float cachesize = 0.0f;
        String databasedir = mContext.getDatabasePath("cacheData.db").getPath();
        // 获取缓存目录的路径
        String cachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        File file = new File(cachePath);
        File dbfile = new File(databasedir);
        try {
            // Adding 0.0f first turns the sum into float arithmetic; a missing database file adds
            // 0 because getFileSize returns 0 when listFiles gives null.
            float totalBytes = getFileSize(file) + 0.0f + getFileSize(dbfile);
            MyLog.i("database size" + totalBytes);
            // Converts bytes to megabytes, e.g. 524288 bytes / 1024 / 1024 = 0.5.
            cachesize = totalBytes / 1024.0f / 1024.0f;
        } catch (Exception e) {
            MyLog.printlnException(e);
            MyLog.i(getResources().getString(R.string.get_error));
        }
        // Stays 0 when sizing throws, which refreshCacheSize then shows as the zero text.
        return cachesize;
    }

    /**
     * 计算文件大小
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        // A plain file returns its length; anything else is treated as a directory and summed
        // recursively, and a null listing (missing path or unreadable directory) contributes 0.
        if (f.isFile()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFileSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        }
        return size;
    }


    private void showClearCacheDialog() {
        AlertUtil.getInstance().showStrongAlert(mContext, "提示", "确定要清除缓存吗？", "确定", "取消", new StrongAlertListener() {
            @Override
            public void onLeftBtnClick() {
                clearCache();
            }

            @Override
            public void onRightBtnClick() {

            }
        }, false);

    }


    @Override
    public void onLoginStateChange() {
        // Same label rule as initViews, applied again whenever the login broadcast arrives.
        if (SharedDbUitls.getInstance().getPreBoolean("islogin")) {
            exitButton.setText("退出登录");
        } else {
            exitButton.setText("登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(loginReceiver);
    }

    @Override
    public void OnChanged(String tag, boolean checkState) {
        //修改push开关的状态。。参数不对称，true的时候代表未选中
        SharedDbUitls.getInstance().setPreBoolean("push_switch", !checkState);
    }
}
