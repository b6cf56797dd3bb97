// Stand-in for the platform's logger (not here), onto android.util.Log.
package com.pridator.utils.logger;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable throwable, String msg) {
        Log.e(tag, msg, throwable);
    }
}
