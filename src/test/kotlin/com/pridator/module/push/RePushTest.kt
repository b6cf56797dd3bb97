/*
 * Checks that when the top view is taken away while the V2X UI shows, the card is shown again
 * once, and that it is never stored.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.service.statusmanager.StatusDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RePushTest : LauncherTest() {
    @Test
    fun aTopViewTakenAwayWhileV2xShowsIsShownAgainOnce() {
        status.mainPageOnResume = true
        push("""{"title":"T10","showTimeout":10}""")
        idle(1.0)
        repeat(2) {
            status.setStatus(StatusDescriptor.V2X_UI, true)
            // Removes every top view, taking the card away, while the V2X UI is showing.
            services.topViewManager.removeAll()
            idle(1.0)
            assertNull(shownCard())
            status.setStatus(StatusDescriptor.V2X_UI, false)
            // Fifteen seconds is longer than the card's 10-second timeout.
            idle(15.0)
        }
        assertNull(shownCard())
        // The show event fires twice in total: once for the original card and once for the single
        // re-show.
        assertEquals(List(2) { mapOf("title" to "T10") }, events("news_card_show"))
        assertEquals(0, store { it.getAllCount() })
    }
}
