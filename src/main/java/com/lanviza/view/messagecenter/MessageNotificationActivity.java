/*
 * Shows notification messages in a pull-to-refresh list. requestMessages sends code 20013 and
 * shows a loading alert, which every callback branch hides. A non-empty response is flattened into
 * messageList, the same list object the adapter holds, so clearing it, refilling it and notifying
 * redraws the rows. Tapping a message opens its page in WebViewActivity and adds its id to a JSON
 * array in preferences, which the adapter reads to draw that row as read.
 */
package com.lanviza.view.messagecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.homepage.NewsCountReq;
import com.lanviza.bean.msgnotification.MsgInfo;
import com.lanviza.bean.msgnotification.MsgListInfo;
import com.lanviza.bean.msgnotification.MsgNotificationInfo;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.view.xlistview.XListView;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.usercenter.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned.
     */
    private ArrayList<MsgInfo> messageList = new ArrayList<>();
    private XListView listView;
    private MsgNotificationAdapter adapter;
    /**
     * initListView creates this client. requestMessages creates one only if it is still null.
     */
    private BeanRequester requestClient;

    /**
     * What 1 stops the list's refresh animation. onRefresh posts it 1.5 s after each refresh,
     * whether or not the response has arrived.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listView.stopRefresh();
                    break;

                default:
                    break;
            }
        }
    };

    BeanCallback messageCallback = new BeanCallback<MsgNotificationInfo>() {

        @Override
        public void onSuccess(MsgNotificationInfo response) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            // A null response, a missing group list or zero groups shows the empty state, and
            // messageList keeps its old contents. Groups that hold no messages at all still take
            // the else branch, which leaves an empty list on screen instead of the empty-state
            // text.
            if (null == response
                    || null == response.getMsgList()
                    || response.getMsgList().size() <= 0) {
                showErrorState("暂无消息～～");
            } else {
                messageList.clear();
                messageList.addAll(flattenMessages(response.getMsgList()));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            showErrorState("暂无消息～～");
        }

        @Override
        public void onWarning(String errorCode, String errorMsg) {
            AlertUtil.getInstance().hideDataLoadingAlert();
            showErrorState("暂无消息～～");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_message_notification);
        setTitleButtonsVisible(true, false);
        setTitleText("消息通知");
        initListView();
        initViews();
    }

    private void initViews() {
        requestMessages();
    }

    private void requestMessages() {
        if (null == requestClient) {
            requestClient = new BeanRequester<>(this);
        }
        NewsCountReq req = new NewsCountReq();
        boolean isLogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
        String phoneNum = SharedDbUitls.getInstance().getPreString("cellNum");
        // The phone number is attached only when the login flag is set and the stored number is
        // non-empty. Otherwise the request goes out without a serial number.
        if (isLogin && !TextUtils.isEmpty(phoneNum)) {
            req.setSerialNumber(phoneNum);
        }
        requestClient.send("20013", req, messageCallback, MsgNotificationInfo.class);
        AlertUtil.getInstance().showWeekAlert(context, AlertUtil.LOADING_ALERT, "");
    }

    /**
     * Concatenates each group's messages in order and skips groups whose list is null. For
     * example, groups holding 2, null and 3 messages yield 5 entries.
     */
    private ArrayList<MsgInfo> flattenMessages(ArrayList<MsgListInfo> multiMessages) {
        ArrayList<MsgInfo> flattenedMessages = new ArrayList<>();
        for (MsgListInfo listInfo : multiMessages) {
            List<MsgInfo> list = listInfo.getMsgListByData();
            if (null != list) {
                for (MsgInfo msgInfo : list) {
                    flattenedMessages.add(msgInfo);
                }
            }
        }
        return flattenedMessages;
    }

    private void initListView() {
        showContent();
        requestClient = new BeanRequester<>(this);
        listView = (XListView) findViewById(R.id.msg_notification_lv);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Only pull-to-refresh is enabled. Loading more is off, and onLoadMore is empty.
        listView.setPullLoadEnable(false);
        adapter = new MsgNotificationAdapter(messageList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one against messageList: position 0 is skipped and position 3
        // reads index 2.
        if(position>0){
            MsgInfo info = messageList.get(position - 1);
            Bundle bundle = new Bundle();
            // The page URL is the base stored under code 100017 with the message id appended.
            bundle.putString("url", Urls.getUrlByCode(this).get
                    ("100017") + info.getId());
            bundle.putString("title", info.getMsgTitle());
            PageUtil.getInstance().startActivity(this, WebViewActivity.class, bundle, false);
            // The id is stored before notifying, so the row redraws in read style.
            markAsRead(info.getId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the stored id array, defaulting to "[]", and writes it back only when the id is new.
     * An id is therefore never stored twice.
     */
    private void markAsRead(String id) {
        List<String> readIds = JSON.parseArray(SharedDbUitls.getInstance().getPreString("read_message_ids", "[]"), String.class);
        if (!readIds.contains(id)) {
            readIds.add(id);
            String str = JSON.toJSONString(readIds);
            SharedDbUitls.getInstance().setPreString("read_message_ids", str);
        }

    }

    @Override
    public void onRefresh() {
        initViews();
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onLoadMore() {

    }
}
