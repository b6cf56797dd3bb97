/*
 * Checks that heard phrases run the commands of the card that is showing. A default card responds
 * to a close phrase. A card with its own voice commands responds to its cancel, button and main
 * phrases, and each command is tracked, broadcast and acknowledged by voice.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VoiceTest : LauncherTest() {
    @Test
    fun heardPhrasesRunTheCommandsOfTheCardThatShows() {
        push("""{"title":"default","showTimeout":1}""")
        idle()
        // The default card, which has no commands of its own, still responds to this close phrase.
        assertTrue(voice.hear("关闭"))
        idle(5.0)
        push("""{"title":"T9","mainSchema":"broadcast://com.pridator.MAIN","mainVoiceCmd":["打开"],"cancelVoiceCmd":["不用了"],
            "showTimeout":30,"buttons":[{"text":"L","action":"broadcast://com.pridator.LEFT","voiceCmd":["左边"]},
            {"text":"R","action":"broadcast://com.pridator.RIGHT","voiceCmd":["右边"]}]}""")
        idle(1.0)
        // A phrase that is not among T9's commands is not heard.
        assertFalse(voice.hear("取消"))
        // The phrases run cancel, left button, right button and main, in that order.
        for (phrase in listOf("不用了", "左边", "右边", "打开")) assertTrue(voice.hear(phrase))
        // Two voice swipes are tracked: the close on the default card and the cancel on T9.
        assertEquals(List(2) { mapOf("trigger_type" to "2") }, events("news_card_swipe"))
        assertEquals(listOf("L", "R"), events("news_card_click_btn").map { it["btn_text"] })
        assertEquals(listOf(mapOf("trigger_type" to "2")), events("news_card_click"))
        assertEquals(listOf("com.pridator.LEFT", "com.pridator.RIGHT", "com.pridator.MAIN"), broadcasts())
        // One acknowledgement is spoken for each of the five phrases heard.
        assertEquals(List(5) { "好的" }, voice.spoken)
        // T9 is still showing after its button and main commands have run.
        assertEquals("T9", shownCard()!!.pushTitle.text)
    }
}
