// Stand-in for the platform's main-thread handler (not here).
package com.pridator.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHandler {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
