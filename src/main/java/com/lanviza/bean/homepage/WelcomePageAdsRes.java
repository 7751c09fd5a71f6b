/*
 * Carries a welcome-page advert as two strings, a picture URL and a redirect URL; the setters do
 * no checks and both fields stay null until set.
 */
package com.lanviza.bean.homepage;

import com.lanviza.bean.BaseBean;

public class WelcomePageAdsRes extends BaseBean{
    private String pictureUrL;
    private String redirectUrl;

    public String getPictureUrL() {
        return pictureUrL;
    }

    public void setPictureUrL(String pictureUrL) {
        this.pictureUrL = pictureUrL;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

}
