// Stand-in for the analytics SDK's logger (not here), onto android.util.Log.
package com.elegant.analytics.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
