package com.pridator.module.push.example

import android.app.Application
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.module.push.repository.PushRepository
import com.pridator.service.MogoServiceApis
import com.pridator.service.analytics.MogoAnalytics

/**
 * The launcher's part, done in the car before the module starts: ARouter with the platform's
 * services (the stand-ins in stubs/) at their paths, then the module's start.
 */
fun startLauncher(application: Application) {
    ARouter.init(application)
    ARouter.getInstance().addRouteGroup {
        it["/mogoservice/apis"] = RouteMeta.build(
            RouteType.PROVIDER, MogoServiceApis::class.java, "/mogoservice/apis", "mogoservice", -1, Int.MIN_VALUE
        )
    }
    ARouter.getInstance().addRouteGroup {
        it["/utils/analytics"] = RouteMeta.build(
            RouteType.PROVIDER, MogoAnalytics::class.java, "/utils/analytics", "utils", -1, Int.MIN_VALUE
        )
    }
    PushRepository.init(application)
}

val services: MogoServiceApis
    get() = ARouter.getInstance().build("/mogoservice/apis").navigation() as MogoServiceApis

val analytics: MogoAnalytics
    get() = ARouter.getInstance().build("/utils/analytics").navigation() as MogoAnalytics
