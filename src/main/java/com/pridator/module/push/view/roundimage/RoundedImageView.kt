/*
 * Clips the image to a rounded rectangle that fills the view and then lets ImageView draw into the
 * clip. The path is rebuilt on every draw, so a change in the view's size is followed.
 */
package com.pridator.module.push.view.roundimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆角图片：按控件大小裁出圆角后再画图
 */
class RoundedImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    /**
     * Converts 8 dp to pixels; at density 2 the radius is 16 px.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        // Clears the previous rectangle so that shapes from earlier sizes do not build up in the
        // path.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
