/*
 * Shows the about page with the installed version name, asks the server once at start whether a
 * newer build exists, and offers two tappable rows. The check result arrives in
 * versionCheckCallback, which routes every outcome through showVersionState; that method keeps
 * hasNewVersion and the status text in step. onClick reads hasNewVersion to decide whether the
 * update row opens the download link, while the other row dials a fixed service number after the
 * CALL_PHONE permission check.
 */
package com.lanviza.view.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.version.CheckVersionInfoReq;
import com.lanviza.bean.version.CheckVersionInfoResp;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.CommonUtil;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.permission.PermissionConstants;
import com.lanviza.sdk.permission.PermissionHelper;
import com.lanviza.sdk.permission.PermissionOK;

/**
 * 关于我们界面
 */
public class AboutusActivity extends BaseActivity {
    /**
     * Built in onCreate only after findViews has set mContext, since it is constructed with that
     * field.
     */
    private BeanRequester apiClient;// 发送请求对象

    private RelativeLayout callPhoneView;
    private RelativeLayout findNewView;

    private TextView versionText;
    private TextView findNewText;
    /**
     * Written only by showVersionState; stays false until the server answers, so taps on the
     * update row before then do nothing.
     */
    private boolean hasNewVersion;
    private String versionName;
    /**
     * Starts empty and is replaced by the URL from a non-null check response; it is only opened
     * when hasNewVersion is true.
     */
    private String downloadUrl = "";
    /**
     * Assigned inside findViews, not onCreate, so any use before findViews runs sees null.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageLayoutWithTitle(R.layout.activity_about_us);// 设置页面布局

        setTitleButtonsVisible(true,false);
        setTitleText("关于我们");

        // Read before findViews, which writes it into both version labels.
        versionName = AppUtils.getAppVersionName(this);

        showContent();// 将所有显示出来

        findViews();

        // Must follow findViews: mContext is null until that call, and this requester is created
        // with it.
        apiClient = new BeanRequester<>(mContext);// 创建请求访问实例

        // Sends the check last, after the views exist, because every callback path writes to
        // findNewText.
        initViews();

    }

    private void initViews(){
        CheckVersionInfoReq checkVersionInfoReq = new CheckVersionInfoReq();
        // Platform code "1" and the current version name are sent with request "20052".
        checkVersionInfoReq.setSysPlat("1");
        checkVersionInfoReq.setVersionId(AppUtils.getAppVersionName(mContext));
        apiClient.send("20052",checkVersionInfoReq,versionCheckCallback,CheckVersionInfoResp.class);
    }

    BeanCallback versionCheckCallback=new BeanCallback<CheckVersionInfoResp>() {
        @Override
        public void onFailure(String errCode, String errMsg) {

            showVersionState(false);
        }

        @Override
        public void onWarning(String errCode, String errMsg) {
            showVersionState(false);
        }

        @Override
        public void onSuccess(CheckVersionInfoResp response) {
            // Any non-null response is treated as a newer version and its URL stored; a null
            // response, a failure and a warning all show the up-to-date text.
            if(response!=null){
                downloadUrl = response.getUrl();
                showVersionState(true);
            }else
                showVersionState(false);
        }
    };

    private void findViews(){
        mContext = this;

        //版本信息
        findNewText = (TextView) findViewById(R.id.tv_aboutus_findnew);
        findNewView = (RelativeLayout) findViewById(R.id.aboutus_findnew_view);
        versionText = (TextView)findViewById(R.id.tv_version);
        versionText.setText("for Android  V"+versionName);
        // Default text until the server answers; showVersionState(false) restores exactly this
        // string.
        findNewText.setText("已是最新"+versionName);

        //客服
        callPhoneView = (RelativeLayout) findViewById(R.id.rl_aboutus);

        //设置监听器
        findNewView.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
    }



    /**
     * 点击事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.aboutus_findnew_view:
                // Before a new version is found, the row ignores taps.
                if(hasNewVersion){
                    CommonUtil.browser(mContext,downloadUrl);
                }
                break;
            case R.id.rl_aboutus:
                callPhone();
                break;
            default:
                break;
        }
    }


    /**
     * The annotation's request code must match the one passed to requestCode below. Keep both in
     * step.
     */
    @PermissionOK(requestCode = PermissionConstants.CALL_PHONE_REQUEST_CODE)
    private void callPhone() {
        // The call is placed only when checkAndRequest returns true.
        if(PermissionHelper.with(AboutusActivity.this).requestCode(PermissionConstants.CALL_PHONE_REQUEST_CODE).requestPermission(Manifest.permission.CALL_PHONE).checkAndRequest()){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
        }
    }

    /**
     * UI反馈当前应用版本的情况
     * @param hasNew true 发现新版本
     */
    private void showVersionState(boolean hasNew){
        hasNewVersion = hasNew ;
        if(hasNew){
            findNewText.setText("发现新版本");
        }else{
            findNewText.setText("已是最新"+versionName);
        }

    }


}
