/*
 * Shows push messages as RecyclerView rows with an app icon, a title, optional text, an image or
 * QR bitmap and a relative time label. Assigning datas redraws every row, while removeItem removes
 * one row with an animation. Delete taps and row clicks go out through pushAdapterListener, which
 * must be set before any bind or removal. One shared attach-state listener sits only on the row at
 * the last position, so the host learns through lastItemShow whether the end of the list is on
 * screen.
 */
package com.pridator.module.push.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridator.module.push.R
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.utils.dealSchema
import com.pridator.module.push.utils.stringConverterBitmap
import com.pridator.module.push.view.getApis
import com.pridator.service.imageloader.MogoImageView
import kotlin.math.abs

class PushMessageAdapter : RecyclerView.Adapter<PushMessageAdapter.MessageViewHolder>() {

    /**
     * Only a new assignment triggers a full refresh; changes made directly to the held list, other
     * than through removeItem, are not announced to the RecyclerView.
     */
    var datas: MutableList<PushBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * indexOf matches by PushBean equality and removes only the first match. The emptiness check
     * runs even when no match is found, so a call on an already empty list reports
     * lastItemShow(false) again.
     */
    fun removeItem(bean: PushBean) {
        datas?.let {
            val pos = it.indexOf(bean)
            if (pos >= 0) {
                it.removeAt(pos)
                notifyItemRemoved(pos)
            }
            if (itemCount == 0) {
                pushAdapterListener.lastItemShow(false)
            }
        }
    }

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val pushAppIcon = view.findViewById<MogoImageView>(R.id.module_push_item_app_icon)
        private val pushTitle = view.findViewById<TextView>(R.id.module_push_item_title)
        private val pushContent = view.findViewById<TextView>(R.id.module_push_item_content)
        private val pushImage = view.findViewById<MogoImageView>(R.id.module_push_item_image)
        private val pushTimer = view.findViewById<TextView>(R.id.module_push_item_time)
        private val pushDelete = view.findViewById<TextView>(R.id.module_push_item_delete)
        private val pushClick = view.findViewById<View>(R.id.module_push_item_click)

        fun setPushBean(bean: PushBean, position: Int) {
            // Holders are recycled, so a view that was last before must drop the listener or it
            // would keep reporting the end of the list from another position; a view also holds
            // each added copy, so dropping it first keeps a rebound last row to one copy.
            itemView.removeOnAttachStateChangeListener(onAttachStateChangeListener)
            // Only the last row reports its attach state, so the listener can tell whether the end of the list is visible
            if (position == (datas?.size ?: 0) - 1) {
                itemView.addOnAttachStateChangeListener(onAttachStateChangeListener)
            }
            // false tells the listener the user tapped delete, not the row.
            pushDelete.setOnClickListener {
                pushAdapterListener.deleteBean(bean, false)
            }
            if (!bean.mainSchema.isNullOrEmpty()) {
                pushClick.setOnClickListener {
                    dealSchema(bean.mainSchema, itemView.context)
                    // Opening the schema also removes the message, flagged with true so the
                    // listener can tell it apart from a plain delete.
                    pushAdapterListener.deleteBean(bean, true)
                }
            } else {
                pushClick.setOnClickListener(null)
            }
            getApis(itemView.context).imageLoaderApi.displayImage(bean.appIcon, pushAppIcon)
            pushTitle.text = bean.title
            pushContent.text = bean.content
            pushContent.visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            // When a QR code is present, neither branch runs and the QR block below fills the
            // image. With no QR code, a non-empty imageUrl is loaded and an empty one falls back
            // to the placeholder.
            if (bean.QRCode.isNullOrEmpty() && (bean.imageUrl.length > 0)) {
                getApis(itemView.context).imageLoaderApi.displayImage(
                    bean.imageUrl,
                    pushImage
                )
            } else if (bean.QRCode.isNullOrEmpty()) {
                // A recycled row shows the layout's placeholder again, not the previous message's picture.
                pushImage.setImageResource(R.drawable.module_push_image_placeholder)
            }
            // A QR code takes the image slot and is rendered as a bitmap
            if (!bean.QRCode.isNullOrEmpty()) {
                // Width and height both come from the same dimension, so the generated bitmap is
                // square.
                pushImage.setImageBitmap(
                    stringConverterBitmap(
                        bean.QRCode,
                        pushImage.context.resources.getDimensionPixelSize(R.dimen.module_push_message_item_image_size),
                        pushImage.context.resources.getDimensionPixelSize(R.dimen.module_push_message_item_image_size)
                    )
                )
            }

            // Elapsed time in seconds, shown as a relative label
            abs((System.currentTimeMillis() - bean.timestamp) / 1000).toInt().apply {
                val stringBuilder = StringBuilder()
                pushTimer.text = when {
                    // abs also turns timestamps in the future into a positive age. Integer
                    // division truncates: for example, 3,725 seconds gives 3725 / 3600 = 1, so the
                    // label shows 1 plus the hour suffix. Likewise 59 seconds stays in seconds,
                    // and 86,400 seconds gives 1 day.
                    this == 0 -> "现在"
                    this < 60 -> stringBuilder.append(this).append("秒前").toString()
                    this < 60 * 60 -> stringBuilder.append(this / 60).append("分钟前").toString()
                    this < 60 * 60 * 24 -> stringBuilder.append(this / 60 / 60).append("小时前")
                        .toString()
                    else -> stringBuilder.append(this / 60 / 60 / 24).append("天前").toString()
                }
            }
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * removeItem, clicks and attach events depend on it being set first.
     */
    lateinit var pushAdapterListener: PushAdapterListener

    interface PushAdapterListener {
        fun deleteBean(bean: PushBean, action: Boolean)

        fun lastItemShow(show: Boolean)
    }

    /**
     * A single instance is shared by all holders, so attaching the last row reports true and
     * detaching it, for example when it is scrolled off or recycled, reports false.
     */
    var onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            pushAdapterListener.lastItemShow(false)
        }

        override fun onViewAttachedToWindow(v: View) {
            pushAdapterListener.lastItemShow(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.module_push_message_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The RecyclerView only binds when getItemCount is above zero, which implies datas is
        // non-null here.
        holder.setPushBean(datas!![position], position)
    }
}
