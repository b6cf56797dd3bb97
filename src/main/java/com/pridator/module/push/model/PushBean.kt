/*
 * Room entity for a push message. Only icon, title, content, image, qr, scheme and timestamp are
 * stored. The @Ignore fields, such as timeouts, TTS text, voice commands and buttons, live only in
 * memory and come back as defaults when a row is read. Equality and hashing use timestamp alone,
 * matching the primary key.
 */
package com.pridator.module.push.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class PushBean(

    @Ignore val speedLimit: Int = 0,

    // 主屏展示时间
    @Ignore var showTimeout: Int = 0,

    // 副屏展示时间
    @Ignore var showTimeoutShadow: Int = 0,

    //头像图片
    @ColumnInfo(name = "icon")
    var appIcon: String = "",

    //推送标题
    @ColumnInfo(name = "title")
    var title: String = "",

    //推送内容
    @ColumnInfo(name = "content")
    var content: String = "",

    //推送图片
    @ColumnInfo(name = "image")
    var imageUrl: String = "",

    @ColumnInfo(name = "qr")
    var QRCode: String = "",

    @Ignore val tts: String = "",

    @ColumnInfo(name = "scheme")
    var mainSchema: String = "",

    @Ignore val mainVoiceCmd: List<String>? = null,

    @Ignore val cancelVoiceCmd: List<String>? = null,

    @Ignore val buttons: List<Button>? = null,

    @PrimaryKey var timestamp: Long = System.currentTimeMillis()

) {
    /**
     * Two PushBeans are equal whenever their timestamps match, even if other fields differ, and
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PushBean) {
            return this.timestamp == other.timestamp
        }
        // A value that is not a PushBean falls back to identity comparison, so it never equals
        // this bean.
        return super.equals(other)
    }

    override fun hashCode() = timestamp.hashCode()
}
