/*
 * Stand-in for a ShareSDK sign-in platform (cn.sharesdk.framework.Platform), here WeChat.
 * The WeChat client counts as installed only when the package com.tencent.mm is installed (a
 * test installs it with Robolectric's ShadowPackageManager). The account signed in to that client
 * is what a run or test gives with setClientAccount (ShareSDK's exportData JSON: userID, nickname,
 * icon, gender, unionid); showUser authorizes it and answers on the main thread: onComplete with
 * the account, onCancel when no account is given, onError when the client is missing.
 */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static String clientAccount;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public static void setClientAccount(String exportedJson) {
        clientAccount = exportedJson;
    }

    public boolean isClientValid() {
        try {
            ShareSDK.context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears web sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.importData("{}");
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, true turns off authorization through the installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * account is ignored here, while ShareSDK fetches that user's info.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!isClientValid()) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name + " client not installed"));
                } else if (clientAccount == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db.importData(clientAccount);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(JSON.parseObject(clientAccount)));
                }
            }
        });
    }
}
