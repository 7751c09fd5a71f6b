/*
 * Runs a search screen with three panels, and only one is visible at a time: a scroll view holding
 * the history and hot-search grids, a suggestion list, and a web view of results. Text changes in
 * the title search box pick the panel. Empty text shows history; any other text shows suggestions
 * and sends a request for them. A search starts from the title-right action, from Enter, or from
 * tapping an item in any grid or list. Each of these saves the keyword to a comma-joined history
 * in shared preferences and loads the results URL with the keyword appended. Messages coming back
 * through the page's JS bridge are run again inside the same web view.
 */
package com.lanviza.view.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.bean.search.HotSearchRes;
import com.lanviza.bean.search.SearchKeyReq;
import com.lanviza.bean.search.SearchKeyRes;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.core.jsbridge.JssdkCallback;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.view.MyGridView;
import com.lanviza.lib.view.WebViewEx;
import com.lanviza.request2.BeanRequester;
import com.lanviza.sdk.retrofitutil.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, JssdkCallback {
    private LinearLayout historyLayout;
    private MyGridView historyGrid;
    private MyGridView hotSearchGrid;
    private ListView suggestListView;
    private ImageView deleteHistoryButton;
    private ImageView clearButton;
    private ScrollView searchScrollView;
    private WebViewEx searchWebView;

    /**
     * hotSearchAdapter and suggestAdapter are built anew on every successful response.
     * historyAdapter is created only by showHistory, and only when saved history is non-empty.
     */
    private HotSearchAdapter hotSearchAdapter;
    private SearchKeyAdapter suggestAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * On success the grid gets a new adapter over the response's hot-search list. Failures and
     * warnings leave the grid as it was.
     */
    BeanCallback hotSearchCallback = new BeanCallback<HotSearchRes>() {

        @Override
        public void onSuccess(HotSearchRes response) {
            hotSearchAdapter = new HotSearchAdapter(SearchActivity.this, response.getHotSearchList());
            hotSearchGrid.setAdapter(hotSearchAdapter);

        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {

        }

        @Override
        public void onWarning(String errorCode, String errorMsg) {

        }

    };

    /**
     * This flag is true only while onItemClick writes the tapped key into the search box. Without
     * it, that setText would run the text watcher, which would hide the result web view and send a
     * suggestion request.
     */
    private boolean isSelectingItem = false;
    /**
     * Every non-empty text change sends one suggestion request. Each success replaces the whole
     * suggestion list with the result that arrived.
     */
    BeanCallback searchKeyCallback = new BeanCallback<SearchKeyRes>() {

        @Override
        public void onSuccess(SearchKeyRes response) {
            suggestAdapter = new SearchKeyAdapter(activity, response.getVagueQueryList());
            suggestListView.setAdapter(suggestAdapter);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {

        }

        @Override
        public void onWarning(String errorCode, String errorMsg) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_search);
        showContent();
        setTitleRightText("搜索");
        showSearchBar();
        showSearchEdit();
        findViews();
        initViews();
        showHistory();

    }

    /**
     * Re-reads history from preferences on every call, so keys saved since the last call appear.
     * The whole history section is hidden when nothing is saved.
     */
    private void showHistory() {
        List<String> list = getSearchHistory();
        if (null != list && list.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryAdapter(this, list);
            historyGrid.setAdapter(historyAdapter);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The base class handles the click first. Storing an empty string under search_history makes
     * getSearchHistory return an empty list from then on.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_history:
                SharedDbUitls.getInstance().setPreString("search_history", "");
                historyAdapter.clear();
                historyLayout.setVisibility(View.GONE);
                break;

            case R.id.title_search_clear:
                // Clearing the text fires the watcher, which hides the clear button and switches
                // back to the history panel.
                titleSearchEdit.setText("");

            default:
                break;
        }

    }

    private void findViews() {
        hotSearchGrid = (MyGridView) findViewById(R.id.hotSearch_grid);
        deleteHistoryButton = (ImageView) findViewById(R.id.delete_history);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        historyGrid = (MyGridView) findViewById(R.id.historySearch_grid);
        suggestListView = (ListView) findViewById(R.id.sListView);
        searchScrollView = (ScrollView) findViewById(R.id.search);
        searchWebView = (WebViewEx) findViewById(R.id.search_webView);
        // The bridge is exposed to page scripts as newSdkInterface. This activity is passed in as
        // its callback, so bridge output arrives in onMessage.
        searchWebView.addJavascriptInterface(new JsBridge(this, this, searchWebView), "newSdkInterface");
        disableGridScroll();

        deleteHistoryButton.setOnClickListener(this);
        initSearchInput();
        addSearchWatcher();

        // All three lists share onItemClick, which reads the text of the tapped row's search_item
        // view. Every row layout therefore needs a TextView with that id.
        historyGrid.setOnItemClickListener(this);
        suggestListView.setOnItemClickListener(this);
        hotSearchGrid.setOnItemClickListener(this);
        clearButton = (ImageView) findViewById(R.id.title_search_clear);
        clearButton.setOnClickListener(this);
    }

    /**
     * Drag moves are consumed, so neither grid scrolls by itself. Down and up events still pass
     * through, so item clicks keep working.
     */
    private void disableGridScroll() {
        hotSearchGrid.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        historyGrid.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The web view is hidden in both branches. The empty-key branch calls showHistory so the
     * history grid is rebuilt from storage.
     */
    private void showSearchMode(String key) {
        if (TextUtils.isEmpty(key)) {
            searchScrollView.setVisibility(View.VISIBLE);
            showHistory();
            suggestListView.setVisibility(View.GONE);
            searchWebView.setVisibility(View.GONE);
        } else {
            searchScrollView.setVisibility(View.GONE);
            suggestListView.setVisibility(View.VISIBLE);
            searchWebView.setVisibility(View.GONE);
            requestSearchKeys(key);
        }
    }

    @Override
    public void onTitleRightClick(View titleRightView) {
        String keyword = titleSearchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword.trim())) {
            saveHistory(keyword);
            searchWebView.setVisibility(View.VISIBLE);
            searchScrollView.setVisibility(View.GONE);
            suggestListView.setVisibility(View.GONE);
            // The base URL is the entry stored under code 100019, with the keyword appended
            // directly.
            searchWebView.loadUrl(Urls.getUrlByCode(this).get("100019") + keyword.trim());
            searchWebView.requestFocus();
        }
    }

    /**
     * The hint is cleared when the box first gains focus and is not restored when focus leaves.
     */
    private void initSearchInput() {
        titleSearchEdit.setHint("请输入需要搜索的商品");
        titleSearchEdit.setHintTextColor(ContextCompat.getColor(activity, lanviza.common.R.color.color_white_50));
        titleSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleSearchEdit.setHint("");
                }
            }
        });
    }

    private void addSearchWatcher() {
        titleSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear button is shown exactly when the box has text. Panel switching is skipped
            // while an item tap is filling in the box.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (!isSelectingItem) {
                    showSearchMode(s.toString());
                }
            }
        });
    }

    /**
     * Requests the hot-search list with code 20053 and an empty BaseBean. The reply goes to
     * hotSearchCallback.
     */
    public void initViews() {
        new BeanRequester<BaseBean>(this).send(
                "20053",
                new BaseBean(),
                hotSearchCallback, HotSearchRes.class);
    }

    /**
     * Sends the current text as the search key with code 20055. The reply replaces the suggestion
     * list through searchKeyCallback.
     */
    private void requestSearchKeys(String key) {
        BeanRequester<BaseBean> client = new BeanRequester<>(this);
        SearchKeyReq req = new SearchKeyReq();
        req.setSerachKey(key);
        client.send("20055", req, searchKeyCallback, SearchKeyRes.class);
    }


    /**
     * The key comes from the row's displayed text, not its position, so the same code serves
     * history, hot-search and suggestion rows. Unlike the other search paths, the key is not
     * trimmed.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        TextView itemText = (TextView) view.findViewById(R.id.search_item);
        String key = itemText.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            saveHistory(key);
            // afterTextChanged runs synchronously inside setText, so the flag must be set before
            // the call and reset after it to stop the watcher from switching panels.
            isSelectingItem = true;
            titleSearchEdit.setText(key);
            searchWebView.setVisibility(View.VISIBLE);
            searchScrollView.setVisibility(View.GONE);
            suggestListView.setVisibility(View.GONE);
            searchWebView.loadUrl(Urls.getUrlByCode(this).get("100019") + key);
            searchWebView.requestFocus();
            isSelectingItem = false;
        }

    }

    /**
     * A new key goes to the front, and when ten entries are already stored the last one is dropped
     * first. A key already present moves to the front. For example, history [a, b, c] with "b"
     * saved becomes [b, a, c].
     */
    private void saveHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            List<String> list = getSearchHistory();

            if (!list.contains(key)) {
                if (list.size() >= 10) {
                    list.remove(list.size() - 1);
                }
                list.add(0, key);
            } else {
                list.remove(key);
                list.add(0, key);
            }
            // Joins the entries with commas and no trailing separator, so [b, a, c] is stored as
            // "b,a,c".
            String str = "";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    str = list.get(i);
                } else {
                    str = str + "," + list.get(i);
                }
            }
            SharedDbUitls.getInstance().setPreString("search_history", str);
        }
    }

    /**
     * Wraps the split array in a new ArrayList because the list from Arrays.asList is fixed-size,
     * and saveHistory's remove and add calls would throw on it. A null or empty stored string
     * gives an empty list.
     */
    private List<String> getSearchHistory() {
        List<String> list = new ArrayList<String>();
        String str = SharedDbUitls.getInstance().getPreString("search_history");
        if (!TextUtils.isEmpty(str)) {
            list.addAll(Arrays.asList(str.split(",")));
        }
        return list;
    }

    @Override
    public void onRequest(int id, JSSDKRequestBean request) {
    }

    /**
     * Empty messages are ignored, and so are messages arriving when the web view is null. On
     * KitKat and newer the message is evaluated as script; on older versions it is passed to
     * loadUrl.
     */
    @Override
    public void onMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (null == searchWebView) {
                return;
            }
            MyLog.d("result============" + message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                searchWebView.evaluateJavascript(message, null);
            } else {
                searchWebView.loadUrl(message);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Every Enter event, press and release alike, is consumed here and never reaches the base
        // class. The soft keyboard is hidden before searching, and the search runs on the press
        // only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            String keyword = titleSearchEdit.getText().toString();
            if (event.getAction() == KeyEvent.ACTION_DOWN && !TextUtils.isEmpty(keyword.trim())) {
                saveHistory(keyword);
                searchWebView.setVisibility(View.VISIBLE);
                searchScrollView.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
                searchWebView.loadUrl(Urls.getUrlByCode(this).get("100019") + keyword.trim());
                searchWebView.requestFocus();
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
