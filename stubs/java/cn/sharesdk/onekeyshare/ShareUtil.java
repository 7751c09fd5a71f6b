/*
 * Stand-in for the share panel of ShareSDK's onekeyshare module (cn.sharesdk.onekeyshare.ShareUtil).
 * The share service is not rebuilt: the panel is Android's own share sheet, given the title as
 * subject and the text, link and image address as text. Nothing is shared without content.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {
    private static final ShareUtil INSTANCE = new ShareUtil();

    public static ShareUtil getInstance() {
        return INSTANCE;
    }

    public void share(Context context, OnKeyShareInfo info) {
        if (info == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        send.putExtra(Intent.EXTRA_TEXT, info.text + "\n" + info.url + "\n" + info.imageUrl);
        context.startActivity(Intent.createChooser(send, info.title));
    }
}
