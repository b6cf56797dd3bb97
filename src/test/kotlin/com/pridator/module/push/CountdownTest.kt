/*
 * Checks that the timer counts down one label per second, and that when it expires the card is
 * hidden, the push is stored, and the badge counts it.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import org.junit.Assert.assertEquals
import org.junit.Test

class CountdownTest : LauncherTest() {
    @Test
    fun theTimerTicksEachSecondThenThePushIsStoredAndTheCardHidden() {
        push("""{"title":"T5","showTimeout":3}""")
        // The half-second offset places each sample between two ticks.
        idle(0.5)
        val timer = (0 until 4).map { idle(1.0); shownCard()?.pushTimer?.text?.toString() }
        // Samples taken at 1.5, 2.5 and 3.5 s read 3s, 2s and 1s; by 4.5 s the card is gone.
        assertEquals(listOf("3s", "2s", "1s", null), timer)
        assertEquals(listOf("T5"), store { dao -> dao.getAll().map { it.title } })
        assertEquals(1, services.msgCenterApi.count)
    }
}
