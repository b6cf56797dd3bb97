/*
 * Gives a service object that is looked up once through an ARouter path and then cached in a
 * file-level variable. It also adds View helpers that write visibility only when the value
 * differs.
 */
package com.pridator.module.push.view

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.service.IMogoServiceApis

/**
 * Only the first call's context is used for the lookup; later calls return the cached object. The
 * cast throws if navigation returns null or another type.
 */
fun getApis(context: Context): IMogoServiceApis {
    if (apis == null) {
        apis = ARouter.getInstance().build("/mogoservice/apis").navigation(context) as IMogoServiceApis
    }

    return apis!!
}

private var apis: IMogoServiceApis? = null

fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.visible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.invisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}
