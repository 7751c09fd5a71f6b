/*
 * Builds the user-center screen: a header with avatar, nickname and a WeChat-binding link, plus
 * two grids of order-state and service shortcuts. Each login decision re-reads the SharedDbUitls
 * preferences ("islogin", "userId", "url", "userName", "wechatId"), and both the login broadcast
 * and onResume refresh the header and the order counts. WeChat binding runs as a chain: the link
 * starts ShareSDK authorization, the platform callbacks post codes to messageHandler, code 5 sends
 * a WeiXinBindReq under request code "20072", and a successful reply writes the profile to
 * preferences and posts code 2 to redraw the header. Most grid items open WebViewActivity with a
 * URL looked up by code through Urls.
 */
package com.lanviza.view.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.teltatec.app.R;
import com.lanviza.base.BaseFragment;
import com.lanviza.base.LoginBroadCastReceiver;
import com.lanviza.base.LoginStateListener;
import com.lanviza.bean.WeChatUseInfo;
import com.lanviza.bean.signlogic.WeChatRes;
import com.lanviza.bean.userinfo.OrderCountRes;
import com.lanviza.bean.userinfo.SelectUserInfoReq;
import com.lanviza.bean.userinfo.SelectUserInfoRes;
import com.lanviza.bean.userinfo.WeiXinBindReq;
import com.lanviza.core.adapter.OrderStatusAdapter;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.CommonUtil;
import com.lanviza.lib.tools.DipUtil;
import com.lanviza.lib.tools.ImageUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.app.AboutusActivity;
import com.lanviza.view.signlogic.LoginActivity;
import com.lanviza.view.usercenter.UserDataActivity;
import com.lanviza.view.usercenter.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * 个人中心
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class UserCenterFragment extends BaseFragment implements View.OnClickListener,
        PlatformActionListener {

    // Set from getActivity() in initView and used as the Intent context for every screen this
    // fragment opens.
    private Activity mActivity;

    /**
     * 头像
     */
    private CircleImageView userIcon;
    /**
     * 昵称
     */
    private TextView nickName;

    /**
     * 绑定微信
     */
    private TextView wechatBindText;
    /**
     * 我的订单
     */
    private TextView myOrderText;
    private TextView myAllOrderText;
    // orderGrid shows orderIcons/orderTitles and serviceGrid shows serviceIcons/serviceTitles; the
    // click handlers map a grid position to an action by the same index.
    private GridView orderGrid, serviceGrid;
    /**
     * 登录状态广播接收者
     */
    private LoginBroadCastReceiver loginReceiver;

    // Shared by updateLoginState and orderCountCallback; passing null to setOrderCount hides the
    // counts, and passing a response shows them.
    private OrderStatusAdapter orderAdapter;

    private final String className = UserCenterFragment.class.getName();

    /**
     * 订单图标
     */
    private int[] orderIcons = {R.drawable.no_pay_ic, R.drawable.no_send_ic, R.drawable.no_accept_ic, R.drawable.finished_ic};
    /**
     * 功能图标
     */
    private int[] serviceIcons = {R.drawable.my_collection, R.drawable.my_voucher_ic,
            R.drawable.accept_address_ic, R.drawable.expe_shop_ic, R.drawable.about_us_ic};
    /**
     * 订单标题
     */
    private String[] orderTitles = {"待付款", "待发货", "待收货", "已完成"};
    /**
     * 功能标题
     */
    private String[] serviceTitles = {"我的收藏", "我的优惠券", "收货地址", "体验店", "关于我们"};
    /**
     * 数据请求接口
     */
    private BeanRequester httpClient;

    private String argument;

    // Android recreates fragments through a public no-argument constructor, so this one must stay.
    public UserCenterFragment() {

    }

    // The value is kept only in the field; none of the code here reads it.
    public UserCenterFragment(String argument) {
        this.argument = argument;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps run in order: the layout must be inflated before initView looks up views, and
        // initView must create orderAdapter before updateLoginState can clear its counts.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ui_fragment_usercenter, container, false);
        initView();

        updateLoginState();
        if (loginReceiver != null) {
            // When the view is rebuilt while the fragment instance survives, the old receiver is
            // unregistered first, so only one login listener stays registered.
            getActivity().unregisterReceiver(loginReceiver);
        }
        loginReceiver = new LoginBroadCastReceiver();
        // The action string has to match the one the login-state broadcast is sent with, or
        // onLoginStateChange never fires.
        IntentFilter filter = new IntentFilter("broadcast.login.state.change");
        loginReceiver.register(getActivity(), loginStateListener, filter);
        // 初始化消息请求接口
        httpClient = new BeanRequester(activity);

        // httpClient is created before this returns, which onResume relies on because it runs
        // after onCreateView.
        return rootView;
    }

    // Left empty; all loading happens in onResume and the network callbacks.
    @Override
    public void loadData() {

    }

    /**
     * 初始化视图
     */
    public void initView() {
        mActivity = getActivity();
        // 顶部留出 50dp
        LinearLayout userInfoLayout = (LinearLayout) findView(R.id.user_info_content);
        // DipUtil turns 50dp into pixels for the current screen density, and the value is applied
        // as top padding only.
        userInfoLayout.setPadding(0, DipUtil.Dp2px(getContext(), 50), 0, 0);

        userIcon = rootView.findViewById(R.id.user_icon_img);
        userIcon.setOnClickListener(this);
        nickName = rootView.findViewById(R.id.nick_name_txt);
        nickName.setOnClickListener(this);
        wechatBindText = rootView.findViewById(R.id.wechat_txt);
        // setFlags replaces the whole flag set, which also drops anti-aliasing, so the next line
        // turns it back on.
        wechatBindText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        wechatBindText.getPaint().setAntiAlias(true);
        wechatBindText.setOnClickListener(this);
        myOrderText = rootView.findViewById(R.id.my_order);
        myOrderText.setOnClickListener(this);
        myAllOrderText = rootView.findViewById(R.id.my_all_order);
        myAllOrderText.setOnClickListener(this);
        orderGrid = rootView.findViewById(R.id.grid_view);
        serviceGrid = rootView.findViewById(R.id.grid_view_02);

        // The adapter receives icons and titles as parallel arrays, so position i shows
        // orderIcons[i] with orderTitles[i].
        orderAdapter = new OrderStatusAdapter(mActivity, orderIcons, orderTitles);
        orderGrid.setAdapter(orderAdapter);
        OrderStatusAdapter serviceAdapter = new OrderStatusAdapter(mActivity, serviceIcons, serviceTitles);
        serviceGrid.setAdapter(serviceAdapter);

        /**
         * 事件处理
         */
        //订单条目事件
        orderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The login flag is read on each click, so a login that happens after the grid was
                // built takes effect without rebuilding it.
                boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
                if (!isLogin) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Bundle args = new Bundle();
                    // The default title "订单" is overwritten in every case; a position outside 0–3
                    // builds the bundle but opens nothing.
                    args.putString("title", "订单");
                    switch (position) {
                        case 0://待付款
                            // Position p maps to orderState p+1, so position 0 opens the URL
                            // stored under code "100010" with "?orderState=1"; the all-orders link
                            // uses orderState=0.
                            args.putString("url", Urls.getUrlByCode(activity).get("100010") + "?orderState=1");
                            args.putString("title", "待付款");
                            startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                            break;
                        case 1://待发货
                            args.putString("url", Urls.getUrlByCode(activity).get("100010") + "?orderState=2");
                            args.putString("title", "待发货");
                            startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                            break;
                        case 2://待收货
                            args.putString("url", Urls.getUrlByCode(activity).get("100010") + "?orderState=3");
                            args.putString("title", "待收货");
                            startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                            break;
                        case 3://已完成
                            args.putString("url", Urls.getUrlByCode(activity).get("100010") + "?orderState=4");
                            args.putString("title", "已完成");
                            startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                            break;
                    }
                }
            }

        });
        //功能条目事件
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A single Bundle belongs to this listener and is reused on every click; each web case
            // overwrites "url" before starting the activity, and no title is set.
            Bundle args = new Bundle();

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the order grid, these items open without a login check.
                switch (position) {
                    case 0://我的收藏
                        args.putString("url", Urls.getUrlByCode(activity).get("100013"));
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                        break;
                    case 1://我的优惠券
                        args.putString("url", Urls.getUrlByCode(activity).get("100014"));
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                        break;
                    case 2://收货地址
                        args.putString("url", Urls.getUrlByCode(activity).get("100008"));
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                        break;
                    case 3://体验店
                        args.putString("url", Urls.getUrlByCode(activity).get("100015"));
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                        break;
                    case 4://关于我们
                        // The last item opens a native screen instead of a web page, so it needs
                        // no URL.
                        startActivity(new Intent(mActivity, AboutusActivity.class));
                        break;
                }
            }

        });

    }

    /**
     * 微信绑定请求接口
     */
    private void bindWeChat(WeiXinBindReq req) {
        // httpClient is only set in onCreateView; a bind attempted before then is dropped without
        // any alert.
        if (httpClient != null) {
            httpClient.send("20072", req, wechatLoginCallback, WeChatRes.class);
        }
    }

    /**
     * 更新登录状态
     */
    private void updateLoginState() {
        // A logged-out state shows the default icon and hides the binding link; a logged-in state
        // uses the cached photo and name until onResume fetches fresh values.
        boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
        String photoUrl = SharedDbUitls.getInstance().getPreString("url");// 头像地址
        String userName = SharedDbUitls.getInstance().getPreString("userName");// 昵称
        if (isLogin) {
            String wechatId = SharedDbUitls.getInstance().getPreString("wechatId");
            // The account counts as bound whenever a non-empty wechatId is cached, and the binding
            // link is hidden in that case.
            if (!TextUtils.isEmpty(wechatId)) {
                //已经绑定了微信
                wechatBindText.setVisibility(View.GONE);
            } else {
                //未绑定微信
                wechatBindText.setVisibility(View.VISIBLE);
            }
            // 显示头像
            ImageUtil.displayGlide(getContext(), userIcon, photoUrl, 1);
            nickName.setText(userName);
        } else {
            userIcon.setImageResource(R.drawable.def_icon);
            nickName.setText("点击登录");
            wechatBindText.setVisibility(View.GONE);
            //不显示订单数量
            orderAdapter.setOrderCount(null);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理页面点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_img:
            // Avatar and nickname share one branch: logged-in users go to their profile, everyone
            // else goes to login.
            case R.id.nick_name_txt: // 未登录，进入登录界面，已经登录，进入个人资料
                boolean loggedIn = SharedDbUitls.getInstance().getPreBoolean("islogin");
                if (loggedIn) {
                    startActivity(new Intent(mActivity, UserDataActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    // The slide-up animation is applied only on the login path, and 0 leaves the
                    // current screen with no exit animation.
                    getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, 0);
                }
                break;
            case R.id.wechat_txt:
                loginWithWeChat();
                break;
            case R.id.my_all_order:
                boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
                if (!isLogin) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Bundle args = new Bundle();
                    // orderState=0 requests every order, unlike the grid, which uses states 1–4.
                    args.putString("url", Urls.getUrlByCode(activity).get("100010") + "?orderState=0");
                    args.putString("title", "全部订单");
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtras(args));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile and order counts are fetched on each resume while logged in, so edits made
        // on other screens show up when the user returns.
        MyLog.d("tester", "onResume");
        //输入参数userId
        boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
        if (isLogin) {
            SelectUserInfoReq req = new SelectUserInfoReq();
            req.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
            // One request object carries the userId for both calls: "20021" returns the profile to
            // userInfoCallback and "20029" returns the counts to orderCountCallback.
            httpClient.send("20021", req, userInfoCallback, SelectUserInfoRes.class);
            httpClient.send("20029", req, orderCountCallback, OrderCountRes.class);
        }
    }



    /**
     * 微信登录
     */
    private void loginWithWeChat() {
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        // isClientValid checks that the WeChat client is installed; without it, an alert is shown
        // and no authorization starts.
        if (!wx.isClientValid()) {
            AlertUtil.getInstance().showWeekAlert(getContext(), AlertUtil.ONLY_TEXT_ALERT,
                    getResources().getString(R.string.install_wechat_client));
        } else {
            if (wx.isAuthValid()) {
                // Any existing authorization is removed first, so each bind goes through a fresh
                // authorization and fresh platform data.
                wx.removeAccount(true);
            }
            wx.setPlatformActionListener(this);
            wx.SSOSetting(true);
            // Passing null asks for the authorized account's own profile; its result comes back as
            // ACTION_USER_INFOR in onComplete, onError or onCancel.
            wx.showUser(null);
        }
    }

    /**
     * 显示微信信息
     */
    private void showWeChatInfo(WeChatUseInfo useInfo) {
        // A null info leaves the header unchanged.
        if (null == useInfo)
            return;

        // 显示用户信息
        // 显示头像
        ImageUtil.displayGlide(getContext(), userIcon, useInfo.getUserIcon(), 1);
        nickName.setText(useInfo.getUserName());
        wechatBindText.setVisibility(View.GONE);
    }

    /**
     * 处理登录结果
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action is handled; the Platform is sent to messageHandler as code 5,
        // where its stored data builds the bind request.
        if (action == Platform.ACTION_USER_INFOR) {
            Message message = messageHandler.obtainMessage();
            message.what = 5;
            message.obj = platform;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable err) {
        if (action == Platform.ACTION_USER_INFOR) {
            // Code 4 shows the error alert, while the stack trace below is printed for every
            // action.
            messageHandler.sendEmptyMessage(4);
        }
        err.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            messageHandler.sendEmptyMessage(3);
        }
    }




    // The receiver calls this when the login-state broadcast arrives, so login or logout elsewhere
    // redraws the header through updateLoginState.
    private LoginStateListener loginStateListener = new LoginStateListener() {

        /**
         * 登录状态改变
         */
        @Override
        public void onLoginStateChange() {
            // 更新登录状态
            updateLoginState();
        }
    };


    /**
     * 处理微信登录
     */
    private void handleWeChatLogin(WeChatRes loginRes) {
        // Turns the bind reply into a WeChatUseInfo and posts it as code 2, where showWeChatInfo
        // puts the name and icon in the header.
        Message message = messageHandler.obtainMessage();
        message.what = 2;
        WeChatUseInfo info = new WeChatUseInfo();
        info.setUserName(loginRes.getUserName());
        info.setUserIcon(loginRes.getUrl());
        message.obj = info;
        messageHandler.sendMessage(message);
    }

    /**
     * 微信登录回调接口
     */
    private BeanCallback wechatLoginCallback = new BeanCallback<WeChatRes>() {

        @Override
        public void onSuccess(WeChatRes weChatRes) {
            // The bind reply becomes the logged-in profile: the same keys that userInfoCallback
            // writes are stored here, and the sex string is turned into an int by
            // CommonUtil.intValueOfStr.
            SharedDbUitls.getInstance().setPreString("userId", weChatRes.getUserId());
            SharedDbUitls.getInstance().setPreString("userName", weChatRes.getUserName());
            SharedDbUitls.getInstance().setPreString("cellNum", weChatRes.getSerialNumber());
            SharedDbUitls.getInstance().setPreString("url", weChatRes.getUrl());
            SharedDbUitls.getInstance().setPreInt("sex", CommonUtil.intValueOfStr(weChatRes.getUserSex()));
            // Storing a non-empty wechatId is what makes updateLoginState hide the binding link
            // later.
            SharedDbUitls.getInstance().setPreString("wechatId", weChatRes.getWechatId());
            // From here on, click handlers and onResume treat the user as logged in.
            SharedDbUitls.getInstance().setPreBoolean("islogin", true);

            // Called only after the preferences are written, so the header redraw matches the
            // stored profile.
            handleWeChatLogin(weChatRes);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            // An empty message shows no alert, so a failed bind can pass without any visible
            // notice.
            if (!TextUtils.isEmpty(errorMsg)) {
                AlertUtil.getInstance().showWeekAlert(getContext(),
                        AlertUtil.ONLY_TEXT_ALERT, errorMsg);
            }
        }

        @Override
        public void onWarning(String warningCode, String warningMsg) {
            if (!TextUtils.isEmpty(warningMsg)) {
                AlertUtil.getInstance().showWeekAlert(getContext(),
                        AlertUtil.ONLY_TEXT_ALERT, warningMsg);
            }
        }

    };

    /**
     * 订单数量回调接口
     */
    private BeanCallback orderCountCallback = new BeanCallback<OrderCountRes>() {

        @Override
        public void onSuccess(OrderCountRes response) {

            // The null check allows for a reply that arrives when orderAdapter has not been
            // created.
            if (null != orderAdapter) {
                orderAdapter.setOrderCount(response);
                orderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {

            if (null != orderAdapter) {
                // Failure and warning both clear the counts, so stale numbers are never left on
                // screen.
                orderAdapter.setOrderCount(null);
                orderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onWarning(String warningCode, String warningMsg) {


            if (null != orderAdapter) {
                orderAdapter.setOrderCount(null);
                orderAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * 个人信息回调接口
     */
    private BeanCallback userInfoCallback = new BeanCallback<SelectUserInfoRes>() {

        @Override
        public void onSuccess(SelectUserInfoRes response) {
            // A null response leaves both the cached profile and the header untouched.
            if (response != null) {
                // 保存用户信息
                SharedDbUitls.getInstance().setPreString("userId", response.getUserId());
                SharedDbUitls.getInstance().setPreString("url", response.getPhoto());
                SharedDbUitls.getInstance().setPreString("cellNum", response.getSerialNumber());
                SharedDbUitls.getInstance().setPreString("userName", response.getUserName());
                SharedDbUitls.getInstance().setPreInt("sex", CommonUtil.intValueOfStr(response.getUserSex()));
                SharedDbUitls.getInstance().setPreString("authenticationName", response.getAuthenticationName());
                SharedDbUitls.getInstance().setPreString("invitationCode", response.getInvitationCode());
                // The refreshed wechatId decides whether updateLoginState shows the binding link
                // on its next run.
                SharedDbUitls.getInstance().setPreString("wechatId", response.getWechatId());

                if (userIcon != null) {
                    // 设置头像
                    ImageUtil.displayGlide(activity, userIcon, response.getPhoto(), 0);
                }
                // 设置昵称
                nickName.setText(response.getUserName());
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                AlertUtil.getInstance().showWeekAlert(getContext(),
                        AlertUtil.ONLY_TEXT_ALERT, errorMessage);
            }
        }

        @Override
        public void onWarning(String warningCode, String warningMessage) {
            if (!TextUtils.isEmpty(warningMessage)) {
                AlertUtil.getInstance().showWeekAlert(getContext(),
                        AlertUtil.ONLY_TEXT_ALERT, warningMessage);
            }
        }

    };

    /**
     * 消息处理回调接口
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 2–5 belong to the WeChat flow: 2 means binding succeeded, 3 means cancelled, 4
            // means authorization error, and 5 means authorization done and the bind request is
            // due.
            switch (msg.what) {
                case 2: {   // 授权成功
                    showWeChatInfo((WeChatUseInfo) msg.obj);
                    AlertUtil.getInstance().showWeekAlert(getContext(),
                            AlertUtil.ONLY_TEXT_ALERT, "授权成功");
                    wechatBindText.setVisibility(View.GONE);
                }
                break;
                case 3: {   // 授权取消
                    AlertUtil.getInstance().showWeekAlert(getContext(),
                            AlertUtil.ONLY_TEXT_ALERT, "授权取消");
                }
                break;
                case 4: {   // 授权错误
                    AlertUtil.getInstance().showWeekAlert(getContext(),
                            AlertUtil.ONLY_TEXT_ALERT, "授权出错");
                }
                break;
                case 5: {   // 授权完成，绑定微信

                    Platform platform = (Platform) msg.obj;
                    // PlatformDb holds what ShareSDK stored for the just-authorized account.
                    PlatformDb platDB = platform.getDb();// 获取平台数据DB

                    //将unionId取出来
                    String platInfo = platDB.exportData();
                    // exportData returns the stored data as JSON, and the union id is read from
                    // its "unionid" key; fastjson returns null for a missing key, so the request
                    // then carries a null unionId.
                    String unionId = JSONObject.parseObject(platInfo).getString("unionid");

                    WeiXinBindReq weiXinReq = new WeiXinBindReq();
                    weiXinReq.setUnionId(unionId);
                    // The WeChat identity is bound to the account whose userId is currently
                    // cached, so the user must already be logged in for the bind to target an
                    // account.
                    weiXinReq.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
                    weiXinReq.setOpenId(platDB.getUserId());
                    // The cached int sex is turned back into a string, because the request field
                    // is a string.
                    weiXinReq.setUserSex("" + SharedDbUitls.getInstance().getPreInt("sex"));
                    weiXinReq.setNickName(platDB.getUserName());// 微信用户名
                    weiXinReq.setHeadimgurl(platDB.getUserIcon());// 微信用户头像
                    bindWeChat(weiXinReq);
                }
                break;
                // With no break, this case falls through to default, which does nothing more.
                case 6: {
                    //提示返回结果
                    String html = (String) msg.obj;
                    Toast.makeText(getActivity(), "result="+ html, Toast.LENGTH_LONG).show();
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 注销广播接收者
     */
    @Override
    public void onDestroy() {
        // Matches the registration made in onCreateView, so the receiver does not outlive the
        // fragment.
        super.onDestroy();
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
    }

}
