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
    // ARouter.getInstance() throws until init has run, so init has to come before the routes are
    // added.
    addProvider("/mogoservice/apis", MogoServiceApis::class.java)
    addProvider("/utils/analytics", MogoAnalytics::class.java)
    PushRepository.init(application)
}

/** A provider at its path, in the route group that ARouter names after the path's first segment. */
private fun addProvider(path: String, provider: Class<*>) = ARouter.getInstance().addRouteGroup {
    // The group is the first path segment: "/mogoservice/apis".split("/") gives ["",
    // "mogoservice", "apis"], so index 1 is "mogoservice".
    it[path] = RouteMeta.build(RouteType.PROVIDER, provider, path, path.split("/")[1], -1, Int.MIN_VALUE)
}

/**
 * A getter, so every read navigates the path again; nothing here caches the result.
 */
val services: MogoServiceApis
    get() = ARouter.getInstance().build("/mogoservice/apis").navigation() as MogoServiceApis

val analytics: MogoAnalytics
    get() = ARouter.getInstance().build("/utils/analytics").navigation() as MogoAnalytics
