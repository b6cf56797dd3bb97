/*
 * Holds one Handler bound to a background HandlerThread that is started when the object loads.
 */
package com.pridator.module.push.utils

import android.os.Handler
import android.os.HandlerThread

object HandlerUtils {
    private val handlerThread = HandlerThread("push_ui_thread")

    /**
     * This runs before mBgHandler is built, because the thread's looper exists only after start.
     */
    init {
        handlerThread.start()
    }

    val mBgHandler = Handler(handlerThread.looper)
}
