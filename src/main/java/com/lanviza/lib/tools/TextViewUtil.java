/*
 * Restyles a TextView's current text by wrapping it in a SpannableString. It can append a sized,
 * optionally coloured unit suffix, colour the first match of a substring, or make every web URL
 * italic, coloured and clickable. Each method reads the text, adds spans, sets the text back and
 * installs LinkMovementMethod. One shared instance is reached through getInstance. For URLs,
 * makeUrlclickable writes each match range into the start and end fields before it builds that
 * match's IntentSpan, which copies them. A click then puts the matched text under "url" in the
 * span's Intent and starts it.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 单例的实现模式
 */
public class TextViewUtil {

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation creates INSTANCE exactly once.
     */
    private static class LazyHolder {
        private static final TextViewUtil INSTANCE = new TextViewUtil();
    }

    public static TextViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * 设置单位，并设置单位的颜色,以及大小.
     *
     * @param textView
     * @param size     单位的大小,如果大小为0，则按照默认
     * @param str      单位
     * @param color    颜色
     */
    public void setUnit(TextView textView, int size, String str, int color) {
        String old_str = textView.getText().toString();
        // Empty text leaves the view untouched, so no unit is appended to nothing.
        if (old_str != null && !"".equals(old_str)) {
            // The old length is where the suffix starts: "12" plus "kg" gives length 4, so the
            // spans cover 2 to 4.
            int str_length = old_str.length();
            SpannableString span = new SpannableString(old_str + str);
            span.setSpan(new ForegroundColorSpan(color), str_length, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (size != 0) {
                // The true flag makes size a dp value, scaled by screen density.
                span.setSpan(new AbsoluteSizeSpan(size, true), str_length, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // getTextSize is in pixels and the int constructor takes pixels, so the suffix
                // keeps the view's current size, with the fraction truncated.
                span.setSpan(new AbsoluteSizeSpan((int) textView.getTextSize()), str_length, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(span);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * 设置单位，并设置单位的颜色,以及大小.
     *
     * @param textView
     * @param size     单位的大小,如果大小为0，则按照默认
     * @param str      单位
     */
    public void setUnitNoColor(TextView textView, int size, String str) {
        String old_str = textView.getText().toString();
        if (old_str != null && !"".equals(old_str)) {
            int str_length = old_str.length();
            SpannableString span = new SpannableString(old_str + str);
            if (size != 0) {
                // Without the dip flag, size is taken as pixels here, unlike in setUnit.
                span.setSpan(new AbsoluteSizeSpan(size), str_length, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                span.setSpan(new AbsoluteSizeSpan((int) textView.getTextSize()), str_length, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(span);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 设置textView中的某些数据的颜色
     *
     * @param textView
     * @param old_str
     * @param color
     */
    public void setColorWithText(TextView textView, String old_str, int color) {
        String str = textView.getText().toString();
        if (str != null && !"".equals(str) && old_str != null && !"".equals(old_str)) {
            if (str.contains(old_str)) {
                // indexOf finds only the first occurrence: in "a-b-a" with "a", only range 0 to 1
                // is coloured.
                int begin = str.indexOf(old_str);
                int end = old_str.length() + begin;
                SpannableString span = new SpannableString(str);
                span.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(span);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * The range of the match in hand; each makeUrlclickable call overwrites them, and each
     * IntentSpan keeps its own copy from when it was made.
     */
    int start = 0;
    int end = 0;

    /**
     * 设置关键字的颜色
     *
     * @param textView        文本
     * @param context         上下文
     * @param cls             要跳转的类
     * @param keyword_Color   关键字颜色
     */
    public void makeUrlclickable(TextView textView, Context context, Class<?> cls, int keyword_Color) {
        try {
            String str = textView.getText().toString();
            Matcher matcher = Patterns.WEB_URL.matcher(str);
            SpannableString s = new SpannableString(str);
            // Every URL match gets three spans over the same range, and the shared fields are
            // overwritten each time.
            while (matcher.find()) {
                //拿到当前匹配项的开始和结束位置
                start = matcher.start();
                end = matcher.end();
                //斜体样式
                s.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                Intent mIntent = new Intent(context, cls);
                // This must come after start and end are assigned, because IntentSpan copies those
                // fields when it is constructed.
                s.setSpan(new IntentSpan(mIntent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(keyword_Color), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            //显示到TextView
            textView.setText(s);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // Any exception is only logged; if it happens before setText, the view keeps its old
            // text.
            MyLog.printlnException(e);
        }
    }


    class IntentSpan extends ClickableSpan {

        private Intent mIntent;
        /**
         * Field initialisers run at construction, so each span keeps the outer range as it stood
         * at that moment.
         */
        private int start = TextViewUtil.this.start;
        private int end = TextViewUtil.this.end;

        public IntentSpan(Intent intent) {
            mIntent = intent;
        }

        @Override
        public void onClick(View widget) {
            Context mContext = widget.getContext();
            TextView tv = (TextView) widget;
            // start and end are this span's own range, taken when the span was made.
            if (end != 0) {
                String all = tv.getText().toString();
                Bundle mBundle = new Bundle();
                // The range is applied to the widget's current text, so it assumes the text has
                // not changed since the span was set.
                mBundle.putString("url", all.substring(start, end));
                // The same Intent is reused on every click, and putExtras replaces the previous
                // "url" value.
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }
        }

        public Intent getIntent() {
            return mIntent;
        }
    }


}
