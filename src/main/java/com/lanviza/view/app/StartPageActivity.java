/*
 * Splash screen that shows a server-supplied advertisement and moves on after a timer. A delayed
 * message 1 on the handler calls enterNextPage three seconds after creation. A successful ad
 * response restarts that countdown, and so does the ad image finishing loading, so the picture
 * stays up for a full three seconds. enterNextPage asks for the storage, location, phone-state and
 * camera permissions, then opens the guide on a first launch or a changed version and the main tab
 * page otherwise, passing the launch extras built in loadData.
 */
package com.lanviza.view.app;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.homepage.WelcomePageAdsRes;
import com.lanviza.bean.pushservice.PushUploadReq;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.permission.PermissionHelper;
import com.lanviza.sdk.permission.PermissionOK;
import com.lanviza.view.AppTabActivity;

/**   
 * 开机广告加载页
 */
public class StartPageActivity extends BaseActivity {
    private ImageView adImageView;

    /**
     * Extras forwarded to the next page; starts as the intent's own extras or an empty bundle,
     * plus "url" taken from a view link.
     */
    private Bundle launchExtras;

    /**
     * Set in onPause before super, so an ad response arriving while the page is hidden is dropped
     * and does not reset the timer.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initViews();

        loadData();
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    public void initViews() {
        adImageView = (ImageView) findViewById(R.id.app_advertisement_img);
    }

    public void loadData() {
        launchExtras = new Bundle();
        if (getIntent().getExtras() != null) {
            launchExtras = getIntent().getExtras();
        }
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String queryStr = uri.getQuery();
                if (queryStr != null) {
                    // Only a query starting "url=" with something after it is used, and everything
                    // after those four characters is kept, e.g. "url=a&b=1" stores "a&b=1"; a bare
                    // "url=" is ignored.
                    if (queryStr.startsWith("url=") && queryStr.length() > 4) {
                        launchExtras.putString("url", queryStr.substring(4));
                    }
                }
            }
        }
        BeanRequester apiClient = new BeanRequester<>(this);
        // Uploads the stored phone number and last saved coordinates only for a logged-in user,
        // with no callback.
        if (SharedDbUitls.getInstance().getPreBoolean("islogin")) {
            PushUploadReq req = new PushUploadReq();
            req.setPhoneNum(SharedDbUitls.getInstance().getPreString("cellNum"));
            req.setLatitude(SharedDbUitls.getInstance().getPreString("latitude"));
            req.setLongitude(SharedDbUitls.getInstance().getPreString("longitude"));
            apiClient.send("20060", req, null, ResponseBean.class);
        }
        apiClient.send("20001", new BaseBean(), adCallback, WelcomePageAdsRes.class);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    enterNextPage();
                    break;
                default:
                    break;
            }
        }
    };

    private BeanCallback adCallback = new BeanCallback() {

        @Override
        public void onSuccess(BaseBean baseRes) {
            if (paused) {
                return;
            }
            handler.removeMessages(1);
            WelcomePageAdsRes res = (WelcomePageAdsRes) baseRes;
            // The timer is restarted even when the response has no picture; failure and warning
            // leave the original countdown running.
            handler.sendEmptyMessageDelayed(1, 3000);
            if (res == null || TextUtils.isEmpty(res.getPictureUrL())) {
                return;
            }
            Glide.with(StartPageActivity.this).load(res.getPictureUrL()).fitCenter().into(new GlideDrawableImageViewTarget(adImageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                    super.onResourceReady(resource, anim);
                    // Restarting here counts the three seconds from when the image is shown rather
                    // than from when the response arrived.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            });
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
        }

        @Override
        public void onWarning(String errCode, String errMsg) {
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this page skips the timer and goes straight to the next-page check.
        enterNextPage();
    }

    @PermissionOK(requestCode = 2)
    private void enterNextPage() {
        if (PermissionHelper.with(StartPageActivity.this).requestCode(2).requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA).requestMore()) {
            String version = AppUtils.getAppVersionName(context);
            // Concatenating with an empty string turns a null stored value into the text "null"
            // instead of throwing, so a missing entry also leads to the guide.
            if(!version.equals(""+ SharedDbUitls.getInstance().getPreString("client_version"))){
                SharedDbUitls.getInstance().setPreString("client_version",version);
                PageUtil.getInstance().startActivity(this, GuideActivity.class, launchExtras);
            } else {
                PageUtil.getInstance().startActivity(StartPageActivity.this, AppTabActivity.class,launchExtras);
            }
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer message so it does not open another page after this one is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
