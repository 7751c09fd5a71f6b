/*
 * Stand-in for the one-key-share content holder of ShareSDK's onekeyshare module
 * (cn.sharesdk.onekeyshare.OnKeyShareInfo).
 */
package cn.sharesdk.onekeyshare;

public class OnKeyShareInfo {
    String title;
    String titleUrl;
    String url;
    String imageUrl;
    String text;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }
}
