/*
 * Checks that a touch swipe to the left on the overlay card is tracked as a touch swipe, removes
 * the card, and stores the push.
 */
package com.pridator.module.push

import android.view.MotionEvent
import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.module.push.example.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.Duration

class SwipeTest : LauncherTest() {
    @Test
    fun aSwipeToTheLeftRemovesTheOverlayCardAndStoresThePush() {
        push("""{"title":"T8","showTimeout":10}""")
        idle(1.0)
        val card = shownCard()!!
        // A down at x 300 followed by a move and up at x 200 makes a 100-pixel leftward swipe.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        // Robolectric has no renderer: these are its frames, each of which asks the view to scroll.
        repeat(30) {
            // Thirty frames of 16 ms each give the scroll about half a second to finish.
            idle(Duration.ofMillis(16))
            card.computeScroll()
        }
        // Trigger type 1 marks a touch; a swipe triggered by voice is tracked as 2.
        assertEquals(listOf(mapOf("trigger_type" to "1")), events("news_card_swipe"))
        assertNull(shownCard())
        assertEquals(listOf("T8"), store { dao -> dao.getAll().map { it.title } })
    }
}
