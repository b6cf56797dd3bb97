/*
 * Binds PushMessageAdapter rows directly, with no activity, to check three things: the age label,
 * which uses the largest whole unit; a QR code taking the image slot and not staying on a recycled
 * row; and clicks. A row click does nothing without a mainSchema, and the delete button reports to
 * the listener.
 */
package com.pridator.module.push

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pridator.module.push.adapter.PushMessageAdapter
import com.pridator.module.push.model.PushBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MessageRowsTest : LauncherTest() {
    /**
     * Records each title and action flag that the adapter passes to deleteBean.
     */
    private val deleted = mutableListOf<Pair<String, Boolean>>()
    private val adapter = PushMessageAdapter().apply {
        pushAdapterListener = object : PushMessageAdapter.PushAdapterListener {
            override fun deleteBean(bean: PushBean, action: Boolean) {
                deleted.add(bean.title to action)
            }

            override fun lastItemShow(show: Boolean) {}
        }
    }

    private fun rows(vararg beans: PushBean): List<View> {
        adapter.datas = beans.toMutableList()
        // Binds each bean to its own new holder inside a throwaway FrameLayout parent, using view
        // type 0.
        return beans.indices.map { adapter.createViewHolder(FrameLayout(app), 0).also { holder -> adapter.bindViewHolder(holder, it) }.itemView }
    }

    @Test
    fun aRowShowsItsAgeInTheLargestWholeUnit() {
        rows(PushBean()) // the first inflate and bind load their classes; the ages below must not wait for that
        // The ages in seconds sit on each unit boundary, and the labels round down. For example,
        // 3599 s gives 59 minutes, 3600 s gives 1 hour, and 86399 s gives 23 hours.
        val labels = listOf(0, 59, 60, 3599, 3600, 86399, 86400).map { age ->
            rows(PushBean(timestamp = System.currentTimeMillis() - age * 1000L)).single()
                .findViewById<TextView>(R.id.module_push_item_time).text.toString()
        }
        assertEquals(listOf("现在", "59秒前", "1分钟前", "59分钟前", "1小时前", "23小时前", "1天前"), labels)
    }

    @Test
    fun aQrCodeTakesTheImageSlotAndOnlyAMainSchemaOpensOnAClick() {
        val url = "https://example.invalid/image.png"
        val (qr, image) = rows(PushBean(title = "qr", QRCode = "https://example.invalid/qr", imageUrl = url),
            PushBean(title = "image", imageUrl = url))
        // The QR bitmap is generated at the item image dimension, so its width equals that size.
        val size = app.resources.getDimensionPixelSize(R.dimen.module_push_message_item_image_size)
        assertEquals(size, (qr.findViewById<ImageView>(R.id.module_push_item_image).drawable as BitmapDrawable).bitmap.width)
        // An image URL alone does not put a bitmap in the slot.
        assertFalse(image.findViewById<ImageView>(R.id.module_push_item_image).drawable is BitmapDrawable)
        // Index 0 is still the QR bean here, so this holder starts out showing a QR bitmap.
        val holder = adapter.createViewHolder(FrameLayout(app), 0).also { adapter.bindViewHolder(it, 0) }
        adapter.datas = mutableListOf(PushBean(title = "plain"))
        // Rebinding the holder to a bean without a QR code must clear the bitmap, so a recycled
        // row does not keep it.
        adapter.bindViewHolder(holder, 0)
        assertFalse(holder.itemView.findViewById<ImageView>(R.id.module_push_item_image).drawable is BitmapDrawable)
        image.findViewById<View>(R.id.module_push_item_click).performClick()
        image.findViewById<View>(R.id.module_push_item_delete).performClick()
        // The row click without a mainSchema deleted nothing. The delete button reported once,
        // with action false.
        assertEquals(listOf("image" to false), deleted)
        assertEquals(emptyList<String>(), broadcasts())
    }
}
