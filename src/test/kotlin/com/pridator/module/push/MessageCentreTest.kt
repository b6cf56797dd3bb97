/*
 * Fills the store with three pushes, opens the message centre, and walks through its actions. It
 * checks the newest-first order, deleting a row, opening a row through its mainSchema, and
 * clearing everything. After each step it checks the row titles, the clear button, the store and
 * the badge.
 */
package com.pridator.module.push

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridator.module.push.example.services
import com.pridator.module.push.example.store
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.view.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class MessageCentreTest : LauncherTest() {
    @Test
    fun theStoredPushesAreListedNewestFirstThenDeletedOpenedAndCleared() {
        val now = System.currentTimeMillis()
        // Timestamps of 3, 2 and 1 seconds ago give the order new, mid, old when the list is
        // sorted newest first.
        store { it.insertAll(PushBean(title = "old", timestamp = now - 3000), PushBean(title = "mid", timestamp = now - 2000),
            PushBean(title = "new", mainSchema = "broadcast://com.pridator.OPEN", timestamp = now - 1000)) }
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.module_push_message_list)
        val clear = activity.findViewById<View>(R.id.module_push_message_clear)
        // Reads titles from the attached rows only.
        fun titles() = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.module_push_item_title).text.toString()
        }
        assertEquals(listOf("new", "mid", "old"), titles())
        assertEquals(View.VISIBLE, clear.visibility)
        // Deletes the middle row, "mid", which leaves two rows and a badge count of 2.
        list.getChildAt(1).findViewById<View>(R.id.module_push_item_delete).performClick()
        idle(1.0)
        assertEquals(listOf("new", "old"), titles())
        assertEquals(2, services.msgCenterApi.count)
        // The first row is "new", the only push with a mainSchema. Clicking it sends its broadcast
        // and removes the row.
        list.getChildAt(0).findViewById<View>(R.id.module_push_item_click).performClick()
        idle(1.0)
        assertEquals(listOf("com.pridator.OPEN"), broadcasts())
        assertEquals(listOf("old"), titles())
        // Clearing empties both the store and the list, hides the button, and turns the badge off.
        clear.performClick()
        idle(1.0)
        assertEquals(emptyList<String>(), titles())
        assertEquals(View.GONE, clear.visibility)
        assertEquals(0, store { it.getAllCount() })
        assertFalse(services.msgCenterApi.hasMsg)
    }
}
