/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the sign-in and share service. It keeps
 * one Platform per name; see Platform for how sign-in is answered.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
        platforms.clear();
    }

    public static Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            platforms.put(name, new Platform(name));
        }
        return platforms.get(name);
    }
}
