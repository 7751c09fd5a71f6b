/*
 * Holds a static enabled flag that starts false; init performs no work.
 */
package com.lanviza.core.util;

import android.content.Context;

public class AppConfig {
    public static boolean enabled = false;

    public static void init(Context context) {
    }
}
