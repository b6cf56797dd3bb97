/*
 * Uses an in-memory Room database, with main-thread queries allowed, to check the DAO. It checks
 * newest-first order, replacement on an equal timestamp, equality by timestamp, deleting the
 * oldest push, deleting by timestamp, and deleteMin on an empty table.
 */
package com.pridator.module.push

import androidx.room.Room
import com.pridator.module.push.dao.PushBeanDatabase
import com.pridator.module.push.model.PushBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PushBeanDatabase::class.java)
        .allowMainThreadQueries().build().pushBeanDao()

    private fun titles() = dao.getAll().map { it.title }

    @Test
    fun theStoreListsNewestFirstReplacesOnTheSameTimestampAndDeletesTheOldest() {
        dao.insertAll(PushBean(title = "a", timestamp = 1), PushBean(title = "c", QRCode = "qr", timestamp = 3),
            PushBean(title = "b", timestamp = 2))
        // A bean with an existing timestamp replaces the stored one, so "b" becomes "b2".
        dao.insertAll(PushBean(title = "b2", timestamp = 2))
        assertEquals(listOf("c", "b2", "a"), titles())
        assertEquals("qr", dao.getAll().first().QRCode)
        // Passes although the title and QRCode differ, so PushBean equality goes by timestamp.
        assertEquals(PushBean(title = "other", timestamp = 3), dao.getAll().first())
        // Removes the push with the smallest timestamp, "a".
        dao.deleteMin()
        assertEquals(listOf("c", "b2"), titles())
        // A bean carrying only the timestamp is enough to delete the matching row.
        dao.delete(PushBean(timestamp = 3))
        assertEquals(1, dao.getAllCount())
        dao.deleteAll()
        // deleteMin on an empty table leaves the count at 0.
        dao.deleteMin()
        assertEquals(0, dao.getAllCount())
    }
}
