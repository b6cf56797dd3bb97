/*
 * Checks the trim after startup. Five seconds after the module starts, the store is cut to 100
 * pushes, keeping the newest, and the badge then counts them.
 */
package com.pridator.module.push

import com.pridator.module.push.example.services
import com.pridator.module.push.example.shownCard
import com.pridator.module.push.example.store
import com.pridator.module.push.model.PushBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : LauncherTest() {
    @Test
    fun fiveSecondsAfterTheStartTheStoreKeepsAHundredAndTheBadgeCountsThem() {
        // Inserts 103 pushes with timestamps 1 to 103.
        store { dao -> dao.insertAll(*Array(103) { PushBean(title = "old $it", timestamp = it + 1L) }) }
        idle(4.9)
        // At 4.9 s the trim has not run, so the badge is still off.
        assertFalse(services.msgCenterApi.hasMsg)
        idle(0.1)
        assertEquals(100, store { it.getAllCount() })
        // The three oldest pushes (1, 2 and 3) are removed. The list is newest first, so its last
        // entry has timestamp 4.
        assertEquals(4L, store { it.getAll().last().timestamp })
        assertTrue(services.msgCenterApi.hasMsg)
        assertEquals(100, services.msgCenterApi.count)
    }
}
