/*
 * Checks that a push is held while it has a positive speedLimit and any of three causes is active:
 * a speed of 20, the V2X UI showing, or the voice UI showing. Once the cause is cleared, the push
 * is shown within a second.
 */
package com.pridator.module.push

import android.location.Location
import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.service.statusmanager.StatusDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DelayTest : LauncherTest() {
    @Test
    fun eachCauseHoldsTheQueuedPushUntilItIsGoneAndOnlyAPositiveLimitCounts() {
        val location = Location("gps").apply { speed = 20f }
        services.mapServiceApi.getSingletonLocationClient(app).location = location
        // This push has no speedLimit, so it shows even though the speed is already 20.
        push("""{"title":"no limit","showTimeout":1}""")
        idle()
        assertEquals("no limit", shownCard()!!.pushTitle.text)
        // Waits out the 1-second card so the next push is not queued behind it.
        idle(5.0)
        // Each pair holds a setter and its matching clearer. A speed of 20 holds the push against
        // speedLimit 72, and a speed of 19 releases it.
        val causes = listOf<Pair<() -> Unit, () -> Unit>>(
            { location.speed = 20f } to { location.speed = 19f },
            { status.setStatus(StatusDescriptor.V2X_UI, true) } to { status.setStatus(StatusDescriptor.V2X_UI, false) },
            { status.setStatus(StatusDescriptor.VOICE_UI, true) } to { status.setStatus(StatusDescriptor.VOICE_UI, false) },
        )
        for ((set, clear) in causes) {
            set()
            push("""{"title":"limit 72","speedLimit":72,"showTimeout":1}""")
            // The push stays held for 14 seconds while its cause is active.
            idle(14.0)
            assertNull(shownCard())
            clear()
            idle(1.0)
            assertEquals("limit 72", shownCard()!!.pushTitle.text)
            // Lets the released 1-second card finish before the next cause is tried.
            idle(5.0)
        }
    }
}
