/*
 * Sends the same two-button push twice. It clicks the left button on the first card and the right
 * button on the second. It then checks that each click is tracked with its button text, broadcasts
 * that button's action, and leaves no card showing.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ButtonClickTest : LauncherTest() {
    @Test
    fun aClickOnAButtonOpensItsActionAndEndsTheCard() {
        val json = """{"title":"T7","showTimeout":10,"buttons":[{"text":"L","action":"broadcast://com.pridator.LEFT"},
            {"text":"R","action":"broadcast://com.pridator.RIGHT"}]}"""
        push(json)
        idle(1.0)
        shownCard()!!.pushButtonLeft.performClick()
        idle(1.0)
        // The second push is sent only after the first card has been ended by its click, so it is
        // shown right away instead of being queued.
        push(json)
        idle(1.0)
        shownCard()!!.pushButtonRight.performClick()
        idle(1.0)
        assertEquals(listOf("L", "R"), events("news_card_click_btn").map { it["btn_text"] })
        assertEquals(listOf("com.pridator.LEFT", "com.pridator.RIGHT"), broadcasts())
        assertNull(shownCard())
    }
}
