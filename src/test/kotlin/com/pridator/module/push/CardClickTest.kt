/*
 * Checks that a click on the card body is tracked as a touch, broadcasts the mainSchema action,
 * ends the card and brings forward the push queued behind it.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CardClickTest : LauncherTest() {
    @Test
    fun aClickOnTheCardOpensItsSchemaAndShowsTheNextPush() {
        push("""{"title":"T6","mainSchema":"broadcast://com.pridator.OPEN?id=6","showTimeout":10}""")
        idle(1.0)
        // This push arrives while T6 is still showing, so it waits in the queue.
        push("""{"title":"next","showTimeout":10}""")
        shownCard()!!.performClick()
        idle(1.0)
        assertEquals(listOf(mapOf("trigger_type" to "1")), events("news_card_click"))
        assertEquals(listOf("com.pridator.OPEN"), broadcasts())
        assertEquals("next", shownCard()!!.pushTitle.text)
        // Only the clicked push is stored; the queued push, now showing, is not.
        assertEquals(listOf("T6"), store { dao -> dao.getAll().map { it.title } })
    }
}
