package com.pridator.module.push

import android.app.Application
import com.pridator.commons.voice.AIAssist
import com.pridator.module.push.example.analytics
import com.pridator.module.push.example.idle
import com.pridator.module.push.example.services
import com.pridator.module.push.example.startLauncher
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the module as the launcher does (the example's startLauncher). The module keeps the
 * first Application in statics for the app's life, and Robolectric makes one a test, so each
 * class runs in a JVM of its own (surefire reuseForks=false) and a test that shows cards has its
 * class to itself.
 */
@RunWith(RobolectricTestRunner::class)
abstract class LauncherTest {
    val app: Application = RuntimeEnvironment.getApplication()
    val status get() = services.statusManagerApi
    /**
     * A getter, so each read returns the single instance of the voice service.
     */
    val voice: AIAssist get() = AIAssist.getInstance(app)

    @Before
    fun start() = startLauncher(app)

    fun push(json: String) = services.getSocketManagerApi(app).receive(100, json)

    /**
     * Seconds become milliseconds: 0.5 gives 500 ms, and anything finer than 1 ms is cut off.
     */
    fun idle(seconds: Double = 0.0) = idle(Duration.ofMillis((seconds * 1000).toLong()))

    /**
     * Gives the parameter maps of the named events, in the order they were tracked.
     */
    fun events(name: String) = analytics.events.filter { it.key == name }.map { it.value }

    /**
     * Gives the actions of every broadcast sent on this test's Application, in order.
     */
    fun broadcasts(): List<String?> = shadowOf(app).broadcastIntents.map { it.action }
}
