/*
 * Checks how a card appears. While the main page is not resumed, a card shows as a window overlay,
 * speaks its tts text, sets the UI flag and is tracked. Once the main page is resumed, the next
 * push shows as a top view, and its QR bitmap arrives at the card's QR width.
 */
package com.pridator.module.push

import android.view.View
import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.module.push.view.FloatView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ShowTest : LauncherTest() {
    @Test
    fun theCardShowsAsOverlayThenAsTopViewWithItsQrCode() {
        push("""{"title":"T4","tts":"你好","showTimeout":1}""")
        idle()
        // The main page has not been resumed, so the card is a window overlay.
        assertTrue(shownCard() is FloatView.PushViewInWindowView)
        assertEquals(listOf("你好"), voice.spoken)
        assertEquals(true, status.pushUIShow["/push/ui"])
        assertEquals(listOf(mapOf("title" to "T4")), events("news_card_show"))
        status.mainPageOnResume = true
        push("""{"title":"T4 QR","QRCode":"https://example.invalid/qr","showTimeout":3}""")
        // At 2.5 s no card is showing; the QR push appears by 3.0 s.
        idle(2.5)
        assertNull(shownCard())
        idle(0.5)
        val card = shownCard() as FloatView.PushViewInTopView
        assertEquals("T4 QR", card.pushTitle.text)
        // Polls for up to 500 rounds of 20 ms of real time, idling the loopers each round, until
        // the QR bitmap is in place.
        for (i in 0 until 500) {
            if (card.pushImage.drawable.intrinsicWidth == card.getQrImgWidth()) break
            Thread.sleep(20)
            idle()
        }
        assertEquals(View.VISIBLE, card.pushImage.visibility)
        assertEquals(card.getQrImgWidth(), card.pushImage.drawable.intrinsicWidth)
    }
}
