/*
 * Checks that a received push is tracked on arrival and shown at once with its fields, and that
 * track pairs its key and value arguments.
 */
package com.pridator.module.push

import android.view.View
import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.module.push.utils.AnalyticsUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class ReceiveTest : LauncherTest() {
    @Test
    fun aPushIsParsedTrackedAndShownAtOnce() {
        // The text "null" for imageUrl and appIcon is treated as absent, and the single button
        // leaves the right button hidden.
        push("""{"title":"T2","content":"C2","imageUrl":"null","appIcon":"null","showTimeout":5,
            "buttons":[{"text":"Go"}]}""")
        // No time passes, so the card is shown without any delay.
        idle()
        val card = shownCard()!!
        assertEquals(listOf(mapOf("title" to "T2")), events("news_arrive"))
        assertEquals("T2", card.pushTitle.text)
        assertEquals("C2", card.pushContent.text)
        assertEquals("5s", card.pushTimer.text)
        assertEquals(View.GONE, card.pushImage.visibility)
        assertEquals(View.GONE, card.appIcon.visibility)
        assertEquals("Go", card.pushButtonLeft.text)
        assertEquals(View.GONE, card.pushButtonRight.visibility)
    }

    @Test
    fun trackPairsKeysWithValuesAndDropsAnUnpairedKey() {
        // The arguments pair up as key then value, and the trailing unpaired "c" is dropped.
        AnalyticsUtils.track("event", "a", "1", "b", "2", "c")
        assertEquals(listOf(mapOf("a" to "1", "b" to "2")), events("event"))
    }
}
