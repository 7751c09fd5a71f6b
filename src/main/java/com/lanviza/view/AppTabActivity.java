/*
 * Runs the app's main screen: four bottom tabs, each backed by a fragment, with a title bar whose
 * buttons and colour change with the selected tab. In onCreate the views, the push-message
 * receiver, the fragments (which also send the version check), the Baidu location client and the
 * login-state receiver are set up in that order, and launch extras are then handled. Extras from a
 * launch or a new intent, and pushes broadcast while the screen is open, all reach
 * handlePushMessage. Each resume and each login change requests the news count, and the reply
 * drives the message red dot.
 */
package com.lanviza.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.teltatec.app.R;
import com.lanviza.base.BaseBottomTabActivity;
import com.lanviza.base.BaseFragment;
import com.lanviza.base.LoginBroadCastReceiver;
import com.lanviza.base.LoginStateListener;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.homepage.NewsCountReq;
import com.lanviza.bean.homepage.NewsCountRes;
import com.lanviza.bean.push.PushReceiver;
import com.lanviza.bean.version.CheckVersionInfoReq;
import com.lanviza.bean.version.CheckVersionInfoResp;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.core.zxing.CaptureActivity;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.CommonUtil;
import com.lanviza.lib.tools.ExampleUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.tools.listeners.StrongAlertListener;
import com.lanviza.listener.KeyActionListener;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.app.SettingActivity;
import com.lanviza.view.messagecenter.MessageNotificationActivity;
import com.lanviza.view.mine.AccountWebFragment;
import com.lanviza.view.mine.HomeWebFragment;
import com.lanviza.view.mine.ServiceWebFragment;
import com.lanviza.view.mine.UserCenterFragment;
import com.lanviza.view.usercenter.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AppTabActivity extends BaseBottomTabActivity implements KeyActionListener, LoginStateListener {
    private TextView tabText0, tabText1, tabText2, tabText3;
    private final String logTag = "AppTabActivity";
    /**
     * Written by BaiduLocationListener on each fix and also saved as strings under "latitude" and
     * "longitude" in shared preferences, so other screens can read the last position either way.
     */
    public static double latitude;
    public static double longitude;
    private Context         mContext;
    private MessageReceiver mMessageReceiver;
    private LocationClient locationClient;
    private BaiduLocationListener locationListener;
    private LoginBroadCastReceiver loginReceiver;
    private BeanRequester apiRequester;
    /**
     * Account-tab title state: updatePendingState stores it here so updateTitleBar can apply it
     * whenever tab 2 is selected later.
     */
    private boolean pendingShow;
    /**
     * Holds the four tab labels in tab order, index 0 to 3.
     */
    private List<TextView> tabTextViews = new ArrayList<>();
    private Bundle extras;
    private String pendingText = "";
    //判断APP是否在前台
    public static boolean isForeground = false;

    /**
     * 定位代码 百度定位
     */
    //请求定位权限
    public void requestLocationPermission() {
        // On API 23+ the fine-location permission must be granted at runtime before the location
        // client starts; otherwise start at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //如果没有定位权限,去申请定位权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            startLocation();
        }
    }

    //处理权限请求结果的回调。
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 100 is the request code passed in requestLocationPermission; location starts only if
            // the first (and only) requested permission was granted, and a denial leaves location
            // off.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
                break;
            default:
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayout(R.layout.main_tab_activity);
        // Kept in a field so onNewIntent can replace it and handleIntentExtras reads whichever
        // intent arrived last.
        this.extras = getIntent().getExtras();
        showContent();
        // initViews sets mContext, which initFragments (through checkVersion) and
        // handleIntentExtras use, so it must run before them.
        initViews();
        registerMessageReceiver();
        initFragments();
        bindTabClickListeners();
        setTitleLeftButtonBackground(R.drawable.selector_title_message);
        // The listener is registered before any start call, so the first fix is not missed
        // whichever branch below starts location.
        locationClient = new LocationClient(getApplicationContext());
        //define a listener for location message
        locationListener = new BaiduLocationListener();
        //register listener
        locationClient.registerLocationListener(locationListener);
        loginReceiver = new LoginBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("broadcast.login.state.change");
        // Login state changes broadcast under this action call back into onLoginStateChange, which
        // refreshes the news count.
        loginReceiver.register(this, this, intentFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//1.如果API不低于23申请权限
            requestLocationPermission();
        } else {
            startLocation();
        }

        // Runs last so the tab fragments exist before an "index" extra selects one.
        handleIntentExtras();
    }

    /**
     * Checks three independent extras, and any combination may apply: "url" opens a web page with
     * the whole bundle, "index" switches tab, and "extras" carries a push payload as JSON. For
     * example, extras holding url and index="2" open the web page and also switch to the account
     * tab underneath.
     */
    private void handleIntentExtras() {
        if (null != extras) {
            String url = extras.getString("url");//1.跳转链接
            if (!TextUtils.isEmpty(url)) {
                PageUtil.getInstance().startActivity(mContext, WebViewActivity.class, extras, false);
            }
            String index = extras.getString("index");//2.跳转
            if (!TextUtils.isEmpty(index)) {
                selectFragment(CommonUtil.intValueOfStr(index));
            }
            String pushStr = extras.getString("extras");//3.消息场景

            if (!TextUtils.isEmpty(pushStr)) {
                PushReceiver receiver = JSON.parseObject(pushStr, PushReceiver.class);
                handlePushMessage(receiver);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored extras means a relaunch with new extras is handled again instead of
        // being ignored.
        this.extras = intent.getExtras();
        handleIntentExtras();
    }

    /**
     * Configures a high-accuracy request repeating every 5000 ms, but the listener stops the
     * client after its first non-null fix, so in effect each start gives one position.
     */
    public void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("");
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onLoginStateChange() {
        // A login or logout changes the serial number sent with the request, so the red dot is
        // recalculated.
        fetchNewsCount();
    }

    @Override
    public void initViews() {
        super.initViews();
        this.mContext = this;
        tabText0 = findViewById(R.id.tvBottomTabTab0);
        tabText1 = findViewById(R.id.tvBottomTabTab1);
        tabText2 = findViewById(R.id.tvBottomTabTab2);
        tabText3 = findViewById(R.id.tvBottomTabTab3);
        // Cleared first so a repeated initViews call does not add the labels twice.
        this.tabTextViews.clear();
        tabTextViews.add(tabText0);
        tabTextViews.add(tabText1);
        tabTextViews.add(tabText2);
        tabTextViews.add(tabText3);
    }

    @Override
    protected int[] getTabViewIds() {
        // The order of these ids sets the tab positions 0 to 3 used by createFragment,
        // onTabSelected and the click handlers; the rows in getTabSelectIds must keep the same
        // order.
        return new int[]{R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};//底部tab的按钮id
    }

    @Override
    protected int[][] getTabSelectIds() {
        return new int[][]
                {//底部tab的图片和文字id
                        {R.id.ivBottomTabTab0, R.id.ivBottomTabTab1, R.id.ivBottomTabTab2, R.id.ivBottomTabTab3},
                        {R.id.tvBottomTabTab0, R.id.tvBottomTabTab1, R.id.tvBottomTabTab2, R.id.tvBottomTabTab3}
                };
    }

    @Override
    public int getContainerId() {
        return R.id.flMainTabFragmentContainer;//容器id
    }

    /**
     * 底部导航
     */
    @Override
    protected BaseFragment createFragment(int position) {//底部tab的一级fragment
        // Any position outside 0 to 3 falls back to the service fragment, so a bad index still
        // yields a fragment.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ServiceWebFragment("");//服务
                break;
            case 1:
                fragment = new HomeWebFragment("");//首页
                break;
            case 2:
                fragment = new AccountWebFragment("");//账户
                break;
            case 3:
                fragment = new UserCenterFragment("辣妈中心界面");//我的
                break;
            default:
                fragment = new ServiceWebFragment("");//服务
                break;
        }
        return fragment;
    }

    public void selectTab(String tab) {//加载一级菜单fragment
        int index = CommonUtil.intValueOfStr(tab);
        selectFragment(index);
    }

    @Override
    protected void onTabSelected(int position) {
        switch (position) {
            case 0://服务
            case 1://首页
            case 2://账户
                // Tabs 0 to 2 use the theme colour and tab 3 uses a transparent title bar; any
                // other position leaves the colour unchanged.
                setTitleBarColor(lanviza.common.R.color.theme_color);
                break;
            case 3://我的
                setTitleBarColor(lanviza.common.R.color.transparent);
                break;
        }
        // Colour, then fragment refresh, then title-bar buttons; only position 2 has a refresh
        // step.
        refreshTabFragment(position);
        updateTitleBar(position);
    }

    private void refreshTabFragment(int position) {
        // The account tab reloads its data on each selection; the null check covers a fragment not
        // yet created.
        if (position == 2 && null != fragments[2]) {
            fragments[2].loadData();
        }
    }

    /**
     * Always stores the state, but touches the title bar only when the account tab is showing;
     * otherwise updateTitleBar applies the stored values on the next switch to tab 2.
     */
    public void updatePendingState(boolean pending, String text) {
        this.pendingText = text;
        this.pendingShow = pending;
        if (currentPosition == 2) {//账户
            setTitleButtonsVisible(false, this.pendingShow);
            setTitleRightText(text);
        }
    }

    private void updateTitleBar(int position) {
        switch (position) {
            case 0://服务
                setTitleButtonsVisible(true, true);
                setTitleRightButtonBackground(R.drawable.selector_title_scan);
                showSearchBar();
                break;
            case 1://首页
                setTitleButtonsVisible(true, true);
                setTitleRightButtonBackground(R.drawable.selector_title_scan);
                showSearchBar();
                break;
            case 2://账户
                // The left button is hidden and the right one shows only while pendingShow is
                // true, with pendingText as its label.
                setTitleButtonsVisible(false, this.pendingShow);
                if (this.pendingShow)
                    setTitleRightText(pendingText);
                setTitleText("");
                break;
            case 3://我的
                setTitleButtonsVisible(true, true);
                setTitleText("");
                setTitleRightButtonBackground(R.drawable.title_setting_icon);
                break;
        }
    }

    @Override//重写fragment方法
    public void initFragments() {
        super.initFragments();
        // Created here because checkVersion, called next, sends through it.
        this.apiRequester = new BeanRequester<>(this);
        checkVersion();//检查版本更新
    }

    /**
     * 版本更新
     */
    private void checkVersion() {
        CheckVersionInfoReq checkVersionInfoReq = new CheckVersionInfoReq();
        checkVersionInfoReq.setSysPlat("1");
        checkVersionInfoReq.setVersionId(AppUtils.getAppVersionName(mContext));
        // The request carries platform "1" and the installed version name; the reply is handled by
        // versionCallback.
        apiRequester.send("20052", checkVersionInfoReq, this.versionCallback, CheckVersionInfoResp.class);
    }

    private void fetchNewsCount() {
        // fetchNewsCount runs from onResume and from login callbacks, so it creates the requester
        // if it does not exist yet rather than depend on call order.
        if (null == apiRequester) {
            apiRequester = new BeanRequester<>(this);
        }
        NewsCountReq req = new NewsCountReq();
        // The serial number is sent only while the "islogin" flag is set; a logged-out user sends
        // the request without it.
        if (SharedDbUitls.getInstance().getPreBoolean("islogin")) {
            req.setSerialNumber(SharedDbUitls.getInstance().getPreString("cellNum"));
        }
        apiRequester.send("20012", req, this.newsCountCallback, NewsCountRes.class);
    }

    @Override
    public void bindTabClickListeners() {
        super.bindTabClickListeners();
    }

    @Override
    public void onKeyAction(boolean pressed) {
        switch (currentPosition) {

        }
    }

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // 键盘up,Back键(后退退出)
        if ((KeyEvent.ACTION_UP == event.getAction()) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            long now = System.currentTimeMillis();
            // Exit needs two back releases within 2000 ms: a press at 10000 ms prompts, one at
            // 11500 ms (gap 1500) exits, and one at 13000 ms (gap 3000) would prompt again and
            // reset the timer.
            if (now - lastBackPressTime > 2000) {
                AlertUtil.getInstance().showWeekAlert(this, AlertUtil.ONLY_TEXT_ALERT, getText(R.string.exit_app).toString());
                lastBackPressTime = now;
                return handled;
            }
            AppUtils.exitProcess(mContext);
        }
        // Keys other than a Back release go to the default handling.
        handled = super.onKeyUp(keyCode, event);
        return handled;

    }

    @Override
    public void onTitleLeftClick(View v) {
        switch (currentPosition) {
            case 0://服务
                startActivity(new Intent(AppTabActivity.this, MessageNotificationActivity.class));
                break;
            case 1://首页
                startActivity(new Intent(AppTabActivity.this, MessageNotificationActivity.class));
                break;

            case 3://我的
                startActivity(new Intent(AppTabActivity.this, MessageNotificationActivity.class));
                break;

        }
    }

    @Override
    public void onTitleRightClick(View v) {
        switch (currentPosition) {
            case 0://服务
            case 1://首页
                startActivity(new Intent(mContext, CaptureActivity.class));
                break;
            case 2://账户
                // The right button on the account tab acts only while the pending text is shown
                // and the fragment exists.
                if (this.pendingShow && fragments[2] != null) {
                    fragments[2].onViewReady();
                }
                break;
            case 3://我的
                startActivity(new Intent(mContext, SettingActivity.class));
                break;

        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so any code reading the static flag during resume already sees
        // the screen as in the foreground.
        isForeground = true;
        super.onResume();
        fetchNewsCount();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The two receivers are removed and the location client is detached and stopped before the
        // activity goes, so no callbacks reach a destroyed screen.
        unregisterReceiver(mMessageReceiver);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (this.loginReceiver != null) {
            unregisterReceiver(this.loginReceiver);
        }
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority lets this dynamically registered receiver see the message action before
        // lower-priority receivers of the same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.lanviza.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    private void handlePushMessage(PushReceiver rec) {
        // A null or empty type, or any type other than "1", "2" or "3", shows nothing. Type 2
        // shows a text-only alert, type 1 a dialog whose right button opens the shop page, and
        // type 3 a dialog whose right button opens the payment page.
        if (!TextUtils.isEmpty(rec.getType())) {
            if ("2".equals(rec.getType())) {
                if (!TextUtils.isEmpty(rec.getGoodName()) && !TextUtils.isEmpty(rec.getMarkTitle())) {
                    String noticeTxt = "";
                    noticeTxt = noticeTxt.replace("xx", rec.getGoodName()).replace("$$", rec.getMarkTitle());//标杆商品名称+标杆标题

                    AlertUtil.getInstance().showWeekAlert(mContext, AlertUtil.ONLY_TEXT_ALERT,
                            noticeTxt);
                }
            } else if ("1".equals(rec.getType())) {
                if (!TextUtils.isEmpty(rec.getPushTitle()) && !TextUtils.isEmpty(rec.getPushDesc())) {
                    AlertUtil.getInstance().showStrongAlert(mContext, rec.getPushTitle(), rec.getPushDesc(), "", "", new StrongAlertListener() {
                        @Override
                        public void onLeftBtnClick() {
                            AlertUtil.getInstance().hideDataLoadingAlert();
                        }

                        @Override
                        public void onRightBtnClick() {
                            AlertUtil.getInstance().hideDataLoadingAlert();
                            Bundle bundle = new Bundle();
                            // The base URL comes from Urls.getUrlByCode under key "100016"; a null
                            // shopId gives an empty query value rather than the text "null".
                            bundle.putString("url", Urls.getUrlByCode(null).get("100016") + "?shopId=" + (rec.getShopId() == null ? "" : rec.getShopId()));
                            PageUtil.getInstance().startActivity(AppTabActivity.this.mContext,
                                    WebViewActivity.class, bundle, false);
                        }

                    }, false);
                }

            } else if ("3".equals(rec.getType())) {
                if (!TextUtils.isEmpty(rec.getPayCode())) {
                    AlertUtil.getInstance().showStrongAlert(mContext, "", "您当前还有未支付的订单，好货赶紧带回家，快去支付吧~", "", "", new StrongAlertListener() {
                        @Override
                        public void onLeftBtnClick() {
                            AlertUtil.getInstance().hideDataLoadingAlert();
                        }

                        @Override
                        public void onRightBtnClick() {
                            AlertUtil.getInstance().hideDataLoadingAlert();
                            Bundle bundle = new Bundle();
                            // Same pattern as type 1 with key "100020" and the pay code as the
                            // query value.
                            bundle.putString("url", Urls.getUrlByCode(AppTabActivity.this.mContext).get("100020") + "?payCode=" + (rec.getPayCode() == null ? "" : rec.getPayCode()));
                            PageUtil.getInstance().startActivity(AppTabActivity.this.mContext,
                                    WebViewActivity.class, bundle, false);
                        }

                    }, false);

                }
            }
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action is handled; its "extras" string is the same push JSON
            // that handleIntentExtras reads from launch intents.
            if ("com.lanviza.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String extras = intent.getStringExtra("extras");
                if (!ExampleUtil.isEmpty(extras)) {
                    PushReceiver rec = JSON.parseObject(extras, PushReceiver.class);
                    handlePushMessage(rec);
                }
            }
        }
    }

    /**
     * 百度地图相关
     */
    private class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stores the fix in the static fields and preferences, then stops the client so the
            // 5000 ms repeat set in startLocation does not keep running.
            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                SharedDbUitls.getInstance().setPreString("latitude", latitude + "");
                SharedDbUitls.getInstance().setPreString("longitude", longitude + "");
                MyLog.e(logTag, "latitude:" + latitude + "longitude:" + longitude);
                if (locationClient.isStarted()) {
                    //停止定位
                    locationClient.stop();
                }
            }
        }
    }

    private BeanCallback versionCallback = new BeanCallback<CheckVersionInfoResp>() {
        @Override
        public void onSuccess(final CheckVersionInfoResp response) {
            // Any non-null reply shows the update dialog; the right button opens the reply's URL
            // in a browser and both buttons close the dialog.
            if (null != response)
                AlertUtil.getInstance().showStrongAlert(AppTabActivity.this.activity,
                        response.getTitle(), response.getContent(),
                        "", "",
                        new StrongAlertListener() {
                            @Override
                            public void onLeftBtnClick() {
                                AlertUtil.getInstance().hideDataLoadingAlert();
                            }

                            @Override
                            public void onRightBtnClick() {
                                CommonUtil.browser(AppTabActivity.this.activity, response.getUrl());
                                AlertUtil.getInstance().hideDataLoadingAlert();
                            }
                        }, false);
        }

        // A failed or warned version check is ignored, so the user sees nothing.
        @Override
        public void onFailure(String errorCode, String errorMsg) {
        }

        @Override
        public void onWarning(String errorCode, String errorMsg) {
        }
    };

    private BeanCallback newsCountCallback = new BeanCallback() {

        @Override
        public void onSuccess(BaseBean response) {
            NewsCountRes res = (NewsCountRes) response;
            // The red dot shows only when the reply lists at least one id not yet recorded as
            // read; a null reply, a null list, a failure or a warning all hide it.
            if (res != null && res.getNewsIds() != null && hasUnreadNews(res.getNewsIds())) {
                setMessageRedPointVisible(true);
            } else {
                setMessageRedPointVisible(false);
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            setMessageRedPointVisible(false);
        }

        @Override
        public void onWarning(String errorCode, String errorMsg) {
            setMessageRedPointVisible(false);
        }

    };

    @Override
    public Resources getResources() {// 设置字体不随系统字体大小变化
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private boolean hasUnreadNews(List<NewsCountRes.Ids> newsIds) {
        // Read ids are stored as a JSON string array under "read_message_ids", defaulting to an
        // empty array. With stored ["a","b"] and server ids a and c, c is not found so the result
        // is true; an empty server list returns false.
        List<String> readedIds = JSON.parseArray(SharedDbUitls.getInstance().getPreString("read_message_ids", "[]"),
                String.class);
        for (NewsCountRes.Ids ids : newsIds) {
            if (!readedIds.contains(ids.getId())) {
                return true;
            }
        }
        return false;
    }
}
