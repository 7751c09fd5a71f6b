/*
 * Shows decoded text from the "CONTENT" extra and makes the web addresses in it tappable. Text
 * containing a download keyword uses the TextView's own web link detection; other text is scanned
 * with Patterns.WEB_URL by linkifyContent, which adds an italic span and a LinkSpan for each
 * address. Tapping a LinkSpan opens WebViewActivity with the covered substring as "url". linkStart
 * and linkEnd are shared by linkifyContent and LinkSpan.onClick.
 */
package com.lanviza.core.zxing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.view.usercenter.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureSuccessActivity extends BaseActivity
{
	private TextView contentText = null;
	private String content = "";
	/**
	 * Left at the last match found; linkEnd 0 means no match.
	 */
	int linkStart = 0;
	int linkEnd = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPageLayoutWithTitle(R.layout.scan_success);
		showContent();
		setTitleText(getResources().getString(R.string.scan_success));
		setTitleButtonsVisible(true, false);

		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews()
	{
		content = getIntent().getStringExtra("CONTENT");
		// Null or empty content leaves the layout unfilled and builds no links.
		if (TextUtils.isEmpty(content))
		{
			return;
		}

		contentText = (TextView) findViewById(R.id.content_txt);
		contentText.setTextIsSelectable(true);

		if (containsDownloadKeyword(content))
		{
			// Auto-link mask is set before the text so the platform links the URLs when setText
			// runs.
			contentText.setAutoLinkMask(Linkify.WEB_URLS);
			contentText.setText(content);
		}
		else
		{
			contentText.setText(content);
			linkifyContent(contentText, this, WebViewActivity.class);
		}
	}

	class LinkSpan extends ClickableSpan
	{
		private Intent intent;

		public LinkSpan(Intent intent)
		{
			this.intent = intent;
		}

		public void onClick(View widget)
		{
			Context context = widget.getContext();
			TextView tx = (TextView) widget;
			// Each span opens the address it covers.
			if (linkEnd != 0)
			{
				String content = tx.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("title", "扫描结果");
				bundle.putString("url", content.substring(((Spanned) tx.getText()).getSpanStart(this), ((Spanned) tx.getText()).getSpanEnd(this)));
				// The same Intent is reused on every click, so each new url and title replace the
				// previous extras.
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}

	public void linkifyContent(TextView content, Context context, Class<?> targetActivity)
	{
		try
		{
			String str = content.getText().toString();
			Pattern p = Patterns.WEB_URL;
			Matcher m = p.matcher(str);

			SpannableString spannable = new SpannableString(str);

			// Each match gets its own LinkSpan and Intent, so two addresses in one text open
			// separately.
			while (m.find())
			{
				// 当前找到的地址的起始位置
				linkStart = m.start();
				// 当前找到的地址的结束位置
				linkEnd = m.end();
				spannable.setSpan(new StyleSpan(Typeface.ITALIC), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				Intent intent = new Intent(context, targetActivity);
				Bundle bundle = new Bundle();
				bundle.putString("url", str);
				// This bundle holds the whole text; onClick adds url and title as separate
				// extras.
				intent.putExtra("bundle", bundle);
				spannable.setSpan(new LinkSpan(intent), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Applied once after the loop, so only the range of the last match found is coloured;
			// with no match the range is 0 to 0.
			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(lanviza.common.R.color.text_color_blue));
			spannable.setSpan(span, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			content.setText(spannable);
			// LinkMovementMethod is what routes taps on the text to the ClickableSpan objects.
			content.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e)
		{
			MyLog.printlnException(e);
		}
	}

	private boolean containsDownloadKeyword(String para)
	{
		// Matching is case-sensitive: "DOWN here" matches but "Download" matches none of these, so
		// it takes the span path.
		String[] downloadKeywords = new String[] { "down", "download", "DOWN", "DOWNLOAD" };
		boolean contains = false;
		for (int i = 0; i < downloadKeywords.length; i++)
		{
			contains = para.contains(downloadKeywords[i]);
			if (contains)
			{
				break;
			}
		}
		return contains;
	}
}
