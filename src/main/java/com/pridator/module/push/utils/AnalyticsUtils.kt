/*
 * Turns an event name plus alternating key and value strings into a map and passes it to an
 * analytics service fetched once through ARouter.
 */
package com.pridator.module.push.utils

import android.util.ArrayMap
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.module.push.repository.PushRepository
import com.pridator.service.analytics.IMogoAnalytics

object AnalyticsUtils {
    private val analytics =
        ARouter.getInstance().build("/utils/analytics")
            .navigation(PushRepository.globalContext) as IMogoAnalytics

    fun track(event: String, vararg keyValue: String) {
        val map = ArrayMap<String, String>()
        if (keyValue.isNotEmpty()) {
            // Keys sit at even indexes, so a trailing key with no value is dropped: with 3 strings
            // the range is 0..1 step 2, giving only index 0.
            for (index in 0..keyValue.size - 2 step 2) {
                map[keyValue[index]] = keyValue[index + 1]
            }
        }
        analytics.track(event, map)
    }
}
