/*
 * Handles a WebView download request by passing the URL to the system as an ACTION_VIEW intent
 * rather than downloading it here. The user agent, content disposition, MIME type and length are
 * ignored, and any failure is logged instead of thrown.
 */
package com.lanviza.lib.tools.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.lanviza.lib.tools.MyLog;

public class WebViewDownLoadListener implements DownloadListener {

    private Context mContext;

    public WebViewDownLoadListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no activity can handle the URI, the exception is caught below and only logged.
            mContext.startActivity(intent);
        } catch (Exception e) {
            MyLog.printlnException(e);
        }
    }
}
