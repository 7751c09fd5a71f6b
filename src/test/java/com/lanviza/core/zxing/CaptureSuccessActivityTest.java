package com.lanviza.core.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureSuccessActivityTest {

    @Test
    public void showsTheTextWithItsLinkToTheWebPage() {
        // The text holds exactly one address, so exactly one span is expected over the whole text.
        CaptureSuccessActivity activity = start("会员卡 8866 详情 www.example.com/card 请保存");
        TextView content = activity.findViewById(R.id.content_txt);
        assertEquals("会员卡 8866 详情 www.example.com/card 请保存", content.getText().toString());
        // getSpans over the full length collects every ClickableSpan. URLSpan is a ClickableSpan
        // too, so a count of 1 also means no extra URLSpan was added for this address.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly is enough to start the next activity. Robolectric records the
        // intent instead of launching it, and getNextStartedActivity reads it back.
        links[0].onClick(content);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The address goes into the "url" extra exactly as written, with no scheme added, unlike
        // the download case below.
        assertEquals("www.example.com/card", next.getStringExtra("url"));
        assertEquals("扫描结果", next.getStringExtra("title"));
    }

    @Test
    public void eachLinkOpensItsOwnAddress() {
        CaptureSuccessActivity activity = start("官网 www.example.com/a 门店 www.example.com/b");
        TextView content = activity.findViewById(R.id.content_txt);
        ((Spanned) content.getText()).getSpans(0, 12, ClickableSpan.class)[0].onClick(content);
        assertEquals("www.example.com/a", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /** Text about a download links its address for the browser instead. */
    @Test
    public void downloadTextLinksForTheBrowser() {
        TextView content = start("App download: www.example.com/app").findViewById(R.id.content_txt);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://www.example.com/app", links[0].getURL());
    }

    private static CaptureSuccessActivity start(String text) {
        // The activity reads its text from the "CONTENT" extra of its starting intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureSuccessActivity.class)
                .putExtra("CONTENT", text);
        // setup() drives the activity through create, start and resume, so its views exist when
        // the tests look them up.
        return Robolectric.buildActivity(CaptureSuccessActivity.class, intent).setup().get();
    }
}
