/*
 * Exercises the search screen against the stub server. Hot words fill one grid, and typed text
 * fetches matching suggestions. Choosing a hot word, a suggestion or a history entry, or pressing
 * the search button or Enter, loads the search URL into the embedded WebView and records the term.
 * History lives in the search_history preference as a comma-joined list, newest first and capped
 * at ten, and a repeated term moves to the front. Blank input is neither saved nor searched.
 */
package com.lanviza.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.retrofitutil.Urls;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static String history() {
        return SharedDbUitls.getInstance().getPreString("search_history");
    }

    /**
     * Each search is observed through the URL the search WebView was last told to load.
     */
    private static String lastUrl(SearchActivity search) {
        return shadowOf((android.webkit.WebView) search.findViewById(R.id.search_webView)).getLastLoadedUrl();
    }

    /**
     * Expected search URL: the base mapped to code 100019 with the keyword appended as is.
     */
    private static String page(SearchActivity search, String key) {
        return Urls.getUrlByCode(search).get("100019") + key;
    }

    /** Texts of the rows a grid or list shows. */
    private static String[] rows(AbsListView list) {
        // Builds fresh row views from the adapter instead of reading laid-out children, so it
        // works before the list is measured; every row view must be a TextView.
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
        }
        return texts;
    }

    private static void tap(AbsListView list, int position) {
        // Clicks a row by building its view from the adapter, passing the position as both
        // position and row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Fills the title box and clicks the right-hand title text, which acts as the search button.
     */
    private static void search(SearchActivity search, String typed) {
        ((EditText) search.findViewById(R.id.title_search_edit)).setText(typed);
        search.findViewById(R.id.title_right_txt).performClick();
    }

    @Test
    public void hotWordsSuggestionsAndHistoryOpenTheSearchPage() throws Exception {
        ShopServer server = TestSupport.server();
        server.hotWords.addAll(Arrays.asList("奶粉", "尿不湿"));
        // Only suggestions starting with the typed character are expected, in server order: two of
        // the three keywords.
        server.keywords.addAll(Arrays.asList("奶瓶", "尿布", "奶粉罐"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AbsListView hot = search.findViewById(R.id.hotSearch_grid);
        TestSupport.waitFor(() -> hot.getAdapter() != null);
        assertEquals(Arrays.asList("奶粉", "尿不湿"), Arrays.asList(rows(hot)));
        // With nothing stored under search_history, the history block starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.history_layout).getVisibility());

        EditText box = search.findViewById(R.id.title_search_edit);
        box.setText("奶");
        AbsListView suggestions = search.findViewById(R.id.sListView);
        TestSupport.waitFor(() -> suggestions.getAdapter() != null);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(Arrays.asList("奶瓶", "奶粉罐"), Arrays.asList(rows(suggestions)));
        // Tapping the second suggestion loads its page, copies the term into the box and exposes a
        // JsBridge to the page as newSdkInterface.
        tap(suggestions, 1);
        assertEquals(page(search, "奶粉罐"), lastUrl(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_webView).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) search.findViewById(R.id.search_webView))
                .getJavascriptInterface("newSdkInterface") instanceof JsBridge);
        assertEquals("奶粉罐", box.getText().toString());

        search(search, "尿布");
        assertEquals(page(search, "尿布"), lastUrl(search));
        tap(hot, 0);
        assertEquals(page(search, "奶粉"), lastUrl(search));
        box.setText("奶瓶");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(page(search, "奶瓶"), lastUrl(search));

        // A second instance reads the history saved by the first; the four searches (suggestion,
        // button, hot word, Enter) come back newest first.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AbsListView kept = again.findViewById(R.id.historySearch_grid);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_layout).getVisibility());
        assertEquals(Arrays.asList("奶瓶", "奶粉", "尿布", "奶粉罐"), Arrays.asList(rows(kept)));
        // Re-searching the third history entry moves it to the front while the others keep their
        // order; delete then empties the preference, the adapter and the visible block.
        tap(kept, 2);
        assertEquals(page(again, "尿布"), lastUrl(again));
        assertEquals("尿布,奶瓶,奶粉,奶粉罐", history());
        again.findViewById(R.id.delete_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.history_layout).getVisibility());
        assertEquals(0, kept.getAdapter().getCount());
        assertEquals("", history());
    }

    @Test
    public void historyKeepsTenNewestFirstAndIgnoresBlankSearches() throws Exception {
        TestSupport.server();
        // A full history of ten. Searching an existing term moves it to the front without growth;
        // a new term pushes the oldest, k9, off the end.
        SharedDbUitls.getInstance().setPreString("search_history", "k0,k1,k2,k3,k4,k5,k6,k7,k8,k9");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "k5");
        assertEquals("k5,k0,k1,k2,k3,k4,k6,k7,k8,k9", history());
        search(search, "new");
        assertEquals("new,k5,k0,k1,k2,k3,k4,k6,k7,k8", history());
        // A spaces-only button press and an Enter press both leave the history and the loaded page
        // unchanged.
        search(search, "   ");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("new,k5,k0,k1,k2,k3,k4,k6,k7,k8", history());
        assertEquals(page(search, "new"), lastUrl(search));
        // saved as typed, searched trimmed
        search(search, " k8 ");
        // Because the untrimmed entry does not equal k8, it counts as new: it goes in front and
        // the last entry, k8 itself, drops off.
        assertEquals(" k8 ,new,k5,k0,k1,k2,k3,k4,k6,k7", history());
        assertEquals(page(search, "k8"), lastUrl(search));
    }

    @Test
    public void clearButtonEmptiesTheBoxAndShowsHistoryAgain() throws Exception {
        TestSupport.server();
        SharedDbUitls.getInstance().setPreString("search_history", "奶粉");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.title_search_edit);
        View clear = search.findViewById(R.id.title_search_clear);
        // The clear button is hidden while the box is empty and shown once text is typed, and
        // typing also hides the view with id search.
        assertEquals(View.GONE, clear.getVisibility());
        box.setText("奶");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search).getVisibility());
        // Clearing empties the box, hides the button again and brings back both the search view
        // and the stored history.
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_layout).getVisibility());
    }
}
